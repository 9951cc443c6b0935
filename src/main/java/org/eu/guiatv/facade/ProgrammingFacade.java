package org.eu.guiatv.facade;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.eu.guiatv.cache.ProgrammingCache;
import org.eu.guiatv.dao.AbstractDAOFactory;
import org.eu.guiatv.dao.FavoriteChannelsDAO;
import org.eu.guiatv.dao.ProgrammingDAO;
import org.eu.guiatv.dao.UserChannelsDAO;
import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Programm;

/** Facade to encapsulate DAO and Cache interaction. 
 * 
 */
public class ProgrammingFacade {

	private final ProgrammingDAO progDAO;
	private final FavoriteChannelsDAO favChannelsDAO;
	private final UserChannelsDAO userChannelsDAO;
	private final ProgrammingCache progCache;

	/**
	 * Defualt contructor. Creates instances of progDAO, favChannelsDAO,
	 * userChannelsDAO and progCache
	 * 
	 */
	public ProgrammingFacade() {
		// Every facade takes its DAOs from AbstractDAOFactory.getInstance() and its cache from
		// ProgrammingCache.getInstance(). Facades created per background task rely on these calls
		// to share the cached lists.
		AbstractDAOFactory daoFact = AbstractDAOFactory.getInstance();
		progDAO = daoFact.getProgrammingDAO();
		favChannelsDAO = daoFact.getFavoriteChannelsDAO();
		userChannelsDAO = daoFact.getUserChannelsDAO();
		progCache = ProgrammingCache.getInstance();
	}

	/**
	 * Get the categories from cache. If not exists, get from DAO and set the
	 * value is cache.
	 * 
	 * @return The ArrayList with the categories.
	 * @throws DAOException
	 *             In case of error.
	 */
	public ArrayList<String> getCategories() throws DAOException {
		ArrayList<String> categories = null;
		// A NullPointerException from the cache counts as an empty cache. It is printed, and the
		// DAO is queried instead.
		try {
			categories = progCache.getCategories();
		} catch (NullPointerException ex) {
			// not initialized
			ex.printStackTrace();
		}
		// Null from the cache means not loaded yet. The DAO result is then handed to the cache, so
		// later calls skip the DAO.
		if (categories == null) {
			categories = progDAO.getCategories();
			progCache.setCategories(categories);
		}
		return categories;
	}

	/**
	 * Clear cache
	 * 
	 * @throws DAOException
	 *             In case of error.
	 */
	public void clearCache() throws DAOException {
		progCache.clearCache();
	}

	/**
	 * Get channels from cache. If not exists, get from DAO and set the value in
	 * cache.
	 * 
	 * @return The ArrayList with the channels.
	 * @throws DAOException
	 *             In case of error.
	 */
	public ArrayList<Channel> getChannels() throws DAOException {
		// Unlike getCategories, an exception thrown by the cache here reaches the caller.
		ArrayList<Channel> channels = progCache.getChannels();
		if (channels == null) {
			channels = progDAO.getChannels();
			progCache.setChannels(channels);
		}
		return channels;
	}

	/**
	 * Get the channels of a category or subcategory from DAO and set the value
	 * in cache.
	 * 
	 * @param chosenCategory
	 *            Category to retrieve channels.
	 * @param getCurrentProgram
	 *            The channels goes with the current program? (true/false).
	 * @return The ArrayList with the channels.
	 * @throws DAOException
	 *             In case of error.
	 */
	public ArrayList<Channel> getChannelsByCategory(String chosenCategory,
			boolean getCurrentProgram) throws DAOException {

		ArrayList<Channel> tmpResult;
		ArrayList<Channel> c;

		// This always reads from the DAO and never from the cache. The cache entry for the
		// category is replaced with the list returned, including current programs when requested.
		tmpResult = progDAO.getChannelsByCategory(chosenCategory);
		if (getCurrentProgram) {
			c = progDAO.getChannelsCurrentProgram(tmpResult);
		} else {
			c = tmpResult;
		}

		progCache.addChannelsByCategory(chosenCategory, c);
		return c;
	}

