/*
 * Keeps user-added radio channels in an in-memory list and copies adds and deletes into the radios
 * table through DataBaseRadio. getUserChannels reads the stored rows back as rebuilt Channel
 * objects. getChannels returns only the channels this instance added.
 */
package org.eu.guiatv.dao.test;

import android.util.Log;

import java.util.ArrayList;

import org.eu.guiatv.dao.UserChannelsDAO;
import org.eu.guiatv.db.DataBaseRadio;
import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.utils.ContextSingleton;

public class TestUserChannelsDAO implements UserChannelsDAO {

	
	private ArrayList <Channel> channels;
	
	public TestUserChannelsDAO() {
		channels = new ArrayList <Channel>();
		
	}
	
	@Override
	public void addChannel(Channel channel) throws DAOException {

		Log.d("TestUserChannelsDAO", "Anyadiendo Canal de Usuario");
		channels.add(channel);
		DataBaseRadio db = new DataBaseRadio(ContextSingleton.getContextSingleton());
		db.addUserRadio(channel);
		db.close();
		//guardar en bd
	}

	@Override
	public void delChannel(Channel channel) throws DAOException {
		channels.remove(channel);
		DataBaseRadio db = new DataBaseRadio(ContextSingleton.getContextSingleton());
		// The row is deleted by channel name, so every stored radio sharing that name is removed,
		// not just the one added here.
		db.delUserRadio(channel);
		db.close();
		//borrar de bd
	}

	@Override
	public ArrayList<Channel> getChannels() throws DAOException {

		return channels;
	}

	@Override
	public ArrayList<Channel> getUserChannels() throws DAOException
	{
			
		// A new helper is opened and closed on each call, so every call reflects the current table
		// rather than the in-memory list.
		DataBaseRadio db = new DataBaseRadio(ContextSingleton.getContextSingleton());
		ArrayList<Channel> radios = db.getUserRadios();
		db.close();
		
		return radios;
	}

	@Override
	public ArrayList<String> getUserChannelNames() throws DAOException
	{
		return null;
	}

}
