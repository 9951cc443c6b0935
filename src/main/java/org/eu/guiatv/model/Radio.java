/*
 * Serializable holder of a radio station's name, stream and icon strings, all set by the single
 * constructor and replaceable through setters.
 */
package org.eu.guiatv.model;

import java.io.Serializable;

public class Radio implements Serializable {
	
	/**
	 * Fixed explicitly, so serialized objects stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	
	private String radioName;
	private String radioStream;
	private String radioIcon;
	
	public Radio(String radioName, String radioStream, String radioIcon) {
		super();
		this.radioName = radioName;
		this.radioStream = radioStream;
		this.radioIcon = radioIcon;
	}

	public String getRadioName() {
		return radioName;
	}
	public void setRadioName(String radioName) {
		this.radioName = radioName;
	}
	public String getRadioStream() {
		return radioStream;
	}
	public void setRadioStream(String radioStream) {
		this.radioStream = radioStream;
	}

	public String getRadioIcon() {
		return radioIcon;
	}

	public void setRadioIcon(String radioIcon) {
		this.radioIcon = radioIcon;
	}
}
