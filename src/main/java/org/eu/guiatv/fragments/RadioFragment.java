/*
 * Drives a radio player screen where a tuning knob starts or stops a stream, four favorite buttons
 * recall or store stations, and a label shows the sleep-mode minutes left. Playback runs in
 * RadioService: startStreamingAudio hands the current title_channel and link to that service from
 * a background thread, posts a toast back to the UI thread and raises an ongoing notification,
 * while stopStreamingAudio stops the service and cancels the notification. The station being
 * played lives in static fields shared by every instance, so newInstance, onCreate,
 * onActivityResult and manageFavButton each overwrite what the next start plays. A phone-state
 * listener stops playback when a call rings or is answered.
 */
package org.eu.guiatv.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eu.guiatv.R;
import org.eu.guiatv.activities.ListRadiosActivity;
import org.eu.guiatv.activities.RadioActivity;
import org.eu.guiatv.db.RadioFavoritesDB;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Radio;
import org.eu.guiatv.services.RadioService;

public class RadioFragment extends SherlockFragment {
	private ImageButton tuneButton;
	private TextView textStreamed;
	private TextView textSleepMode;
	/**
	 * Static, so the flag is shared across instances; the phone listener, the knob image and
	 * manageFavButton all read it to decide whether a stream must be stopped first.
	 */
	private static boolean isPlaying;
	private static final int GET_RADIO_TO_PLAY = 0;
	/**
	 * Number of favorite slots; while favoriteRadios is smaller than this, adding a favorite
	 * reveals the next button.
	 */
	private static final int MAX_FAV_BUTTONS = 4;
    /**
     * The same id is used to post in createNotification and to cancel in stopStreamingAudio, so a
     * new station replaces the single notification instead of adding one.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Loaded from RadioFavoritesDB in onActivityCreated; index i belongs to the button whose id is
     * btn_favorite_radio1 + i.
     */
    private List<Radio> favoriteRadios;
    /**
     * Id of the favorite button that opened the context menu, stored in onCreateContextMenu
     * because onContextItemSelected receives only the MenuItem.
     */
    private int btnFavId;
    private Radio currentRadio;
	MediaPlayer mp;
    public static Channel selectedChannel;
    static String link;
    static String title_channel;
    ArrayList<HashMap<String, Object>> streams = new ArrayList<HashMap<String, Object>>();
    private Timer sleepTimer;
    /**
     * Guards setSleepMode so a second repeating timer is not scheduled while one already runs;
     * updateSleepTime and showTunner clear it.
     */
    private Boolean sleepModeOn = false;
    // Listens to calls while this fragment lives; onDestroy unregisters it.
    private PhoneStateListener phoneListener;
	
	public static Fragment newInstance() {
    	title_channel = "Radio Player";
    	link = "http://195.55.74.211/rtve/radio1.mp3";
    	return new RadioFragment();
    }
    
    /**
     * Copies the channel's name and stream into the shared static fields and resets isPlaying; a
     * null channel throws on getName.
     */
    public static Fragment newInstance(Channel channel) {
    	selectedChannel = channel;
    	title_channel = selectedChannel.getName();
    	link = selectedChannel.getStreamUrl();
    	isPlaying = false;
    	
    	return new RadioFragment();
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSherlockActivity().getSupportActionBar()
				.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSherlockActivity().getSupportActionBar().setTitle(
				getResources().getString(R.string.radio_player));
		if (getSherlockActivity() != null) {
			RadioFavoritesDB rfdb = new RadioFavoritesDB(getSherlockActivity());
			favoriteRadios = rfdb.getAllFavoriteRadios();
			
			initTelephonyControl();
			initControls();
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
		}
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs after newInstance, so the title and link it writes replace the ones newInstance
		// set.
		super.onCreate(savedInstanceState);
    	title_channel = "Radio Player";
    	link = "http://194.224.110.205:80/rtve/radio1.mp3";
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// With no container no layout is inflated, and the view lookups in initControls then fail
		// into its NullPointerException handler.
		return (container == null) ? null : inflater.inflate(R.layout.radioplayer, container, false);
	}
    
