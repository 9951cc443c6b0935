/*
 * Builds the rows of the main menu from a fixed array of option labels, pairing each label with an
 * icon chosen by its position in the array. Labels and icons stay matched only while the array
 * keeps the order that the getIcon switch expects.
 */
package org.eu.guiatv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.eu.guiatv.R;

@SuppressWarnings("unused")
public class MainWindowFragmentAdapter extends ArrayAdapter<String> {
	private final Context mContext;
	private final String[] mainOptions;
	
	public MainWindowFragmentAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		this.mainOptions = objects;
		this.mContext = context;
	}

	/**
	 * Positions 0 to 6 each map to their own action icon; any other position, such as 7, gets the
	 * launcher icon.
	 */
	private int getIcon(int position) {
		switch(position) {
		case 0:
			return R.drawable.ic_action_category;
		case 1:
			return R.drawable.ic_action_channels;
		case 2:
			return R.drawable.ic_action_favorites;
		case 3:
			return R.drawable.ic_action_types;
		case 4:
			return R.drawable.ic_action_matrix;
		case 5:
			return R.drawable.ic_action_radio;
		case 6:
			return R.drawable.ic_action_vertv;
		default:
			return R.drawable.ic_launcher;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if(v==null){
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=vi.inflate(R.layout.fragment_main_item,null);
		}
		
		String str = mainOptions[position];

		if(str!=null){
			TextView tv  = (TextView) v.findViewById(R.id.option_name);
			ImageView iv = (ImageView) v.findViewById(R.id.icon_option);
			// The icon is set before the text check, so a row shows its icon even if the layout
			// has no option_name view.
			iv.setImageDrawable(mContext.getResources().getDrawable(getIcon(position)));

			if(tv!=null){
					tv.setText(mainOptions[position]);
			}
		}
		return v;
	}
}
