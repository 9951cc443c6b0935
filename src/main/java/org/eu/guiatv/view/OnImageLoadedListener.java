/*
 * Callback run on the background loading thread after a ChannelProgrammingImage bitmap has loaded.
 */
package org.eu.guiatv.view;

public interface OnImageLoadedListener {
	
	public void onImageLoaded();

}
