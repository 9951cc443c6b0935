/*
 * Mutable bean holding one program's display fields: name, channel, full and short date text,
 * description, an int icon, link, a current flag and a percent. Only a no-argument constructor
 * exists, so string fields start null until their setters run.
 */
package org.eu.guiatv.model;

public class Channels {
	
	private String programName;
	private String programChannel;
	private String programDate;
	private String programDescription;
	/**
	 * Zero until set.
	 */
	private int programIcon;
	private String programLink;
	private String programDateShort;
	/**
	 * Boxed Boolean starting false; setProgramCurrent(null) makes the getter return null.
	 */
	private Boolean programCurrent=false;
	/**
	 * Starts at 0; the setter stores any int without range checks.
	 */
	private int programPercent=0;
	
	public Channels() {
	}

	public String getProgramName() {
		return programName;
	}
	public void setProgramName(String programName) {
		this.programName = programName;
	}
	public String getProgramChannel() {
		return programChannel;
	}
	public void setProgramChannel(String programChannel) {
		this.programChannel = programChannel;
	}
	public String getProgramDate() {
		return programDate;
	}
	public void setProgramDate(String programDate) {
		this.programDate = programDate;
	}
	public String getProgramDescription() {
		return programDescription;
	}
	public void setProgramDescription(String programDescription) {
		this.programDescription = programDescription;
	}
	public int getProgramIcon() {
		return programIcon;
	}
	public void setProgramIcon(int programIcon) {
		this.programIcon = programIcon;
	}

	public String getProgramLink() {
		return programLink;
	}

	public void setProgramLink(String programLink) {
		this.programLink = programLink;
	}

	public String getProgramDateShort() {
		return programDateShort;
	}

	public void setProgramDateShort(String programDateShort) {
		this.programDateShort = programDateShort;
	}

	public Boolean getProgramCurrent() {
		return programCurrent;
	}

	public void setProgramCurrent(Boolean programCurrent) {
		this.programCurrent = programCurrent;
	}

	public int getProgramPercent() {
		return programPercent;
	}

	public void setProgramPercent(int programPercent) {
		this.programPercent = programPercent;
	}
}
