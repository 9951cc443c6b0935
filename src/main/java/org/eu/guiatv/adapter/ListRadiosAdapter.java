/*
 * Adapts a list of Radio objects to rows showing each radio's name and stream, reusing a recycled
 * row view when the list offers one.
 */
package org.eu.guiatv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.eu.guiatv.R;
import org.eu.guiatv.model.Radio;

/**
 * Rows of the server's radio list: the radio's name and its stream.
 */
public class ListRadiosAdapter extends ArrayAdapter<Radio> {
	private final Context mContext;
	private final List<Radio> radios;

	public ListRadiosAdapter(Context context, int textViewResourceId, List<Radio> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.radios = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// A new row is inflated only when no recycled view is given. Both texts are set on every
		// call, so a reused row never keeps the previous radio's values.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_radios_content, null);
		}

		Radio radio = radios.get(position);
		((TextView) v.findViewById(R.id.radio_name)).setText(radio.getRadioName());
		((TextView) v.findViewById(R.id.radio_url)).setText(radio.getRadioStream());
		return v;
	}
}
