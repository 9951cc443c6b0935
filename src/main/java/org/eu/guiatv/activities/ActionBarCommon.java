/*
 * Base activity that shared screens extend to get a common action bar and options menu. onCreate
 * sets up the window and action bar before a subclass calls setContentView. The menu's items
 * either start other activities, clear stored search suggestions or show a toast. showFragment and
 * onSwitchToDetailProgram let subclasses swap the main content or open a programme's details.
 */
package org.eu.guiatv.activities;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;
import android.widget.SearchView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.eu.guiatv.Preferences;
import org.eu.guiatv.R;
import org.eu.guiatv.activity.GuiaTVActivity;
import org.eu.guiatv.activity.alarms.AlarmActivity;
import org.eu.guiatv.activity.radiouser.RadioUserActivity;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.providers.GuiaTVSuggestionsProvider;
import org.eu.guiatv.utils.ContextSingleton;

public class ActionBarCommon extends SherlockFragmentActivity {

	/**
	 * Set in onCreate from getSupportActionBar; subclasses in this package can read it after
	 * calling super.onCreate.
	 */
	ActionBar mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every create, so the singleton holds the application context rather than this
		// activity before any subclass code uses it.
		ContextSingleton.initContextSingleton(getApplicationContext());

		// Window features must be requested before content is added, which is why this runs in
		// onCreate ahead of any subclass's setContentView.
		this.requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);

		mActionBar = getSupportActionBar();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		mActionBar.setTitle(getResources().getString(R.string.app_name));
		// The second argument is a mask: within it DISPLAY_SHOW_HOME is turned on and
		// DISPLAY_USE_LOGO is turned off, and other options are left as they were.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME,
				ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO);

		mActionBar.setDisplayHomeAsUpEnabled(false);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater mi = getSupportMenuInflater();
		mi.inflate(R.menu.optionsmenu, menu);
		// android.widget.SearchView exists only from Honeycomb, so older devices get no embedded
		// view and instead rely on the menu_search case in onOptionsItemSelected.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
			// Binds the view to the searchable configuration declared for this activity's
			// component.
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(false);

		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		Log.d(this.getClass().getName(), "opcion: " + item.getItemId());

		switch (item.getItemId()) {
			// CLEAR_TOP brings back an existing GuiaTVActivity and closes the activities above it
			// instead of stacking a new copy; this case returns at once without calling super.
			case android.R.id.home:
				Intent intent = new Intent(this, GuiaTVActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return ret;
			case R.id.radio_management:
				startActivity(new Intent(this, RadioUserActivity.class));
				break;
			// Erases the recent queries saved under the suggestions provider's authority and mode,
			// which is what the search box offers as suggestions.
			case R.id.m_clear_history: {
				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
						GuiaTVSuggestionsProvider.AUTHORITY, GuiaTVSuggestionsProvider.MODE);
				suggestions.clearHistory();
				break;
			}
			case R.id.m_about:
				Toast.makeText(this, R.string.about, Toast.LENGTH_LONG).show();
				break;

			case R.id.m_settings:
				Intent i = new Intent(this, Preferences.class);
				startActivity(i);

				break;
			case R.id.m_alarm_management:
				startActivity(new Intent(this, AlarmActivity.class));
				break;
			case R.id.menu_search:
				// Before Honeycomb there is no SearchView, so the system search dialog is opened
				// and the item is consumed here; on newer versions it falls through to super.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					onSearchRequested();
					return ret;
				}
				break;
			default:
				break;

		}
		// Every case that breaks out of the switch ends here, so the returned value is super's,
		// not the true set at the start.
		ret = super.onOptionsItemSelected(item);
		return ret;

	}

	/**
	 * Shows the fragment in the content area. With addToBackStack, Back returns to the previous
	 * one.
	 */
	protected void showFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(android.R.id.content, fragment);
		if (addToBackStack) {
			// A null name records an unnamed entry, so one Back press undoes exactly this replace.
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * Programme details open in their own activity, under the "program" extra.
	 */
	public void onSwitchToDetailProgram(Programm program) {
		Intent intent = new Intent(this, ProgramDetailActivity.class);
		intent.putExtra("program", program);
		startActivity(intent);
	}

}
