/*
 * Shows the guide's categories as a list and reports a tapped category to a listener.
 * onActivityCreated sets the action bar title and starts ReadDataFromDao, which turns on the
 * progress spinner, fetches the categories through ProgrammingFacade on a background thread, then
 * builds the adapter and stores the list on the UI thread. Clicks map the row position back into
 * that stored list and pass the string to the listener held in the static field.
 */
package org.eu.guiatv.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;

import org.eu.guiatv.R;
import org.eu.guiatv.adapter.CategoryFragmentAdapter;
import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.facade.ProgrammingFacade;

/**
 * Show the programming guide categories and subcategories in a ListView.
 * 
 */
public class CategoriesFragment extends SherlockListFragment {

	/**
	 * Static so newInstance can set it before the fragment exists; it is shared by every instance,
	 * and a later newInstance or setter call replaces it for all of them.
	 */
	public static CategoriesFragmentListener mListener;

	/**
	 * Stays null until the background load finishes; clicks are ignored while it is null.
	 */
	private ArrayList<String> categories;

	/**
	 * Callback Listener to let the Activity know the user has choosen a
	 * category.
	 */
	public interface CategoriesFragmentListener {
		/**
		 * Sends to the user activity the category the user wants to see the
		 * channels.
		 * 
		 */
		public void onSwitchToChannelsFragment(String category);
	}

	public static Fragment newInstance(
			CategoriesFragmentListener aFragmentTabListener) {
		// The listener is kept in the static field rather than in fragment arguments.
		mListener = aFragmentTabListener;
		return new CategoriesFragment();
	}

	/**
	 * Leaves mListener as it was, so any listener set earlier is still used.
	 */
	public static Fragment newInstance() {
		return new CategoriesFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSherlockActivity().getSupportActionBar().setTitle(
				getResources().getString(R.string.category));
		// A new task starts each time the activity is created; AsyncTask.execute has to be called
		// on the UI thread, which holds here.
		ReadDataFromDao task = new ReadDataFromDao();
		task.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no parent container the fragment is not being placed in a layout, so no view is
		// built.
		if (container == null) {
			return null;
		}
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter is built from this same list, so the row position indexes it directly.
		if (categories != null && mListener != null) {
			mListener.onSwitchToChannelsFragment(categories.get(position));
		}

	}

	/**
	 * We get the categories from database. If null return empty List.
	 * 
	 * @return The list of categories.
	 */
	private ArrayList<String> loadCategories() {
		ArrayList<String> tmp = new ArrayList<String>();
		ProgrammingFacade progFac = new ProgrammingFacade();
		try {
			// On DAOException the caller gets the empty list created above instead.
			tmp = progFac.getCategories();

		} catch (DAOException e) {
			e.printStackTrace();
		}
		return tmp;

	}

	/**
	 * Download in background the categories.
	 * 
	 * @see loadCategories
	 * 
	 */
	private class ReadDataFromDao extends
			AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
					true);
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> tmp = new ArrayList<String>();
			ProgrammingFacade progFac = new ProgrammingFacade();
			try {
				// ProgrammingFacade returns the cached categories when present, otherwise it reads
				// them from the DAO and caches them; on DAOException the task returns the empty
				// list, so the list shows no rows.
				tmp = progFac.getCategories();

			} catch (DAOException e) {
				e.printStackTrace();
			}
			return tmp;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result)
		{
			super.onPostExecute(result);
			// Stored before the adapter is built so that clicks read the same list the rows show.
			categories = result;
			try{
			// If the fragment is detached, getSherlockActivity returns null or setting the adapter
			// fails; both exceptions are caught and only logged, which also skips hiding the
			// spinner.
			ListAdapter listAdapter = new CategoryFragmentAdapter(
					getSherlockActivity(), 1, categories);

			setListAdapter(listAdapter);
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
					false);
			} catch(IllegalStateException e){
				Log.d(this.getClass().getName(), "view not ready");
			}catch(NullPointerException e){
				Log.d(this.getClass().getName(), "view not ready");
			}
		}

	}

	public CategoriesFragmentListener getOnSwitchToChannelsFragment() {
		return mListener;
	}

	/**
	 * Writes the static field, so the change applies to every instance.
	 */
	public void setOnSwitchToChannelsFragment(
			CategoriesFragmentListener mListener) {
		CategoriesFragment.mListener = mListener;
	}

}
