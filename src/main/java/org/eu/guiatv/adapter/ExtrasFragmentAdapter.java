/*
 * Shows each extra as a two-line row: the channel and program joined by ": " on top, and the hour
 * and day joined by " - " below. Row views are reused when the list supplies one and are inflated
 * from fragment_extras_item otherwise.
 */
package org.eu.guiatv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.eu.guiatv.R;
import org.eu.guiatv.model.Extra;

@SuppressWarnings("unused")
public class ExtrasFragmentAdapter extends ArrayAdapter<Extra> {
	private final Context mContext;
	private final ArrayList<Extra> extras;
	
	public ExtrasFragmentAdapter(Context context, int textViewResourceId, ArrayList<Extra> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.extras = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v==null){
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=vi.inflate(R.layout.fragment_extras_item,null);
		}
		
		Extra extra = extras.get(position);

		if(extra!=null){
			TextView extra_name  = (TextView) v.findViewById(R.id.extra_name);
			TextView extra_description  = (TextView) v.findViewById(R.id.extra_contents);

			// Only the name view is checked; the description view is used whenever the name view
			// is found.
			if(extra_name!=null){
				extra_name.setText(extras.get(position).getExtraChannel() + ": " +
						extras.get(position).getExtraProgram());
				extra_description.setText(extras.get(position).getExtraHour() + " - " +
						extras.get(position).getExtraDay());
			}
		}
		return v;
	}
}
