package org.eu.guiatv.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eu.guiatv.model.Radio;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ListRadiosTask extends AsyncTask<Void, Void, List<Radio>> {
    /**
     * These fields are static, so the latest newInstance call sets the context and listener for
     * every task, including ones already running.
     */
    private static Context mContext;

/**
 * Listener notified with the result of the AsyncTask
 */
public static ListRadiosTaskListener mListener;

/**
 * Interface to be implemented on clients to get the result of the AsyncTask
 */
public interface ListRadiosTaskListener {
    public abstract void onDownloadedRadios(List<Radio> radios);
}

/**
 * Use this method to get an instance of the ListRadiosTask
 * @param context
 * @param listener
 * @return
 */
public static ListRadiosTask newInstance (Context context, ListRadiosTaskListener listener) {
	// Set the context in the inner Asynctask class
	mContext=context;
	
	// Set the listener that will be notified when the radios have been successfully downloaded and parsed
	mListener=listener;
	
	//Create an instance of the task and return it
	return new ListRadiosTask();
}

/**
 * Downloads and parses the radios in the background
 */
@Override
protected List<Radio> doInBackground(Void... params) {
    // The list starts empty so any failure below still returns a list rather than null.
    List<Radio> result = new ArrayList<Radio>();
    
	String feedUrl = "http://radios.example/guiatv/?cmd=allradios";

    // The HTTP connection to the server goes here
    disableConnectionReuseIfNecessary();    
    InputStream is;
	try {
		URL url = new URL(feedUrl);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		is = new BufferedInputStream(urlConnection.getInputStream());
		result = parse(is);
		is.close();
		urlConnection.disconnect();
	} catch (MalformedURLException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (ParserConfigurationException e) {
		e.printStackTrace();
	} catch (SAXException e) {
		e.printStackTrace();
	}
	
    return result;
}

/**
 * Runs on the UI thread and receives an empty list when the download or parse failed.
 */
@Override
protected void onPostExecute(List<Radio> result){
    // Notify the listener with the downloaded radios
    mListener.onDownloadedRadios(result);
}
	
	/**
	 * Parses with DOM XML
	 * @param in
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private List<Radio> parse(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		List<Radio> result = new ArrayList<Radio>();
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Reject DOCTYPE declarations where the parser supports it
		try {
			// Parsers that lack this feature throw, and the empty catch lets parsing continue with
			// their default DOCTYPE handling.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
		}
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document dom = db.parse(in);

        // Each program element becomes one Radio, in document order; a document with none gives an
        // empty list.
        NodeList program = dom.getElementsByTagName("program");

        for (int i=0; i<program.getLength(); i++) {
        	Element e = (Element) program.item(i);
            
            String channelName = getItem(e, "channelName");
            String stream = getItem(e, "stream");
            String icon = getItem(e, "icon");
            
            Radio p = new Radio(channelName, stream, icon);
            result.add(p);
        }
        
		return result;
	}
	
	// Obtiene el contenido de dato de un nodo. Valido unicamente para cuando existe un unico dato por nodo.
	// Si hubiera mas de uno de nada servirá. Para estos casos habrá que usar un array.
	private static String getItem(Element element, String tag){
        String s = "";
        try{
            // A missing tag makes idEL null, and the caught NullPointerException turns that into
            // an empty string, as does an element with no child. Only the value of the first child
            // node is returned.
            Element idEL = (Element) element.getElementsByTagName(tag).item(0);
            Node id = idEL.getFirstChild();
            s = (id != null ? id.getNodeValue() : "");
        }catch(NullPointerException e){
        }
        return s;
    }

    private static final void disableConnectionReuseIfNecessary() {
        // HTTP connection reuse which was buggy pre-froyo
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // This turns off keep-alive for the whole process, not just for this task.
            System.setProperty("http.keepAlive", "false");
        }
    }

}
