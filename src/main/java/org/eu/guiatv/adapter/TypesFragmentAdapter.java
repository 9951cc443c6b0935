package org.eu.guiatv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.eu.guiatv.R;

/**
 * Adaptador para la lista de categorias.
 */
public class TypesFragmentAdapter extends ArrayAdapter<String>{
	private final String[] typeOptions;
	private final Context mContext;
	
	/**
	 * Constructor de la clase.
	 * 
	 * @param context Contexto de la aplicacion.
	 * @param textViewResourceId Id de la vista.
	 * @param typeOptions Array de opciones de la lista.
	 */
	public TypesFragmentAdapter(Context context, int textViewResourceId,
			String[] typeOptions) {
		super(context, textViewResourceId, typeOptions);
		this.typeOptions = typeOptions;
		this.mContext = context;
	}
	
	/**
	 * Devuelve el icono de la opcion segun su posicion en la lista.
	 * 
	 * @param position
	 *            Posicion del elemento en la lista.
	 * @return Id del recurso del icono.
	 */
	private int getIcon(int position) {
		// The icon depends only on the position, not the text, so the order of typeOptions must
		// follow this chain from 0 to 11. Any position above 11 gets ic_launcher.
		if (position == 0)
			return R.drawable.ic_action_cine;
		else if (position == 1)
			return R.drawable.ic_action_series;
		else if (position == 2)
			return R.drawable.ic_action_deportes;
		else if (position == 3)
			return R.drawable.ic_action_informacion;
		else if (position == 4)
			return R.drawable.ic_action_musica;
		else if (position == 5)
			return R.drawable.ic_action_entretenimiento;
		else if (position == 6)
			return R.drawable.ic_action_infantil;
		else if (position == 7)
			return R.drawable.ic_action_documentales;
		else if (position == 8)
			return R.drawable.ic_action_ocio;
		else if (position == 9)
			return R.drawable.ic_action_cortos;
		else if (position == 10)
			return R.drawable.ic_action_toros;
		else if (position == 11)
			return R.drawable.ic_action_otros;
		else 
			return R.drawable.ic_launcher;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// A new row is inflated only when there is no recycled view to reuse.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService
				      (Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.fragment_main_item, null);
		}
		
	    String str = typeOptions[position];

	    if (str != null) {
	    	TextView tv = (TextView) v.findViewById(R.id.option_name);
	    	// The icon view is used without a null check, so fragment_main_item must contain
	    	// icon_option.
	    	ImageView iv = (ImageView) v.findViewById(R.id.icon_option);
	    	
	    	// The icon is set before the text check, so a row with no option_name view still gets
	    	// its icon.
	    	iv.setImageDrawable(mContext.getResources().getDrawable(getIcon(position)));
	    	
	    	if (tv != null) {
	    		tv.setText(typeOptions[position]);
			}
		}
		
		return v;
	}

}
