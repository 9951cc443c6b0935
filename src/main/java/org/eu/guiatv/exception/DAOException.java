package org.eu.guiatv.exception;

/**
 * Excpetion used to encapsulate the execptions thrown by the tDAO activities.
 * 
 */

public class DAOException extends Exception {

	/** SerialUID */
	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is carried; no underlying cause is chained into this exception.
	 */
	public DAOException(String message) {
		super(message);
	}
}
