/*
 * Binds each Programm in a list to a results_list_item row. It fills in the channel and program
 * name, a long and a short start time, the duration and an icon found by name through reflection.
 * A progress bar appears only once the program has started. getView reads rows straight from the
 * list given to the constructor.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eu.guiatv.R;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.utils.DateManagement;

public class ResultsListItemAdapter extends ArrayAdapter<Programm>{
	private final Context mContext;
	/**
	 * The same list handed to the superclass constructor; getView takes items from it by position.
	 */
	private final ArrayList<Programm> results;
	
	public ResultsListItemAdapter(Context context, int textViewResourceId,
			ArrayList<Programm> programms) {
		super(context, textViewResourceId, programms);
		this.mContext = context;
		this.results = programms;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// A non-null convertView is a recycled row from another position, so every view below must
		// be overwritten to avoid stale data.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService
				      (Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.results_list_item, null);
		}
		
	    Programm programm = this.results.get(position);

	    if (programm != null) {
	    	TextView tv = (TextView) v.findViewById(R.id.programm_name);
	    	TextView pt = (TextView) v.findViewById(R.id.programm_description);
	    	TextView date = (TextView) v.findViewById(R.id.results_time);
	    	TextView duration = (TextView) v.findViewById(R.id.programm_duration);
	    	ImageView iv = (ImageView) v.findViewById(R.id.program_icon);
	    	ProgressBar pb = (ProgressBar) v.findViewById(R.id.progress_bar_results);
	    	
	    	// Only the name and description views are null-checked; date, duration, icon and
	    	// progress bar are used directly, so results_list_item must contain them.
	    	if (tv != null && pt != null) {
	    		
	    		tv.setText(programm.getChannel()+": "+programm.getName());
				// The description slot shows the start time in the long format, while the
				// results_time view gets the short one.
				pt.setText(formatTime(programm.getStartTime()));
				date.setText(formatShortTime(programm.getStartTime()));
				// A duration of 45 renders as the localized duration label, then ": 45 '".
				duration.setText(mContext.getString(R.string.duration)+": "+programm.getProgramDuration()+" '");
				// A missing icon yields resource id 0 from getProgramIcon.
				iv.setImageResource(getProgramIcon(programm));
				
				// Compares the start time with the current clock; the bar then shows whatever
				// DateManagement.getProgramPercent returns for the start and end times.
				if (programm.getStartTime() < System.currentTimeMillis()) {
					pb.setVisibility(View.VISIBLE);
					pb.setProgress(DateManagement.getProgramPercent(programm.getStartTime(), programm.getEndTime()));
				} else {
					// Hiding with GONE is needed because a recycled row may still show a bar from
					// an earlier started program.
					pb.setVisibility(View.GONE);
				}
			}
		}
		
		return v;
	}
	
	
	/**
	 * Devuelve el icono del programa, buscado por nombre en R.drawable.
	 * 
	 * @param program
	 *            Programa del elemento de la lista.
	 * @return Id del recurso del icono, o 0 si no se encuentra.
	 */
	private int getProgramIcon(Programm program) {
		// Looks up a static field of R.drawable whose name equals getIconName() and reads its int
		// id with getInt(null). Any caught reflection failure only prints a trace and leaves the
		// result at 0.
		Class<R.drawable> res = R.drawable.class;
		Field field;
		int drawableIconReference = 0;
		try {
			field = res.getDeclaredField(program.getIconName());
			drawableIconReference = field.getInt(null);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return drawableIconReference;
	}
	
	private String formatTime(long dateTaken) {
        Date date = new Date(dateTaken);
        // The pattern comes from a string resource and a new formatter is built on each call,
        // using the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
        		mContext.getString(R.string.very_long_time_format));
        return dateFormat.format(date);
	}
	
	private String formatShortTime(long dateTaken) {
        Date date = new Date(dateTaken);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
        		mContext.getString(R.string.short_time_format));
        return dateFormat.format(date);
	}
}
