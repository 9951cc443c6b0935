package org.eu.guiatv.services;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import org.eu.guiatv.R;

public class RadioService extends Service implements
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener {
    private static final String TAG = "RadioService";

    /**
     * Shared by all callers: it is 1 if the last startStreamingAudio call failed and 0 otherwise,
     * and both onPrepared and the toast read it.
     */
    private static int error_thread=0;
    private String link, title_channel, current_channel = "";
    private NotificationManager mNM;

    // Indicador para saber si se está escuchando o no
    private static Boolean isPlaying = false;
    
    // Indica si la cuenta atrás está en marcha o no
    private static Boolean sleepModeOn = false;

    private static int sleepTime=0;
    // A minute's tick is on its way, so a new countdown goes on with it instead of starting another
    private static boolean sleepTickPending = false;
    /**
     * This is static so the static start and stop methods can reach it, but it is only created in
     * onCreate, so the service must exist before those methods are called.
     */
    private static MediaPlayer mp;
    
    @Override
    public void onCreate() {
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        mp = new MediaPlayer();
        mp.setOnPreparedListener(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleStart(intent,startId);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStart(intent,startId);
        // START_STICKY asks the system to restart the service after it is killed, and the restart
        // may deliver a null intent, which handleStart accepts by keeping the previous link and
        // title.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancels the notification whose id is this string resource id.
        mNM.cancel(R.string.radio_service_started);
        stopStreamingAudio();
        isPlaying = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new RadioBinder();

    // Comenzar el streaming de audio.
    public static int startStreamingAudio(String urlmedia) {
    	error_thread = 0;
    	try {
			Log.d(TAG, "ESTABLECIENDO LA URL:" + urlmedia);
			// setDataSource works only in the idle state, so the player must be new or reset
			// before this call.
			mp.setDataSource(urlmedia);
			Log.d(TAG, "ESTABLECIDA LA URL");
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "Error starting to stream audio.", e);
			e.printStackTrace();
			error_thread=1;
		} catch (IllegalStateException e) {
			Log.d(TAG, "Error starting to stream audio.", e);
			e.printStackTrace();
			error_thread=1;
		} catch (IOException e) {
			Log.d(TAG, "Error starting to stream audio.", e);
			e.printStackTrace();
			error_thread=1;
		}

        try {
			Log.d(TAG, "PREPARANDO LA URL");
        	// Preparation is asynchronous and playback begins in onPrepared. If setDataSource
        	// failed, this call is still attempted, and the IllegalStateException it throws also
        	// sets error_thread.
        	mp.prepareAsync();
        	Log.d(TAG, "PREPARADA LA URL");
		} catch (IllegalStateException e) {
			Log.d(TAG, "Error starting to stream audio.", e);
			e.printStackTrace();
            error_thread=1;
		}

	   return error_thread;
   }

    // Parar el streaming de audio.
    public static void stopStreamingAudio() {
		try {
			mp.stop();
			mp.reset();
			// After release the player cannot be reused, so a later start needs the new
			// MediaPlayer created in onCreate.
			mp.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mp.release();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
   }

    //Parar el streaming para sintonizar otra emisora.
    public static void stopStreamingForTuning() {
		try {
			mp.stop();
			// Reset without release returns the player to the idle state so a new data source can
			// be set.
			mp.reset();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
   }

    //Este método es el encargado de manejar las subsecuentes llamadas a "onStartCommand()",
    //es decir, no implementa el reproductor, pero si es preciso cambiar la emisora lo 
    //encargado de tal cometido es este método.
    private void handleStart(Intent intent, int startId){
    	Log.i("RadioService", "Received start id " + startId + ": " + intent);
	    if(intent!=null){
	    	if(intent.getExtras() != null) {
	    		title_channel = intent.getExtras().getString("title_channel");
	    		link = intent.getExtras().getString("link");	    		
	    	}
	    }
	    
	    if(!isPlaying){
		    // Start audio playback
		    startStreamingAudio(link);
		    // Guardamos cual es el canal que se está escuchando actualmente.
		    current_channel = title_channel;
		    // Indicamos que se está escuchando una emisora.
		    isPlaying = true;
    	}else{
    		// Only a different channel name restarts the stream; the same name leaves the current
    		// playback alone.
    		if(!title_channel.equals(current_channel)){
    			stopStreamingForTuning();
    			startStreamingAudio(link);
    	        // Guardamos cual es el canal que se está escuchando actualmente.
    			current_channel = title_channel;
    		}    		
    	}	   
    }

    // Arranca el streaming en un hilo y muestra el resultado en el hilo de la UI
    public void execute(Activity activity, final String url){
        // The Handler is bound to the looper of the calling thread, so execute must be called from
        // a thread that has one, normally the UI thread.
        final Handler uiThreadCallback = new Handler();
        final Runnable runInUIThread = new Runnable() {
            @Override
            public void run() {
                _showInUI();
            }
        };

        Thread bgThread = new Thread() {
             @Override
             public void run() {

                 startStreamingAudio(url);

                 // this method will run in the UI thread
                 uiThreadCallback.post(runInUIThread);
             }
        };

        bgThread.start();
    }

    // this method is executed in the UI thread
    private void _showInUI() {
        if(error_thread==1) {
            Toast.makeText(getApplicationContext(), getString(R.string.server_connection_error), Toast.LENGTH_LONG).show();	
        } else {
		   Toast.makeText(getApplicationContext(),
				   getString(R.string.connected_to) + " " + title_channel, Toast.LENGTH_SHORT).show();
        }
    }

    public static int getSleepTime(){
    	return sleepTime;
    }
    
    public static void setSleepTime(int sleep){
    	sleepTime = sleep;
    	
    	// A countdown is started only if none is running, so calling this again just changes the
    	// remaining minutes.
    	if(!sleepModeOn){
    		if(!sleepTickPending)
    			sleepModeStart();
    		sleepModeOn=true;
    	}
    }
    
    public static void stopSleepTime(){
    	// Clearing the flag makes the pending tick do nothing and not reschedule, so the countdown
    	// stops within a minute.
    	sleepModeOn=false;
    	sleepTime = 0;
    }
    
    public static void startSleepTime(int sleep){
    	setSleepTime(sleep);
    }
    
 // Creamos el Handler necesario para cuando la cuenta atrás esté activada.
    private static void sleepModeStart(){
        // The handler belongs to the calling thread. Each tick calls this method again from
        // _showInUISleep on that looper, so all later ticks stay on the same thread.
        final Handler uiThreadCallback = new Handler();
        sleepTickPending = true;
        final Runnable runInUIThread = new Runnable() {
            @Override
            public void run() {
                sleepTickPending = false;
                _showInUISleep();
            }
        };

        Thread bgThread = new Thread() {
             @Override
             public void run() {

                 try {
					// One tick per minute, so sleepTime counts minutes: a value of 30 stops
					// playback about 30 minutes later.
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

                 // this method will run in the UI thread
                 uiThreadCallback.post(runInUIThread);
             }
        };

        bgThread.start();    	
    }
    
    // this method is executed in the UI thread
    private static void _showInUISleep() {
    	Log.d(TAG,"Sleep checking: " + sleepTime);
    	if(sleepModeOn){
    		sleepTime--;
    		
    		if(sleepTime<=0){
    			// Reset, not released: the service lives on and plays the next channel it is given.
    			stopStreamingForTuning();
    			isPlaying = false;

    			sleepModeOn=false;
    		}
    		else{
    			sleepModeStart();
    		}
    	}
    }

    /**
     * Class for clients to access.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with
     * IPC.
     */
    public class RadioBinder extends Binder {
    	/**
    	 * Returns this instance directly, which works only when the client runs in the same
    	 * process.
    	 */
    	RadioService getService() {
            return RadioService.this;
        }
    }
    
    @Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
    	Log.d(getClass().getName(), " onError: " + what + ":" + extra);
    	// Returning false lets MediaPlayer go on to call its OnCompletionListener after the error.
    	return false;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.d(getClass().getName(), "Percent: " + percent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "INICIANDO EL STREAM");
        if(error_thread==0) {
            mp.start();
        }
	}
}
