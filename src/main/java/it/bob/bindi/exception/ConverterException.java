/*
 * Checked exception with the four standard constructors, each passing its message and cause on to
 * Exception.
 */
package it.bob.bindi.exception;

public class ConverterException extends Exception {

	private static final long serialVersionUID = 121272055288145936L;

	/**
	 * Message and cause stay null.
	 */
	public ConverterException() {
	}
	
	public ConverterException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ConverterException(String detailMessage) {
		super(detailMessage);
	}

	public ConverterException(Throwable throwable) {
		super(throwable);
	}

}
