/*
 * Subclass of BindyException, so any catch of BindyException also catches it; constructors just
 * forward message and cause.
 */
package it.bob.bindi.exception;

public class NoSetException extends BindyException {

	private static final long serialVersionUID = -8225975563183988579L;

	public NoSetException() {

	}

	public NoSetException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NoSetException(String detailMessage) {
		super(detailMessage);
	}

	public NoSetException(Throwable throwable) {
		super(throwable);
	}

}
