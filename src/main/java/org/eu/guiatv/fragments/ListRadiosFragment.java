/*
 * Shows a downloadable list of radio stations and returns the one the user taps to the activity
 * that asked for it. onActivityCreated shows the spinner and starts ListRadiosTask with this
 * fragment as its listener; onDownloadedRadios installs the adapter and keeps the list. A click
 * puts the chosen Radio into the activity's intent as "selectedRadio", sets RESULT_OK and finishes
 * the activity.
 */
package org.eu.guiatv.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;

import java.util.List;

import org.eu.guiatv.R;
import org.eu.guiatv.adapter.ListRadiosAdapter;
import org.eu.guiatv.model.Radio;
import org.eu.guiatv.tasks.ListRadiosTask;

public class ListRadiosFragment extends SherlockListFragment implements
		ListRadiosTask.ListRadiosTaskListener {

	/**
	 * Static and set by newInstance; used for the task and the adapter instead of the attached
	 * activity.
	 */
	private static Context mContext;
	/**
	 * Set only when the download callback arrives; row positions index into it.
	 */
	private List<Radio> allRadios;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context of the fragment
	 * @return ListRadiosFragment
	 */

	public static Fragment newInstance(Context context) {
		mContext = context;
		return new ListRadiosFragment();
	}

	/**
	 * Create the view.
	 */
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
			view = inflater.inflate(R.layout.activity_list_radios, container, false);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSherlockActivity().getSupportActionBar().setTitle(
				getString(R.string.title_activity_list_radios));

		if (getSherlockActivity() != null) {
			getSherlockActivity()
					.setSupportProgressBarIndeterminateVisibility(true);
			// Passing this registers the fragment as the listener that receives
			// onDownloadedRadios.
			ListRadiosTask lrt = ListRadiosTask.newInstance(mContext, this);
			lrt.execute();
		}
	}
	
	

	@Override
	public void onDownloadedRadios(List<Radio> radios) {
		Log.d(this.getClass().getName(), "Downloaded radios: " + radios.size());
		// If the fragment is no longer attached, the result is ignored and no adapter is set.
		if(getSherlockActivity() != null){
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
				false);
		setListAdapter(new ListRadiosAdapter(mContext,
				R.layout.activity_list_radios, radios));
		allRadios = radios;}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The activity's own launch intent is reused to carry the result back.
		Intent i = getSherlockActivity().getIntent();
		i.putExtra("selectedRadio", allRadios.get(position));
		// When the activity is embedded in a parent activity, the result is set on the parent so
		// it reaches the caller.
		if (getSherlockActivity().getParent() == null) {
			getSherlockActivity().setResult(Activity.RESULT_OK, i);
		} else {
			getSherlockActivity().getParent().setResult(Activity.RESULT_OK, i);
		}
		// Finishing the activity delivers the result set above.
		getSherlockActivity().finish();
	}

}
