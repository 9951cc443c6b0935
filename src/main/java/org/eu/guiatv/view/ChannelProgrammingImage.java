package org.eu.guiatv.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class ChannelProgrammingImage {
	
	private static final int CACHE_TIME = 7200000; // 2h
	private static final int ASYNC_BMP_RETRIES = 5;
	private float x;
	private float y;
	private Bitmap image;
	private String channelName;
	private File imageFile;
	private boolean isLoading;
	private int asyncBitmapRetriever;
	private OnImageLoadedListener listener;
	
	public ChannelProgrammingImage(File cacheDir, float x, float y, Bitmap image) {
		this.x=x;
		this.y=y;
		this.image=image;
		// The file is named after this object's default toString(), so it is unique per instance
		// and channelName stays null.
		this.imageFile = new File(cacheDir,this.toString());
	}
	
	public ChannelProgrammingImage(String channelName, File cacheDir, float x, float y, Bitmap image) {
		this.channelName = channelName;
		this.x=x;
		this.y=y;
		this.image=image;
		// The file is named after the channel, so instances for the same channel share one image
		// file.
		this.imageFile = new File(cacheDir,channelName);
		
	}
	
	public String getChannelName() {
		return this.channelName;
	}

	public void setX(float x) {
		this.x=x;
	}

	public float getX() {
		return this.x;
	}

	public void setY(float y) {
		this.y=y;
	}

	public float getY() {
		return this.y;
	}

	public Bitmap getBitmap() {
		return this.image;
	}
	
	public void setBitmap(Bitmap image) {
		this.image=image;
	}
	
	/**
	 * Gets the bitmap asynchronously.
	 */
	public void getAsyncBitmap() {
		// If its already loading or exists, doesn't do nothing
		if(this.image!=null || this.isLoading) return;
		// Set before the thread starts, so a second call returns early instead of decoding twice.
		this.isLoading=true;
		
		Thread thr = new Thread(new  Runnable() {
			public void run() {
				
				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				// Only reads the dimensions. No pixel memory is allocated by this decode.
				bmpFactoryOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmpFactoryOptions);
				
				if(checkBitmapFitsInMemory(bmpFactoryOptions.outWidth, bmpFactoryOptions.outHeight, 1)==true) {
					// Image is loaded in this thread, it locks until image is loaded
					image = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
					// Inside the Runnable, this.getClass() is the anonymous Runnable class, not
					// this class.
					Log.d(this.getClass().getName(), "getAsyncBitmap(): Loaded bitmap: "+image+" for "+channelName);
					isLoading=false;
					// Runs on the loader thread, not the UI thread, so the listener must hand off
					// any view work.
					fireImageLoaded();
				} else {
					Log.w(this.getClass().getName(), "Aborting bitmap load for "+channelName+" for avoiding memory crash");
					isLoading=false;
					// At most 5 retries, 500 ms apart. The counter is never reset, so the limit
					// covers the object's whole lifetime.
					if(asyncBitmapRetriever<ASYNC_BMP_RETRIES) {
						asyncBitmapRetriever++;
						try {
							Thread.sleep(500);
						} catch(InterruptedException e) {} // Waits for 500ms
						System.gc();
						getAsyncBitmap();
					}
				}
			}
		});
		thr.start();
	}
	
	/**
	 * Saves bitmap to the image file.
	 */
	public void passivate() {
		if(this.image==null) return; // No need to save
		Thread thr = new Thread(new Runnable() {
			public void run() {
				// An existing file is not overwritten. A stale image stays until clean() deletes
				// it.
				if(!imageFile.exists()) {
					// Save image to file.
					try {
						FileOutputStream out = new FileOutputStream(imageFile);
						boolean compressed = image.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						if(!compressed) {
							Log.w(this.getClass().getName(),"passivate(): CANNOT COMPRESS "+channelName);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(image!=null) {
					// The bitmap is recycled even if saving failed. Afterwards getBitmap() returns
					// null until it is reloaded.
					image.recycle(); image = null; // Removes bitmap
				}
			}
		});
		thr.start();
	}
	
	/**
	 * Clean old bitmaps.
	 */
	public void clean() {
		Thread thr = new Thread(new Runnable() {
			public void run() {
				try {
					// If the file does not exist, lastModified() is 0, so the age exceeds
					// CACHE_TIME and a delete is attempted.
					long lastModified = System.currentTimeMillis()-imageFile.lastModified();
					if(lastModified>CACHE_TIME) {
						Log.d(this.getClass().getName(),"clean(): Deleting image file for: "+channelName);
						imageFile.delete();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				if(image!=null) {
					image.recycle(); image = null; // Removes bitmap
				}
			}
		});
		thr.start();
	}

	/**
	 * Check if image file already exists and is not older than the cache time.
	 */
	public boolean imageAlreadyExists() {
		return (imageFile.exists() && (System.currentTimeMillis()-imageFile.lastModified())<CACHE_TIME);
	}

	/**
	 * Adds a listener to know when file has been loaded
	 */
	public void setOnImageLoadedListener(OnImageLoadedListener listener) {
		this.listener=listener;
	}

	/**
	 * Removes listener
	 */
	public void removeOnImageLoadedListener(OnImageLoadedListener listener) {
		// Clears the listener whatever argument is passed.
		this.listener=null;
	}
	
	/**
	 * Method to fire image loaded delegate.
	 */
	private void fireImageLoaded() {
		Log.d(this.getClass().getName(),"fireImageLoaded(): Launch load event.");
		if (this.listener != null)
			this.listener.onImageLoaded();
	}
	
	/**
	 * Logs whether the image size fits in the current free native heap size.
	 * @param bmpdensity In bytes
	 * @return always true
	 */
	private  boolean checkBitmapFitsInMemory(long bmpwidth, long bmpheight, int bmpdensity)   {
	    // Example: 800 x 600 x 1 = 480000 bytes.
	    long reqsize=bmpwidth*bmpheight*bmpdensity;
	    
	    Log.d(this.getClass().getName(), "checkBitmapFitsInMemory(): reqsize < getNativeHeapFreeSize: "+reqsize+" < "+Debug.getNativeHeapFreeSize()+" = "+(reqsize< Debug.getNativeHeapFreeSize()));
	    
	    // The result is only logged, loading is always allowed
	    return true;

	}

}
