/*
 * Checked base exception that only forwards an optional message and cause to Exception.
 */
package it.bob.bindi.exception;

/**
 * 
 * Generic Binding Exception
 *
 */
public class BindyException extends Exception {

	private static final long serialVersionUID = -308440645872433830L;

	/**
	 * No message and no cause; getMessage returns null.
	 */
	public BindyException() {
		
	}
	
	public BindyException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BindyException(String detailMessage) {
		super(detailMessage);
	}

	public BindyException(Throwable throwable) {
		super(throwable);
	}

}