	/**
	 * Get favorite channels from DAO and set the value in cache.
	 * 
	 * @param getCurrentProgram
	 *            The channels goes with the current program? (true/false).
	 * @return The ArrayList with the channels.
	 * @throws DAOException
	 *             In case of error.
	 */
	public ArrayList<Channel> getFavoriteChannels(boolean getCurrentProgram)
			throws DAOException {
		ArrayList<Channel> channels = new ArrayList<Channel>();
		ArrayList<Channel> tmpResult = new ArrayList<Channel>();

		Log.d("FACHADA", "en getfavorites NULL");

		// We get the channel names. Later, get their data in DB via ProgDao.
		ArrayList<String> channelNames = favChannelsDAO
				.getFavoriteChannelNames();
		// Names with no matching channel in the DAO are skipped, so the result can be shorter than
		// the name list. Every channel kept is marked starred.
		Iterator<String> itChNames = channelNames.iterator();
		while (itChNames.hasNext()) {
			String chName = itChNames.next();
			Channel ch = progDAO.getChannelByName(chName);
			if (ch != null) {
				ch.setStarred(true);
				tmpResult.add(ch);
			}
		}

		// The cache receives the starred list before getChannelsCurrentProgram is called on it.
		// Each call also replaces the cached favourites.
		progCache.setFavoriteChannels(tmpResult);

		if (getCurrentProgram) {
			channels = progDAO.getChannelsCurrentProgram(tmpResult);
		} else {
			channels = tmpResult;
		}

		return channels;
	}

	/**
	 * Add a favorite channel.
	 * 
	 * @param channel
	 *            Favorite channel to add.
	 * @throws DAOException
	 *             In case of error.
	 */
	public void addFavoriteChannel(Channel channel) throws DAOException {
		// The cache is updated before the DAO. If addChannel throws, the cache already holds the
		// new channel.
		ArrayList<Channel> channels = progCache.getFavoriteChannels();
		if (channels == null) {
			Log.d("FACHADA", "en addfavorites NULL");
			channels = getFavoriteChannels(false);
		}
		channels.add(channel);
		progCache.setFavoriteChannels(channels);
		favChannelsDAO.addChannel(channel);

	}

	/**
	 * Deletes a favorite channel.
	 * 
	 * @param channel
	 *            Favorite channel to delete.
	 * @throws DAOException
	 *             In case of error.
	 */
	public void delFavoriteChannel(Channel channel) throws DAOException {
		// The cached favourites are loaded from the DAO when absent, so the cache removal has a
		// list to work on. The cache changes before the DAO delete.
		ArrayList<Channel> channels = progCache.getFavoriteChannels();
		if (channels == null) {
			getFavoriteChannels(false);
		}
		progCache.delFavoriteChannel(channel);
		favChannelsDAO.delChannel(channel);
	}

	/**
	 * Get the programming of a channel for today. If not exists, get from DAO
	 * and set the value in cache.
	 * 
	 * @param channelName
	 *            Channel that the user wants to retrieve the programming.
	 * @return The ArrayList with the programming grid.
	 * @throws DAOException
	 *             In case of error.
	 */
	public ArrayList<Programm> getTodayChannelProgramming(String channelName)
			throws DAOException {

		ArrayList<Programm> programming = progCache
				.getTodayChannelProgramming(channelName);
		if (programming == null) {
			// Each day has its own cache slot.
			programming = progDAO.getChannelProgramming(channelName, ProgrammingDAO.TODAY);
			progCache.addTodayChannelProgramming(channelName, programming);
		}
		return programming;
	}

	/**
	 * Get the programming of a channel for tomorrow. If not exists, get from
	 * DAO and set the value in cache.
	 * 
	 * @param channelName
	 *            Channel that the user wants to retrieve the programming.
	 * @return The ArrayList with the programming grid.
	 * @throws DAOException
	 *             In case of error.
	 */
	public ArrayList<Programm> getTomorrowChannelProgramming(String channelName)
			throws DAOException {

		ArrayList<Programm> programming = progCache
				.getTomorrowChannelProgramming(channelName);
		if (programming == null) {
			programming = progDAO.getChannelProgramming(channelName, ProgrammingDAO.TOMORROW);
			progCache.addTomorrowChannelProgramming(channelName, programming);

		}
		return programming;
	}

