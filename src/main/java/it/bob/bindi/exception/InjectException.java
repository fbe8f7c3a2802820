/*
 * Checked exception with only a no-argument and a message constructor; neither takes a cause.
 */
package it.bob.bindi.exception;

public class InjectException extends  Exception {

	private static final long serialVersionUID = -2640893074962911461L;

	public InjectException() {
		super();
	}

	public InjectException(String detailMessage) {
		super(detailMessage);
	}

}
