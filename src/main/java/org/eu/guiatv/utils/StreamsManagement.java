/*
 * Looks up a stream link by item title in an XML list kept in the app cache directory.
 * getLinkStream first has CacheManagement refresh the cached copy if it is missing or stale. It
 * then parses the copy with DOM and scans its item elements for a title equal to the given name.
 * getFileName supplies the cache file name that both steps use.
 */
package org.eu.guiatv.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eu.guiatv.CacheManagement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Class for audio streams management.
 */
public class StreamsManagement {
	
	private static final String TAG = "StreamsManagement";

	/**
	 * Returns the stream link for the item with the given title, or an empty string.
	 */
	public static String getLinkStream(String chName) throws IOException {
		
		String url = "http://radio.example/radio/streams_development.xml";
		final Context mContext = ContextSingleton.getContextSingleton();
		File cacheFile = new File(mContext.getCacheDir(), getFileName(url));

		Calendar cal = Calendar.getInstance();
		// 1800000 ms is 30 minutes; a file that is absent or older than that is fetched again
		// before it is parsed.
		if(cacheFile.exists() && (cal.getTimeInMillis() - cacheFile.lastModified() <= 1800000)) {
			Log.d(TAG, "DATOS CACHEADOS");
		}else {
			Log.d(TAG, "CACHEANDO DATOS: " + " " + mContext.getCacheDir() + " " + getFileName(url));
			CacheManagement.toCache(mContext.getCacheDir(), getFileName(url), url);
		}

		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Do not resolve external entities of the downloaded file
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			FileInputStream fis = new FileInputStream(cacheFile);
			Document doc = builder.parse(fis);
			fis.close();
			// The first item whose title text equals chName exactly wins, so later duplicates are
			// ignored. An item without a title or link element, or with empty text in one, throws
			// inside the loop, and the catch turns that into the empty-string result.
			NodeList nl = doc.getElementsByTagName("item");
			for (int i = 0; i < nl.getLength(); i++) {
				Element el = (Element) nl.item(i);
				Element titleEL = (Element) el.getElementsByTagName("title").item(0);
				Node textTitle = titleEL.getFirstChild();
				Element linkEL = (Element) el.getElementsByTagName("link").item(0);
				Node textLink = linkEL.getFirstChild();

				if (textTitle.getNodeValue().equals(chName)) { // found match
					return textLink.getNodeValue();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String getFileName(String url) {
		 String nombre = url;
		 // Keeps what follows the last slash, so the URL above gives streams_development.xml; a
		 // string with no slash is returned whole.
		 int last = nombre.lastIndexOf("/");
		 if (last >= 0) {
			 nombre = nombre.substring(last + 1);
		 }
		 return nombre;
	}

}
