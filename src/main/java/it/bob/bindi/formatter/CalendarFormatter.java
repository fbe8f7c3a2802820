/*
 * Formats Calendar values as date text and gives toString for any other value.
 */
package it.bob.bindi.formatter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarFormatter implements IFormatter {

	/**
	 * Medium date style in the locale current at construction.
	 */
	private DateFormat dateFormatter = DateFormat.getDateInstance(java.text.DateFormat.MEDIUM,Locale.getDefault());
            
	public CalendarFormatter() {
	
	}

	public CalendarFormatter(DateFormat dateFormatter) {
		this.dateFormatter = dateFormatter;
	}
	
	@Override
	public String format(Object o) {
	    // Runs before the type check, so null input throws NullPointerException.
	    String retVal = o.toString();
		if (o instanceof Calendar) {
	        Calendar c = (Calendar)o;
	        retVal = dateFormatter.format(c.getTime());
	    }
	    return retVal;
	}

}
