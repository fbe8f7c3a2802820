/*
 * Turns a value into display text: a Calendar becomes dd/MM/yyyy in the default locale, and
 * anything else keeps its toString text.
 */
package it.bob.codicefiscale.view.formatter;

import it.bob.bindi.formatter.IFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BirthdateFormatter implements IFormatter{

	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

	public BirthdateFormatter(){}

	@Override
	public String format(Object o) {
		
		// toString runs before the type check, so a null argument throws here.
		String string = o.toString();
		
		if (o instanceof Calendar) {
			Calendar bDate = (Calendar) o;
			
			string = dateFormatter.format(bDate.getTime());
		}
		
		return string;
	}

}
