/*
 * Serializable holder of four strings, day, hour, program and channel, all given to the only
 * constructor and replaceable through setters.
 */
package org.eu.guiatv.model;

import java.io.Serializable;

public class Extra implements Serializable{

	private static final long serialVersionUID = -1185250295824228896L;

	/**
	 * Stored exactly as passed, with no parsing or checks, so any of them may be null.
	 */
	private String extraDay, extraHour, extraProgram, extraChannel;
	
	public Extra(String extraDay, String extraHour, String extraProgram, String extraChannel) {
		this.extraDay=extraDay;
		this.extraHour=extraHour;
		this.extraProgram=extraProgram;
		this.extraChannel=extraChannel;
	}

	public String getExtraDay() {
		return extraDay;
	}

	public void setExtraDay(String extraDay) {
		this.extraDay = extraDay;
	}

	public String getExtraHour() {
		return extraHour;
	}

	public void setExtraHour(String extraHour) {
		this.extraHour = extraHour;
	}

	public String getExtraProgram() {
		return extraProgram;
	}

	public void setExtraProgram(String extraProgram) {
		this.extraProgram = extraProgram;
	}

	public String getExtraChannel() {
		return extraChannel;
	}

	public void setExtraChannel(String extraChannel) {
		this.extraChannel = extraChannel;
	}
	
}
