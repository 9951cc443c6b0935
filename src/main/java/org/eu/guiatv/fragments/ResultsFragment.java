/*
 * Shows the programs returned by a category or text search, fetched off the UI thread, and lets
 * the user narrow that list by favourite channels or by channel category. newInstance stores the
 * query type, query and listener in static fields, which onActivityCreated reads to start
 * DownloadQueryResults. The task loads favourites and shows the spinner in onPreExecute, queries
 * ProgrammingFacade in doInBackground, and binds the returned list to the adapter in
 * onPostExecute. The filters replace results with a subset and keep the first unfiltered list in
 * resultsCopy, which the show-all option restores.
 */
package org.eu.guiatv.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import org.eu.guiatv.R;
import org.eu.guiatv.adapter.ResultsListItemAdapter;
import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.facade.ProgrammingFacade;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Programm;

public class ResultsFragment extends SherlockListFragment {
	
	/**
	 * Static, so every instance shares them; each newInstance call overwrites the query and
	 * listener for any fragment already created.
	 */
	public static String queryType,query;
	/**
	 * The list the adapter currently shows; rows are indexed into it on click.
	 */
	private ArrayList<Programm> results;
	/**
	 * Null until the first filter runs, then holds the full downloaded list so filters can be
	 * undone.
	 */
	private ArrayList<Programm> resultsCopy;
	/**
	 * Filled in onPreExecute and read only by filterFavourites.
	 */
	private ArrayList<Channel> favourites;
	public static ResultsFragmentListener mListener;
	
	public static ResultsFragment newInstance(String queryType, String query, ResultsFragmentListener mListener) {
		ResultsFragment.queryType=queryType;
		ResultsFragment.mListener=mListener;
		ResultsFragment.query=query;
	    return new ResultsFragment();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The download starts only when the fragment sits in a SherlockActivity; otherwise the
		// list stays empty.
		if (this.getSherlockActivity() != null) {
			DownloadQueryResults task = new DownloadQueryResults();
			task.execute(queryType, query);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag onCreateOptionsMenu is never called and the results menu does not
		// appear.
		this.setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			// Without a containing frame the fragment isn't displayed,
			// so no view hierarchy is created.
			return null;
		}
		return inflater.inflate(R.layout.results_list, container, false);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.resultsmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(getClass().getName(), "opcion: "+item.getItemId());
		switch (item.getItemId()) {
		case R.id.m_showfavorites:
			filterFavourites();
			break;
		case R.id.m_showgeneralistas:
			filter(this.getString(R.string.catGeneralistas));
			break;
		case R.id.m_showTDT:
			filter(this.getString(R.string.catTDT));
			break;
		case R.id.m_showautonomicas:
			filter(this.getString(R.string.catAutonomicas));
			break;
		case R.id.m_showall:
			// Before any filter has run, resultsCopy is null and results is left as it is, so this
			// only redraws.
			if (resultsCopy!=null) results=resultsCopy;
			_showInUI();
			break;
		default:
			break;
		}
		// The superclass result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}
	
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Position indexes results, so after a filter it points into the filtered list, matching
		// what is on screen.
		mListener.onSwitchToDetailProgram(this.results.get(position));
	}
	
	/**
	 * Rebinds the adapter to results and hides the spinner; if the fragment has lost its activity
	 * the exception is only logged.
	 */
	private void _showInUI() {
		Log.d(getClass().getName(), "showInUI start");
		try {
			this.setListAdapter(new ResultsListItemAdapter(getActivity(), R.layout.results_list, this.results));
			this.getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
		} catch (IllegalStateException e) {
            Log.d(this.getClass().getName()," view not ready.");
        } catch (NullPointerException e) {
            Log.d(this.getClass().getName()," view not ready.");
        }
		Log.d(getClass().getName(), "showInUI stop");		
	}
	
