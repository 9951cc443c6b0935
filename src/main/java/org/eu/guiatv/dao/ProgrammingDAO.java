/*
 * Query contract for guide data: channels, categories, programs by category or text query, and a
 * channel's schedule for a chosen day. Every method except getChannelByName declares DAOException.
 */
package org.eu.guiatv.dao;

import java.util.ArrayList;

import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Programm;

public interface ProgrammingDAO {
	/**
	 * Values for the day argument of getChannelProgramming: 0 is today, 1 tomorrow, 2 the day
	 * after.
	 */
	public static final int TODAY = 0;
	public static final int TOMORROW = 1;
	public static final int TOMORROW_POST = 2;
	
	public ArrayList<Channel> getChannels() throws DAOException;
	public ArrayList<String> getCategories() throws DAOException;
	public ArrayList<Channel> getChannelsByCategory(String category) throws DAOException;
	public Channel getChannel(String channelName)throws DAOException;
	public ArrayList<Programm> getProgramsByCategory(String category) throws DAOException;
	public ArrayList<Channel> getChannelsCurrentProgram(ArrayList<Channel> channels)throws DAOException;
	public ArrayList<Channel> getStreamChannels()throws DAOException;
	public ArrayList<Programm> getProgramsByQuery(String query)throws DAOException;
	public Channel getChannelByName(String name);
	public ArrayList<Programm> getChannelProgramming(String name, int day)throws DAOException;
}
