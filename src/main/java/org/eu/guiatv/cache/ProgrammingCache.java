package org.eu.guiatv.cache;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Programm;

/**
 * Cache singleton que contiene la programacion con sus 
 * canales y las programaciones de hoy, manana y pasado manana
 */
public class ProgrammingCache {
	//Instancia del singleton.
	private static ProgrammingCache singleton = new ProgrammingCache();
	/**
	 * 600000 ms = 10 * 60 * 1000, which is 10 minutes.
	 */
	private static long MAXCACHE = 600000L; //10min in millis
	/**
	 * This is static and set by every constructor call, so creating any instance restarts the
	 * expiry clock.
	 */
	private static Timestamp timestamp;
	
	/* Categorias de la programacion */
	private ArrayList<String> categories;
	
	//Conjunto de todos los canales de la programacion.
	private ArrayList<Channel> channels;
	
	//Canales favoritos de la programacion.
	private ArrayList<Channel> favChannels;
	
	// Lista de canales de cada categoria de la programacion.
	private final HashMap<String, ArrayList<Channel>> channelsByCategories = new HashMap<String, ArrayList<Channel>>();
	
	// Programaciones del dia, manana y pasado manana.
	private final HashMap<String, ArrayList<Programm>> todayProgramming = new HashMap<String, ArrayList<Programm>>();
	private final HashMap<String, ArrayList<Programm>> tomorrowProgramming = new HashMap<String, ArrayList<Programm>>();
	private final HashMap<String, ArrayList<Programm>> tomorrowPostProgramming = new HashMap<String, ArrayList<Programm>>();
	
	private ArrayList<Channel> userChannels;
	
	//Contructor de clase.
	private ProgrammingCache(){
		final Calendar C = Calendar.getInstance();
		Date date;
		date = C.getTime();
		timestamp = new Timestamp(date.getTime());
		
	}
	
