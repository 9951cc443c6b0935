/*
 * Abstract factory for the three DAO types; getInstance builds a fresh TestDAOFactory on every
 * call.
 */
package org.eu.guiatv.dao;

import org.eu.guiatv.dao.test.TestDAOFactory;

public abstract class AbstractDAOFactory {
 
    public static AbstractDAOFactory getInstance() {
        return new TestDAOFactory();
    }
    
    public abstract ProgrammingDAO getProgrammingDAO();
    public abstract FavoriteChannelsDAO getFavoriteChannelsDAO();
    public abstract UserChannelsDAO getUserChannelsDAO();
    
}
