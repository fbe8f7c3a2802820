package it.bob.bindi.core;

/**
 * Interface to define a converter for a Object
 * 
 * @param <T> the ConverterClass
 */
public interface IConverter<T> {

	/**
	 * Convert a {@link String} pattern to a Object
	 * 
	 * @param string the String to convert
	 * @return the converted element
	 */
	T parse(String string);

}
