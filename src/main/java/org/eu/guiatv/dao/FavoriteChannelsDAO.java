/*
 * Contract for favorite channels: list them or their names, add or remove one; each method may
 * throw DAOException.
 */
package org.eu.guiatv.dao;

import java.util.ArrayList;

import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.model.Channel;

public interface FavoriteChannelsDAO {
	public ArrayList<Channel> getChannels()throws DAOException;
	public ArrayList<String> getFavoriteChannelNames()throws DAOException;
	public void addChannel(Channel ch)throws DAOException;
	public void delChannel(Channel ch)throws DAOException;
}
