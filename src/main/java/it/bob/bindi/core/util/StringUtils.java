package it.bob.bindi.core.util;

import java.text.Normalizer;
import java.util.Locale;

public class StringUtils {

	/**
	 * Upper case without accents: "Niccolò" gives "NICCOLO".
	 */
	public static String toUpperCaseSansAccent(String s) {
		// NFD splits "ò" into "o" plus a combining grave accent, which \p{M} then drops.
		String plain = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return plain.toUpperCase(Locale.ITALIAN);
	}
}
