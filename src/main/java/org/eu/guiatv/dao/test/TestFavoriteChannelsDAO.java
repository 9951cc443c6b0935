/*
 * Keeps favourite channels in an in-memory list and copies each add and delete into the favourites
 * table through DataBaseWork. Every call opens a fresh helper and closes it before returning. The
 * list and the table can differ: getChannels returns only what this instance added, while
 * getFavoriteChannelNames reads every stored title from the database.
 */
package org.eu.guiatv.dao.test;

import android.util.Log;

import java.util.ArrayList;

import org.eu.guiatv.dao.FavoriteChannelsDAO;
import org.eu.guiatv.db.DataBaseWork;
import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.utils.ContextSingleton;

public class TestFavoriteChannelsDAO implements FavoriteChannelsDAO {

	
	/**
	 * Starts empty for each instance. getChannels returns this same list object, so callers see
	 * later adds and removes.
	 */
	private ArrayList <Channel> channels;
	
	public TestFavoriteChannelsDAO() {
		channels = new ArrayList <Channel>();
		
	}
	
	@Override
	public void addChannel(Channel channel) throws DAOException {

		channels.add(channel);
		DataBaseWork db = new DataBaseWork(ContextSingleton.getContextSingleton());		
		Log.d("TestFavoriteChannels", "Anyadiendo Canal");
		db.createChannel(channel.getName(),channel.getUrl(),channel.getIconName());
		db.close();
		
	}

	@Override
	public ArrayList<Channel> getChannels() throws DAOException {
		
		return channels;
	}

	@Override
	public ArrayList<String> getFavoriteChannelNames () throws DAOException {
			
		DataBaseWork db = new DataBaseWork(ContextSingleton.getContextSingleton());
		Log.d("TestFavoriteChannels", "ENTRANDO EN LA BBDD");
		ArrayList<String> channelsDB = db.getChannelsByName();
		db.close();
		Log.d("TestFavoriteChannels", "SALIENDO DE LA BBDD: " + channelsDB.size());
		return channelsDB;
		
	}

	@Override
	public void delChannel(Channel channel) throws DAOException {
		// The list entry is removed by Channel equality, but the table row is removed by name, so
		// every stored favourite with that title goes.
		channels.remove(channel);
		DataBaseWork db = new DataBaseWork(ContextSingleton.getContextSingleton());
		Log.d("TestFavoriteChannels", "Eliminando canal");
		db.deleteChannel(channel.getName());
		db.close();

	}

}
