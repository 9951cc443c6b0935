/*
 * Shows channels in a list, each row with its icon, name, a star checkbox and a stream-type icon.
 * When preview is on, a row also shows the current and next program with their times and a
 * progress bar. The preview flag comes from the config_show_preview preference (default true) or
 * from the second constructor, and it picks the row layout. getView reads filteredChannels, which
 * the filter from getFilter replaces and then copies into the adapter's own items, so row
 * positions and the list used to find a clicked channel stay in step. Star clicks go to the
 * listener supplied at construction, with the channel and its new checked state.
 */
package org.eu.guiatv.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eu.guiatv.R;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.utils.DateManagement;

/**
 * filteredChannels and allChannels start as the same list object. The ArrayAdapter gets its own
 * copy, so the filter's clear and add never change the list it was given.
 */
public class ChannelListItemAdapter extends ArrayAdapter<Channel> {
    /**
     * Channels the rows are drawn from. It starts as allChannels and publishResults swaps it for
     * the filter's result list.
     */
    private ArrayList<Channel> filteredChannels;
    /**
     * Full list the filter searches; it is never replaced.
     */
    private final ArrayList<Channel> allChannels;
    private final Context context;
    /**
     * Chooses which layout a freshly inflated row gets, and whether the program times and progress
     * bar are filled in.
     */
    private boolean preview;
    
    public interface ChannelListItemAdapterListener {
        void onStarredChannelClicked(Channel channel, Boolean starred);
    }

    /**
     * Public so callers can replace it after construction; each row's star click handler calls it.
     */
    public ChannelListItemAdapterListener mListener;

