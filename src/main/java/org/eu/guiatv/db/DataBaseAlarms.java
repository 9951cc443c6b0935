/*
 * Stores scheduled alarms in their own SQLite database, one row per program, date and alarm id.
 * Rows are added, checked for, or removed either by alarm id or by the program and date pair. They
 * are read back as maps for list display. Each method stores the handle it opens in a shared
 * field, and only the full read closes it.
 */
package org.eu.guiatv.db;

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
	/**
	 * onUpgrade only logs, so raising this number leaves existing databases with the table
	 * onCreate first built.
	 */
	private static int DB_VERSION = 2;
	
	private static String ALARMS_TABLE = "alarmas";

    private static final String CREATE_TABLE_ALARMS =
            "create table IF NOT EXISTS " + ALARMS_TABLE + " (id integer primary key autoincrement, " +
                    "program text not null, "+
                    "date text not null, " +
            		"id_alarm integer" +
                    ");";
    
    /**
     * Holds the last handle a method opened. Only getAlarms closes it; the insert, delete and
     * lookup methods leave it open.
     */
    private SQLiteDatabase myDataBase;
	
	public DataBaseAlarms(Context context) {
		super(context,DB_NAME, null, DB_VERSION);	
		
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
	
	public long createAlarm(String program, String date, int id_alarm) {		
        ContentValues initialValues = new ContentValues();
        initialValues.put("program", program);
        initialValues.put("date", date);
        initialValues.put("id_alarm", id_alarm);
        myDataBase = getWritableDatabase();
        Log.d(TAG, "INSERTANDO EN BBDD: "+program+" "+date+" "+id_alarm);		
        return myDataBase.insert(ALARMS_TABLE, null, initialValues);
    }
	
	public boolean deleteAlarm(int id_alarm) {		
        myDataBase = getWritableDatabase();
		// The id is concatenated into the where clause. The method returns true when at least one
		// row with that alarm id was removed.
		return myDataBase.delete(ALARMS_TABLE, "id_alarm="+id_alarm, null) > 0;
	}
	
	public boolean deleteAlarmByProgramm(String program, String date){
		
		Log.d(TAG,"ELIMINANDO EN BBDD: " + program);
        
		myDataBase = getWritableDatabase();
		return myDataBase.delete(ALARMS_TABLE, "program=? AND date=?",
				new String[]{String.valueOf(program), String.valueOf(date)}) > 0;
		
	}
	
	public boolean isDatabased(String program, String date){
		myDataBase = getReadableDatabase();
		// Fetches every row and compares in Java rather than filtering in SQL. Column 1 is the
		// program and column 2 is the date, and the scan returns at the first row matching both.
		Cursor c = myDataBase.query(ALARMS_TABLE, new String [] {"id", "program", "date","id_alarm"}, 
				null, null, null, null, null);
		// With zero rows, moveToFirst has nothing to reach, but the loop body never runs, so the
		// method returns false.
		int numRows = c.getCount();
		c.moveToFirst();
		for (int i = 0; i < numRows; ++i) {
			// Both columns are declared not null, so equals is never called on a null cell.
			if (c.getString(1).equals(program) && c.getString(2).equals(date)){
				// Programa ya guardado
				c.close();
				return true;
			}else{
				c.moveToNext();
			}
		}
		c.close();
		return false;
	}
	
	public  ArrayList<HashMap<String, Object>> getAlarms() {
		ArrayList<HashMap<String, Object>> program = new ArrayList<HashMap<String, Object>>();
		Log.d(TAG,"Buscando ALARMAS: ");
        // Rellenar la lista recorriendo 
        // el cursor de la query
        myDataBase = getReadableDatabase();
        // On an SQLException the error is logged and the list built so far, possibly empty, is
        // returned.
        try {
        	Cursor c = myDataBase.query(ALARMS_TABLE,
        		new String [] {"id", "program", "date","id_alarm"}, 
        		null, null, null, null, null);
        	int numRows = c.getCount();
        	c.moveToFirst();
        	for (int i = 0; i < numRows; ++i) {
        		HashMap<String, Object> canales = new HashMap<String, Object>();
				canales.put("program_alarm", c.getString(1));
				canales.put("date_alarm", c.getString(2));
				canales.put("id_alarm", c.getInt(3));
				// Every row gets the same platform cancel icon next to its program, date and alarm
				// id.
				canales.put("icon_alarm", android.R.drawable.ic_menu_close_clear_cancel);			
				
				program.add(canales);
				c.moveToNext();
        	}
        	c.close();
			// Closing here ends the shared handle, so a later method on this helper reopens it.
			myDataBase.close();
        } catch (SQLException e) {
        	Log.e("DBWork", e.toString());
        }
		
		return program;
	}
}
