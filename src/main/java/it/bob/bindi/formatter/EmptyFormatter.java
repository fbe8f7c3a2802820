package it.bob.bindi.formatter;

/**
 * The formatter used when none is given: the value's own text.
 */
public class EmptyFormatter implements IFormatter {

	@Override
	public String format(Object o) {
		// o must not be null, since toString is called on it.
		return o.toString();
	}

}
