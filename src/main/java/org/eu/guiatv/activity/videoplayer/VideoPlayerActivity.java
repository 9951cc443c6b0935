/*
 * Full-screen landscape player that streams the link passed in the starting intent onto a
 * SurfaceView. Pressing play hides the button, shows a progress bar and calls execute. On a
 * background thread, execute sets the data source, prepares and starts the shared MediaPlayer,
 * then posts _showInUI back to the UI thread through a Handler. The two threads share the
 * error_thread flag and lock on mp, so that the Back key's stop and release cannot interleave with
 * start. onError stops and releases the player on playback errors, and buffering percentages drive
 * the progress bar.
 */
package org.eu.guiatv.activity.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.eu.guiatv.R;

public class VideoPlayerActivity extends Activity implements OnErrorListener, OnBufferingUpdateListener, SurfaceHolder.Callback { 
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	ArrayList<HashMap<String, Object>> streams = new ArrayList<HashMap<String,Object>>();
	MediaController mcontrol;
	String title_channel,link;
	MediaPlayer mp = new MediaPlayer();
	/**
	 * 0 means no failure and 1 means setDataSource or prepare threw. It is written by the
	 * streaming thread and read by _showInUI on the UI thread.
	 */
	private int error_thread = 0;
	private ProgressBar progressBar;
	private ImageButton playButton;
	
