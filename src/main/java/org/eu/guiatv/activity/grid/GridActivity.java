/*
 * Shows the TV programme grid for a channel category picked from the action bar's drop-down list,
 * or, when the launcher asks for a shortcut, returns a shortcut to this screen and finishes.
 * Picking a category (at start from the "category" extra, else the first entry) reaches
 * onNavigationItemSelected, which loads that category's channels through ProgrammingFacade into
 * the channels field and hands them to execute. execute fetches the feeds on a worker thread and
 * posts back to the UI thread, where _showInUI drops channels with no programming and publishes
 * the rest through ContextSingleton. The rest go into a single MatrixView that is inflated once
 * and then updated in place on later selections.
 */
package org.eu.guiatv.activity.grid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.eu.guiatv.R;
import org.eu.guiatv.activities.ActionBarCommon;
import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.facade.ProgrammingFacade;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.utils.ChopFeedChannel;
import org.eu.guiatv.utils.ContextSingleton;
import org.eu.guiatv.view.ImageChannelsGridView;
import org.eu.guiatv.view.MatrixView;

public class GridActivity extends ActionBarCommon implements ActionBar.OnNavigationListener {

	private static ImageChannelsGridView channelsGridView;
    /**
     * Set in onCreate only when no category extra is given; otherwise _showInUI inflates the
     * layout and sets it on the first draw.
     */
    private MatrixView matrixView;
	/**
	 * Holds the list of the latest selected category; execute compares against it by reference to
	 * tell a current fetch from a stale one.
	 */
	private ArrayList<Channel> channels;
	private ProgressDialog dialog;
	private String selectedCategory;
	
