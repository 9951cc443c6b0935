/*
 * Lists programs, each row showing the program name, its start time formatted with the
 * short_time_format resource pattern, and a progress bar for the program airing now. Row views are
 * reused when given and inflated from programming_list_item otherwise.
 */
package org.eu.guiatv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eu.guiatv.R;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.utils.DateManagement;

public class ProgrammListItemAdapter extends ArrayAdapter<Programm> {
    private final ArrayList<Programm> programming;
    private final Context context;
    
    public ProgrammListItemAdapter(Context context, int textViewResourceId, ArrayList<Programm> programming) {
        super(context, textViewResourceId, programming);
        this.programming = programming;
        this.context = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.programming_list_item, null);
        }
        
        Programm programm = programming.get(position);

        if (programm != null) {
            TextView tv  = (TextView) v.findViewById(R.id.programm_name);
            TextView pt = (TextView) v.findViewById(R.id.programm_time);
            ProgressBar pb = (ProgressBar) v.findViewById(R.id.progress_bar_program);

            // Both text views must be found for either one to be set.
            if (tv != null && pt != null) {
                tv.setText(programm.getName());
                pt.setText(formatTime(programm.getStartTime()));
            }
            
            //BEGIN PROGRESS BAR CONFIGURATION
            if (programm.getStartTime() < System.currentTimeMillis() 
                    && programm.getEndTime() > System.currentTimeMillis()) {
                // Reached only when the current time is strictly after the start and before the
                // end, both in epoch milliseconds, so a program starting at this exact millisecond
                // is hidden. getProgramPercent supplies the fill from the two times.
                pb.setVisibility(ProgressBar.VISIBLE);
                pb.setProgress(DateManagement.getProgramPercent(programm.getStartTime(),
                        programm.getEndTime()));
            } else {
                // Any other program, past or future, drops the bar from the layout with GONE.
                pb.setVisibility(ProgressBar.GONE);
            }
        }
        return v;
    }
    
    /**
     * Builds a new SimpleDateFormat on each call from the short_time_format resource; it formats
     * in the device's default time zone and locale.
     */
    private String formatTime(long dateTaken) {
        Date date = new Date(dateTaken);
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.short_time_format));
        return dateFormat.format(date);
    }
}