    @Override
    public void onCreate(Bundle icicle) {
    	// The theme has to be set before super.onCreate
    	this.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    	super.onCreate(icicle);
    	// The window feature is requested before setContentView, as Android requires feature
    	// requests to come before the content is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                              WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videoplayer);
    	// If the intent has no extras, title_channel and link stay null.
    	Bundle extras = getIntent().getExtras();
		if(extras !=null)
		{
		    title_channel= extras.getString("title_channel");
		    link = extras.getString("link");
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
        initControls();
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
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}	
	
	
	/** 
     * Initializes all UI controls in the app.
     */
	private void initControls() {
		
	    // The click listener uses progressBar, which is assigned a few lines below. This works
	    // because a click can only arrive after initControls has returned.
	    playButton = (ImageButton) findViewById(R.id.button_play);
	    playButton.setEnabled(true);
	    playButton.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View view) {
	        startStreamingVideo();
	        playButton.setVisibility(View.GONE);
	        progressBar.setVisibility(View.VISIBLE);
	      }
	    });
	    
	    progressBar = (ProgressBar) findViewById(R.id.progress_bar_stream);
	    progressBar.setVisibility(View.GONE);
	    
	    //Mediaplayer
	    mPreview = (SurfaceView)findViewById(R.id.VideoSurface);
	    holder = mPreview.getHolder();

		// The surface buffer is fixed at 320x240 whatever the size of the view.
		holder.setFixedSize(320,240);
		  
		  holder.addCallback(this);
		  holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
		  // The activity itself receives mp's error and buffering callbacks, so onError and
		  // onBufferingUpdate below serve this player.
		  mp.setOnErrorListener(this);
		  mp.setOnBufferingUpdateListener(this);
  	
	}
  
	/** 
	 * Streams the video from the channel link.
	 */
	private void startStreamingVideo() {
	    
	    // getParent returns null unless this activity is embedded in another one. execute never
	    // reads its activity argument, so only link matters.
	    execute(this.getParent(), link);
	}
  
	private void stopStreamingVideo()
	{
	    // Same lock the streaming thread holds around start. Because finish runs inside it,
	    // isFinishing is already true when that thread next takes the lock, and it skips start on
	    // the released player.
	    synchronized (mp) {
	    try {
	        mp.stop();
	        mp.release();
	        finish();
	    } catch (IllegalStateException e) {
	        e.printStackTrace();
	        // not started or still preparing: stop is refused, release is not
	        mp.release();
	    }
	    }
	}
  
	public void execute(Activity activity, final String url) 
	{
	    // Posts the result back to the UI Thread
	    final Handler uiThreadCallback = new Handler();
	    
	    // Runnable object to run in UI Thread after preparing the stream
	    final Runnable runInUIThread = new Runnable() {
	        // Runnable to run in UI Thread
	        @Override
	        public void run() {
	            // update the UI
	            _showInUI();
	        }
	    };
	    
	    // create a Thread to prepare and start the stream
	    Thread streamingThread = new Thread() {
	        @Override
	        public void run() {
	        	//Initializing values
	        	error_thread = 0;
	        	mp.setDisplay(holder);

		        try {
		        	Log.d(getClass().getName(), "ESTABLECIENDO LA URL");
		            // The URL goes straight to MediaPlayer, which fetches and buffers it itself;
		            // the private setDataSource helper below is not used on this path.
		            mp.setDataSource(url);                
		            Log.d(getClass().getName(), "ESTABLECIDA LA URL");
		        } 
		        catch (IllegalArgumentException e) 
		        {
		            Log.d(getClass().getName(), "Error starting to stream audio.", e);
		            e.printStackTrace();
		            error_thread = 1;
		        } 
		        catch (IllegalStateException e) 
		        {
		            Log.d(getClass().getName(), "Error starting to stream audio.", e);
		            e.printStackTrace();
		            error_thread = 1;
		        } catch (IOException e) {
		            Log.d(getClass().getName(), "Error starting to stream audio.", e);
		            e.printStackTrace();
		            error_thread = 1;
		        }
		        
		        try 
		        {
		        	Log.d(getClass().getName(), "PREPARANDO LA URL");
		            // prepare is attempted even when setDataSource failed. In that case
		            // MediaPlayer rejects it with IllegalStateException, which sets the same flag.
		            mp.prepare();
		            Log.d(getClass().getName(), "PREPARADA LA URL");
		        } 
		        catch (IllegalStateException e) 
		        {
		            Log.d(getClass().getName(), "Error starting to stream audio.", e);
		            e.printStackTrace();
		            error_thread = 1;
		        } 
		        catch (IOException e) 
		        {
		            Log.d(getClass().getName(), "Error starting to stream audio.", e);
		            e.printStackTrace();
		            error_thread = 1;
		        }
		        Log.d(getClass().getName(), "INICIANDO EL STREAM");
		        // start is called only if both setDataSource and prepare succeeded, and the screen
		        // has not been closed (and the player released) meanwhile.
		        synchronized (mp) {
		        if (error_thread == 0 && !isFinishing()){
		        	mp.start();		       	
					mp.setScreenOnWhilePlaying(true);
		        }
		        }
		        // The runnable posted next runs whether or not the stream started, so _showInUI
		        // always hides the progress bar.
		        Log.d(getClass().getName(), "INICIADO EL STREAM");
	            
	            // After preparing, post the runnable (to run _showInUI method) to the UI Thread
	            uiThreadCallback.post(runInUIThread);
	        }
	    };
	    
	    // start thread
	    streamingThread.start();
    }
    private void _showInUI() {
        // On failure the screen closes with RESULT_CANCELED. On success a MediaController is
        // anchored to the surface and a toast confirms the data arrived.
        if (error_thread == 1) {
        	setResult(RESULT_CANCELED);
            finish();
		}
		else{
			mcontrol = new MediaController(getApplicationContext());
			mcontrol.setAnchorView(mPreview);
			Toast.makeText(getApplicationContext(), "Obtenidos datos del servidor" , Toast.LENGTH_SHORT).show();
		}
        progressBar.setVisibility(View.GONE);
        // Cleared so that a later run starts with no recorded error.
        error_thread = 0;
    }
    
    
    /**
     * A network URL is copied into a temp file and the player is pointed at that file; any other
     * path goes straight to the player. The copy reads until the stream ends, so the call blocks
     * until the whole stream has been downloaded.
     */
    private void setDataSource(String path) throws IOException {
        if (URLUtil.isNetworkUrl(path)) {
        	Log.d(getClass().getName(),"Si es de red");
            URL url = new URL(path);
            URLConnection cn = url.openConnection();
            cn.connect();
            InputStream stream = cn.getInputStream();
            if (stream == null)
                throw new RuntimeException("stream is null");
            File temp = File.createTempFile("mediaplayertmp", "dat");
            String tempPath = temp.getAbsolutePath();
            FileOutputStream out = new FileOutputStream(temp);
            byte buf[] = new byte[128];
            do {
                int numread = stream.read(buf);
                // read returns -1 at end of stream; the <= 0 test also stops on a zero-length
                // read.
                if (numread <= 0)
                    break;
                out.write(buf, 0, numread);
            } while (true);
            mp.setDataSource(tempPath);
            try {
                stream.close();
            } catch (IOException ex) {
                Log.d(getClass().getName(), "error: " + ex.getMessage(), ex);
            }
            return;
        }

        mp.setDataSource(path);
        Log.d(getClass().getName(),"No es de red");
    }     
    
    
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		Toast.makeText(getApplicationContext(),"Algo no va bien... :(",Toast.LENGTH_LONG).show();
		Log.d(getClass().getName(),"onError--->   what:" + what + "    extra:" + extra);
		// Here mp is the callback parameter, which shadows the field, so the player that reported
		// the error is the one stopped and released. Returning false tells MediaPlayer the error
		// was not handled, so it would then call an OnCompletionListener, but none is set here.
		if (mp != null) {
			mp.stop();
			mp.release();
		}
		
		
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent runs from 0 to 100, which matches ProgressBar's default maximum of 100, so it is
		// shown directly.
		progressBar.setProgress(percent);
	}
	
	/**
     * Handles key events
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
       switch (keyCode) 
       {
			// Back stops and releases the player and closes the screen; other keys do nothing
			// here, and every key returns false.
			case KeyEvent.KEYCODE_BACK:
			{
				stopStreamingVideo();
			}
			break;
			
		}
      return false;
    }
    
    /**
	 * Shows pop up message on the screen
	 * @param msg: Message for the user
	 */
	public void showMessage(String msg)
    {
    	// Same pop-up as in RadioUserActivity, but with the title and button text written out in
    	// the code instead of taken from string resources.
    	new AlertDialog.Builder(VideoPlayerActivity.this)
    	.setTitle("Guia TV")
    	.setMessage(msg)
    	.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
    	.show();
    }
}
