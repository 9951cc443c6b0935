/*
 * Serializable data holder for a channel: name, icon name, url, stream type and url, category
 * names, its programs, a starred flag, and current and next programs. Collections are kept by
 * reference as passed, and the add and remove methods change them in place. The no-argument
 * constructor uses empty strings and new ArrayLists, so its add methods work; the other
 * constructors keep whatever is passed, including null.
 */
package org.eu.guiatv.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class Channel implements Serializable {

	private static final long serialVersionUID = -8952531340911573167L;
	private String name;
	private String iconName;
	private Collection<Programm> programming;
	private Collection<String> categories;
	private String url;
	/**
	 * Defaults to false; no constructor sets it, only setStarred.
	 */
	private Boolean starred=false;
	private String streamType;
	/**
	 * Stays null unless the seven-argument constructor or setStreamUrl sets it.
	 */
	private String streamUrl;	
	/**
	 * Current and next programs stay null until their setters run.
	 */
	private Programm currentProgram;
	private Programm nextProgram;
	
	public Channel(String name, String iconName, Collection<Programm> programming,
			Collection<String> categories, String url, String streamType) {
		super();
		this.name = name;
		this.iconName = iconName;
		this.programming = programming;
		this.categories = categories;
		this.url = url;
		this.streamType = streamType;
	}
	
	public Channel() {
		this("", "", new ArrayList<Programm>(), new ArrayList<String>(), "", "");
	}
	
	/**
	 * Delegates to the six-argument constructor, then adds the stream url.
	 */
	public Channel(String name, String iconName,
			Collection<Programm> programming, Collection<String> categories,
			String url, String streamType, String streamUrl) {
		this(name,iconName,programming,categories,url,streamType);
		this.streamUrl = streamUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setProgramming(Collection<Programm> programming) {
		this.programming = programming;
	}

	public void setCategories(Collection<String> categories) {
		this.categories = categories;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStreamType(String streamType) {
		this.streamType = streamType;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public String getName() {
		return name;
	}

	public String getIconName() {
		return iconName;
	}

	public Collection<Programm> getProgramming() {
		return programming;
	}

	public Collection<String> getCategories() {
		return categories;
	}

	public String getUrl() {
		return url;
	}

	public String getStreamType() {
		return streamType;
	}
	
	public String getStreamUrl() {
		return streamUrl;
	}
	
	public void addProgramm(Programm p) {
		// Throws a NullPointerException if the collection passed to the constructor was null.
		this.programming.add(p);
	}
	
	public void addCategory(String c) {
		this.categories.add(c);
	}

	public void removeProgramm(Programm p) {
		this.programming.remove(p);
	}
	
	public void removeCategory(String c) {
		this.categories.remove(c);
	}
	
	/**
	 * Returns the boxed value, which is null after setStarred(null) and then fails if unboxed.
	 */
	public Boolean isStarred() {
		return starred;
	}
	public void setStarred(Boolean starred) {
		this.starred = starred;
	}

	public Programm getCurrentProgram() {
		return currentProgram;
	}

	public void setCurrentProgram(Programm currentProgram) {
		this.currentProgram = currentProgram;
	}

	public Programm getNextProgram() {
		return nextProgram;
	}

	public void setNextProgram(Programm nextProgram) {
		this.nextProgram = nextProgram;
	}
}
