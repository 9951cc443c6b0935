/*
 * Schedules, removes and looks up reminders for TV programmes. addAlarm sets a wake-up broadcast
 * to OnAlarmReceiver ten minutes before a programme starts and records it in DataBaseAlarms, while
 * deleteAlarm and checkAlarm find that record again by the same key. All three use the context
 * held in ContextSingleton, which is read once when the class loads, so
 * ContextSingleton.initContextSingleton must have run before this class is first touched. Each
 * outcome is reported to the user with a long Toast.
 */
package org.eu.guiatv.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.eu.guiatv.R;
import org.eu.guiatv.db.DataBaseAlarms;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.receivers.OnAlarmReceiver;

public class AlarmsManagement{
	
	/**
	 * Read once at class initialisation, so the shared context must already be set by then; later
	 * changes to the singleton are not seen here.
	 */
	private static Context mContext = ContextSingleton.getContextSingleton();

	public static void addAlarm(Programm program){
		// 600000 ms is 10 minutes, so a programme starting at 21:00 gets an alarm at 20:50.
		long date_diff = program.getStartTime() - 600000L; //10 minutos antes
				
		// An alarm whose time has already passed is not added.
		if(date_diff > System.currentTimeMillis()){
			Random random = new Random(); 
				
			// Id in the range 0 to 999, used both as the PendingIntent request code and as the id
			// stored with the database record.
			int randomInt = random.nextInt(1000);
							
			CharSequence text = mContext.getString(R.string.alarm_added)+" "+program.getName();
	    	Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
	    	toast.show();
	    	    	
			Intent intent = new Intent(mContext, OnAlarmReceiver.class);
			// Passed to the receiver as the vibration pattern in milliseconds.
			long[] vibrationPatern = {200, 300};
			intent.putExtra("vibrationPatern", vibrationPatern);
			intent.putExtra("title", program.getName());
			intent.putExtra("title_channel", program.getChannel());
			intent.putExtra("date", program.getStartTime());
			intent.putExtra("id_alarm", randomInt);
			// the random id is the request code, so each alarm gets its own PendingIntent
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, randomInt,
					intent, 0);
	
			AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP takes wall-clock epoch milliseconds, matching date_diff, and wakes the
			// device when it fires.
			alarmManager.set(AlarmManager.RTC_WAKEUP, date_diff, pendingIntent);
			
			Log.d("AlarmsManagement", "Alarma establecida a: "+formatTime(date_diff));
			
			DataBaseAlarms db = new DataBaseAlarms(mContext);
	        // The record key is the "channel: name" text plus the start time formatted with
	        // long_time_format; deleteAlarm and checkAlarm rebuild exactly this pair, so all three
	        // must build it the same way.
	        db.createAlarm(program.getChannel()+": "+program.getName(), formatTime(program.getStartTime()), randomInt);
	        db.close();
	        
		}else{
			CharSequence text = mContext.getString(R.string.alarm_not_added);
	    	Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
	    	toast.show(); 
		}
	}
	
	public static void deleteAlarm(Programm program){
		  	
        DataBaseAlarms db = new DataBaseAlarms(mContext.getApplicationContext());
        // Looks the record up by the same key addAlarm stored; the toast tells whether the
        // database reported a row removed.
        if(db.deleteAlarmByProgramm(program.getChannel()+": "+program.getName(), formatTime(program.getStartTime()))){
			CharSequence text = mContext.getString(R.string.alarm_deleted);
	    	Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
	    	toast.show(); 
        }else{
        	CharSequence text = mContext.getString(R.string.alarm_delete_failed);
        	Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
        	toast.show(); 
        }
        db.close();
		
	}
	
	public static boolean checkAlarm(Programm program){
		
		boolean isRecorded = false;
		
		DataBaseAlarms db = new DataBaseAlarms(mContext.getApplicationContext());
        // True only when a record with this exact key exists, so a programme whose name or start
        // time changed after the alarm was set is not found.
        if(db.isDatabased(program.getChannel()+": "+program.getName(), formatTime(program.getStartTime()))){
        	isRecorded = true;
        	db.close();
        }else{
        	isRecorded = false;
        	db.close();
        }
        
        return isRecorded;
		
	}
	
	/**
	 * The pattern comes from the long_time_format string resource, so the stored alarm keys depend
	 * on that resource.
	 */
	private static String formatTime(long dataTaken) {
		Date date = new Date(dataTaken);
		SimpleDateFormat dateFormat = new SimpleDateFormat(mContext.getString(R.string.long_time_format));

		return dateFormat.format(date);
	}

}
