package it.bob.bindi.formatter;

/**
 * 
 * Interface for the Formatter used by the
 * framework to convert an object (any type) into a
 * valued and readable String to show on a textview.
 * 
 */
public interface IFormatter {

	/**
	 * Object formatter
	 * @param o object to convert in a string
	 * @return the view string
	 */
	public String format(Object o);
	
}
