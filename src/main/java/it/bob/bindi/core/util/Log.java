package it.bob.bindi.core.util;

import it.bob.bindi.exception.BindyRuntimeExc;

import java.util.HashMap;
import java.util.Map;

/**
 * Bindi's logger over android.util.Log, with a level per tag: 0 silent, 1 errors only, 2 warnings
 * too. Tags never set log at level 2.
 */
public class Log {

	/**
	 * The levels map is shared by every caller and lasts as long as the class is loaded.
	 */
	private static Map<String, Integer>	levels	= new HashMap<String, Integer>();

	/**
	 * Any level from 2 up logs warnings and any level below 1 logs nothing.
	 */
	public static void setLogLevel(String tag, int level) {
		levels.put(tag, level);
	}

	private static int getLogLevel(String tag) {
		Integer level = levels.get(tag);
		return level == null ? 2 : level;
	}

	public static void w(String tag, String msg) {
		if (getLogLevel(tag) >= 2)
			android.util.Log.w(tag, msg);
	}

	/**
	 * Logs the message as an error, then throws it as a {@link BindyRuntimeExc}.
	 */
	public static void logAndThrowException(String tag, String msg) {
		if (getLogLevel(tag) >= 1)
			android.util.Log.e(tag, msg);
		// The exception is thrown at every level; the level decides only whether it is logged
		// first.
		throw new BindyRuntimeExc(msg);
	}
}
