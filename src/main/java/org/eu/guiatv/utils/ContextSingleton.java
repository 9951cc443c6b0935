/*
 * Holds process-wide static state: the Context that AlarmsManagement reads when it loads, and the
 * current channel list. The statics are set and read through static methods, apart from the lazily
 * created instance from getInstance; setters store the references as given and getters return null
 * until they are set.
 */
package org.eu.guiatv.utils;

import android.content.Context;

import java.util.ArrayList;

import org.eu.guiatv.model.Channel;

public class ContextSingleton{

    private static ContextSingleton _instance = null;
    private static Context mContext = null;
    private static ArrayList<Channel> mChannels = null;

    private ContextSingleton(){

        // private constructor
    }

    public static synchronized ContextSingleton getInstance(){

        //check if the instance is already available and if
        //it is not, call the private constructor
        if (null == _instance){
            _instance = new ContextSingleton();
        }
        
        return _instance;
    }
    
    public static void initContextSingleton(Context theContext){
    	mContext = theContext;
    }
    
    public static Context getContextSingleton(){
    	return mContext;
    }
    
    public static void setChannelsList(ArrayList<Channel> channelList){
    	mChannels = channelList;
    }
    
    public static ArrayList<Channel> getChannelsList(){
    	return mChannels;
    }

}