    public ChannelListItemAdapter(Context context, int textViewResourceId,
            ArrayList<Channel> objects,
            ChannelListItemAdapterListener listener) {
        super(context, textViewResourceId, new ArrayList<Channel>(objects));
        this.filteredChannels = objects;
        this.allChannels = objects;
        this.context = context;
        this.mListener = listener;
        // If the preference lookup throws NullPointerException, the message is logged and preview
        // keeps its field default of false, so rows use the short layout.
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            preview = pref.getBoolean("config_show_preview", true);
        } catch (NullPointerException e) {
            Log.d(getClass().getName(), "View not ready");
        }
    }

    /**
     * Takes the preview flag directly instead of reading the preference.
     */
    public ChannelListItemAdapter(Context context, int textViewResourceId,
            ArrayList<Channel> objects,
            ChannelListItemAdapterListener listener, boolean preview) {
        super(context, textViewResourceId, new ArrayList<Channel>(objects));
        this.preview = preview;
        this.filteredChannels = objects;
        this.allChannels = objects;
        this.context = context;
        this.mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // first check to see if the view is null. if so, we have to inflate it.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (preview) {
                v = vi.inflate(R.layout.channel_list_item_full, null);
            } else {
                v = vi.inflate(R.layout.channel_list_item, null);
            }
        }
        CheckBox starredChannel = (CheckBox) v.findViewById(R.id.icon_star);
        // The row position is stored as the tag so that the shared click handler can find the
        // channel at that index in the rows shown.
        starredChannel.setTag(position);
        // A new listener is set on every getView call. The handler reads the tag at click time, so
        // a recycled row always reports the position it currently shows.
        starredChannel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(getClass().getName(), "onClick de la estrella");
                // CheckBox toggles its state before onClick runs, so true here means the user has
                // just starred the channel.
                if (((CheckBox)v).isChecked()) {
                    Log.i(getClass().getSimpleName(), " -> CB checked: " + Integer.toString((Integer) v.getTag()));
                    mListener.onStarredChannelClicked(filteredChannels.get((Integer) v.getTag()), true);
                } else {
                    mListener.onStarredChannelClicked(filteredChannels.get((Integer) v.getTag()), false);
                }
            }
        });

        Channel channel = filteredChannels.get(position);

        if (channel != null) {
            TextView tv  = (TextView)v.findViewById(R.id.channel_name);
            TextView curProg = null;
            TextView nextProg = null;
            TextView curProgDate = null;
            ProgressBar pb = null;
            if (preview) {
                curProg = (TextView)v.findViewById(R.id.channel_current_program);
                nextProg = (TextView)v.findViewById(R.id.channel_next_program);
                curProgDate = (TextView)v.findViewById(R.id.channel_curprog_date);
                pb = (ProgressBar)v.findViewById(R.id.progress_bar_cur);
            }
            ImageView iv = (ImageView)v.findViewById(R.id.icon);
            ImageView playable = (ImageView)v.findViewById(R.id.icon_headset);
            // Icons are found by name through reflection on the generated R.drawable class. A
            // SecurityException or IllegalAccessException only prints the trace and leaves
            // whatever image the reused view already had.
            Class<R.drawable> drawableClass = R.drawable.class;

            try {
                // getIconName must match a field name in R.drawable. If it does not, the exception
                // is printed and the ImageView shows R.drawable.icon.
                Field iconField = drawableClass.getDeclaredField(channel.getIconName());
                int drawableIconReference = iconField.getInt(null);
                iv.setImageDrawable(context.getResources().getDrawable(drawableIconReference));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // The name is set only when its view exists. The preview views are used without checks
            // whenever preview is true.
            if (tv != null) {
                tv.setText(channel.getName());
                if (preview) {
                    if (channel.getCurrentProgram() != null) {
                        // The text reads "start-end: ", with both times formatted by formatTime.
                        // When there is no next program, the next-program text is cleared.
                        curProgDate.setText(
                                formatTime(channel.getCurrentProgram().getStartTime()) + '-' 
                                + formatTime(channel.getCurrentProgram().getEndTime()) + ": ");
                        curProg.setText(channel.getCurrentProgram().getName());
                        if (channel.getNextProgram() != null) {
                            nextProg.setText(
                                    formatTime(channel.getNextProgram().getStartTime()) + '-' 
                                    + formatTime(channel.getNextProgram().getEndTime()) + ": "
                                    + channel.getNextProgram().getName());
                        } else {
                            nextProg.setText("");
                        }
                    } else {
                        curProg.setText("");
                        curProgDate.setText("");
                        nextProg.setText("");
                    }
                }
            }

            // The bar shows only while the current time lies strictly between the current
            // program's start and end, in milliseconds as System.currentTimeMillis gives them. A
            // current program outside that window hides the bar with GONE, while no current
            // program at all uses INVISIBLE, which keeps its space.
            if (preview) {
                if (channel.getCurrentProgram() != null) {
                    if (channel.getCurrentProgram().getStartTime() < System.currentTimeMillis() 
                            && channel.getCurrentProgram().getEndTime() > System.currentTimeMillis()) {
                        pb.setVisibility(ProgressBar.VISIBLE);
                        pb.setProgress(DateManagement.getProgramPercent(channel.getCurrentProgram().getStartTime(),
                                channel.getCurrentProgram().getEndTime()));
                    } else {
                        pb.setVisibility(ProgressBar.GONE);
                    }
                } else {
                    pb.setVisibility(ProgressBar.INVISIBLE);
                }
            }

            // The checked state is set on every call because a reused row still holds the previous
            // channel's state.
            if (channel.isStarred()) {
                starredChannel.setChecked(true);
            } else {
                starredChannel.setChecked(false);
            }

            // The white pixel stays for any type other than radio, rtsp or flash. getStreamType is
            // used with equals, so it must not return null here.
            if (playable != null) {
                //Default: Video
                playable.setImageResource(R.drawable.zz_white_pix);
                if (channel.getStreamType().equals("radio")) //Audio
                    playable.setImageResource(R.drawable.zz_headset);
                if (channel.getStreamType().equals("rtsp")) //Video
                    playable.setImageResource(R.drawable.zz_icon_tv);
                if (channel.getStreamType().equals("flash")) //Flash
                    playable.setImageResource(R.drawable.zz_flash);
            }
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call. Filter runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.d(getClass().getName(), "performFiltering(): " + constraint);
                ArrayList<Channel> filtered = new ArrayList<Channel>();
                int counter = 0;

                // Name and constraint are both lowercased. An empty constraint returns the full
                // list with its size as the count.
                if (constraint.length() > 0) {
                    // Matching is a case-insensitive substring test: the constraint "ONE" matches
                    // the name "News One" because "news one" contains "one".
                    for (Channel c: allChannels) {
                        if (c.getName().toLowerCase().indexOf(constraint.toString().toLowerCase()) != -1) {
                            filtered.add(c); 
                            counter++;
                        }
                    }
                } else {
                    counter = allChannels.size();
                    filtered = allChannels;
                }

                // count is the number of matches. For an empty constraint, values is allChannels
                // itself, not a copy.
                FilterResults results = new FilterResults();
                results.count = counter;
                results.values = filtered;

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                    FilterResults results) {
                Log.d(getClass().getName(), "publishResults(): " + constraint + "(" +
                        constraint.length() + ")");
                // For an empty constraint the result is not read and allChannels is used directly.
                if (constraint.length() > 0) {
                    filteredChannels = (ArrayList<Channel>) results.values;
                } else {
                    filteredChannels = allChannels;
                }

                // The adapter's own items are rebuilt from filteredChannels, so getCount and
                // getItem agree with the positions getView reads.
                clear();
                for (Channel c: filteredChannels) {
                    add(c);
                }

                // Makes the list view drop its current rows and redraw them from the new contents.
                notifyDataSetInvalidated();
            }

        };

        return filter;
    }

    /**
     * Builds a new formatter on each call, using the pattern from the short_time_format string
     * resource and the device's default time zone and locale.
     */
    private String formatTime(long dateTaken) {
        Date date = new Date(dateTaken);
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.short_time_format));
        return dateFormat.format(date);
    }
}
