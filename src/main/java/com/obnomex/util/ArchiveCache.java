/*
 * Names a SecureStore opened on a path and key for the archive data; it adds no behaviour of its
 * own.
 */
package com.obnomex.util;

/**
 * A cache of the legacy app's archive (issues, regions, accounts) in a {@link SecureStore} file.
 */
public class ArchiveCache extends SecureStore {
	public ArchiveCache(String path, byte[] key) {
		super(path, key);
	}
}
