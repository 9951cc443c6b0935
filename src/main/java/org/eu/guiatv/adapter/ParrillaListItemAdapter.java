/*
 * Lists programs as rows showing the short date, name and channel, an icon looked up by name in
 * R.drawable, and a progress bar for the program marked current. When the program's stored
 * progress value is zero, ChopFeedChannel works out the percentage from the whole list and the
 * row's position. Any other value is used as stored.
 */
package org.eu.guiatv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.eu.guiatv.R;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.utils.ChopFeedChannel;

@SuppressWarnings("unused")
public class ParrillaListItemAdapter extends ArrayAdapter<Programm> {
	private Context context;
	private ArrayList<Programm> programming;


	public ParrillaListItemAdapter(
			Context context,
			int textViewResourceId,
			ArrayList<Programm> objects) {
		super(context, textViewResourceId, objects);
		this.programming = objects;
		this.context = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		View v = convertView;

		// first check to see if the view is null. if so, we have to inflate it.
		if(v==null){
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=vi.inflate(R.layout.parrilla_list_item,null);
		}

		Programm programm = programming.get(position);

		if(programm!=null){
			TextView tv  = (TextView) v.findViewById(R.id.programm_name);
			ProgressBar pb = (ProgressBar) v.findViewById(R.id.progress_bar_program);
			ImageView iv = (ImageView) v.findViewById(R.id.icon);
			Class<R.drawable> drawableClass = R.drawable.class;

			// A SecurityException or IllegalAccessException only prints the trace, leaving the
			// image that the reused view already held.
			try {
				int drawableIconReference;
				// A null icon name, or one matching no field in R.drawable, falls back to
				// R.drawable.icon.
				if(programm.getIconName() != null){
					Field iconField = drawableClass.getDeclaredField(programm.getIconName());
					drawableIconReference  = iconField.getInt(null);
					iv.setImageDrawable(context.getResources().getDrawable(drawableIconReference));
				}
				else{
					iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon));
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			if(tv!=null){
				// The text has two lines: "dateShort > name", then the channel on its own line.
				tv.setText(programm.getDateShort() + " > " + programm.getName() + "\n" + programm.getChannel());
			}

			if(programm.getCurrent()){ // Is Current
				pb.setVisibility(ProgressBar.VISIBLE);

				// Because zero means unset, a program that really is at zero percent is also
				// recomputed each time its row is drawn.
				if(programm.getPercent() == 0){ // Percentage not yet set
					pb.setProgress(
						ChopFeedChannel.getCurrentChannelPercentageForFavourites(programming, position)
					);
				}
				else{
					pb.setProgress(programm.getPercent());
				}
			}
			else{
				// GONE rather than INVISIBLE frees the bar's space in rows that are not current.
				pb.setVisibility(ProgressBar.GONE);
			}
		}
		return v;
	}
}
