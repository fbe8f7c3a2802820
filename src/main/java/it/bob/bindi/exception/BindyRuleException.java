/*
 * Checked exception that carries only a detail message and a cause, each handed unchanged to
 * Exception.
 */
package it.bob.bindi.exception;

public class BindyRuleException extends Exception {

	private static final long serialVersionUID = 121272055288145936L;

	/**
	 * Builds an instance with null message and cause.
	 */
	public BindyRuleException() {
	}
	
	public BindyRuleException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BindyRuleException(String detailMessage) {
		super(detailMessage);
	}

	public BindyRuleException(Throwable throwable) {
		super(throwable);
	}

}
