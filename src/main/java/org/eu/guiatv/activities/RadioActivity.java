/*
 * Full-screen host for a RadioFragment that forwards sleep-timer menu choices to it. On first
 * creation it sets up the action bar and adds the fragment, built for the channel in the intent's
 * "channel" extra or without one. On recreation it looks up the fragment the framework restored,
 * so the menu always acts on the fragment on screen.
 */
package org.eu.guiatv.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.eu.guiatv.R;
import org.eu.guiatv.fragments.RadioFragment;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.utils.ContextSingleton;

public class RadioActivity extends SherlockFragmentActivity {
	private ActionBar mActionBar;
	/**
	 * The fragment shown in the content area; onOptionsItemSelected sends every sleep command
	 * here, so it must be set on both creation paths.
	 */
	private RadioFragment rf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(getClass().getName(), "onCreate");
		// Only a first launch adds the fragment; after a rotation the restored fragment is reused,
		// which avoids stacking a second one in android.R.id.content. The window feature request
		// and action bar setup also run only on this path.
		if (savedInstanceState == null) {
			ContextSingleton.initContextSingleton(getApplicationContext());

			this.requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);

			mActionBar = getSupportActionBar();
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			mActionBar.setTitle(getResources().getString(R.string.app_name));
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME,
					ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO);

			mActionBar.setDisplayHomeAsUpEnabled(true);

			rf = new RadioFragment();
			rf.setArguments(getIntent().getExtras());

			Channel c = null;
			// Extras are null when the activity is started without any, as GuiaTVActivity's radio
			// option does, and then the channel stays null.
			if (getIntent().getExtras() != null) {
				c = (Channel) getIntent().getExtras().getSerializable("channel");
			}

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			// With no channel the argument-less factory is used; otherwise the fragment is built
			// for the given channel.
			if (c == null) {
				rf = (RadioFragment) RadioFragment.newInstance();
				ft.add(android.R.id.content, rf).commit();

			} else {
				rf = (RadioFragment) RadioFragment.newInstance(c);
				ft.add(android.R.id.content, rf).commit();
			}
		} else {
			// The fragment restored into android.R.id.content becomes rf again, since the field
			// itself does not survive recreation.
			rf = (RadioFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getSupportMenuInflater();
		mi.inflate(R.menu.options_radio_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// Each sleep item passes the number in its id (5 to 90) to setSleepMode, and cancel passes
		// 0.
		switch (item.getItemId()) {
		case R.id.m_sleep_5:
			rf.setSleepMode(5);
			break;
		case R.id.m_sleep_15:
			rf.setSleepMode(15);
			break;
		case R.id.m_sleep_30:
			rf.setSleepMode(30);
			break;
		case R.id.m_sleep_45:
			rf.setSleepMode(45);
			break;
		case R.id.m_sleep_60:
			rf.setSleepMode(60);
			break;
		case R.id.m_sleep_90:
			rf.setSleepMode(90);
			break;
		case R.id.m_sleep_cancel:
			rf.setSleepMode(0);
			break;
		case android.R.id.home:
			// Up just closes this activity, returning to whichever screen started it.
			finish();
			break;
		default:
			// Only unknown ids reach super; every handled item returns true.
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

}
