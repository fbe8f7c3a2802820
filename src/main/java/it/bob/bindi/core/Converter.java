/*
 * Turns text from views into values of a target type through a static map from class to
 * IConverter. The map holds the boxed and primitive forms of byte, short, int, float, double,
 * boolean and char, plus String. Both convertFromString overloads share it, and putConverter adds
 * or replaces an entry for later calls.
 */
package it.bob.bindi.core;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Converter from {@link String} to other objects
 */
public class Converter {

	private static Map<Class<?>, IConverter<?>>	converters;

	static {
		converters = new HashMap<Class<?>, IConverter<?>>();

		converters.put(Byte.class, new ByteConverter());
		converters.put(Short.class, new ShortConverter());
		converters.put(Integer.class, new IntegerConverter());
		converters.put(Float.class, new FloatConverter());
		converters.put(Double.class, new DoubleConverter());
		converters.put(Boolean.class, new BooleanConverter());
		converters.put(Character.class, new CharConverter());
		converters.put(String.class, new StringConverter());

		converters.put(byte.class, new ByteConverter());
		converters.put(short.class, new ShortConverter());
		converters.put(int.class, new IntegerConverter());
		converters.put(float.class, new FloatConverter());
		converters.put(double.class, new DoubleConverter());
		converters.put(boolean.class, new BooleanConverter());
		converters.put(char.class, new CharConverter());
	}

	@SuppressWarnings("unchecked")
	public static Object convertFromString(String value, Type classType) throws NumberFormatException {
		// Text that is empty after trimming gives null, even for primitive types, and a type with
		// no converter also gives null. The untrimmed value is what gets parsed, so " 12" for
		// int.class reaches Integer.parseInt with its space and throws NumberFormatException.
		if (value.trim().length() == 0) {
			return null;
		}
		Object result = null;
		IConverter<Object> c;

		// The Type is used directly as a map key, so only a Type that is one of the registered
		// Class objects finds a converter.
		c = (IConverter<Object>) converters.get(classType);
		if (c != null) {
			result = c.parse(value);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static Object convertFromString(String value, Class<?> classType)
			throws NumberFormatException {
		if (value.trim().length() == 0) {
			return null;
		}
		Object result = null;
		IConverter<Object> c;

		c = (IConverter<Object>) converters.get(classType);
		if (c != null) {
			result = c.parse(value);
		}
		return result;
	}

	public static void putConverter(Class<?> klass, IConverter<?> converter) {
		converters.put(klass, converter);
	}

	static class ByteConverter implements IConverter<Byte> {
		@Override
		public Byte parse(String s) {
			return Byte.parseByte(s);
		}
	}

	static class ShortConverter implements IConverter<Short> {
		@Override
		public Short parse(String s) {
			return Short.parseShort(s);
		}
	}

	static class IntegerConverter implements IConverter<Integer> {
		@Override
		public Integer parse(String s) {
			return Integer.parseInt(s);
		}
	}

	static class FloatConverter implements IConverter<Float> {
		@Override
		public Float parse(String s) {
			return Float.parseFloat(s);
		}
	}

	static class DoubleConverter implements IConverter<Double> {
		@Override
		public Double parse(String s) {
			return Double.parseDouble(s);
		}
	}

	static class BooleanConverter implements IConverter<Boolean> {
		@Override
		public Boolean parse(String s) {
			// Any text other than "true" in any letter case gives false, so "yes" becomes false.
			return Boolean.parseBoolean(s);
		}
	}

	static class CharConverter implements IConverter<Character> {
		@Override
		public Character parse(String s) {
			// Only the first character is kept, so "abc" gives 'a'.
			return s.charAt(0);
		}
	}

	static class StringConverter implements IConverter<String> {
		@Override
		public String parse(String s) {
			return s;
		}
	}

}