	/**
	 * Get the programming of a channel for the next day after tomorrow. If not
	 * exists, get from DAO and set the value in cache.
	 * 
	 * @param channelName
	 *            Channel that the user wants to retrieve the programming.
	 * @return The ArrayList with the programming grid.
	 * @throws DAOException
	 *             In case of error.
	 */
	public ArrayList<Programm> getTomorrowPostChannelProgramming(
			String channelName) throws DAOException {

		ArrayList<Programm> programming = progCache
				.getTomorrowPostChannelProgramming(channelName);
		if (programming == null) {
			programming = progDAO.getChannelProgramming(channelName, ProgrammingDAO.TOMORROW_POST);
			progCache.addTomorrowPostChannelProgramming(channelName,
					programming);
		}
		return programming;
	}

	/**
	 * Get user channels from cache. If not exists, get from DAO and set the
	 * value in cache.
	 * 
	 * @return The ArrayList with the channels.
	 * @throws DAOException
	 *             In case of error.
	 */
	public ArrayList<Channel> getUserChannels() throws DAOException {
		ArrayList<Channel> channels = progCache.getUserChannels();
		if (channels == null) {
			channels = userChannelsDAO.getUserChannels();
			progCache.setUserChannels(channels);
		}
		return channels;
	}

	/**
	 * Add a user channel.
	 * 
	 * @param ch
	 *            User channel to add.
	 * @throws DAOException
	 *             In case of error.
	 */
	public void addUserChannel(Channel ch) throws DAOException {

		// The user channels are read before the three loads below, so a null here still takes the
		// DAO branch further down.
		ArrayList<Channel> channels = progCache.getUserChannels();
		// To avoid special questions, we get these categories here.
		getChannels();
		getChannelsByCategory("Radio", false);
		getChannelsByCategory("User", false);

		if (channels == null) {
			Log.d("FACHADA", "en addUserChannel NULL");
			channels = userChannelsDAO.getUserChannels();
		}
		// The cache gets the new channel before userChannelsDAO is written. A failed DAO write
		// leaves it cached.
		channels.add(ch);
		progCache.setUserChannels(channels);
		progCache.addUserChannelToAll(ch);
		// Cache problems. When the user add a radio station, this station should
		// be shown even in the general channel list.
		progCache.addUserChannelToCategory(ch);

		userChannelsDAO.addChannel(ch);

	}

	/**
	 * Deletes a user channel.
	 * 
	 * @param radio
	 *            User channel to delete.
	 * @throws DAOException
	 *             In case of error.
	 */
	public void delUserChannel(Channel radio) throws DAOException {
		ArrayList<Channel> channels = progCache.getUserChannels();
		// This preloads the same lists as addUserChannel before the cache removal.
		getChannels();
		getChannelsByCategory("Radio", false);
		getChannelsByCategory("User", false);
		if (channels == null) {
			progCache.setUserChannels(userChannelsDAO.getChannels());
		}
		progCache.delUserChannel(radio);
		userChannelsDAO.delChannel(radio);
	}

	/**
	 * Get the programs of a genre at the moment. Not cached.
	 * 
	 * @param category
	 *            Category to get the current program.
	 * @return The ArrayList with the programs.
	 * @throws DAOException
	 *             In case of error.
	 * 
	 */
	public ArrayList<Programm> getProgramsByCategory(String category)
			throws DAOException {

		return progDAO.getProgramsByCategory(category);
	}

	/**
	 * Get the programs matched by the given query. Not cached.
	 * 
	 * @param querySearch
	 *            The words that the user wants to find.
	 * @return The ArrayList with the programs.
	 * @throws DAOException
	 *             In case of error.
	 */
	public ArrayList<Programm> getProgramsByQuery(String querySearch)
			throws DAOException {

		return progDAO.getProgramsByQuery(querySearch);
	}

	/**
	 * Get the channels with streaming urls from DAO. Not cached.
	 * 
	 * @param getCurrentProgram
	 *            The channels goes with the current program? (true/false).
	 * @return The ArrayList with the channels.
	 * @throws DAOException
	 *             In case of error.
	 */
	public ArrayList<Channel> getStreamChannels(boolean getCurrentProgram)
			throws DAOException {
		ArrayList<Channel> channels = new ArrayList<Channel>();
		ArrayList<Channel> tmpResult = new ArrayList<Channel>();

		tmpResult = progDAO.getStreamChannels();

		if (getCurrentProgram) {
			channels = progDAO.getChannelsCurrentProgram(tmpResult);
		} else {
			channels = tmpResult;
		}

		return channels;
	}

}
