/*
 * Stores favourite channels in a local SQLite table of title, url and int icon, opened by path in
 * the constructor. Construction runs the create-if-missing statement and then the column-adding
 * upgrade, so older tables that lack the icon column and new tables end up with the same shape.
 * createChannel and deleteChannel write through the shared handle; getFeeds reads all rows into
 * maps and then closes that handle.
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

public class DataBaseWork extends SQLiteOpenHelper{

	private static final String TAG = "DATABASEWORK";
	
	private static String DB_NAME = "GuiaTV_DB";
	
	private static String DB_PATH = "/data/data/org.eu.guiatv/";
	
	private static int DB_VERSION = 2;
	
	private static String FAVORITOS_TABLE = "favoritos";
	
	private static final String CREATE_TABLE_FAVORITOS = "create table IF NOT EXISTS favoritos (channel_id integer primary key autoincrement, "
        
        + "title text not null, "
        
        + "url text not null, "
        		
        + "icon integer);";
	
	private static final String UPDATE_DB_VERSION2 = "ALTER TABLE favoritos ADD icon INTEGER";

	private SQLiteDatabase myDataBase; 
    
	/**
	 * Constructor
	 * Obtiene el contexto la aplicación que lo solicita.
	 */
	public DataBaseWork(Context context){
		super(context, DB_NAME, null, DB_VERSION);	
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		onCreate(myDataBase);
		// Always runs the upgrade with an old version of 1, whatever version the file reports, and
		// depends on the failure path in onUpgrade when the icon column already exists.
		onUpgrade(myDataBase, 1, DB_VERSION);
		Log.d(TAG, "*****************OnCreate 1**************************"+myDataBase.getVersion());
	}
	
/**
* Crea la tabla de favoritos si no existe
*/
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "*****************OnCreate 2**************************");
		db.execSQL(CREATE_TABLE_FAVORITOS);
	}
	
 
/**
* Intenta añadir la columna del icono a la tabla de favoritos
*/
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			Log.v(TAG, "*****************BASE DE DATOS ACTUALIZANDO**************************");
            
			 try {
					// On a table made by CREATE_TABLE_FAVORITOS the icon column is already there,
					// so the ALTER throws SQLException, which is logged, and construction goes on.
					db.execSQL(UPDATE_DB_VERSION2);
			    } catch (SQLException e) {
					Log.e("DBWork", e.toString());
			    }
			
	}

// --------------------------------------------   GUARDAR UN CANAL EN LOS FAVORITOS   ----------------------------------------------------
	
	public long createChannel(String title, String url, String icon) {
        
	    ContentValues initialValues = new ContentValues();
        initialValues.put("title", title);
        initialValues.put("url", url);
        // icon must be decimal digits: "7" is stored as 7, while null or "abc" makes parseInt
        // throw NumberFormatException before anything is inserted.
        initialValues.put("icon", Integer.parseInt(icon));
 
        return myDataBase.insert(FAVORITOS_TABLE, null, initialValues);
	}
	
// --------------------------------------------   BORRAR UN CANAL DE LOS FAVORITOS   -------------------------------------
	
	public boolean deleteChannel(String title) {

	    // Removes every row whose title matches exactly and reports whether any row was removed.
	    return myDataBase.delete(FAVORITOS_TABLE, "title=?", new String[] {title}) > 0;
	}
	

// ------------------------------------------   RECUPERAR LISTA DE FAVORITOS   -------------------------------------------
	
	public  ArrayList<HashMap<String, Object>> getFeeds() {

		ArrayList<HashMap<String, Object>> programm = new ArrayList<HashMap<String, Object>>();
		
		try {
			Cursor c = myDataBase.query(FAVORITOS_TABLE, new String[] {"channel_id","title", "url","icon"}, null, null, null, null, null);
			int numRows = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < numRows; ++i) {
				HashMap<String, Object> canales = new HashMap<String, Object>();
				canales.put("title", c.getString(1));
			    canales.put("link", c.getString(2));
			    // Rows added before the icon column existed hold NULL there and get the app icon
			    // resource id as an Integer. Otherwise the stored value comes back as a String, so
			    // readers of "icon" must handle both types.
			    if(c.getString(3) == null){
			    	canales.put("icon", R.drawable.icon);
			    }else{
			    	canales.put("icon", c.getString(3));
			    }
			    programm.add(canales);
			    c.moveToNext();
			    
			}
			c.close();
			myDataBase.close();
			return programm;
		} catch (SQLException e) {
			Log.e("DBWork", e.toString());
		
			return programm;
		}

	}
}
