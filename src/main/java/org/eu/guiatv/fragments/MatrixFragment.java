/*
 * Shows the favorite channels in one grid view that onCreate builds and keeps in a static field,
 * so every instance shares it. When the activity is ready, the fragment sets up the shared context
 * holder and reads the favorite channels. It then hands them to a background thread that fetches
 * their feeds. That thread posts back to the UI thread, which publishes the channels to the
 * context holder and to the grid. onDetach clears the grid so that a result arriving later is
 * dropped.
 */
package org.eu.guiatv.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.Calendar;

import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.facade.ProgrammingFacade;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.utils.ChopFeedChannel;
import org.eu.guiatv.utils.ContextSingleton;
import org.eu.guiatv.view.ImageChannelsGridView;

public class MatrixFragment extends SherlockFragment {
	
	/**
	 * Shared by all instances; it is null after onDetach, which _showInUI checks before using it.
	 */
	private static ImageChannelsGridView channelsGridView;
	public static ArrayList<Channel> selectedChannels;
	
	public MatrixFragment() {
	}

	public static Fragment newInstance() {
		return new MatrixFragment();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (getSherlockActivity() != null) {
			
			ContextSingleton.initContextSingleton(getSherlockActivity()
					.getApplicationContext());
			
			selectedChannels = new ArrayList<Channel>();
			
			// On a DAOException this is the empty list loadChannels starts with, so the grid is
			// still filled, with no channels.
			selectedChannels = loadChannels();
			execute(selectedChannels);
		} 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelsGridView = new ImageChannelsGridView(getSherlockActivity()
				.getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without a container nothing is shown; otherwise the shared grid itself becomes this
		// fragment's view.
		return (container == null) ? null : channelsGridView;
	}

	@Override
	public void onDetach() {
		channelsGridView = null;
		super.onDetach();
	}

	private ArrayList<Channel> loadChannels() {
		ArrayList<Channel> tmp = new ArrayList<Channel>();
		ProgrammingFacade facade = new ProgrammingFacade();
		
		try {
			tmp = facade.getFavoriteChannels(false);
		} catch (DAOException e) {
			e.printStackTrace();
		}
		
		return tmp;
	}

	
	private void execute(final ArrayList<Channel> channels) {

		// Created here on the thread running onActivityCreated, the UI thread, so the runnable
		// posted by the worker runs where views may be changed.
		final Handler uiThreadCallback = new Handler();
		final Runnable runInUIThread = new Runnable() {
			public void run() {
				_showInUI();
			}
		};

		Thread backgroundThread = new Thread() {

			@Override
			public void run() {
				initializeChannels(channels);
				ChopFeedChannel.getFeeds(channels);
				uiThreadCallback.post(runInUIThread);
			}
		};

		backgroundThread.start();
	}


	private void _showInUI() {
		// The screen was left while loading: onDetach has dropped the grid view.
		if (channelsGridView == null)
			return;
		ContextSingleton.setChannelsList(selectedChannels);
		channelsGridView.setChannels(selectedChannels);	
		channelsGridView.setStartTime(Calendar.getInstance());
		channelsGridView.setClickable(true);
	}

	private void initializeChannels(ArrayList<Channel> channels) {
		Log.d(getClass().getName(), "INICIALIZANDO CANALES...");
		ChopFeedChannel.getFeeds(channels);
	}
}
