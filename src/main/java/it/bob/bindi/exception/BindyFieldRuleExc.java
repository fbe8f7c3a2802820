/*
 * Checked exception holding an optional detail message and cause, both passed straight to
 * Exception.
 */
package it.bob.bindi.exception;

public class BindyFieldRuleExc extends Exception {

	private static final long serialVersionUID = 183250100706106362L;

	/**
	 * Leaves message and cause null.
	 */
	public BindyFieldRuleExc() {
	}
	
	public BindyFieldRuleExc(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BindyFieldRuleExc(String detailMessage) {
		super(detailMessage);
	}

	public BindyFieldRuleExc(Throwable throwable) {
		super(throwable);
	}

}
