/*
 * Parses ints and returns a given fallback instead of throwing.
 */
package common;

/**
 * Number parsing with a fallback for text from links and feeds.
 */
public final class ParseUtils {
	private ParseUtils() {
	}

	/**
	 * Whitespace around the digits is trimmed; null, non-numeric or out-of-range text gives
	 * fallback.
	 */
	public static int parseInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}
}
