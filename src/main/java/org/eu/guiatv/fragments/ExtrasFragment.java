/*
 * Shows the extra details of a single program as a list, built at once in onActivityCreated from
 * the program passed to newInstance. The program is kept in a static field, so the most recent
 * newInstance call decides what every instance shows.
 */
package org.eu.guiatv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockListFragment;

import org.eu.guiatv.R;
import org.eu.guiatv.adapter.ExtrasFragmentAdapter;
import org.eu.guiatv.model.Programm;

/**
 * Show the programs extras in a ListView. This ListView have more information
 * describing the show or the film.
 * 
 * 
 * 
 */
public class ExtrasFragment extends SherlockListFragment {

	private static Programm selectedProgram;

	/**
	 * Stores the program statically before the fragment is created.
	 */
	public static Fragment newInstance(Programm program) {
		selectedProgram = program;
		return new ExtrasFragment();
	}

	/**
	 * Keeps whatever program an earlier call stored.
	 */
	public static Fragment newInstance() {
		return new ExtrasFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSherlockActivity().getSupportActionBar().setTitle(
				getResources().getString(R.string.extras));
		// Without a program (a restored process, or the no-argument newInstance) the list stays
		// empty.
		if (getSherlockActivity() != null && selectedProgram != null) {

			ListAdapter listAdapter = new ExtrasFragmentAdapter(
					getSherlockActivity(), 1, selectedProgram.getProgramExtras());

			setListAdapter(listAdapter);
			// Nothing loads in the background here, so the progress spinner is turned off as soon
			// as the adapter is set.
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
					false);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without a parent container no view is built.
		if (container == null) {
			return null;
		}
		return super.onCreateView(inflater, container, savedInstanceState);

	}

}
