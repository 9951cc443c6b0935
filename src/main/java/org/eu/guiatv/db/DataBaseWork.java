/*
 * Holds favourite TV channels in SQLite as title, url and icon rows. Channels are inserted with an
 * icon name and deleted by title. They are read back either as display maps or as a plain list of
 * titles. The database handle lives in a static field shared by every instance, so one instance's
 * close affects the reference the others last stored.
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

import org.eu.guiatv.R;

public class DataBaseWork extends SQLiteOpenHelper{

	private static final String TAG = "DATABASEWORK";
	
	private static String DB_NAME = "GuiaTV_DB";
	private static int DB_VERSION = 2;
	
	private static String FAVORITOS_TABLE = "favoritos";

    private static final String CREATE_TABLE_FAVORITOS =
            "create table IF NOT EXISTS " + FAVORITOS_TABLE + " (channel_id integer primary key autoincrement, " +
                    "title text not null, "+
                    "url text not null, " +
            		"icon integer" +
                    ");";
    
    /**
     * onUpgrade runs this ALTER on every upgrade. If the icon column already exists, SQLite
     * rejects it, and the exception is caught and logged so the upgrade still completes.
     */
    private static final String UPDATE_DB_VERSION2 =
    	"ALTER TABLE " + FAVORITOS_TABLE + " ADD icon INTEGER";
    
    /**
     * Static, so each instance overwrites the same reference. deleteChannel closes whichever
     * handle was stored last.
     */
    private static SQLiteDatabase myDataBase;

    public DataBaseWork(Context context) {
		super(context,DB_NAME, null, DB_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "*****************OnCreate 2**************************");
		db.execSQL(CREATE_TABLE_FAVORITOS);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v(TAG, "*****************BASE DE DATOS ACTUALIZANDO**************************");
		try {
			db.execSQL(UPDATE_DB_VERSION2);
		} catch (SQLException e){
			Log.e("DBWork", e.toString());
		}
	}
	
	public long createChannel(String title, String url, String icon) {		
        ContentValues initialValues = new ContentValues();
        initialValues.put("title", title);
        initialValues.put("url", url);
        // The icon name is passed as a String into a column declared integer. SQLite's type
        // affinity keeps non-numeric text as text.
        initialValues.put("icon", icon);
        myDataBase = getWritableDatabase();
        // Returns the new channel_id, or -1 if the insert failed.
        long result =  myDataBase.insert(FAVORITOS_TABLE, null, initialValues);
		return result;
        
	}
	
	public boolean deleteChannel(String title) {
		myDataBase = getWritableDatabase();
		// Every row with that title is removed; true means at least one row was deleted.
		int deleted = myDataBase.delete(FAVORITOS_TABLE, "title=?", new String[]{String.valueOf(title)});
		myDataBase.close();
		return deleted > 0;
		
	}
	
	public  ArrayList<HashMap<String, Object>> getFeeds() {
		ArrayList<HashMap<String, Object>> programm = new ArrayList<HashMap<String, Object>>();
        myDataBase = getReadableDatabase();
        try {
        	Cursor c = myDataBase.query(FAVORITOS_TABLE,
        		new String [] {"channel_id", "title", "url","icon"}, 
        		null, null, null, null, null);
        	int numRows = c.getCount();
        	c.moveToFirst();
        	for (int i = 0; i < numRows; ++i) {
        		HashMap<String, Object> canales = new HashMap<String, Object>();
				canales.put("title", c.getString(1));
				canales.put("link", c.getString(2));			
				// A null icon falls back to the app's icon resource id, an Integer, while stored
				// names stay Strings. Consumers of the "icon" key must handle both types.
				if (c.getString(3) == null) {
                    canales.put("icon", R.drawable.icon);
                } else {
                	canales.put("icon", c.getString(3));
                }	
				
				programm.add(canales);
				c.moveToNext();
        	}
        	c.close();
        } catch (SQLException e) {
        	Log.e("DBWork", e.toString());
        }
		
		return programm;
	}

	public ArrayList<String> getChannelsByName() {
		
        ArrayList<String> channelsByName = new ArrayList<String>();       
        myDataBase = getReadableDatabase();
        try {
        	Cursor c = myDataBase.query(FAVORITOS_TABLE,
                    new String [] {"channel_id", "title", "url","icon"},
                    null, null, null, null, null);
        	int numRows = c.getCount();
        	Log.d("DBWork","Encontrados: "+numRows);
        	c.moveToFirst();
        	for (int i = 0; i < numRows; ++i) {				
        		Log.d("DBWork", "Encontrado: "+c.getString(1));
        		// Titles come back in the table's query order, with duplicates kept.
        		channelsByName.add(c.getString(1));
        		c.moveToNext();
        	}
        	c.close();
        } catch (SQLException e) {
        	Log.e("DBWork", e.toString());
        }
		
		return channelsByName;
	}
}
