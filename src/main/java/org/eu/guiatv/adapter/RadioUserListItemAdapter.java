/*
 * Lists radio stations, each row showing the station name, its stream URL and an icon looked up by
 * name among the R.drawable fields. Rows are inflated from list_radios_content when the list
 * passes no view to reuse.
 */
package org.eu.guiatv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.eu.guiatv.R;
import org.eu.guiatv.model.Channel;

@SuppressWarnings("unused")
public class RadioUserListItemAdapter extends ArrayAdapter<Channel> {
	private Context context;
	private ArrayList<Channel> radios;
	/**
	 * Log tag for the constructor's start message.
	 */
	private static final String TAG = "RadioUserListItemAdapter";

	public RadioUserListItemAdapter(Context context, int textViewResourceId, ArrayList<Channel> objects) {
		super(context, textViewResourceId, objects);
		this.radios = objects;
		this.context = context;
		Log.d(TAG, "RadioUserListItemAdapter: Start");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if(v==null){
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=vi.inflate(R.layout.list_radios_content ,null);
		}

		// The name and URL below are read again by position from radios rather than from channel,
		// which gives the same element.
		Channel channel = radios.get(position);

		if(radios != null){
			TextView tv_radioname  = (TextView) v.findViewById(R.id.radio_name);
			TextView tv_url  = (TextView) v.findViewById(R.id.radio_url);
			ImageView iv = (ImageView) v.findViewById(R.id.icon_alarm);
			Class<R.drawable> drawableClass = R.drawable.class;

			try {
				// The icon name must match an R.drawable field. Only the three reflection
				// exceptions are caught, and a missing field prints the trace and shows
				// R.drawable.icon.
				Field iconField = drawableClass.getDeclaredField(channel.getIconName());
				int drawableIconReference  = iconField.getInt(null);
				iv.setImageDrawable(context.getResources().getDrawable(drawableIconReference));
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			// The two text views are set independently, so a layout missing one still shows the
			// other.
			if(tv_radioname!=null){
				tv_radioname.setText(radios.get(position).getName());
			}
			if(tv_url!=null){
				tv_url.setText(radios.get(position).getStreamUrl());
			}
		}
		return v;
	}
}
