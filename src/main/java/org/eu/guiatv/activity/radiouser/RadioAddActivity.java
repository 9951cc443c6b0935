/*
 * Lets the user type a name and a URL for a new radio channel and saves it through
 * ProgrammingFacade as a user channel. onCreate inflates the layout and then wires the two
 * buttons. OK reads both fields, calls addRadio only when the name is not empty, and finishes with
 * RESULT_OK either way. Cancel finishes with RESULT_CANCELED, and the calling screen uses that
 * result to decide whether to reload its list.
 */
package org.eu.guiatv.activity.radiouser;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import org.eu.guiatv.R;
import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.facade.ProgrammingFacade;
import org.eu.guiatv.model.Channel;

public class RadioAddActivity extends Activity{
	/////////////////////////
	// PRIVATE ATTRIBUTES
	/////////////////////////

    // Buttons
    private Button     okButton;
    private Button     cancelButton;
    // Input values
    private EditText   nameValue;
    private EditText   urlValue;
    
    /**
     * Activity logic
     */
    public void onCreate(Bundle savedInstanceState) {
        PreferenceManager.getDefaultSharedPreferences(this);
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.radio_add);
        
        initializeButtons();
    }
    
    /**
     * Must run after setContentView in onCreate, because findViewById only finds these views once
     * the radio_add layout is inflated.
     */
    private void initializeButtons()
    {
        // Buttons
		okButton        = (Button) findViewById(R.id.radio_add_ok);
        cancelButton    = (Button) findViewById(R.id.radio_add_cancel);
		// Field texts
        nameValue       = (EditText) findViewById(R.id.et_radio_add_name);
        urlValue	    = (EditText) findViewById(R.id.et_radio_add_url);
        // Buttons actions
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameValue.getText().toString();
                String url = urlValue.getText().toString();
                
                // An empty name skips saving but still ends with RESULT_OK below. The URL is never
                // checked, so an empty URL is stored as typed.
                if ( name.length() != 0 ) {
                    addRadio(name,url);
                }
                
                setResult(RESULT_OK);
                finish();
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
    
    /**
     * Add radio to cache
     * @param name
     * @param url
     */
    public void addRadio(String name, String url){
    	// Only name and url come from the user; the list ["Radio","User"] and every other
    	// constructor argument are fixed values.
    	ArrayList<String> chanCat = new ArrayList<String>();
		chanCat.add("Radio");
		chanCat.add("User");
    	Channel ch = new Channel (name,"tv_radiogenerico",null,chanCat,"http://blogs.example/radio/Radio_Generico.xml","radio",url);
    	ProgrammingFacade progFac = new ProgrammingFacade();
		try {
			// A DAOException is only printed, so the user is not told and the screen still
			// finishes with RESULT_OK.
			progFac.addUserChannel(ch);
		} catch (DAOException e) {
			e.printStackTrace();
		}
    }    
}
