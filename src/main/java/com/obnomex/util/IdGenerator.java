/*
 * Derives stable ids by hashing the URL to 40 hex characters; a null URL is hashed like an empty
 * string.
 */
package com.obnomex.util;

/**
 * Ids for content that has none of its own.
 */
public final class IdGenerator {
	private IdGenerator() {
	}

	/** The same URL always gives the same id. */
	public static String fromUrl(String url) {
		return CryptoUtils.hash(url != null ? url : "");
	}
}
