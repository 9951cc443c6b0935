/*
 * Turns an alarm broadcast into a status-bar notification. onReceive reads the programme title,
 * channel title, start time and alarm id from the intent extras. It builds a notification that
 * reopens GuiaTVActivity with that alarm id. It posts the notification under one fixed id, so a
 * newer alarm replaces any earlier notification still showing. formatTime renders the start time
 * with a pattern taken from string resources.
 */
package org.eu.guiatv.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eu.guiatv.R;
import org.eu.guiatv.activity.GuiaTVActivity;

public class OnAlarmReceiver extends BroadcastReceiver {  
	private static final int NOTIFICATION_ID = 1978;  
	
    @Override  
    public void onReceive(Context context, Intent intent) {
    	// Unparcel the intent
		String title = (String) intent.getExtras().getCharSequence("title");
		String title_channel = (String) intent.getExtras().getCharSequence("title_channel");
		// A missing date extra gives 0, which formats as the epoch instant in local time.
		long date = intent.getLongExtra("date", 0);
		int id_alarm = intent.getExtras().getInt("id_alarm");
		
		Intent notificationIntent = new Intent(context, GuiaTVActivity.class);
		notificationIntent.putExtra("id_alarm", id_alarm);
        // With request code 0 and FLAG_UPDATE_CURRENT, every alarm shares one PendingIntent, and
        // its id_alarm extra is overwritten by the latest alarm.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    	// Get an instance of the NotificationManager service
    	NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
    	// Resources used for the large icon
    	Resources res = context.getResources();
   	
    	// Setup the notification
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    	builder.setContentIntent(contentIntent)
    	            .setSmallIcon(R.drawable.ic_stat_guiatv_notification)
    	            .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_stat_guiatv_notification))
    	            .setTicker("Guia TV - ES: " + title_channel + " - " + title)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(title_channel)
                    .setContentText(formatTime(date, context) + " " + title);
    	Notification n = builder.getNotification();
    	
		// The flags are ORed in after building, which adds sound, vibration and lights to whatever
		// defaults the builder already set.
		n.defaults |= Notification.DEFAULT_SOUND; 
	    n.defaults |= Notification.DEFAULT_VIBRATE;
	    n.defaults |= Notification.DEFAULT_LIGHTS;
    	
        // Finally we can launch the notification
        nm.notify(NOTIFICATION_ID, n);
    }  
    
    /**
     * The pattern is read from resources on each call, and SimpleDateFormat applies it in the
     * default locale and time zone.
     */
    private static String formatTime(long dateTaken, Context mContext) {
        Date date = new Date(dateTaken);
        SimpleDateFormat dateFormat =
                new SimpleDateFormat(mContext.getString(R.string.long_time_format));
        return dateFormat.format(date);
    }
}
