/*
 * Robolectric tests that drive the app's programme screens as a user would, through the Screens
 * helpers. They cover a programme's detail and its other airings, the detail's menu, browsing
 * programme types with the filter menu, and searching. Each test starts its own activities. The
 * first two tests reach the detail screen through detailOfTheProgrammeOnAir. Assertions read the
 * rows the list adapters build, plus the intents, toasts, alarms and dialogs that Robolectric
 * records.
 */
package org.eu.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import org.eu.guiatv.activities.ChannelActivity;
import org.eu.guiatv.activities.ProgramDetailActivity;
import org.eu.guiatv.activities.SearchActivity;
import org.eu.guiatv.activities.TypesActivity;
import org.eu.guiatv.db.DataBaseWork;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.utils.AlarmsManagement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgrammeJobsTest {

	/**
	 * Collects the programme-name text of every row the adapter holds, not only the rows on
	 * screen, because Screens.row builds each row from the adapter. The names keep adapter order,
	 * which the show-all check relies on.
	 */
	private static ArrayList<String> resultNames(ListView list) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(Screens.text(Screens.row(list, i), R.id.programm_name));
		return names;
	}

	/**
	 * Reaches a detail screen the way a user does: open the Generalistas category, pick its first
	 * channel, then click the row the programme list has selected. The menu test treats that
	 * programme as already airing.
	 */
	private static ProgramDetailActivity detailOfTheProgrammeOnAir() throws Exception {
		ChannelActivity channels = Screens.start(ChannelActivity.class,
				new Intent().putExtra("category", "Generalistas"));
		// Clicking a channel starts no new screen; the programme list is read again from the same
		// activity.
		Screens.click(Screens.list(channels), 0);
		ListView programmes = Screens.list(channels);
		// This needs a selected row; with none, the position is -1 (ListView.INVALID_POSITION).
		Screens.click(programmes, programmes.getSelectedItemPosition());
		// The click only records the started intent; next launches ProgramDetailActivity from it.
		return Screens.next(channels);
	}

	@Test
	public void aProgrammeShowsItsDetailsAndOtherAirings() throws Exception {
		ProgramDetailActivity detail = detailOfTheProgrammeOnAir();
		// The Programm the detail screen received as a serializable extra supplies every expected
		// value.
		Programm program = (Programm) detail.getIntent().getSerializableExtra("program");
		assertEquals(program.getName(), Screens.text(detail.getWindow().getDecorView(), R.id.title_dialog));
		assertEquals(program.getDescription(), Screens.text(detail.getWindow().getDecorView(), R.id.descr_dialog));
		assertFalse(Screens.text(detail.getWindow().getDecorView(), R.id.date_dialog).isEmpty());
		assertNotNull(((ImageView) detail.findViewById(R.id.icon_detail_dialog)).getDrawable());
		// The action bar shows the channel's name, here TVE 1, the first channel of Generalistas.
		assertEquals("TVE 1", detail.getSupportActionBar().getTitle());

		View more = detail.findViewById(R.id.more_programs);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The extras list fills after the click, so the looper runs before the list is read.
		Screens.idle();
		ListView extras = Screens.list(detail);
		assertEquals(program.getProgramExtras().size(), extras.getAdapter().getCount());
		// Each extra row ends with ": " and the programme's name, so row 0 is another airing of
		// the same title.
		assertTrue(Screens.text(Screens.row(extras, 0), R.id.extra_name).endsWith(": " + program.getName()));
	}

	@Test
	public void theDetailMenuSharesAddsAnAlarmAndSearches() throws Exception {
		ProgramDetailActivity detail = detailOfTheProgrammeOnAir();
		Programm program = (Programm) detail.getIntent().getSerializableExtra("program");

		// The share intent is read back from ActionBarSherlock's ActivityChooserModel for
		// share_history.xml. It is looked up by reflection, and get is static, hence the null
		// target.
		Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
		java.lang.reflect.Method get = model.getMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Object history = get.invoke(null, detail, "share_history.xml");
		java.lang.reflect.Method getIntent = model.getMethod("getIntent");
		getIntent.setAccessible(true);
		Intent share = (Intent) getIntent.invoke(history);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(program.getName() + " en TVE 1 el "));

		// on air already: no alarm
		Screens.menu(detail, R.id.m_alarm);
		assertEquals(detail.getString(R.string.alarm_not_added), ShadowToast.getTextOfLatestToast());
		// Because AlarmManager is shadowed, getNextScheduledAlarm shows whether the menu scheduled
		// anything; null means nothing was set.
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertFalse(AlarmsManagement.checkAlarm(program));

		// an hour ahead: alarm ten minutes before
		program.setStartTime(System.currentTimeMillis() + 3600000L);
		Screens.menu(detail, R.id.m_alarm);
		// The alarm is set 600000 ms before the start: a start one hour (3600000 ms) ahead gives a
		// trigger 3000000 ms, that is 50 minutes, from now.
		assertEquals(program.getStartTime() - 600000L, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
		assertTrue(AlarmsManagement.checkAlarm(program));

		Screens.menu(detail, R.id.m_gcalendar);
		Intent calendar = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		// The calendar entry is an ACTION_EDIT intent whose beginTime extra is the start time in
		// milliseconds.
		assertEquals(program.getStartTime(), calendar.getLongExtra("beginTime", 0));
		Screens.menu(detail, R.id.m_imdb);
		// The IMDb and FilmAffinity items each open a search page whose query follows the prefix
		// checked.
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString()
				.startsWith("http://m.imdb.com/find?s=all&q="));
		Screens.menu(detail, R.id.m_filmaffinity);
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString()
				.startsWith("http://m.filmaffinity.com/es/search.php?stext="));
	}

	@Test
	public void aTypeListsTheServersProgrammesAndTheMenuFiltersThem() throws Exception {
		// Option 3 of the main screen opens the programme types: twelve rows, the last one with an
		// icon.
		TypesActivity types = Screens.option(3);
		ListView list = Screens.list(types);
		assertEquals(12, list.getAdapter().getCount());
		assertNotNull(((ImageView) Screens.row(list, 11).findViewById(R.id.icon_option)).getDrawable());

		// Storing Antena 3 in DataBaseWork is what the favourites filter later keeps.
		DataBaseWork db = new DataBaseWork(types);
		db.createChannel("Antena 3", "", "tv_antena3");
		db.close();
		Screens.click(list, 3); // informacion
		ListView results = Screens.list(types);
		// Each name reads "<channel>: <title>", so the filters are checked by prefix; the full
		// list is kept for the show-all check.
		ArrayList<String> all = resultNames(results);
		assertTrue(all.toString(), all.contains("TV3: Telenotícies nit"));
		assertTrue(all.toString(), all.contains("TVE 1: Telediario"));

		Screens.menu(types, R.id.m_showautonomicas);
		for (String name : resultNames(Screens.list(types)))
			assertTrue(name, name.startsWith("TV3: "));
		Screens.menu(types, R.id.m_showgeneralistas);
		ArrayList<String> generalistas = resultNames(Screens.list(types));
		assertTrue(generalistas.contains("TVE 1: Telediario"));
		assertFalse(generalistas.contains("TV3: Telenotícies nit"));
		Screens.menu(types, R.id.m_showfavorites);
		for (String name : resultNames(Screens.list(types)))
			assertTrue(name, name.startsWith("Antena 3: "));
		Screens.menu(types, R.id.m_showall);
		// Show-all must give back the first list in the same order, because ArrayList equality
		// compares position by position.
		assertEquals(all, resultNames(Screens.list(types)));
	}

	@Test
	public void aTypeWithNoProgrammesSaysSo() {
		TypesActivity types = Screens.start(TypesActivity.class);
		// The otros type has no programmes, so the activity shows an alert with no_data_found in
		// place of results.
		Screens.click(Screens.list(types), 11); // otros
		assertEquals(types.getString(R.string.no_data_found),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aSearchSavesTheQueryAndListsTheMatches() throws Exception {
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "padrino");
		// The manifest must route ACTION_SEARCH within this package to SearchActivity; only the
		// first activity that resolves is checked.
		assertEquals(SearchActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent.setPackage("org.eu.guiatv"), 0).get(0).activityInfo.name);
		SearchActivity search = Screens.start(SearchActivity.class, intent);
		ArrayList<String> names = resultNames(Screens.list(search));
		assertFalse(names.isEmpty());
		for (String name : names)
			assertTrue(name, name.endsWith(": Cine: El Padrino"));

		Uri suggestions = Uri.parse("content://org.eu.guiatv.providers.GuiaTVSuggestionsProvider/suggestions");
		Cursor c = search.getContentResolver().query(suggestions, null, null, null, null);
		// The single search left one saved query in the suggestions provider, and clearing the
		// history leaves none.
		assertEquals(1, c.getCount());
		c.close();
		Screens.menu(search, R.id.m_clear_history);
		c = search.getContentResolver().query(suggestions, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();

		Screens.click(Screens.list(search), 0);
		// A tap on a result opens its detail screen.
		assertEquals(ProgramDetailActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}
}
