/*
 * Tests the remaining flows: alarm scheduling and the alarm list's delete dialog, and a fired
 * alarm's notification and what opening it clears. It also covers the about toast, the home
 * button, and the video player streaming through a shadowed MediaPlayer.
 */
package org.eu.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.eu.guiatv.activities.ChannelActivity;
import org.eu.guiatv.activity.GuiaTVActivity;
import org.eu.guiatv.activity.alarms.AlarmActivity;
import org.eu.guiatv.activity.videoplayer.VideoPlayerActivity;
import org.eu.guiatv.db.DataBaseAlarms;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.receivers.OnAlarmReceiver;
import org.eu.guiatv.utils.AlarmsManagement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

	@Test
	public void theAlarmListCancelsAndDeletesAnAlarmAfterAsking() throws Exception {
		GuiaTVActivity main = Screens.start(GuiaTVActivity.class);
		Programm program = new Programm();
		program.setChannel("TVE 1");
		program.setName("Telediario");
		// One hour ahead, so the alarm lies in the future and the shadow AlarmManager holds
		// exactly one.
		program.setStartTime(System.currentTimeMillis() + 3600000L);
		AlarmsManagement.addAlarm(program);
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		Screens.menu(main, R.id.m_alarm_management);
		AlarmActivity list = Screens.next(main);
		ListView rows = list.getListView();
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("TVE 1: Telediario", ((TextView) Screens.row(rows, 0).findViewById(R.id.program_alarm)).getText());
		// A tap asks first with alarm_delete. Only the positive button cancels the scheduled alarm
		// and removes the row, after which the empty list shows not_alarms.
		Screens.click(rows, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.alarm_delete), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(0, list.getListView().getAdapter().getCount());
		assertEquals(list.getString(R.string.not_alarms),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aFiredAlarmNotifiesAndOpeningItDeletesTheAlarm() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DataBaseAlarms db = new DataBaseAlarms(app);
		// The stored id 42 matches the fired intent's "id_alarm", which ties the notification to
		// this database row.
		db.createAlarm("La 2: Documental", "17/12 21:00", 42);
		db.close();
		Intent fired = new Intent(app, OnAlarmReceiver.class).putExtra("title", "Documental")
				.putExtra("title_channel", "La 2").putExtra("date", System.currentTimeMillis() + 600000L)
				.putExtra("id_alarm", 42);
		// onReceive is called directly with the extras the receiver reads. The notification takes
		// the channel as its title, and its text is digits in the NN/NN NN:NN pattern followed by
		// the title.
		new OnAlarmReceiver().onReceive(app, fired);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("La 2", shadowOf(n).getContentTitle().toString());
		assertTrue(shadowOf(n).getContentText().toString().matches("\\d\\d/\\d\\d \\d\\d:\\d\\d Documental"));

		// The intent saved in the notification's PendingIntent opens the main screen, which must
		// cancel the notification and delete alarm 42.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		Screens.start(GuiaTVActivity.class, open);
		assertEquals(0, shadowOf(nm).size());
		db = new DataBaseAlarms(app);
		assertEquals(0, db.getAlarms().size());
		db.close();
	}

	@Test
	public void aboutShowsItsToastAndHomeGoesBackToTheMainScreen() {
		ChannelActivity channels = Screens.start(ChannelActivity.class,
				new Intent().putExtra("category", "TDT"));
		// About shows a toast. Home starts GuiaTVActivity with FLAG_ACTIVITY_CLEAR_TOP, so the
		// existing main screen comes forward instead of a new one being stacked.
		Screens.menu(channels, R.id.m_about);
		assertEquals(channels.getString(R.string.about), ShadowToast.getTextOfLatestToast());
		shadowOf(channels).clickMenuItem(android.R.id.home);
		Intent home = shadowOf(channels).getNextStartedActivity();
		assertEquals(GuiaTVActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void theVideoPlayerStreamsTheLinkAndShowsErrors() {
		final ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer the activity creates is captured here. The media info tells the shadow
		// that the link is playable, lasting 600000 ms and ready with no delay.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		String link = "http://radio.example/tv/tve1.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(600000, 0));
		VideoPlayerActivity video = Screens.start(VideoPlayerActivity.class,
				new Intent().putExtra("link", link).putExtra("title_channel", "TVE 1"));
		View play = video.findViewById(R.id.button_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		// Play hides its button and starts the stream asynchronously, hence the wait for
		// isPlaying.
		play.performClick();
		assertEquals(View.GONE, play.getVisibility());
		Screens.waitFor(() -> players.get(0).isPlaying());
		assertTrue(players.get(0).isPlaying());
		assertEquals(DataSource.toDataSource(link), shadowOf(players.get(0)).getDataSource());

		// A MEDIA_ERROR_SERVER_DIED reported by the player must surface as the activity's error
		// toast.
		shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		assertEquals("Algo no va bien... :(", ShadowToast.getTextOfLatestToast());
	}
}
