/*
 * Drives the channel screens end to end through the Screens helpers. The tests cover the category
 * list opening a channel list, a channel's programmes over three days, and starring and unstarring
 * channels in the favourites database. They also cover text filtering, the favourites preview
 * rows, and the large-screen pane. They expect fixed data: 13 categories, TVE 1 first, and 6
 * programmes for it.
 */
package org.eu.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eu.guiatv.activities.CategoriesActivity;
import org.eu.guiatv.activities.ChannelActivity;
import org.eu.guiatv.activity.GuiaTVActivity;
import org.eu.guiatv.cache.ProgrammingCache;
import org.eu.guiatv.db.DataBaseWork;
import org.eu.guiatv.facade.ProgrammingFacade;
import org.eu.guiatv.fragments.ProgramingFragment;
import org.eu.guiatv.model.Programm;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

	/**
	 * Starts ChannelActivity the way CategoriesActivity does, with the category name in the
	 * "category" extra.
	 */
	private static ChannelActivity channels(String category) {
		Intent intent = new Intent().putExtra("category", category);
		return Screens.start(ChannelActivity.class, intent);
	}

	/**
	 * Searches the rows by displayed name. A channel that is not listed fails the test with its
	 * name rather than returning -1.
	 */
	private static int position(ListView list, String channelName) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (Screens.text(Screens.row(list, i), R.id.channel_name).equals(channelName))
				return i;
		throw new AssertionError(channelName + " not listed");
	}

	/**
	 * Builds the local yyyyMMdd key for today plus offset. Calendar.add rolls the month and year
	 * over, so offset 1 on a month's last day gives the next month's first day.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return dayOf(c.getTimeInMillis());
	}

	private static String dayOf(long millis) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
	}

	@Test
	public void categoriesListTheirChannelsAndOpenThem() throws Exception {
		CategoriesActivity categories = Screens.option(0);
		ListView list = Screens.list(categories);
		// Expects 13 categories with Generalistas first. Its contents line must begin with its
		// channels in order and fit within 60 characters.
		assertEquals(13, list.getAdapter().getCount());
		View generalistas = Screens.row(list, 0);
		assertEquals("Generalistas", Screens.text(generalistas, R.id.category_name));
		String contents = Screens.text(generalistas, R.id.category_contents);
		assertTrue(contents, contents.startsWith("TVE 1, La 2, Antena 3"));
		assertTrue(contents.length() <= 60);

		Screens.click(list, 0);
		ChannelActivity channels = Screens.next(categories);
		assertEquals("Generalistas", channels.getIntent().getStringExtra("category"));
		assertEquals("TVE 1", Screens.text(Screens.row(Screens.list(channels), 0), R.id.channel_name));
	}

	@Test
	public void aChannelShowsTodaysProgrammesAndSwitchesDay() throws Exception {
		// Turns the preview off first; with it on, channel rows carry extra preview views, as the
		// favourites test below checks.
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
				.edit().putBoolean("config_show_preview", false).commit();
		ChannelActivity activity = channels("Generalistas");
		Screens.click(Screens.list(activity), 0);
		assertEquals("TVE 1", activity.getSupportActionBar().getTitle());
		ListView list = Screens.list(activity);
		assertEquals(6, list.getAdapter().getCount());
		// The selected row must be the programme airing now: it starts at or before now, ends
		// after it, shows its progress bar and is dated today.
		int current = list.getSelectedItemPosition();
		Programm onAir = (Programm) list.getAdapter().getItem(current);
		assertTrue(onAir.getStartTime() <= System.currentTimeMillis()
				&& onAir.getEndTime() > System.currentTimeMillis());
		assertEquals(View.VISIBLE, Screens.row(list, current).findViewById(R.id.progress_bar_program)
				.getVisibility());
		assertEquals(day(0), dayOf(onAir.getStartTime()));

		// Navigation items 1 and 2 pick tomorrow and the day after. idle lets the reload finish
		// before the list is read again, and the first row of a later day hides its progress bar.
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		Screens.idle();
		list = Screens.list(activity);
		Programm first = (Programm) list.getAdapter().getItem(0);
		assertEquals(day(1), dayOf(first.getStartTime()));
		assertEquals(View.GONE, Screens.row(list, 0).findViewById(R.id.progress_bar_program).getVisibility());

		activity.getSupportActionBar().setSelectedNavigationItem(2);
		Screens.idle();
		first = (Programm) Screens.list(activity).getAdapter().getItem(0);
		assertEquals(day(2), dayOf(first.getStartTime()));
	}

	@Test
	public void allChannelsStarFavouritesAndFilterByTyping() throws Exception {
		ChannelActivity activity = channels(org.robolectric.RuntimeEnvironment.getApplication()
				.getString(R.string.catAllChannels));
		ListView list = Screens.list(activity);
		int la2 = position(list, "La 2");
		View row = Screens.row(list, la2);
		CheckBox star = (CheckBox) row.findViewById(R.id.icon_star);
		assertFalse(star.isChecked());
		// a favourite stored earlier, and a cache that has expired
		DataBaseWork db = new DataBaseWork(activity);
		db.createChannel("Antena 3", "", "tv_antena3");
		db.close();
		new ProgrammingFacade().clearCache();
		star.performClick();
		Screens.idle();
		db = new DataBaseWork(activity);
		assertTrue(db.getChannelsByName().contains("La 2"));
		db.close();
		assertEquals(2, ProgrammingCache.getInstance().getFavoriteChannels().size());
		assertTrue(((CheckBox) Screens.row(list, la2).findViewById(R.id.icon_star)).isChecked());

		star = (CheckBox) Screens.row(list, la2).findViewById(R.id.icon_star);
		star.performClick();
		Screens.idle();
		db = new DataBaseWork(activity);
		assertFalse(db.getChannelsByName().contains("La 2"));
		db.close();

		// Typing filters by name, so "TVE" leaves only TVE 1. Clearing the filter restores the
		// full list of over 100 channels.
		list.setFilterText("TVE");
		Screens.idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("TVE 1", Screens.text(Screens.row(list, 0), R.id.channel_name));
		list.clearTextFilter();
		Screens.idle();
		assertTrue(list.getAdapter().getCount() > 100);
	}

	@Test
	public void theLastProgrammeOnAirGetsNoPercentage() {
		// A day holding one programme makes it the last one, so its percentage is expected to be 0
		// even though it starts now.
		java.util.ArrayList<Programm> day = new java.util.ArrayList<Programm>();
		Programm last = new Programm();
		last.setStartTime(System.currentTimeMillis());
		day.add(last);
		assertEquals(0, org.eu.guiatv.utils.ChopFeedChannel.getCurrentChannelPercentageForFavourites(day, 0));
	}

	@Test
	public void favouritesShowWhatIsOnNowWhenPreviewIsOn() throws Exception {
		// The main screen's third option opens favourites. With Antena 3 stored, it shows one
		// starred row with current and next programme lines in "HH:mm-HH:mm: " form and a progress
		// bar.
		GuiaTVActivity main = Screens.start(GuiaTVActivity.class);
		DataBaseWork db = new DataBaseWork(main);
		db.createChannel("Antena 3", "", "tv_antena3");
		db.close();
		Screens.click(Screens.list(main), 2);
		ChannelActivity favourites = Screens.next(main);
		ListView list = Screens.list(favourites);
		assertEquals(1, list.getAdapter().getCount());
		View row = Screens.row(list, 0);
		assertTrue(((CheckBox) row.findViewById(R.id.icon_star)).isChecked());
		String now = Screens.text(row, R.id.channel_current_program);
		assertFalse(now.isEmpty());
		assertTrue(Screens.text(row, R.id.channel_curprog_date).matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d: "));
		assertTrue(Screens.text(row, R.id.channel_next_program).matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d: .+"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.progress_bar_cur).getVisibility());

		// With the preview off, the same favourites category shows a plain row: the name, but no
		// current-programme view.
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putBoolean("config_show_preview", false).commit();
		row = Screens.row(Screens.list(channels(main.getString(R.string.catFavourites))), 0);
		assertEquals("Antena 3", Screens.text(row, R.id.channel_name));
		assertNull(row.findViewById(R.id.channel_current_program));
	}

	/**
	 * With the "large" qualifier, the category, channel and programme lists replace each other
	 * inside fragment_place and no activity starts. Option 1 then shows all channels in that pane.
	 */
	@Test
	@Config(qualifiers = "large")
	public void aLargeScreenShowsTheJobsBesideTheOptions() {
		GuiaTVActivity main = Screens.start(GuiaTVActivity.class);
		ListView options = (ListView) main.findViewById(android.R.id.list);
		View pane = main.findViewById(R.id.fragment_place);
		ListView categories = (ListView) pane.findViewById(android.R.id.list);
		assertEquals(13, categories.getAdapter().getCount());

		Screens.click(categories, 1);
		ListView channels = (ListView) main.findViewById(R.id.fragment_place)
				.findViewById(android.R.id.list);
		assertEquals("TVE 1", Screens.text(Screens.row(channels, 0), R.id.channel_name));
		Screens.click(channels, 0);
		// selectedChannel is read from the class itself, so it holds the last channel opened in
		// this process.
		assertEquals("TVE 1", ProgramingFragment.selectedChannel.getName());
		ListView programmes = (ListView) main.findViewById(R.id.fragment_place)
				.findViewById(android.R.id.list);
		assertEquals(6, programmes.getAdapter().getCount());
		assertNull(shadowOf(main).getNextStartedActivity());

		Screens.click(options, 1);
		channels = (ListView) main.findViewById(R.id.fragment_place).findViewById(android.R.id.list);
		assertTrue(channels.getAdapter().getCount() > 100);
	}
}
