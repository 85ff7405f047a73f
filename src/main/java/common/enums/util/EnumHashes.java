/*
 * Derives a fixed int from the code alone.
 */
package common.enums.util;

/**
 * Hash of an enum-like int code that is the same on every run and device, unlike the identity
 * hash of an enum constant. Bookmark hashes built from it are sent to the server as ids, so they
 * must not change between sessions.
 */
public final class EnumHashes {
	private EnumHashes() {
	}

	/**
	 * The product wraps modulo 2^32 the same way on every JVM; code -1 hashes to 0.
	 */
	public static int hashOf(int code) {
		// Spreads neighbouring small codes over the whole int range.
		return (code + 1) * 0x9E3779B1;
	}
}
