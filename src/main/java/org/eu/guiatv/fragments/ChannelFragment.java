/*
 * Lists the channels of one category and hands a tapped channel either to a listener or, for the
 * stream category, to an external viewer. The category and listener come in through newInstance as
 * static fields; onActivityCreated starts DownloadChannelData, which picks the ProgrammingFacade
 * query matching the category, marks each channel starred if it is a favourite, and installs the
 * list adapter. Tapping a row's star starts a background add or delete of that favourite and
 * updates the channel object at once, without waiting for the task.
 */
package org.eu.guiatv.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import org.eu.guiatv.R;
import org.eu.guiatv.activity.grid.GridActivity;
import org.eu.guiatv.adapter.ChannelListItemAdapter;
import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.facade.ProgrammingFacade;
import org.eu.guiatv.model.Channel;

/**
 * Show the channels for the category choosen by the user. It shows the channel
 * logo and the program name that is going to be broadcasted to the channel.
 * 
 * 
 */
public class ChannelFragment extends SherlockListFragment {

	/**
	 * Static, so it is shared by all instances and set before the fragment is created.
	 */
	public static ChannelFragmentListener mListener;
	/**
	 * Read by onActivityCreated, the menu, click handling and onPostExecute; a newer newInstance
	 * call replaces it for any existing instance too.
	 */
	public static String selectedCategory;// category set
	/**
	 * Filled by onPostExecute; row positions index into it.
	 */
	private ArrayList<Channel> channels;// downloaded from Dao

	/**
	 * Callback Listener to let the Activity know the user has choosen a channel.
	 */
	public interface ChannelFragmentListener {
		/**
		 * Sends to the user activity the channel the user wants to see the
		 * programming.
		 * 
		 */
		public void onSwitchToProgramingFragment(Channel channel);
	}

	public static ChannelFragment newInstance(
			ChannelFragmentListener onChannelFragmentClick, String category) {
		// Caches the listener used to trigger the switch event.
		mListener = onChannelFragmentClick;

		// Caches the selected category.
		selectedCategory = category;

		return new ChannelFragment();
	}

	/**
	 * Listener to answer to the star click on ListView
	 */
	private final ChannelListItemAdapter.ChannelListItemAdapterListener onStarredChannelClicked = new ChannelListItemAdapter.ChannelListItemAdapterListener() {
		@Override
		public void onStarredChannelClicked(Channel channel, Boolean checked) {
			// The starred flag is set right after the task starts, so the row reflects the choice
			// before the store is updated; only the unchecked branch also redraws the visible
			// rows.
			if (checked) {
				AddToFavorites task = new AddToFavorites();
				task.execute(channel);
				channel.setStarred(true);
			} else {
				DeleteFromFavorites task = new DeleteFromFavorites();
				task.execute(channel);
				channel.setStarred(false);
				getListView().invalidateViews();
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSherlockActivity().getSupportActionBar().setTitle(selectedCategory);
		if (getSherlockActivity() != null) {
			DownloadChannelData task = new DownloadChannelData();
			task.execute(selectedCategory);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);// sets method onCreateOptionsMenu called
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.channelsmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Opens the grid screen for the same category, passed as the "category" extra; the call
		// still falls through to the default handling.
		case R.id.m_matrix:
			Intent intent = new Intent(getSherlockActivity(),
					GridActivity.class);
			intent.putExtra("category", selectedCategory);
			startActivity(intent);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view;
		if (container == null) {
			view = null;
		} else {
			// Each time the view is built the action bar is reset to standard navigation.
			getSherlockActivity().getSupportActionBar().setNavigationMode(
					ActionBar.NAVIGATION_MODE_STANDARD);
			view = inflater.inflate(R.layout.channel_list, container, false);
		}
		return view;

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Only the stream category opens the channel's stream URL with ACTION_VIEW; if no
		// installed app can handle it, a toast is shown instead of crashing. Every other category
		// goes to the listener.
		if (selectedCategory.equals(getSherlockActivity().getString(
				R.string.catStreamChannels))) {
			Log.d(this.getClass().getName(), "LINK STREAM: "
					+ channels.get(position).getStreamUrl());
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(channels.get(position).getStreamUrl()));
			try {
				startActivity(myIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(
						getSherlockActivity(),
						getResources().getString(R.string.browser_not_found),
						Toast.LENGTH_LONG).show();
			}
		} else {
			mListener.onSwitchToProgramingFragment(channels.get(position));
		}

	}

	/**
	 * Download in background the channels by category choosen by user.
	 * 
	 * @see getChannelsByCategory
	 * 
	 */
	private class DownloadChannelData extends
			AsyncTask<String, Void, ArrayList<Channel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
					true);
		}

