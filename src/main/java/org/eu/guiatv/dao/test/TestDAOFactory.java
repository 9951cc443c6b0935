/*
 * Supplies the test DAO implementations for the abstract factory; each getter builds a new
 * instance, so separate calls never share one in-memory channel list.
 */
package org.eu.guiatv.dao.test;

import org.eu.guiatv.dao.AbstractDAOFactory;
import org.eu.guiatv.dao.FavoriteChannelsDAO;
import org.eu.guiatv.dao.ProgrammingDAO;
import org.eu.guiatv.dao.UserChannelsDAO;

public class TestDAOFactory extends AbstractDAOFactory{

	@Override
	public ProgrammingDAO getProgrammingDAO() {
		return new TestProgrammingDAO();
	}

	@Override
	public FavoriteChannelsDAO getFavoriteChannelsDAO() {
		return new TestFavoriteChannelsDAO();
	}


	@Override
	public UserChannelsDAO getUserChannelsDAO() {
		return new TestUserChannelsDAO();
	}


}
