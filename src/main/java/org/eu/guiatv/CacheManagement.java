/*
 * Downloads whatever the given URL serves and writes it unchanged into a file under the given
 * directory, replacing any earlier file of that name. A single static method does the work and
 * reports nothing back to the caller.
 */
package org.eu.guiatv;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class CacheManagement {

	/**
	 * Metodo para crear la cache de las feeds
	 * @param directorio cache
	 * @param nombrefichero nombre del fichero
	 * @param urlfeed direccion feed
	 */
	public static void toCache(File directorio, String nombrefichero, String urlfeed){
		 
		File file = new File(directorio,nombrefichero);
	 	try {
			FileOutputStream fos = new FileOutputStream(file);
			URL url = new URL(urlfeed);
			InputStream is = url.openStream();
			int numread=0;
			byte[] buf = new byte[16384];
		    // Copies in 16 KB chunks until read signals end of stream by returning -1.
		    do {
		      numread = is.read(buf);
		      if (numread <= 0) {
		        break;
		      } else {
		        fos.write(buf, 0, numread);
		      }
		    } while (true);
		    fos.flush();
		    fos.close(); 
		    is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}	

}