	/**
	 * Extra key placed on the home screen shortcut intent
	 */
	private static final String EXTRA_KEY = "org.eu.guiatv.activity.grid.GridActivity";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If the launcher asks for a shortcut, return one and finish.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(action)) {
        	setupShortcut();
        	finish();
        } else {
        	// create a context for the actionbar
            Context context = getSupportActionBar().getThemedContext();
            
            getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            // The adapter and onNavigationItemSelected read the same string array, so a list
            // position indexes straight into it.
            ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(context, R.array.categories_list, R.layout.sherlock_spinner_item);
            list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
            // The callbacks are registered before any setSelectedNavigationItem call below, so
            // each selection reaches onNavigationItemSelected.
            getSupportActionBar().setListNavigationCallbacks(list, this);
            
            // init context
            ContextSingleton.initContextSingleton(getApplicationContext());
            if (getIntent().hasExtra("category")) {
            	selectedCategory = getIntent().getStringExtra("category");
            	// An extra that is present can still hold null, which would otherwise fail in the
            	// equals call below.
            	if (selectedCategory == null) {
            		// The navigation selection is left as it was.
            		Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_LONG).show();
            	} else {
	            	String [] categories = getResources().getStringArray(R.array.categories_list);
	            	// The loop does not stop at the first match: with repeated names the last one
	            	// is selected, and with no match nothing is selected here.
	            	for ( int i = 0; i< categories.length; i++) {
	            		if (selectedCategory.equals(categories[i])) {
	            			getSupportActionBar().setSelectedNavigationItem(i);
	            		}
	            	}
            	}
            } else {
            	getSupportActionBar().setSelectedNavigationItem(0);
            	// Without an extra the layout is inflated at once, before any data arrives, so
            	// _showInUI later only updates this view.
            	setContentView(R.layout.fragment_matrix);        
            	matrixView = (MatrixView) findViewById(R.id.matrix_view);
            }
        }
    }
    
	@Override
    public void onStart() {
		super.onStart();
	}
	
	@Override
    public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static field so it holds no view once this activity is destroyed.
		channelsGridView = null;
		super.onDestroy();
	}
	
	
	  /**
	   * Permite mostrar un mensaje al usuario por pantalla. Por ejemplo, "El canal ha sido borrado".
	   */

	  public void showMessage(String message) {
	        new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(message).setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {}
	            }).show();
	  } 
	
	
	  private ArrayList<Channel> loadChannels() {
	        // Starts from an empty list so that a DAOException yields an empty result rather than
	        // null.
	        ArrayList<Channel> tmp = new ArrayList<Channel>();
	        ProgrammingFacade facade = new ProgrammingFacade();
	        try {
				tmp = facade.getFavoriteChannels (false);
				
			} catch (DAOException e) {
				e.printStackTrace();				
			}
	        return tmp;
	   }

	    
	
	private void execute(final Activity activity, final ArrayList<Channel> channels) {
		// Built on the calling UI thread, so everything posted to it runs back on that thread.
		final Handler uiThreadCallback = new Handler();
	    setSupportProgressBarIndeterminateVisibility(true);
	     
		final Runnable runInUIThread = new Runnable() {
			@Override
			public void run() {
				// If the user picks category A, then B before A's feeds arrive, this.channels is
				// B's list when A's post runs, so A's result is dropped and the progress indicator
				// stays on until B's run draws the grid.
				if (channels == GridActivity.this.channels)
					_showInUI();
			}
		};
		
		// Nothing cancels an earlier thread; each selection starts one, and only the thread of the
		// latest selection shows its list.
		Thread thread = new Thread() {
			public void run() {
				initializeChannels(channels);
				uiThreadCallback.post(runInUIThread);
			}
		};
		thread.start();
	}
	
	
	private void _showInUI() {
		
		List<Channel> tmpChannels = channels;
		ArrayList<Channel> filteredChannels = new ArrayList<Channel>();
		for (Channel ch : tmpChannels) {
			// Keeps only channels whose programming is non-empty after the fetch; 10 channels with
			// 3 empty feeds give a 7-channel grid.
			if (ch.getProgramming().size() > 0) {
				filteredChannels.add(ch);
			}
		}
		
		ContextSingleton.setChannelsList(filteredChannels);
		
		// The first draw after a start with a category extra inflates the layout here; later draws
		// keep the same view and only replace its channels.
		if (matrixView == null) {		
			setContentView(R.layout.fragment_matrix);    
        	matrixView = (MatrixView) findViewById(R.id.matrix_view);
		} else {
			Log.d(this.getClass().getName(),"_showInUI(): Updating channels grid view...");
		}
		
 		matrixView.setChannels(filteredChannels);
 		
        setSupportProgressBarIndeterminateVisibility(false);
        
        if (filteredChannels.size() == 0) {
        	// With nothing to show, the list moves to its second entry; when that changes the
        	// selection, the action bar calls onNavigationItemSelected again and another fetch
        	// starts.
        	getSupportActionBar().setSelectedNavigationItem(1);
        }
	}
	
	private void initializeChannels(ArrayList<Channel> channels) {
		Log.d(this.getClass().getName(), "INICIALIZANDO CANALES...");
		// Runs on the worker thread started by execute; _showInUI reads each channel's programming
		// only after this returns.
		ChopFeedChannel.getFeeds(channels);
	}
	
	private void setupShortcut() {
        // First, set up the shortcut intent, which brings us directly back to this activity.

		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		// Targets this same class by name, so tapping the shortcut starts this activity without
		// the create-shortcut action and takes the category path.
		shortcutIntent.setClassName(this, getClass().getName());
		shortcutIntent.putExtra(EXTRA_KEY, "ApiDemos Provided This Shortcut");
		
		// Then, set up the container intent (the response to the caller)

		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(
				Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.button_grid));
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		// Now, return the result to the launcher

		setResult(RESULT_OK, intent);
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		Log.d(this.getClass().getName(), "selected: " + itemPosition +" itemId:" + itemId);
		String [] categories = getResources().getStringArray(R.array.categories_list);
		// The position indexes the same array the adapter was built from.
		String category = categories[itemPosition];
		ProgrammingFacade progFac = new ProgrammingFacade(); 
		try {
			// Names matching neither special string are passed on as category names.
			if (category.equals(getString(R.string.catAllChannels))) {
				channels = progFac.getChannels();
			} else if (category.equals(getString(R.string.catFavourites))) {
				channels = progFac.getFavoriteChannels(false);
				// An empty favourites list still goes on to execute; its empty grid then switches
				// the list to the second entry.
				if (channels.size() == 0){
					showMessage(getString(R.string.no_favourites));
				}
			} else {
				channels = progFac.getChannelsByCategory(category, false);
			}
		} catch (DAOException e) {
			e.printStackTrace();
			// nothing loaded: no grid is drawn from a missing or earlier list
			return false;
		} catch (NullPointerException err) {
			Log.d(this.getClass().getName(), "view not ready");
		}
		// Also reached after the NullPointerException branch, with channels as it stood then.
		execute(this, channels);
		return false;	
	}
	
	
	
	 
	 
}
