/*
 * Unchecked exception, so callers need not declare it; it forwards an optional message and cause
 * to RuntimeException.
 */
package it.bob.bindi.exception;

/**
 * 
 * Generic Runtime Exception
 *
 */
public class BindyRuntimeExc extends RuntimeException {

	private static final long serialVersionUID = -2165963927848799225L;

	/**
	 * Message and cause both stay null.
	 */
	public BindyRuntimeExc() {
	}
	
	public BindyRuntimeExc(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BindyRuntimeExc(String detailMessage) {
		super(detailMessage);
	}

	public BindyRuntimeExc(Throwable throwable) {
		super(throwable);
	}

}
