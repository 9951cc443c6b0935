package org.eu.guiatv.activity.alarms;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.eu.guiatv.R;
import org.eu.guiatv.db.DataBaseAlarms;
import org.eu.guiatv.receivers.OnAlarmReceiver;

/**
 * Clase que muestra el listado de alarmas guardadas en la aplicación, y gestiona la baja del las mismas.
 */
public class AlarmActivity extends ListActivity{

	
	private static final String PROGRAM = "program_alarm";
	private static final String DATE = "date_alarm";
	private static final String ICON = "icon_alarm";
	private static final String TAG = "ALARM_ACTIVITY";
	
	/**
	 * Rows for the list, one map per alarm keyed by PROGRAM, DATE, ICON and "id_alarm". getAlarms
	 * replaces this reference, so the adapter has to be rebuilt after every reload.
	 */
	ArrayList<HashMap<String, Object>> programm = new ArrayList<HashMap<String, Object>>();
	
	
	/**
	 *    Método onCreate de la clase. coge todas las alarmas almacenadas en la BBDD y las muestra en un listado.
	 */
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    
	    setContentView(R.layout.list_alarms);
	    // Must run before the adapter below is built, because SimpleAdapter keeps the list object
	    // it is given.
	    getAlarms(0);
	    
	    BaseAdapter adapter = new SimpleAdapter(this, programm, R.layout.list_alarms_content, new String[] {PROGRAM, DATE, ICON}, new int[] {R.id.program_alarm, R.id.date_alarm, R.id.icon_alarm});
	    setListAdapter(adapter);

	}
	
	
	/**
	 *    Método que coge las alarmas almacenadas en la BBDD.
	 *    
	 * @param index No se utiliza.
	 */
	
	@SuppressWarnings("unchecked")
	public void getAlarms(int index){
		
		Log.d(TAG, "EN GETALARMS");
		
		programm.clear();
		
		DataBaseAlarms db = new DataBaseAlarms(getApplicationContext());
		// Assigns a new list object, so an adapter created earlier still points to the old one.
		programm = db.getAlarms();
		db.close();
		
		// An empty result only shows a dialog; the empty list is still displayed.
		if (programm.size() == 0){
			showMessage(getString(R.string.not_alarms));
		}
		
	}
	
	/**
	 *    Método que borra las alarmas de la BBDD seleccionadas (después de confirmar).
	 * @param id_alarm Identificador de la alarma a borrar.
	 */
	
	public void deleteAlarms(int id_alarm){
		
		// Cancel finds the scheduled alarm only if this intent and request code match the ones
		// used when it was set: the alarm id is its request code.
		Intent intent = new Intent(this, OnAlarmReceiver.class);
		PendingIntent bIntent = PendingIntent.getBroadcast(this, id_alarm, intent, 0);

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(bIntent);
				
		DataBaseAlarms db = new DataBaseAlarms(getApplicationContext());
		// The row is deleted after the system alarm is cancelled, whether or not a matching alarm
		// was found.
		db.deleteAlarm(id_alarm);
		db.close();
		
		programm.clear();
		getAlarms(0);
		
	    // A fresh adapter is needed because getAlarms swapped the list object out.
	    BaseAdapter adapter = new SimpleAdapter(this, programm, R.layout.list_alarms_content, new String[] {PROGRAM, DATE, ICON}, new int[] {R.id.program_alarm, R.id.date_alarm, R.id.icon_alarm});
	    setListAdapter(adapter);
		
	}
	
	/**
	 *    Método que elimina una alarma del listado, tras pedir confirmación.
	 * @param position Posición de la lista seleccionada.
	 */

	@SuppressWarnings("unchecked")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		  
			// Position indexes programm directly, so it must be the list the current adapter
			// shows. Each row map needs an Integer under "id_alarm" or the unboxing throws.
			final int id_alarm = (Integer) programm.get(position).get("id_alarm");
		    
	        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the user must answer yes or no; only yes deletes.
			builder.setMessage(getString(R.string.alarm_delete))
			       .setCancelable(false)
			       .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   deleteAlarms(id_alarm);
				           }
				       })
			       .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       });
			final AlertDialog alert = builder.create();
			alert.show();
		  }
	
	  /**
	   * Permite mostrar un mensaje al usuario por pantalla. Por ejemplo, "El canal ha sido borrado".
	   */

	  public void showMessage(String message) {
	    new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(message).setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            }
	    }).show();
	  }


}
