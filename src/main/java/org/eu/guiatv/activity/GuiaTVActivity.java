/*
 * Main screen of the app, extending ActionBarCommon. On create it compares the stored "version"
 * preference with the installed version code, wipes old data and shows the changelog when needed,
 * then treats any launch extras as a fired alarm and cancels its notification. Its nested
 * MainOptionsListFragment lists the top-level options. When the layout has a visible
 * fragment_place it shows each choice beside the list and handles the drill-down callbacks of the
 * fragments it hosts; otherwise it starts a separate activity per choice.
 */
package org.eu.guiatv.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.io.File;

import org.eu.guiatv.R;
import org.eu.guiatv.activities.ActionBarCommon;
import org.eu.guiatv.activities.CategoriesActivity;
import org.eu.guiatv.activities.ChannelActivity;
import org.eu.guiatv.activities.ProgramDetailActivity;
import org.eu.guiatv.activities.RadioActivity;
import org.eu.guiatv.activities.TypesActivity;
import org.eu.guiatv.activity.grid.GridActivity;
import org.eu.guiatv.adapter.MainWindowFragmentAdapter;
import org.eu.guiatv.db.DataBaseAlarms;
import org.eu.guiatv.fragments.CategoriesFragment;
import org.eu.guiatv.fragments.ChannelFragment;
import org.eu.guiatv.fragments.ProgramingFragment;
import org.eu.guiatv.fragments.RadioFragment;
import org.eu.guiatv.fragments.ResultsFragment;
import org.eu.guiatv.fragments.TypesFragment;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Programm;

public class GuiaTVActivity extends ActionBarCommon {

	/**
	 * cancel only removes a notification posted by this app under this same id.
	 */
	private static final int NOTIFICATION_ID = 1978;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(this.getClass().getName(), "onCreate");
		setContentView(R.layout.mainbar);
		// The indeterminate progress feature was requested in ActionBarCommon.onCreate; here it
		// just starts hidden.
		setSupportProgressBarIndeterminateVisibility(false);

