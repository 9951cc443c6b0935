/*
 * A plain holder for one listing entry: each field has a getter and a setter that store and return
 * the value unchanged, with no validation, and only the current flag and the percent start with
 * set values.
 */
package org.eu.guiatv;

public class Channels {

	private String  programName;
	private String 	programChannel;
	private String 	programDate;
	private String 	programDescription;
	/**
	 * Held as an int, unlike the String fields, so it reads as 0 until set.
	 */
	private int 	programIcon;
	private String 	programLink;
	private String	programDateShort;
	/**
	 * A boxed Boolean starting at false; a caller may set null, and unboxing that value later
	 * throws NullPointerException.
	 */
	private Boolean programCurrent = false;
	/**
	 * Starts at 0; the setter checks no range, so any int, negative or above 100, is kept as
	 * given.
	 */
	private int		programPercent = 0;
	
	// getter y setter del nombre del programa
	
	public String getProgramName() {
		return programName;
	}
	public void setProgramName(String programName) {
		this.programName = programName;
	}
	
	// getter y setter del canal
	
	public String getProgramChannel() {
		return programChannel;
	}
	public void setProgramChannel(String programChannel) {
		this.programChannel = programChannel;
	}
	
	// getter y setter de la fecha
	
	public String getProgramDate() {
		return programDate;
	}
	public void setProgramDate(String programDate) {
		this.programDate = programDate;
	}
	
	// getter y setter de la descripcion
	public String getProgramDescription() {
		return programDescription;
	}
	public void setProgramDescription(String programDescription) {
		this.programDescription = programDescription;
	}
	
	// getter y setter del icono 
	public int getProgramIcon() {
		return programIcon;
	}
	public void setProgramIcon(int programIcon) {
		this.programIcon = programIcon;
	}
	
	// getter y setter del link 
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