    /**
     * Call-state changes reach stateName, which both names the state for the log and stops
     * playback on ringing or off-hook.
     */
    private class ListenToPhoneState extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			Log.i("telephony-example", "State changed: " + stateName(state));
		}

		/**
		 * For example CALL_STATE_RINGING while isPlaying stops the stream and returns "Ringing";
		 * an unlisted state 7 just returns "7".
		 */
		String stateName(int state) {
			String s;
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				s = "Idle";
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (isPlaying)
    				stopStreamingAudio();
				s = "Ringing";
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (isPlaying)
    				stopStreamingAudio();
				s = "Off hook";
				break;
			default:
				s = Integer.toString(state);
				break;
			}
			return s;
		}
	}
    
    private void initTelephonyControl() {

		// Registration uses the application context; the current call state is read once here only
		// to log it.
		TelephonyManager myTelManager = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		phoneListener = new ListenToPhoneState();
		myTelManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);


		if(myTelManager.getCallState() == TelephonyManager.CALL_STATE_RINGING){
			Log.d("PrankAApp", "" + myTelManager.getLine1Number());
		}else{
			Log.d("PrankAApp", "State NR:" + myTelManager.getCallState());
		}
	}
    
    /**
     * Every step sits in one try that catches NullPointerException, so if a view is not found the
     * remaining setup is skipped and only a debug line is logged.
     */
    private void initControls() {
    	try {	
    		Typeface tf = Typeface.createFromAsset(getSherlockActivity().getAssets(), "fonts/digital-7.ttf");
    		textStreamed = (TextView)getSherlockActivity().findViewById(R.id.text_kb_streamed);
    		textStreamed.setText(title_channel);
    		textStreamed.setTypeface(tf);
    		textSleepMode = (TextView)getSherlockActivity().findViewById(R.id.text_radio_sleep_mode);
    		

    		tuneButton = (ImageButton)getSherlockActivity().findViewById(R.id.button_select_station);
			// Chooses the knob image from the static flag, so a rebuilt screen shows "on" while a
			// stream is still playing.
			if (!isPlaying) {
				tuneButton.setImageResource(R.drawable.metal_knob);
			} else {
				tuneButton.setImageResource(R.drawable.metal_knob_on);
			}
    		tuneButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				showTunner();
    			}
    		});

    		getSherlockActivity().findViewById(R.id.btn_favorite_radio1).setOnClickListener(favoriteButtons);
    		getSherlockActivity().findViewById(R.id.btn_favorite_radio2).setOnClickListener(favoriteButtons);
    		getSherlockActivity().findViewById(R.id.btn_favorite_radio3).setOnClickListener(favoriteButtons);
    		getSherlockActivity().findViewById(R.id.btn_favorite_radio4).setOnClickListener(favoriteButtons);
    		
    		registerForContextMenu(getSherlockActivity().findViewById(R.id.btn_favorite_radio1));
    		registerForContextMenu(getSherlockActivity().findViewById(R.id.btn_favorite_radio2));
    		registerForContextMenu(getSherlockActivity().findViewById(R.id.btn_favorite_radio3));
    		registerForContextMenu(getSherlockActivity().findViewById(R.id.btn_favorite_radio4));
    		
    		int i;
    		// Worked case: one favorite gives buttonsToHide = 2, so the loop hides
    		// btn_favorite_radio4 and the id just below it; this relies on the four ids being
    		// consecutive.
    		if (favoriteRadios.size()<MAX_FAV_BUTTONS) {
    			int buttonsToHide = 3-favoriteRadios.size();
	    		for (i=R.id.btn_favorite_radio4;i>R.id.btn_favorite_radio4-buttonsToHide;i--){
		    		getSherlockActivity().findViewById(i).setVisibility(View.INVISIBLE);
		    	}
    		}
    		
    		ImageButton ib;
    		// Marks the first favoriteRadios.size() buttons with the favorite icon, again by
    		// adding the index to the first button's id.
    		for (i=0;i<favoriteRadios.size();i++) {
    			ib = ((ImageButton)getSherlockActivity().findViewById(R.id.btn_favorite_radio1+i));
    			ib.setImageDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.ic_radio_favorite));
    		}
    		
    		getSherlockActivity().findViewById(R.id.btn_favorite_radio1).setVisibility(View.INVISIBLE);
    		getSherlockActivity().findViewById(R.id.btn_favorite_radio2).setVisibility(View.INVISIBLE);
    		getSherlockActivity().findViewById(R.id.btn_favorite_radio3).setVisibility(View.INVISIBLE);
    		getSherlockActivity().findViewById(R.id.btn_favorite_radio4).setVisibility(View.INVISIBLE);
    		
    		
    		// Shows the sleep time RadioService currently holds, so a timer started earlier is
    		// reflected when the screen is rebuilt.
    		updateSleepTime();
    		
    	} catch (NullPointerException e) {
    		Log.d(getClass().getName(), "View not visible yet...");
    	}
    }
    
    private void updateControls() {
		if (!isPlaying) {
			tuneButton.setImageResource(R.drawable.metal_knob);
		} else {
			tuneButton.setImageResource(R.drawable.metal_knob_on);
		}
    	
	}
    
    /**
     * Maps each favorite button to slot 0 to 3 for manageFavButton; a view with any other id does
     * nothing.
     */
    private View.OnClickListener favoriteButtons = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	int pos=0;
        	switch (v.getId()){
        	case R.id.btn_favorite_radio1:
        		pos=0;
        		manageFavButton(pos,R.id.btn_favorite_radio1);
        		break;
        	case R.id.btn_favorite_radio2:
        		pos=1;
        		manageFavButton(pos,R.id.btn_favorite_radio2);
        		break;
        	case R.id.btn_favorite_radio3:
        		pos=2;
        		manageFavButton(pos,R.id.btn_favorite_radio3);
        		break;
        	case R.id.btn_favorite_radio4:
        		pos=3;
        		manageFavButton(pos,R.id.btn_favorite_radio4);
        		break;
        	}
        }
	};
    
    /**
     * If a favorite is stored at this position, switches playback to it. If the slot is empty and
     * something is playing, stores currentRadio as a favorite and marks the button. currentRadio
     * is set by onActivityResult and by a favorite's playback.
     */
    protected void manageFavButton(int position, int btnFavoriteRadio) {
		if (favoriteRadios.size()>position) {
    		Log.d(getClass().getName(),"Loading radio: " +  favoriteRadios.get(position).getRadioName());
    		currentRadio = favoriteRadios.get(position);
    		title_channel = favoriteRadios.get(position).getRadioName();
    		link = favoriteRadios.get(position).getRadioStream();
    		if (isPlaying) {
    			stopStreamingAudio();
    		}
    		startStreamingAudio();
    	} else {
    		if (isPlaying) {
    			RadioFavoritesDB rfdb = new RadioFavoritesDB(getSherlockActivity());
    			rfdb.addFavoriteRadio(currentRadio);
    			favoriteRadios.add(currentRadio);
    			ImageButton ib = (ImageButton)getSherlockActivity().findViewById(btnFavoriteRadio);
    			ib.setImageDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.ic_radio_favorite));
    			
    			if (favoriteRadios.size()<MAX_FAV_BUTTONS) {
    				// Reveals the next slot by id + 1, which relies on consecutive ids. A fourth
    				// favorite fills the list, so no id past the last button is looked up.
    				getSherlockActivity().findViewById(btnFavoriteRadio+1).setVisibility(View.VISIBLE);
    			}
    		}
    	}
	}
    
    /**
     * isPlaying is set right after the background thread is started, not when the service
     * confirms, so the knob and notification change at once.
     */
    private void startStreamingAudio() {
    	Log.d("RadioPlayerActivity", "Iniciando streaming de Audio"); 
		
    	execute(getSherlockActivity(), link);
    	
    	isPlaying = true;
    	updateControls();
    	createNotification();  
    	textStreamed.setText(title_channel);
    }
    
    /**
     * The flag is cleared before the service stops so the knob image refreshed by updateControls
     * shows "off".
     */
    private void stopStreamingAudio() {
    	isPlaying = false;
    	
    	Intent myIntent=new Intent(getSherlockActivity().getApplicationContext(), RadioService.class);
    	getSherlockActivity().stopService(myIntent);
    	NotificationManager nm = (NotificationManager)getSherlockActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
        
        updateControls();
    }
    
    /**
     * _showInUI shows the connection-error toast when this equals 1 and the connected toast
     * otherwise.
     */
    int error_thread = 0;
	/**
	 * The Handler is created on the calling thread, so runInUIThread runs back on it; the service
	 * intent reads the static title_channel and link when the thread runs, not the activity and
	 * url arguments.
	 */
	public void execute(final Activity activity, final String url) {

		final Handler uiThreadCallback = new Handler();
		final Runnable runInUIThread = new Runnable() {
			public void run() {
				_showInUI();
			}
		};

		Thread bgThread = new Thread() {
			public void run() {
				
				Intent myIntent=new Intent(getSherlockActivity().getApplicationContext(), RadioService.class);
				myIntent.putExtra("title_channel", title_channel);
				myIntent.putExtra("link", link);				
				getSherlockActivity().startService(myIntent);
				
				Log.d(getClass().getName(),"INICIADO EL STREAM: " + title_channel + ":" + link);
				uiThreadCallback.post(runInUIThread);
			}
		};

		bgThread.start();

	}
	
	/**
	 * Runs through the handler after startService has been called and reports the outcome as a
	 * toast.
	 */
	private void _showInUI() {
		if (error_thread == 1) {
			Toast.makeText(getSherlockActivity().getApplicationContext(),
					getString(R.string.server_connection_error),
					Toast.LENGTH_LONG).show();
		} else{
			Toast.makeText(getSherlockActivity().getApplicationContext(),
					getString(R.string.connected_to) + " " + title_channel,
					Toast.LENGTH_SHORT).show();
			textStreamed.setText(title_channel);
		}
	}
	
	/**
	 * Returning false tells MediaPlayer the error was not handled here.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
        
        Toast.makeText(getSherlockActivity().getApplicationContext(),getString(R.string.something_wrong), Toast.LENGTH_LONG).show();
        
        return false;
    }
	
	/**
	 * The neutral button's listener is empty; pressing it only dismisses the dialog.
	 */
	public void showMessage(String msg) {
		new AlertDialog.Builder(getSherlockActivity())
				.setTitle(getString(R.string.app_name))
				.setMessage(msg)
				.setNeutralButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();		
	}
	
	/**
	 * Acts as a toggle: while playing it stops the stream and RadioService's sleep time and clears
	 * sleepModeOn; otherwise it opens ListRadiosActivity and the choice comes back in
	 * onActivityResult.
	 */
	public void showTunner() {
		if (isPlaying) {
			Log.d("RadioPlayerActivity", "PARANDO");
			stopStreamingAudio();
			RadioService.stopSleepTime();
			sleepModeOn = false;
			tuneButton.setImageResource(R.drawable.metal_knob);
		} else {
			Intent intent = new Intent(getSherlockActivity(), ListRadiosActivity.class);
			startActivityForResult(intent,GET_RADIO_TO_PLAY);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case GET_RADIO_TO_PLAY:
				// resultCode is tested first, so a cancelled pick never dereferences data; only
				// RESULT_OK with a selectedRadio extra changes the station.
				if (resultCode==Activity.RESULT_OK && data.getExtras().containsKey("selectedRadio")) {
					// Kept in currentRadio so a later press on an empty favorite slot can store
					// this station.
					currentRadio = (Radio)data.getExtras().getSerializable("selectedRadio");
					link = currentRadio.getRadioStream();
					title_channel = currentRadio.getRadioName();
					startStreamingAudio();
					tuneButton.setImageResource(R.drawable.metal_knob_on);
				}
				break;
		}
	}
	
	/**
	 * Tapping the notification opens RadioActivity; FLAG_UPDATE_CURRENT refreshes the existing
	 * pending intent, and FLAG_NO_CLEAR keeps the notification until stopStreamingAudio cancels
	 * it.
	 */
	private void createNotification() {
        Intent notificationIntent = new Intent(getSherlockActivity(), RadioActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(getSherlockActivity(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager nm = (NotificationManager)getSherlockActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        Resources res = getSherlockActivity().getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getSherlockActivity());
     
        // Create the notification using the builder
        CharSequence tickerText = getString(R.string.listening)+" "+title_channel;
        builder.setContentIntent(contentIntent)
                    .setSmallIcon(android.R.drawable.ic_media_play)
                    .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_stat_guiatv_notification))
                    .setTicker(tickerText)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setContentTitle(res.getString(R.string.app_name))
                    .setContentText(res.getString(R.string.listening)+" "+title_channel);
     
        Notification n = builder.getNotification();
     
        // Keep the notification from being cleared by the user
        n.flags |= Notification.FLAG_NO_CLEAR;
        
     
        // Notify the notification manager
        nm.notify(NOTIFICATION_ID, n);
    }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	case R.id.menu_radio_favorites_delete:
	    		Log.d(getClass().getName(), "Delete from favorites");
	    		ImageButton ib;
	    		int pos=0;
	    		
	    		switch (btnFavId) {
	        	case R.id.btn_favorite_radio1:
	        		pos=0;
	        		break;
	        	case R.id.btn_favorite_radio2:
	        		pos=1;
	        		break;
	        	case R.id.btn_favorite_radio3:
	        		pos=2;
	        		break;
	        	case R.id.btn_favorite_radio4:
	        		pos=3;
	        		break;
	    		}
	    		//Show the add icon on the pressed button
	    		ib = (ImageButton)getSherlockActivity().findViewById(btnFavId);
    			ib.setImageDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.ic_radio_add));
	    		
    			//Delete the favorite radio from database
	    		RadioFavoritesDB rfdb = new RadioFavoritesDB(getSherlockActivity());
				// An empty slot holds no favorite to delete.
				if (pos >= favoriteRadios.size())
					break;
				// The database row is deleted from the list entry before that entry is removed, so
				// both refer to the same Radio.
				rfdb.deleteFavoriteRadio(favoriteRadios.get(pos));
    			
				//Update the favorite radio list
				favoriteRadios.remove(pos);
				
				//Remove visibility of the favorite radio button not in use
				if (favoriteRadios.size()<MAX_FAV_BUTTONS) {
					int buttonsToHide = 3-favoriteRadios.size();
		    		for (int i=R.id.btn_favorite_radio4;i>R.id.btn_favorite_radio4-buttonsToHide;i--){
			    		getSherlockActivity().findViewById(i).setVisibility(View.INVISIBLE);
			    	}
				}
				
				//Update Radio Favorite Buttons Images
				for (int i=0;i<favoriteRadios.size();i++) {
	    			ib = ((ImageButton)getSherlockActivity().findViewById(R.id.btn_favorite_radio1+i));
	    			ib.setImageDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.ic_radio_favorite));
	    		}
				
	        	break;
	    }
	    return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		getSherlockActivity().getMenuInflater().inflate(R.menu.radio_favorites_menu, menu);
		
		btnFavId = v.getId();
	}
	
	/**
	 * Worked case: time 30 stores 30 in RadioService and, if no timer runs yet, schedules
	 * timerMethod every 60000 ms, first after one minute, and the label shows 30; if the service
	 * then reports 0, sleep mode is switched off instead.
	 */
	public void setSleepMode(int time) {
		RadioService.setSleepTime(time);
		if (RadioService.getSleepTime()==0) {
			sleepModeOn = false;
			RadioService.stopSleepTime();
			textSleepMode.setText(getString(R.string.sleep_mode_off));
		} else {
			if (!sleepModeOn) {
				if (sleepTimer != null)
					sleepTimer.cancel();
		        sleepTimer = new Timer();
		        sleepTimer.scheduleAtFixedRate(new TimerTask(){ 
		               public void run() {timerMethod();}}, 60000, 60000);
		        sleepModeOn=true;
			}
			textSleepMode.setText(getString(R.string.sleep_mode_on)+": "+RadioService.getSleepTime()+" minutos.");
		}
	}
	
	/**
	 * Called on the Timer's own thread, so the label update is posted to the UI thread where views
	 * may be changed.
	 */
	private void timerMethod() {
        this.getSherlockActivity().runOnUiThread(reloadSleepTime);
     }
	
	private Runnable reloadSleepTime = new Runnable() {
        @Override
        public void run() {
        	updateSleepTime();
        }
	};
	
	/**
	 * A zero or negative time from RadioService clears sleepModeOn, which lets the next
	 * setSleepMode schedule a fresh timer.
	 */
	protected void updateSleepTime() {
		if (RadioService.getSleepTime()>0) {
    		textSleepMode.setText(getString(R.string.sleep_mode_on)+": "+RadioService.getSleepTime()+" minutos.");
    	} else {
    		sleepModeOn = false;
    		textSleepMode.setText(getString(R.string.sleep_mode_off));
    	}
	}
	
	@Override
	public void onDestroy() {
		if (sleepTimer!=null){//Destroy sleepTimer timer
			sleepTimer.cancel();
		}
		if (phoneListener != null) {
			((TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
					.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}
}
