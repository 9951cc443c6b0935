/*
 * Holds one programme's data as plain fields set through setters, with no validation. getDate and
 * getDateShort format startTime in the device's default zone and locale, building a new
 * SimpleDateFormat on each call.
 */
package org.eu.guiatv.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One programme of a channel's schedule. Times are epoch milliseconds. It travels between
 * activities as the "program" extra, so it and its extras are serializable.
 */
public class Programm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String channel;
	private long startTime;
	private long endTime;
	private String description;
	private String iconName;
	private String drawableName;
	private String programType;
	private String programDuration;
	/**
	 * Starts as an empty list, so getProgramExtras returns a non-null list unless setProgramExtras
	 * is given null.
	 */
	private ArrayList<Extra> programExtras = new ArrayList<Extra>();
	private int percent;
	/**
	 * Only stored here; nothing in this class compares it with startTime or endTime.
	 */
	private boolean current;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getDrawableName() {
		return drawableName;
	}

	public void setDrawableName(String drawableName) {
		this.drawableName = drawableName;
	}

	public void setProgramType(String programType) {
		this.programType = programType;
	}

	public String getProgramDuration() {
		return programDuration;
	}

	public void setProgramDuration(String programDuration) {
		this.programDuration = programDuration;
	}

	public ArrayList<Extra> getProgramExtras() {
		return programExtras;
	}

	public void setProgramExtras(ArrayList<Extra> programExtras) {
		this.programExtras = programExtras;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public boolean getCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	/**
	 * Start time as "HH:mm\ndd-MM".
	 */
	public String getDate() {
		// A startTime of 0, the default when never set, formats as the epoch instant in the local
		// zone rather than failing. The newline puts day-month under the time.
		return new SimpleDateFormat("HH:mm\ndd-MM").format(new Date(startTime));
	}

	/**
	 * Start time as "HH:mm".
	 */
	public String getDateShort() {
		// Uses the 24-hour clock, so an afternoon start shows as "15:30", not "3:30".
		return new SimpleDateFormat("HH:mm").format(new Date(startTime));
	}
}
