/*
 * Checks the settings screen's defaults and the Canary Islands time option, which shifts every
 * displayed time back one hour. firstTime runs a new search each time, so its second call reflects
 * the box just ticked.
 */
package org.eu.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.TextView;

import org.eu.guiatv.activities.SearchActivity;
import org.eu.guiatv.activity.GuiaTVActivity;
import org.eu.guiatv.facade.ProgrammingFacade;
import org.eu.guiatv.model.Programm;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static String firstTime() {
		SearchActivity search = Screens.start(SearchActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Telediario"));
		return ((TextView) Screens.row(Screens.list(search), 0).findViewById(R.id.results_time))
				.getText().toString();
	}

	@SuppressWarnings("deprecation")
	@Test
	public void canaryIslandsTimeShowsEveryTimeAnHourEarlier() throws Exception {
		GuiaTVActivity main = Screens.start(GuiaTVActivity.class);
		Screens.menu(main, R.id.m_settings);
		Preferences settings = Screens.next(main);
		CheckBoxPreference preview = (CheckBoxPreference) settings.findPreference("config_show_preview");
		CheckBoxPreference canarias = (CheckBoxPreference) settings.findPreference("config_canarias");
		assertTrue(preview.isChecked());
		assertFalse(canarias.isChecked());

		String peninsula = firstTime();
		// Row 1 of the preference list is the Canary Islands box; a click ticks it.
		Screens.click(settings.getListView(), 1);
		assertTrue(canarias.isChecked());
		String islands = firstTime();
		int hour = Integer.parseInt(peninsula.substring(0, 2));
		// (hour + 23) % 24 takes one hour off and wraps at midnight: "00:30" must become "23:30",
		// and "21:00" must become "20:00".
		assertEquals(String.format("%02d", (hour + 23) % 24) + peninsula.substring(2), islands);

		// the feed gives TV3's last programme no end: it ends half an hour after its shifted start
		java.util.ArrayList<Programm> tv3 = new ProgrammingFacade().getTodayChannelProgramming("TV3");
		Programm last = tv3.get(tv3.size() - 1);
		// 30 * 60 * 1000 is half an hour in milliseconds, counted from the start already shifted.
		assertEquals(last.getStartTime() + 30 * 60 * 1000, last.getEndTime());
	}
}