	//Devuelve la instancia del singleton.
	public static ProgrammingCache getInstance(){
		// Once more than 10 minutes have passed since the last instance was created, the singleton
		// is replaced by an empty one. For example, an instance created at t is kept at t+600000
		// ms and replaced at t+600001 ms. Callers still holding the old reference keep its data.
		final Calendar C = Calendar.getInstance();
		Date date;
		date = C.getTime();
		Timestamp t = new Timestamp(date.getTime());
		if ((t.getTime()-timestamp.getTime()) > MAXCACHE){
			singleton = new ProgrammingCache();
		}
		return singleton;
	}
	

	
	/**
	 * This is null until setCategories is called.
	 */
	public ArrayList<String> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<String> categories) {
		this.categories = categories;
	}
	
	/**
	 * Devuelve el conjunto de canales.
	 * 
	 * @return Los canales de la programacion.
	 */
	public ArrayList<Channel> getChannels() {
		return channels;
	}

	/**
	 * Establece el conjunto de canales.
	 * 
	 * @param channelsM
	 *            Los canales de la programacion.
	 */
	public void setChannels(ArrayList<Channel> channelsM) {
		// Stores the given list itself, so later changes to the caller's list show up here.
		this.channels = channelsM;
	}

	/**
	 * Devuelve el conjunto de canales de una categoria dada.
	 * 
	 * @param category
	 *            Nombre de la categoria de la programacion.
	 * @return Canales de la categoria dada.
	 */
	public ArrayList<Channel> getChannelsByCategory(String category) {
		// Returns null for a category that has not been added.
		return channelsByCategories.get(category);
	}

	/**
	 * Establece el conjunto de canales de una categoria.
	 * 
	 * @param category
	 *            Nombre de la categoria.
	 * @param channelsC
	 *            Conjunto de canales a establecer.
	 */
	public void addChannelsByCategory(String category, ArrayList<Channel> channelsC) {
		// Replaces any list already stored for the category.
		channelsByCategories.put(category, channelsC);
	}

	/**
	 * Devuelve el conjunto de canales favoritos.
	 * 
	 * @return Los canales favoritos de la programacion.
	 */
	public ArrayList<Channel> getFavoriteChannels() {
		return favChannels;
	}

	/**
	 * Establece el conjunto de canales favoritos.
	 * 
	 * @param favChannelsM
	 *            Los canales favoritos de la programacion.
	 */
	public void setFavoriteChannels(ArrayList<Channel> favChannelsM) {
		this.favChannels = favChannelsM;
	}

	/**
	 * Agrega un canal al conjunto de canales favoritos.
	 * 
	 * @param favChannelM
	 *            El canal favorito a agregar.
	 */
	public void addFavoriteChannel(Channel favChannelM) {
		// setFavoriteChannels must be called first, or favChannels is null.
		this.favChannels.add(favChannelM);
	}
	
	/**
	 * Elimina un canal al conjunto de canales favoritos.
	 * 
	 * @param favChannelM
	 *            El canal favorito a eliminar.
	 */
	public void delFavoriteChannel(Channel favChannelM) {
		// ArrayList.remove uses Channel.equals and removes only the first match.
		this.favChannels.remove(favChannelM);
	}

	/**
	 * Devuelve la programacion del dia de un canal dado.
	 * 
	 * @param channelName
	 *            Nombre del canal.
	 * @return La programacion del dia para el canal.
	 */
	public ArrayList<Programm> getTodayChannelProgramming(String channelName) {
		// Returns null when no programming was added for the channel. The same holds for the
		// tomorrow and day-after getters.
		return todayProgramming.get(channelName);
	}

	/**
	 * Agrega la programacion del día para un canal dado.
	 * 
	 * @param channelName
	 *            Nombre del canal.
	 * @param programm
	 *            Programacion del dia para el canal.
	 */
	public void addTodayChannelProgramming(String channelName,
		ArrayList<Programm> programm) {
		this.todayProgramming.put(channelName, programm);
	}

	/**
	 * Devuelve la programacion del dia de mañana de un canal dado.
	 * 
	 * @param channelName
	 *            Nombre del canal.
	 * @return La programacion del dia de mañana para el canal.
	 */
	public ArrayList<Programm> getTomorrowChannelProgramming(String channelName) {
		return this.tomorrowProgramming.get(channelName);
	}

	/**
	 * Agrega la programacion del día de mañana para un canal dado.
	 * 
	 * @param channelName
	 *            Nombre del canal.
	 * @param programm
	 *            Programacion del dia de mañana para el canal.
	 */
	public void addTomorrowChannelProgramming(String channelName,
		ArrayList<Programm> programm) {
		this.tomorrowProgramming.put(channelName, programm);
	}

	/**
	 * Devuelve la programacion del dia pasado mañana de un canal dado.
	 * 
	 * @param channelName
	 *            Nombre del canal.
	 * @return La programacion del dia pasado mañana para el canal.
	 */
	public ArrayList<Programm> getTomorrowPostChannelProgramming(String channelName) {
		return this.tomorrowPostProgramming.get(channelName);
	}

	/**
	 * Agrega la programacion del dia pasado mañana para un canal dado.
	 * 
	 * @param channelName
	 *            Nombre del canal.
	 * @param programm
	 *            Programacion del dia pasado mañana para el canal.
	 */
	public void addTomorrowPostChannelProgramming(String channelName,
			ArrayList<Programm> programm) {
		this.tomorrowPostProgramming.put(channelName, programm);
	}

	public ArrayList<Channel> getUserChannels() {
		return userChannels;
	}

	public void setUserChannels(ArrayList<Channel> userChannels) {
		this.userChannels = userChannels;
	}
	
	public void addUserChannelToAll(Channel ch){
		// Adds only to the full channel list. Category lists are handled by
		// addUserChannelToCategory, and userChannels is not changed.
		this.channels.add(ch);
	}
	
	/**
	 * Puts the channel at index 0 of each of its category lists, so it is listed first. Every
	 * category of ch must already have a list, or get returns null and add throws.
	 */
	public void addUserChannelToCategory(Channel ch){
		ArrayList<Channel> uChan;
		ArrayList<String> cat = new ArrayList<String>();
		Iterator<String> it;
		String aux;
		cat = new ArrayList<String>(ch.getCategories());
		it = cat.iterator();
		while (it.hasNext()){
			aux = it.next();
			uChan = getChannelsByCategory(aux);
			uChan.add(0, ch);
			addChannelsByCategory(aux, uChan);
		}
	}

	/**
	 * Removes the channel from userChannels, channels and each of its category lists. All of these
	 * must already be set.
	 */
	public void delUserChannel(Channel ch) {
		ArrayList<Channel> uChan;
		ArrayList<String> cat = new ArrayList<String>();
		Iterator<String> it;
		String aux;
		this.userChannels.remove(ch);
		this.channels.remove(ch);
		
		cat = new ArrayList<String>(ch.getCategories());
		it = cat.iterator();
		while (it.hasNext()){
			aux = it.next();
			uChan = this.channelsByCategories.get(aux);
			uChan.remove(ch);
			addChannelsByCategory(aux, uChan);
		}
	}
	
	public void clearCache(){
		// The constructor also resets the timestamp, so the 10-minute expiry starts again from
		// here.
		singleton = new ProgrammingCache();
	}

	
}
