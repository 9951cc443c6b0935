/*
 * Lists the programming of one channel for today, tomorrow or the day after, picked from a day
 * list in the action bar. Choosing a day starts a background thread that reads the programs and,
 * for channels with a stream type, resolves the stream link. The thread posts the result back to
 * the UI thread, which sets a new adapter and scrolls the list. A counter makes sure only the last
 * requested load replaces the list, so a slow earlier load cannot overwrite a newer one.
 * newInstance sets the channel and listener as static fields, and a tapped row hands its program
 * to the listener.
 */
package org.eu.guiatv.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.eu.guiatv.R;
import org.eu.guiatv.adapter.ProgrammListItemAdapter;
import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.facade.ProgrammingFacade;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.utils.ChopFeedChannel;
import org.eu.guiatv.utils.StreamsManagement;

public class ProgramingFragment extends SherlockListFragment implements
		com.actionbarsherlock.app.ActionBar.OnNavigationListener {

	public static ProgramingFragmentListener mListener;
	public static Channel selectedChannel;
	/**
	 * Always the list behind the current adapter, so row positions index into it; it is replaced
	 * only on the UI thread.
	 */
	private ArrayList<Programm> programming = new ArrayList<Programm>();
	// Counts the loads asked for; only the last one asked for is shown.
	private int lastLoad;
	/**
	 * The day codes match positions in the days_list navigation array and are passed on to
	 * loadProgramming.
	 */
	private final static int TODAY = 0;
	private final static int TOMORROW = 1;
	private final static int POST = 2;

	public interface ProgramingFragmentListener {
		public void onSwitchToDetailProgram(Programm program);
	}

	public static ProgramingFragment newInstance(Channel channel,
			ProgramingFragmentListener listener) {
		selectedChannel = channel;
		mListener = listener;

		return new ProgramingFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Context context = getSherlockActivity().getSupportActionBar()
				.getThemedContext();

		// Without a channel only a toast is shown; no navigation callbacks are set, so no load
		// starts.
		if (selectedChannel != null) {

			getSherlockActivity().getSupportActionBar().setTitle(
					selectedChannel.getName());

			getSherlockActivity().getSupportActionBar().setNavigationMode(
					ActionBar.NAVIGATION_MODE_LIST);

			getSherlockActivity().getSupportActionBar().setIcon(
					getProgramIcon());

			ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(
					context, R.array.days_list,
					R.layout.sherlock_spinner_item);

			list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

			getSherlockActivity().getSupportActionBar().setListNavigationCallbacks(list, this);

			getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(0);
			
		} else {
			Toast.makeText(getSherlockActivity(),
					getResources().getString(R.string.something_wrong),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return (container == null) ? null : inflater.inflate(
				R.layout.programming_list, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position is valid for programming because the adapter was built from that same list.
		mListener
				.onSwitchToDetailProgram(programming.get(position));
	}

	private int getProgramIcon() {

		Class<R.drawable> res = R.drawable.class;
		Field field;
		int drawableIconReference = 0;
		try {
			// Reflection turns the channel's icon name into a drawable id; 0 is returned when no
			// drawable has that name.
			field = res.getDeclaredField(selectedChannel.getIconName());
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
	
	private ArrayList<Programm> loadProgramming(String channelName, int when) {

		ProgrammingFacade fac = new ProgrammingFacade();
		ArrayList<Programm> programming = new ArrayList<Programm>();

		// On a DAOException the empty list is returned, so the screen shows no rows instead of
		// failing.
		try {
			switch (when) {
			case TODAY:
				// coger la parrilla de hoy
				programming = fac.getTodayChannelProgramming(channelName);
				break;
			case TOMORROW:
				// coger la parrilla de mañana
				programming = fac
						.getTomorrowChannelProgramming(channelName);
				break;
			case POST:
				programming = fac
						.getTomorrowPostChannelProgramming(channelName);
				break;
			default:
				// coger la parrilla de hoy
				programming = fac.getTodayChannelProgramming(channelName);
			}

		} catch (DAOException e) {
			e.printStackTrace();
		}

		return programming;
	}


	private void execute(final Activity activity, final String channelName,
			final int when) {

		// Example: choosing today and then tomorrow gives loads 1 and 2. If load 1 ends last, its
		// runnable sees that lastLoad is 2 and drops its list. The counter is only read and
		// changed on the UI thread.
		final int load = ++lastLoad;
		// Each load fills its own list, so a worker never writes into the list the adapter is
		// showing.
		final ArrayList<Programm> loaded = new ArrayList<Programm>();
		final Handler uiThreadCallback = new Handler();
		final Runnable runInUIThread = new Runnable() {

			public void run() {
				if (load == lastLoad) {
					programming = loaded;
					_showInUI();
				}
			}
		};

		Thread backgroundThread = new Thread() {

			@Override
			public void run() {
				// The programming field is replaced on the UI thread, together with the adapter, and
				// only by the load asked for last.
				loaded.addAll(loadProgramming(channelName, when));
				// A non-empty stream type marks a channel with a stream. Its link is fetched here,
				// off the UI thread, and on an IOException the old URL is kept.
				if (selectedChannel.getStreamType().length() != 0) {
					try {
						selectedChannel.setStreamUrl(StreamsManagement
								.getLinkStream(channelName));
						Log.d(getClass().getName(), "Obteniendo linkStream url: " + selectedChannel.getStreamUrl());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				uiThreadCallback.post(runInUIThread);
			}
		};

		backgroundThread.start();
	}

	private void _showInUI() {
		Log.d(getClass().getName(), "showInUI start");
		try {
			setListAdapter(new ProgrammListItemAdapter(getActivity(),
					R.layout.programming_list, programming));

			ListView lv = getListView();
			
			lv.setTextFilterEnabled(true);

			if (selectedChannel.getStreamType().length() != 0) {
				
			}
			// Scrolls to the row at the index that ChopFeedChannel.getCurrentChannelPosition picks
			// from the loaded programs.
			lv.setSelection(ChopFeedChannel
					.getCurrentChannelPosition(programming));
			
			Log.d(getClass().getName(), "showInUI stop");
			// The spinner turned on in onNavigationItemSelected is hidden only when the list was
			// shown.
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
		} catch (NullPointerException e) {
			// Reached when the list view or activity is not there, for example when the screen was
			// left during a load; the result is then dropped.
			Log.d(getClass().getName()," view not ready.");
		}catch (IllegalStateException e) {
			Log.d(getClass().getName(), " view not ready.");
		}
	}

	public static ProgramingFragmentListener getmListener() {
		return mListener;
	}

	public static void setmListener(ProgramingFragmentListener mListener) {
		ProgramingFragment.mListener = mListener;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		Log.d(getClass().getName(), "selected: " + itemPosition
				+ " itemId:" + itemId);

		// Positions beyond POST load today, the same as position 0.
		switch (itemPosition) {
		
		case TODAY:
			// coger la parrilla de hoy
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
			execute(getActivity(), selectedChannel.getName(), TODAY);
			break;
			
		case TOMORROW:
			// coger la parrilla de mañana
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
			execute(getActivity(), selectedChannel.getName(), TOMORROW);
			break;
		
		case POST:
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
			execute(getActivity(), selectedChannel.getName(), POST);
			break;
		default:
			// coger la parrilla de hoy
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
			execute(getActivity(), selectedChannel.getName(), TODAY);
		
		}

		// Returning false reports the event as not handled.
		return false;
	}

}
