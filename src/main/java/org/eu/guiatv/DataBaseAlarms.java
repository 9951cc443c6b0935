/*
 * Keeps a local SQLite table of alarms, each row holding a program title, a date text and an int
 * alarm id. The constructor opens or creates the database file directly by path and runs the table
 * creation itself, so the table exists as soon as an instance is built. Rows are added with
 * createAlarm, removed either by alarm id or by the title and date pair, and checked for presence
 * with isDatabased. getAlarms reads them back as maps and also closes the connection, so it should
 * be the last call on an instance.
 */
package org.eu.guiatv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBaseAlarms extends SQLiteOpenHelper{

	private static final String TAG = "DATABASEWORKALARMS";
	
	private static String DB_NAME = "GuiaTV_DB_Alarms";
	
	private static String DB_PATH = "/data/data/org.eu.guiatv/";
	
	private static int DB_VERSION = 2;
	
	private static String ALARMS_TABLE = "alarmas";
	
	private static final String CREATE_TABLE_ALARMS = "create table IF NOT EXISTS alarmas (id integer primary key autoincrement, "
        
        + "program text not null, "
        
        + "date text not null, "
        
        + "id_alarm integer);";

	private SQLiteDatabase myDataBase;
    
	/**
	 * Constructor
	 * Obtiene el contexto la aplicación que lo solicita.
	 */
	public DataBaseAlarms(Context context){
		super(context, DB_NAME, null, DB_VERSION);	
		// Opens the file at DB_PATH + DB_NAME directly instead of through the helper, so every
		// method below works on this handle. Because the create statement uses IF NOT EXISTS,
		// repeating table creation on each construction leaves existing rows in place.
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		onCreate(myDataBase);
		// onUpgrade only logs here, so this call changes nothing in the schema.
		onUpgrade(myDataBase, 1, DB_VERSION);
		Log.d(TAG, "*****************OnCreate 1**************************"+myDataBase.getVersion());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "*****************OnCreate de ALARMS**************************");
		db.execSQL(CREATE_TABLE_ALARMS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "*****************BASE DE DATOS ACTUALIZANDO**************************");
	}

// --------------------------------------------   CREAR UNA ALARMA   ----------------------------------------------------
	
	public long createAlarm(String programa, String fecha, int id){
        
	    ContentValues initialValues = new ContentValues();
        initialValues.put("program", programa);
        initialValues.put("date", fecha);
        initialValues.put("id_alarm", id);
        
        Log.d(TAG, "INSERTANDO EN BBDD: "+programa+" "+fecha+" "+id);
        
        // insert returns the new row's id, or -1 when SQLite rejects the row.
        return myDataBase.insert(ALARMS_TABLE, null, initialValues);
	}
	
// --------------------------------------------   BORRAR UNA ALARMA   -------------------------------------
	
	public boolean deleteAlarm(int id) {

	    // True when at least one row matched; if several rows share the same id_alarm, all of them
	    // are removed.
	    return myDataBase.delete(ALARMS_TABLE, "id_alarm="+id, null) > 0;
	}
	
// --------------------------------------------   BORRAR UNA ALARMA POR PROGRAMA   ----------------------------------------------------

	public boolean deleteAlarmByProgramm(String programa, String fecha){
		
		 Log.d(TAG, "ELIMINANDO EN BBDD: "+programa);
		
		 return myDataBase.delete(ALARMS_TABLE, "program=? AND date=?", new String[] {programa, fecha}) > 0;
	}
	
// ------------------------------------------   COMPROBAR SI YA ESTA EN LAS ALARMAS   -------------------------------------------
	
	public boolean isDatabased(String programa, String fecha){

		// Reads every row and compares in Java. On an empty table moveToFirst finds nothing and
		// the loop never runs, so the result is false.
		Cursor c = myDataBase.query(ALARMS_TABLE, new String[] {"id","program", "date", "id_alarm"}, null, null, null, null, null);
		int numRows = c.getCount();
		c.moveToFirst();
		for (int i = 0; i < numRows; ++i) {
		      String titulo = c.getString(1);
		      String fechah = c.getString(2);
		      
		      if(titulo.equals(programa) && fechah.equals(fecha)){
		    	  c.close();
		    	  return true;
		      }
		      c.moveToNext();
		 }
		 
		c.close();
		return false;
	}

// ------------------------------------------   RECUPERAR LISTA DE ALARMAS   -------------------------------------------
	
	public  ArrayList<HashMap<String, Object>> getAlarms() {

		ArrayList<HashMap<String, Object>> program = new ArrayList<HashMap<String, Object>>();
		
		Log.d(TAG, "Buscando ALARMAS: ");
		
		try {
			Cursor c = myDataBase.query(ALARMS_TABLE, new String[] {"id","program", "date","id_alarm"}, null, null, null, null, null);
			int numRows = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < numRows; ++i) {
				HashMap<String, Object> canales = new HashMap<String, Object>();
				canales.put("program_alarm", c.getString(1));
			    canales.put("date_alarm", c.getString(2));
			   	canales.put("id_alarm", c.getInt(3));
			   	// Each map also carries a fixed platform icon, the same for every row.
			   	canales.put("icon_alarm", android.R.drawable.ic_menu_close_clear_cancel);
			    program.add(canales);
			    c.moveToNext();
			    
			}
			c.close();
			myDataBase.close();
			return program;
		} catch (SQLException e) {
			// On a query failure the list built so far is returned, and the cursor and database
			// are left open.
			Log.e("DBWork", e.toString());
		
			return program;
		}

	}
	

}
