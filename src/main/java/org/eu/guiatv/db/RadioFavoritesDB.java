/*
 * Keeps favourite radios in a separate SQLite database, one row per name, stream and icon. Each
 * method opens its own handle and closes it before returning. The methods read every row into
 * Radio objects or insert or delete a single one, and deletion matches by name, so every row with
 * that name is removed.
 */
package org.eu.guiatv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.eu.guiatv.model.Radio;

public class RadioFavoritesDB extends SQLiteOpenHelper{

	private static String DB_NAME = "GuiaTV_DB_FavoriteRadios";
	private static int DB_VERSION = 1;
	private static String RADIOS_TABLE = "favorites";
	
    /**
     * onCreate runs this only when the database file is new, and onUpgrade is empty, so a change
     * to this schema reaches only new databases.
     */
    private static final String CREATE_TABLE_RADIOS = "create table " + RADIOS_TABLE
            + " (_ID integer primary key autoincrement, radioName text not null, radioStream text not null, radioIcon text" + ");";
    
    private static final String KEY_ID = "_ID";
    private static final String KEY_NAME = "radioName";
    private static final String KEY_STREAM = "radioStream";
    private static final String KEY_ICON = "radioIcon";
    
    private SQLiteDatabase myDB;
    
    public RadioFavoritesDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
	Log.d(getClass().getName(), "Creating DB: " + DB_NAME + ":" + DB_VERSION );
	db.execSQL(CREATE_TABLE_RADIOS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }

    public List<Radio> getAllFavoriteRadios(){
	List<Radio> result = new ArrayList<Radio>();
	myDB = getReadableDatabase();
	// Columns are requested as name, stream and icon, so cursor indexes 0 to 2 are passed in that
	// order to the Radio constructor.
	Cursor c = myDB.query(RADIOS_TABLE, new String[]{ KEY_NAME, KEY_STREAM, KEY_ICON }, null, null, null, null, null);
	int numRows = c.getCount();
	c.moveToFirst();
	for (int i = 0; i < numRows; ++i){
		Radio r = new Radio(c.getString(0), c.getString(1), c.getString(2));
		result.add(r);
		c.moveToNext();
	}
	c.close();
	myDB.close();
	return result;
    }
    
    public void addFavoriteRadio(Radio radio){
	myDB = getWritableDatabase();
	
	ContentValues cv = new ContentValues();
	cv.put(KEY_NAME, radio.getRadioName());
	cv.put(KEY_STREAM, radio.getRadioStream());
	cv.put(KEY_ICON, radio.getRadioIcon());

	// The row id that insert returns is not passed on, so callers get no signal of success.
	myDB.insert(RADIOS_TABLE, null, cv);
	myDB.close();
    }
    
    public void deleteFavoriteRadio(Radio radio){
	myDB = getWritableDatabase();
	// Deletes by name alone, so all favourites sharing this radio's name are removed.
	myDB.delete(RADIOS_TABLE, KEY_NAME + "=?", new String[]{ radio.getRadioName() });
	myDB.close();
    }

}
