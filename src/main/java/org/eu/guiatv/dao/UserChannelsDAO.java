/*
 * Contract for channels added by the user: list them or their names, add or delete one, and
 * getChannels; all may throw DAOException.
 */
package org.eu.guiatv.dao;

import java.util.ArrayList;

import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.model.Channel;

public interface UserChannelsDAO {
	public ArrayList<Channel> getUserChannels()throws DAOException;
	public ArrayList<String> getUserChannelNames()throws DAOException;
	public void addChannel(Channel ch)throws DAOException;
	public void delChannel(Channel ch)throws DAOException;
	public ArrayList<Channel> getChannels()throws DAOException;
}
