/*
 * Unchecked exception that can carry Android-style resource ids for an error message, title and
 * icon, or else a plain detail message and cause.
 */
package it.bob.bindi.exception;

public class BindyBindingExc extends RuntimeException {

	private static final long serialVersionUID = 3400380270525749511L;
	
	/**
	 * Each id stays -1 unless set by a constructor taking ints, so -1 marks an id as absent.
	 */
	private int resIdMsg = -1;
	private int resIdTitle = -1;
	private int resIdIcon = -1;

	public BindyBindingExc() {
	}
	
	public BindyBindingExc(int resIdMsg) {
		this.resIdMsg = resIdMsg;
	}
	
	public BindyBindingExc(int resIdMsg, int resIdTitle, int resIdIcon) {
		this.resIdMsg = resIdMsg;
		this.resIdTitle = resIdTitle;
		this.resIdIcon = resIdIcon;
	}

	public BindyBindingExc(String detailMessage) {
		super(detailMessage);
	}

	public BindyBindingExc(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BindyBindingExc(Throwable throwable) {
		super(throwable);
	}
	
	public int getResIdMsg() {
		return resIdMsg;
	}

	public int getResIdTitle() {
		return resIdTitle;
	}

	public int getResIdIcon() {
		return resIdIcon;
	}

}