	private class DownloadQueryResults extends AsyncTask<String, Void, ArrayList<Programm>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Starts empty, so a DAOException leaves no favourites and the favourites filter then
			// shows nothing.
			favourites = new ArrayList<Channel>();
			ProgrammingFacade progFac = new ProgrammingFacade();
			try {
				favourites = progFac.getFavoriteChannels(false);
			} catch (DAOException e) {
				e.printStackTrace();
			}
			// Runs on the UI thread before doInBackground, so the spinner is visible for the whole
			// download.
			ResultsFragment.this.getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);   
		}

		@Override
		protected ArrayList<Programm> doInBackground(String... params) {
			String queryType = params[0];
			String querySearch = params[1];
			Log.d(this.getClass().getName(), "queryType: " + queryType + ", querySearch: " + querySearch);
			ProgrammingFacade fac = new ProgrammingFacade();
			ArrayList<Programm> tmpResults = new ArrayList<Programm>();
			try {
				// Any query type other than "category" is sent as a free-text query.
				if (queryType.equals("category")) {
					tmpResults = fac.getProgramsByCategory(querySearch);
				} else {
					tmpResults = fac.getProgramsByQuery(querySearch);
				}
			} catch (DAOException ex) {
				ex.printStackTrace();
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
			// On a DAOException the empty list from above is returned, which leads to the no-data
			// dialog.
			return tmpResults;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Programm> result) {
			super.onPostExecute(result);
			results = result;
			try {
				setListAdapter(new ResultsListItemAdapter(getActivity(), R.layout.results_list, results));
				getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
				// An empty result still installs an empty adapter, then tells the user nothing was
				// found.
				if (results.size()==0) showMessage(getString(R.string.no_data_found));
			} catch (IllegalStateException e) {
	            Log.d(this.getClass().getName()," view not ready.");
	        } catch (NullPointerException e) {
	        	Log.d(this.getClass().getName()," view not ready.");
	        }
		}
	}
	
	/**
	 * Filters the list currently shown, not the full copy, so choosing favourites after a category
	 * keeps only programs passing both.
	 */
	private void filterFavourites() {
		if (results!=null) {
			ArrayList<Programm> filteredPrograms = new ArrayList<Programm>();
			// The copy is taken only once, so it keeps the downloaded list however many filters
			// follow.
			if (resultsCopy==null) {
				resultsCopy = new ArrayList<Programm>();
				resultsCopy.addAll(results);
			}
			for (Programm p:results) {
				for (Channel ch:favourites) {
					// Programs are matched to channels by comparing the program's channel string
					// with the channel name.
					if (p.getChannel().equals(ch.getName())) filteredPrograms.add(p);
				}
			}
			results=filteredPrograms;
			try {
				this._showInUI();
			} catch (IllegalStateException e) {
	            Log.d(this.getClass().getName()," view not ready.");
	        } catch (NullPointerException e) {
	        	Log.d(this.getClass().getName()," view not ready.");
	        }
		}
	}
	
	private void filter(String category) {
		if (results!=null) {
			ArrayList<Programm> filteredPrograms = new ArrayList<Programm>();
			if (resultsCopy==null) {
				resultsCopy = new ArrayList<Programm>();
				resultsCopy.addAll(results);
			}
			ProgrammingFacade progFac = new ProgrammingFacade();
			ArrayList<Channel> channels = new ArrayList<Channel>();
			// If the lookup fails, channels stays empty and the filtered list ends up empty.
			try {
				channels=progFac.getChannelsByCategory(category,false);
			} catch (DAOException e) {
				e.printStackTrace();
			}
			// Starting from the full copy makes category filters replace each other instead of
			// stacking; for example, 10 results with 4 on category channels show those 4, even if
			// a different category filter ran before.
			results=resultsCopy;
			for (Programm p:results) {
				for (Channel ch:channels) {
					if (p.getChannel().equals(ch.getName())) filteredPrograms.add(p);
				}
			}
			results=filteredPrograms;
			try {
				this._showInUI();
			} catch (IllegalStateException e) {
	            Log.d(this.getClass().getName()," view not ready.");
	        } catch (NullPointerException e) {
	        	Log.d(this.getClass().getName()," view not ready.");
	        }
		}
	}

	public static ResultsFragmentListener getmListener() {
		return mListener;
	}

	public static void setmListener(ResultsFragmentListener mListener) {
		ResultsFragment.mListener = mListener;
	}
	
	/**
	 * Modal dialog titled with the app name whose single button only closes it.
	 */
	public void showMessage(String msg) {    
		AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
		builder.setTitle(getString(R.string.app_name))
		.setMessage(msg).setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { }
		}).show();   
	}
	
	/**
	 * Implemented by the host to open the detail view of a tapped program.
	 */
	public interface ResultsFragmentListener {
		void onSwitchToDetailProgram(Programm program);
	}
}
