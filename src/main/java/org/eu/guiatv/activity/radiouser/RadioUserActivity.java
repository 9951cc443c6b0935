/*
 * Lists the radio channels the user has added, adds new ones through RadioAddActivity and deletes
 * them from a long-press context menu. showRadioUserView reads the channels from ProgrammingFacade
 * into the radios field and binds a new list adapter to them. It runs on create, after a
 * successful add and after each delete. The context menu turns the pressed row position straight
 * into an index in radios, so radios must stay the same list the adapter shows.
 */
package org.eu.guiatv.activity.radiouser;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import java.util.ArrayList;

import org.eu.guiatv.R;
import org.eu.guiatv.adapter.RadioUserListItemAdapter;
import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.facade.ProgrammingFacade;
import org.eu.guiatv.model.Channel;

public class RadioUserActivity extends ListActivity {

	/////////////////////
	// CONSTANTS
	/////////////////////
	
	// Debug tag
	private static final String TAG = "RADIO_ACTIVITY";
	
	// Menu values
	private static final int CONTEXT_RADIO_EDIT = 0;
	/**
	 * Item ids given to menu.add in onCreateContextMenu and matched in onContextItemSelected.
	 */
	private static final int CONTEXT_RADIO_DELETE = 1;
	
	// New radio add value
	protected static final int ADD_NEW_RADIO = 0;
		
	/////////////////////
	// PRIVATE ATTRIBUTES
	/////////////////////
	
	// Radios button
	private ImageButton addRadioButton;
	
	// Array of all radios added
	ArrayList<Channel> radios = new ArrayList<Channel>();
	    	
	/**
	 * Radios menu first page
	 * @param icicle
	 */
	public void onCreate(Bundle icicle) {
		PreferenceManager.getDefaultSharedPreferences(this);
		super.onCreate(icicle);

		setContentView(R.layout.list_radios);		
        
        showRadioUserView();
        
        // Create menu for all list items
        registerForContextMenu(getListView());
	}
	
	/**
	 * Show radio user first page
	 */
	private void showRadioUserView() {
		Log.d(TAG,"showRadioUserView: Start");
		
		// Replaces both the list and the adapter on every call, so row positions in the context
		// menu always index the list on screen.
		radios = getRadios();
		setListAdapter(new RadioUserListItemAdapter(this, R.layout.list_radios, radios));
		
		// The button lookup and listener are repeated on every refresh; setting the listener again
		// just replaces the previous one.
		addRadioButton = (ImageButton) findViewById(R.id.button_add_radio);
		addRadioButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(RadioUserActivity.this, RadioAddActivity.class), ADD_NEW_RADIO);
			}
		});
	}	
	
	/**
	 * Returns all radios added in the cache
	 * @return
	 */
	public ArrayList<Channel> getRadios(){
		Log.d(TAG,"getRadios: start");
		// Starts from an empty list, so when getUserChannels throws a DAOException the caller gets
		// an empty list and the error is only printed.
		ArrayList<Channel> tmp = new ArrayList<Channel>();
		ProgrammingFacade progFac = new ProgrammingFacade();
		try {
			tmp = progFac.getUserChannels();
		} catch (DAOException e) {
			e.printStackTrace();
		}
		return tmp;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"onActivityResult: start");
		
        // Only the add request is handled. A cancelled add leaves the list untouched. On OK the
        // list is reloaded and RESULT_OK is passed on to whatever started this screen.
        switch (requestCode) {
            case ADD_NEW_RADIO:
                if (resultCode == RESULT_OK) {
                    showRadioUserView();
                    setResult(RESULT_OK);
                }
                break;
        }
    }
	
	/**
	 * Radio list options menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Both items use group 0 and order 0, so they show in the order they are added: edit, then
		// delete.
		menu.add(0, CONTEXT_RADIO_EDIT, 0, getString(R.string.radio_edit));
		menu.add(0, CONTEXT_RADIO_DELETE, 0, getString(R.string.radio_delete));
		
	}
	
	/**
	 * Radio list options menu action
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		
		// The cast holds because registerForContextMenu was called on the ListView, whose menu
		// info carries the pressed row's position.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// Looked up before the switch, so every branch, the default one included, reads radios at
		// that position.
		Channel radio = radios.get(menuInfo.position);
		switch ( item.getItemId() ) {
		case CONTEXT_RADIO_EDIT:
			// Editing has no action
			break;
		case CONTEXT_RADIO_DELETE:
			ProgrammingFacade progFac = new ProgrammingFacade();
			try {
				// A failed delete is only printed. The list is reloaded either way, so a failed
				// delete simply leaves the row in place.
				progFac.delUserChannel(radio);
			} catch (DAOException e) {
				e.printStackTrace();
			}
			showRadioUserView();
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}
		
		return result;
	}
	
	/**
	 * Shows alert pop-up
	 * @param msg: message for the user
	 */
	public void showMessage(String msg)
    {
    	// The neutral button's listener is empty, so pressing it only dismisses the dialog, which
    	// AlertDialog buttons do by default.
    	new AlertDialog.Builder(RadioUserActivity.this)
    	.setTitle(getString(R.string.app_name))
    	.setMessage(msg)
    	.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
    	.show();
    }
}
