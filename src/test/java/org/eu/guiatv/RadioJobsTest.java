/*
 * Robolectric tests for the radio player, live TV links and the user's own radio list, driven
 * through the Screens helpers. The first test follows a station pick from RadioActivity through
 * ListRadiosActivity's result to the intent that starts RadioService. Robolectric only records
 * started services, so the test builds the service itself and checks the player, the toast and the
 * notification. The other tests cover the sleep menu after a recreation, the browser fallback for
 * TV streams, and adding and deleting user radios, where the test hands each activity result back
 * itself.
 */
package org.eu.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.eu.guiatv.activities.ChannelActivity;
import org.eu.guiatv.activities.ListRadiosActivity;
import org.eu.guiatv.activities.RadioActivity;
import org.eu.guiatv.activity.GuiaTVActivity;
import org.eu.guiatv.activity.radiouser.RadioAddActivity;
import org.eu.guiatv.activity.radiouser.RadioUserActivity;
import org.eu.guiatv.db.DataBaseRadio;
import org.eu.guiatv.facade.ProgrammingFacade;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.services.RadioService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioJobsTest {

	@Test
	public void aPickedRadioPlaysUntilTheKnobStopsIt() throws Exception {
		// Option 5 of the main screen opens RadioActivity, whose streamed-kb label must carry a
		// typeface.
		RadioActivity radio = Screens.option(5);
		View knob = radio.findViewById(R.id.button_select_station);
		assertNotNull(((TextView) radio.findViewById(R.id.text_kb_streamed)).getTypeface());

		// With nothing playing, the knob asks for a station by startActivityForResult; the request
		// is kept so its result can be delivered by hand.
		knob.performClick();
		Intent ask = shadowOf(radio).peekNextStartedActivityForResult().intent;
		ListRadiosActivity list = Screens.next(radio);
		ListView radios = Screens.list(list);
		assertEquals(3, radios.getAdapter().getCount());
		assertEquals("Cadena SER", Screens.text(Screens.row(radios, 1), R.id.radio_name));
		assertEquals("http://radio.example/live/ser.mp3", Screens.text(Screens.row(radios, 1), R.id.radio_url));
		Screens.click(radios, 1);
		// Picking a row finishes the list, leaving its result intent for the test to pass back.
		assertTrue(list.isFinishing());

		final ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Both are set before the result is delivered. The listener records every MediaPlayer
		// created, and the stream gets a 600000 ms duration with no preparation delay.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://radio.example/live/ser.mp3"),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
		shadowOf(radio).receiveResult(ask, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		Screens.idle();
		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("Cadena SER", service.getStringExtra("title_channel"));
		// The service only runs when built here from the recorded intent, then gets its start
		// command.
		Robolectric.buildService(RadioService.class, service).create().startCommand(0, 1);
		Screens.idle();
		assertTrue(players.get(0).isPlaying());
		assertEquals(radio.getString(R.string.connected_to) + " Cadena SER", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification is posted while the station plays; a second press of the knob stops the
		// service and removes it.
		assertEquals(1, shadowOf(nm).size());
		assertEquals(radio.getString(R.string.listening) + " Cadena SER",
				shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());

		knob.performClick();
		assertEquals(RadioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void theSleepMenuSetsAndCancelsTheTimer() {
		// after a rotation, the menu reaches the fragment the activity got back
		RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().recreate().get();
		Screens.idle();
		// The sleep time is read through a static getter on RadioService, so no running service is
		// needed to check it; cancelling sets it back to 0.
		Screens.menu(radio, R.id.m_sleep_15);
		assertEquals(radio.getString(R.string.sleep_mode_on) + ": 15 minutos.", Screens.text(radio.getWindow().getDecorView(), R.id.text_radio_sleep_mode));
		assertEquals(15, RadioService.getSleepTime());
		Screens.menu(radio, R.id.m_sleep_cancel);
		assertEquals(radio.getString(R.string.sleep_mode_off), Screens.text(radio.getWindow().getDecorView(), R.id.text_radio_sleep_mode));
		assertEquals(0, RadioService.getSleepTime());
	}

	@Test
	public void watchTvOpensTheChannelsStreamOrSaysThereIsNoBrowser() throws Exception {
		ChannelActivity tv = Screens.option(6);
		ListView list = Screens.list(tv);
		assertEquals("TVE 1", Screens.text(Screens.row(list, 0), R.id.channel_name));
		Application app = RuntimeEnvironment.getApplication();
		// With checkActivities on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, as on a device without a browser. The app answers that with
		// the browser_not_found toast.
		shadowOf(app).checkActivities(true);
		Screens.click(list, 0);
		assertEquals(tv.getString(R.string.browser_not_found), ShadowToast.getTextOfLatestToast());

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://radio.example/tv/tve1.html"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		// Once a browser resolves TVE 1's page, the same click starts that VIEW intent with its
		// URL.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
		Screens.click(list, 0);
		assertEquals(view.getData(), shadowOf(tv).getNextStartedActivity().getData());
	}

	@Test
	public void myRadiosAddListAndDeleteARadio() throws Exception {
		GuiaTVActivity main = Screens.start(GuiaTVActivity.class);
		Screens.menu(main, R.id.radio_management);
		RadioUserActivity mine = Screens.next(main);
		// The user's radio list starts empty.
		assertEquals(0, mine.getListView().getAdapter().getCount());

		mine.findViewById(R.id.button_add_radio).performClick();
		Intent ask = shadowOf(mine).peekNextStartedActivityForResult().intent;
		RadioAddActivity add = Screens.next(mine);
		add.findViewById(R.id.radio_add_ok).performClick();
		// OK with empty fields stores nothing in DataBaseRadio.
		assertEquals(0, new DataBaseRadio(add).getUserRadios().size());

		addRadio(mine, ask, "Mi radio", "http://radio.example/live/mia.mp3");
		ListView list = mine.getListView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Mi radio", Screens.text(Screens.row(list, 0), R.id.radio_name));
		assertEquals("http://radio.example/live/mia.mp3", Screens.text(Screens.row(list, 0), R.id.radio_url));
		boolean inRadio = false;
		// A user radio also appears in ProgrammingFacade's radio category.
		for (Channel c : new ProgrammingFacade().getChannelsByCategory(main.getString(R.string.catRadio), false))
			inRadio |= c.getName().equals("Mi radio");
		assertTrue(inRadio);

		// once the cache has expired, a radio added joins the stored one
		new ProgrammingFacade().clearCache();
		addRadio(mine, ask, "Otra radio", "http://radio.example/live/otra.mp3");
		assertEquals(2, mine.getListView().getAdapter().getCount());

		list.showContextMenuForChild(list.getChildAt(0));
		// A long press opens the row's context menu as an alert dialog; item 1 removes the radio
		// from the list and from the database.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Screens.idle();
		assertEquals(1, mine.getListView().getAdapter().getCount());
		assertEquals(1, new DataBaseRadio(mine).getUserRadios().size());
	}

	/**
	 * Starts a new add screen from the same request, fills in and submits the form, then returns
	 * RESULT_OK without data so the user list reloads.
	 */
	private static void addRadio(RadioUserActivity mine, Intent ask, String name, String url) {
		RadioAddActivity add = Screens.start(RadioAddActivity.class, ask);
		((EditText) add.findViewById(R.id.et_radio_add_name)).setText(name);
		((EditText) add.findViewById(R.id.et_radio_add_url)).setText(url);
		add.findViewById(R.id.radio_add_ok).performClick();
		shadowOf(mine).receiveResult(ask, Activity.RESULT_OK, null);
		Screens.idle();
	}
}
