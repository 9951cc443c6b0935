/*
 * Persists user-added radio stations as name and stream-URL rows in a dedicated SQLite database.
 * It rebuilds them as Channel objects filled with the same fixed radio defaults. Inserts take a
 * Channel's stream URL, and deletes match by name, so radios sharing a name are removed together.
 */
package org.eu.guiatv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import org.eu.guiatv.model.Channel;

public class DataBaseRadio extends SQLiteOpenHelper{
	private static final String TAG = "DATABASEWORKRADIOS";
	
	private static String DB_NAME = "GuiaTV_DB_Radios";
	/**
	 * onUpgrade only logs, so bumping this value leaves existing tables as they are.
	 */
	private static int DB_VERSION = 1;
	
	private static String RADIOS_TABLE = "radios";

    private static final String CREATE_TABLE_RADIOS =
            "create table IF NOT EXISTS " + RADIOS_TABLE + " (id integer primary key autoincrement, " +
                    "name text not null, "+
                    "url text not null" +
                    ");";
    
    private SQLiteDatabase myDataBase;

	public DataBaseRadio(Context context) {
		super(context,DB_NAME, null, DB_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG,"Creando la BBDD");
		db.execSQL(CREATE_TABLE_RADIOS);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG,"Actualizando la BBDD");

	}


	
	 public void addUserRadio(Channel ch) {		
	        ContentValues initialValues = new ContentValues();
	        initialValues.put("name", ch.getName());
	        initialValues.put("url", ch.getStreamUrl());
	        myDataBase = getWritableDatabase();
	        // insert returns -1 on failure instead of throwing. Only the log records the outcome;
	        // the caller gets nothing back.
	        long result =  myDataBase.insert(RADIOS_TABLE, null, initialValues);
			
	        if (result == -1){
	        	Log.d(TAG,"Error insertando en la BBDD");
	        }
	        else
	        {
	        	Log.d(TAG,"Datos insertados en la BBDD: "+result);
	        }
	}
	 
	 
		public ArrayList<Channel> getUserRadios(){
			
			ArrayList<Channel> radioList = new ArrayList<Channel>();
			
			myDataBase = getReadableDatabase();
			Cursor c = myDataBase.query(RADIOS_TABLE,
							new String [] {"id", "name", "url"},
							null, null, null, null, null);
			int numRows = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < numRows; ++i) {				
				ArrayList<String> chanCat = new ArrayList<String>();				
				chanCat.add("Radio");
				chanCat.add("User");
				// Only name and stream URL are stored. The icon name, the Radio and User
				// categories, the guide address and the type are the same constants for every row,
				// and column 2, the URL, becomes the stream.
				Channel ch = new Channel (c.getString(1), "tv_radiogenerico", null, chanCat,"http://guiatv.example/radio/Radio_Generico.xml", "radio", c.getString(2));					
				radioList.add(ch);	
				c.moveToNext();
			}
			c.close();
			return radioList;
		}
		
		public boolean deleteUserRadiosByName(String name) {		
			myDataBase = getWritableDatabase();			
			// Removes every row with this name and leaves the handle open, unlike delUserRadio.
			return myDataBase.delete(RADIOS_TABLE, "name=?", new String[]{String.valueOf(name)}) > 0;
		}
		
		public boolean delUserRadio(Channel channel) {		
			myDataBase = getWritableDatabase();
			int deleted = myDataBase.delete(RADIOS_TABLE, "name=?", new String[]{String.valueOf(channel.getName())});
			// Only this delete closes the handle; the insert, read and name-delete methods leave
			// it open.
			myDataBase.close();
			return deleted > 0;

		}
}