		@Override
		protected ArrayList<Channel> doInBackground(String... params) {
			ArrayList<Channel> tmp = new ArrayList<Channel>();
			// The category passed from onActivityCreated.
			String category = params[0];
			boolean preview = false;
			try {
				// The preference defaults to true; if no activity is attached the lookup throws
				// NullPointerException, which is caught and leaves preview false. The flag decides
				// whether the facade also fetches each channel's current program.
				preview = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity())
						.getBoolean("config_show_preview", true);
			} catch (NullPointerException ex) {
				Log.d(this.getClass().getName(), "View not ready");
			}
			ProgrammingFacade progFac = new ProgrammingFacade();
			try {
				// The category is compared with the localized resource strings in order: all
				// channels, favourites, stream channels, otherwise a category query. The
				// all-channels branch ignores the preview flag.
				if (category.equals(getSherlockActivity().getString(
						R.string.catAllChannels)))// All the channels
				{
					tmp = progFac.getChannels();
				} else if (category.equals(getSherlockActivity().getString(
						R.string.catFavourites)))// Favourites
				{
					tmp = progFac.getFavoriteChannels(preview);
					// Returns early because getFavoriteChannels already marks each channel
					// starred, so the starring pass below is not needed.
					return tmp;
				}else if (category.equals(getSherlockActivity().getString(
						R.string.catStreamChannels))) {
					tmp = progFac.getStreamChannels(preview);
				} else {
					tmp = progFac.getChannelsByCategory(category, preview);
				}
			} catch (DAOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				Log.d(this.getClass().getName(), "view not ready");
			}
			// A second query loads the favourites without current programs; ArrayList.contains
			// compares with Channel.equals. On DAOException the list stays empty and every channel
			// is unstarred.
			ArrayList<Channel> favourites = new ArrayList<Channel>();
			try {
				favourites = progFac.getFavoriteChannels(false);
			} catch (DAOException e1) {
				e1.printStackTrace();
			}
			for (Channel ch : tmp) {
				if (favourites.contains(ch)) {
					ch.setStarred(true);
				} else {
					ch.setStarred(false);
				}
			}
			return tmp;
		}

		@Override
		protected void onPostExecute(ArrayList<Channel> result) {
			super.onPostExecute(result);
			channels = result;
			try {
				// The all-channels list gets the adapter constructor with an extra false argument;
				// other categories use the four-argument one.
				if (selectedCategory.equals(getSherlockActivity().getString(
						R.string.catAllChannels))) {
					setListAdapter(new ChannelListItemAdapter(getActivity(),
							R.layout.channel_list, channels,
							onStarredChannelClicked, false));
				} else {

					setListAdapter(new ChannelListItemAdapter(getActivity(),
							R.layout.channel_list, channels,
							onStarredChannelClicked));
				}

				getSherlockActivity()
						.setSupportProgressBarIndeterminateVisibility(false);
			} catch (NullPointerException e) {
				// View is not ready
				Log.d(this.getClass().getName(), " view not ready.");
			}catch(IllegalStateException e){
				// Either exception means the fragment has lost its view or activity before the
				// task ended; the result is dropped after being stored in channels.
				Log.d(this.getClass().getName(), " view not ready.");
			}

		}
	}

	/**
	 * Delete a favourite channel in background.
	 * 
	 */
	private class DeleteFromFavorites extends AsyncTask<Channel, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Channel... params) {
			Channel channel = params[0];
			ProgrammingFacade progFac = new ProgrammingFacade();
			try {
				// If favourites are not cached, the facade first loads them, then removes the
				// channel from the cache and the store. An error is only printed; the star already
				// shown is left unchanged.
				progFac.delFavoriteChannel(channel);
			} catch (DAOException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * Add a favourite channel background.
	 * 
	 */
	private class AddToFavorites extends AsyncTask<Channel, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Channel... params) {
			Channel channel = params[0];
			ProgrammingFacade progFac = new ProgrammingFacade();
			try {
				// Adds to the cached favourites (loading them first if absent) and then to the
				// store; errors are printed only.
				progFac.addFavoriteChannel(channel);
			} catch (DAOException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	public ChannelFragmentListener getOnSwitchToProgramingFragment() {
		return mListener;
	}

	/**
	 * Replaces the static listener for every instance.
	 */
	public void setOnSwitchToProgramingFragment(
			ChannelFragmentListener mListener) {
		ChannelFragment.mListener = mListener;
	}

}
