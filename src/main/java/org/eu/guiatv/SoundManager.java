/*
 * Wraps one static MediaPlayer, shared by all callers, for streaming audio from a URL.
 * initMediaPlayer must run before startStreamingAudio, which sets the source, prepares
 * synchronously and starts playback only when both steps succeeded. stopStreamingForTuning resets
 * the player so a new URL can be started on it. stopStreamingAudio and cleanup release the player,
 * after which initMediaPlayer is needed again.
 */
package org.eu.guiatv;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class SoundManager implements MediaPlayer.OnErrorListener,MediaPlayer.OnBufferingUpdateListener {

	private static final String TAG = "SoundManager";
	private static MediaPlayer mp;
	private static SoundManager _instance;
	/**
	 * Result of the last startStreamingAudio call: 0 when playback started, 1 when any step threw.
	 */
	private static int error_thread = 0;
	
	private SoundManager(){
	}
	
	/**
	 * @return returns the single instance of SoundManager
	 */
	public static synchronized SoundManager getInstance() {
	    if (_instance == null)
	      _instance = new SoundManager();
	    return _instance;
	}

	public static void initMediaPlayer(Context theContext)
	{
		mp = new MediaPlayer(); // initialize it here
	}
	
	public static int startStreamingAudio(String url)
	{
		error_thread = 0;
		
	    try {
	    	Log.d(TAG,"ESTABLECIENDO LA URL: "+url);
	        // Once the flag is set to 1 here it is never cleared, so playback will not start even
	        // if prepare then returns normally.
	        mp.setDataSource(url);
	        Log.d(TAG,"ESTABLECIDA LA URL");
	    } catch(IllegalArgumentException e) {
	        Log.d(TAG, "Error starting to stream audio.",e);
	        e.printStackTrace();
	        error_thread = 1;
	    } catch (IllegalStateException e) {
	    	Log.d(TAG, "Error starting to stream audio.",e);
	        e.printStackTrace();
	        error_thread = 1;
		} catch (IOException e) {
			Log.d(TAG, "Error starting to stream audio.",e);
	        e.printStackTrace();
	        error_thread = 1;
		}

	    try {
	    	Log.d(TAG,"PREPARANDO LA URL");
	        // prepare blocks the calling thread until the stream is ready or fails.
	        mp.prepare();
	        Log.d(TAG,"PREPARADA LA URL");
		} catch (IllegalStateException e) {
			Log.d(TAG, "Error starting to stream audio.",e);
	        e.printStackTrace();
	        error_thread = 1;
		} catch (IOException e) {
			Log.d(TAG, "Error starting to stream audio.",e);
	        e.printStackTrace();
	        error_thread = 1;
		}

	    Log.d(TAG,"INICIANDO EL STREAM");   
	    if(error_thread == 0){
		    mp.start();
	    }
	    return error_thread;
	}

	public static void stopStreamingAudio()
	{
	    try {
			mp.stop();
			mp.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	

	public static void stopStreamingForTuning() {

		try {
			mp.stop();
			mp.reset();
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	public static void cleanup()
	{
		try {
			mp.release();
			mp = null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

        _instance = null;
	}
	
	public static Boolean isPlaying()
	{
		Boolean playing = false;
		
		try {
			// A null player, after cleanup or before initMediaPlayer, is caught as
			// NullPointerException and reported as not playing.
			if(mp.isPlaying()){
				playing = true; 
			}else{
				playing = false;
			}	
		} catch (IllegalStateException e) {
			e.printStackTrace();
			playing = false;
		} catch (NullPointerException e) {
			playing = false;
		}

		return playing;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	} 

   @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as not handled by this listener.
        return false;
    }
}