		// The update check runs first, so any wipe of old data happens before the alarm database
		// is opened in checkNotifications.
		checkUpdatedApp();
		checkNotifications();

	}

	private void checkNotifications() {
		Bundle extras = getIntent().getExtras();
		// Any extras count as an alarm launch; if "id_alarm" is absent, getInt returns 0 and
		// deleteAlarm(0) is called.
		if (extras != null) {
			int id_alarm = extras.getInt("id_alarm");
			DataBaseAlarms db = new DataBaseAlarms(getApplicationContext());
			db.deleteAlarm(id_alarm);
			db.close();
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(NOTIFICATION_ID);
		}
	}

	private void checkUpdatedApp() {
		PackageInfo pInfo = null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		try {
			pInfo = this.getPackageManager().getPackageInfo("org.eu.guiatv",
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		int version = prefs.getInt("version", 0);
		// 0 is the default for a fresh install, so only stored versions 1 to 67 trigger the wipe.
		if (version < 68 && version > 0) {
			clearApplicationData();
		}
		// Example: stored 60 and versionCode 70 means wipe, changelog, then 70 saved; stored 0
		// skips the wipe but still shows the changelog once.
		if (version < pInfo.versionCode) {
			showMessage(getString(R.string.changelog));
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("version", pInfo.versionCode);
			editor.commit();
		}
	}

	/*
	 * Deletes everything in the application data directory except "lib".
	 */
	public void clearApplicationData() {
		File cache = getCacheDir();
		// The parent of the cache directory is the app's private data directory, whose top-level
		// entries are deleted here.
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				// "lib" is skipped; every other top-level entry goes through deleteDir.
				if (!s.equals("lib")) {
					deleteDir(new File(appDir, s));
					Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s
							+ " DELETED *******************");
				}
			}
		}
	}

	/**
	 * Deletes depth-first: a directory's children are removed before the directory itself, and a
	 * plain file is deleted directly. It stops and returns false at the first child that cannot be
	 * deleted, leaving the rest in place.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	public void showMessage(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(msg);
		// The listener does nothing; the neutral button only dismisses the dialog.
		builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	/**
	 * List fragment for the main options. A click position is mapped to an OPTION_ constant, so
	 * the order of R.array.first_view_options must match those constants. It is passed as the
	 * listener to the fragments it creates, and their callbacks replace fragment_place and add to
	 * the back stack.
	 */
	public static class MainOptionsListFragment extends SherlockListFragment implements
			CategoriesFragment.CategoriesFragmentListener,
			ChannelFragment.ChannelFragmentListener,
			ProgramingFragment.ProgramingFragmentListener, TypesFragment.TypesFragmentListener,
			ResultsFragment.ResultsFragmentListener {

		/**
		 * List positions, in the same order as the entries of R.array.first_view_options.
		 */
		private static final int OPTION_CATEGORY = 0;
		private static final int OPTION_ALL_CHANNELS = 1;
		private static final int OPTION_FAVOURITES = 2;
		private static final int OPTION_TYPES = 3;
		private static final int OPTION_MATRIX = 4;
		private static final int OPTION_RADIO = 5;
		private static final int OPTION_VIEWTV = 6;

		boolean mDualPane;
		/**
		 * The last chosen position, saved under "curChoice" so the same option is shown again
		 * after recreation.
		 */
		int mCurCheckPosition = 0;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			Log.d(this.getClass().getName(), "onActivityCreated");

			setListAdapter(new MainWindowFragmentAdapter(getSherlockActivity(),
					R.layout.fragment_main_item, getResources().getStringArray(
							R.array.first_view_options)));

			View detailsFrame = getSherlockActivity().findViewById(R.id.fragment_place);
			// Dual pane only when the layout has fragment_place and it is visible; this decides
			// whether choices open beside the list or in new activities.
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
			if (mDualPane)
				Log.d(this.getClass().getName(), "IN DUAL PANEL");
			else
				Log.d(this.getClass().getName(), "NOT IN DUAL PANEL");

			if (savedInstanceState != null) {
				// Restore last state for checked position.
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}

			// Only in dual pane is the saved choice shown right away; in single pane nothing is
			// launched until the user taps.
			if (mDualPane) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				showDetails(mCurCheckPosition);
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			Log.d("FragmentList", "Item clicked: " + id);
			showDetails(position);
		}

		void showDetails(int index) {
			mCurCheckPosition = index;
			if (mDualPane) {
				Log.d(this.getClass().getName(), "Dual Pane");
				FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
				// Pops the whole back stack, so drill-down screens from the previous option are
				// gone before the new one is shown.
				fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

				FragmentTransaction ft = fm.beginTransaction();

				getListView().setItemChecked(index, true);

				switch (index) {
					case OPTION_CATEGORY:
						ft.replace(R.id.fragment_place, CategoriesFragment.newInstance(this));
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.commit();
						break;
					case OPTION_ALL_CHANNELS:
						ft.replace(R.id.fragment_place, ChannelFragment.newInstance(this,
								getString(R.string.catAllChannels)));
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.commit();
						break;
					case OPTION_FAVOURITES:
						ft.replace(R.id.fragment_place, ChannelFragment.newInstance(this,
								getString(R.string.catFavourites)));
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.commit();
						break;
					case OPTION_TYPES:
						ft.replace(R.id.fragment_place, TypesFragment.newInstance(this));
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.commit();
						break;
					// The grid always opens its own activity, even in dual pane; the transaction
					// begun above is never committed on this path.
					case OPTION_MATRIX:
						startActivity(new Intent(getActivity().getApplicationContext(),
								GridActivity.class));
						break;
					case OPTION_RADIO:
						ft.replace(R.id.fragment_place, RadioFragment.newInstance());
						// Unlike the other options, the radio screen is added to the back stack,
						// so Back returns to what fragment_place showed before it.
						ft.addToBackStack(null);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.commit();
						break;
					case OPTION_VIEWTV:
						ft.replace(R.id.fragment_place, ChannelFragment.newInstance(this,
								getString(R.string.catStreamChannels)));
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.commit();
						break;
				}
			} else {
				Log.d(this.getClass().getName(), "NOT Dual Pane");
				// Single pane: each option starts its own activity, with the channel list told
				// which category to load through the "category" extra.
				switch (index) {
					case OPTION_CATEGORY:
						Intent intent = new Intent();
						intent.setClass(getSherlockActivity(), CategoriesActivity.class);
						startActivity(intent);
						break;
					case OPTION_ALL_CHANNELS: {
						Intent intent2 = new Intent();
						intent2.setClass(getSherlockActivity(), ChannelActivity.class);
						intent2.putExtra("category", getString(R.string.catAllChannels));
						startActivity(intent2);
						break;
					}
					case OPTION_FAVOURITES: {
						Intent intent2 = new Intent();
						intent2.setClass(getSherlockActivity(), ChannelActivity.class);
						intent2.putExtra("category", getString(R.string.catFavourites));
						startActivity(intent2);
						break;
					}
					case OPTION_TYPES:
						Intent intent2 = new Intent();
						intent2.setClass(getSherlockActivity(), TypesActivity.class);
						startActivity(intent2);

						break;
					case OPTION_MATRIX:
						startActivity(new Intent(getActivity().getApplicationContext(),
								GridActivity.class));
						break;
					case OPTION_RADIO:
						intent2 = new Intent();
						intent2.setClass(getSherlockActivity(), RadioActivity.class);
						startActivity(intent2);
						break;
					case OPTION_VIEWTV:
						intent2 = new Intent();
						intent2.setClass(getSherlockActivity(), ChannelActivity.class);
						intent2.putExtra("category", getString(R.string.catStreamChannels));
						startActivity(intent2);
						break;
				}
			}

		}

		@Override
		public void onSwitchToChannelsFragment(String selectedCategory) {
			FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Always targets fragment_place, so it relies on the dual-pane layout; addToBackStack
			// lets Back return to the category list.
			ft.replace(R.id.fragment_place, ChannelFragment.newInstance(this, selectedCategory));
			ft.addToBackStack(null);
			ft.commit();

		}

		@Override
		public void onSwitchToProgramingFragment(Channel channel) {
			FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Same pattern as above: the schedule for the channel replaces the channel list, and
			// Back returns to it.
			ft.replace(R.id.fragment_place, ProgramingFragment.newInstance(channel, this));
			ft.addToBackStack(null);
			ft.commit();

		}

		@Override
		public void onSwitchToDetailProgram(Programm program) {
			Log.d(this.getClass().getName(), "switch to detail program: " + program.getName());
			Intent intent = new Intent(getSherlockActivity(), ProgramDetailActivity.class);
			intent.putExtra("program", program);
			startActivity(intent);

		}

		@Override
		public void onSwitchToTypeDetailFragment(int selectedType) {
			Log.d(this.getClass().getName(), "onSwitchToTypeDetailFragment" + selectedType);
			// selectedType indexes the non-translatable types array. For example, 2 passes
			// types[2] as the "category" value; an index outside the array throws.
			String[] types = getResources().getStringArray(R.array.type_options_nontranslatables);
			FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_place,
					ResultsFragment.newInstance("category", types[selectedType], this));
			ft.addToBackStack(null);
			ft.commit();
		}

	}

}
