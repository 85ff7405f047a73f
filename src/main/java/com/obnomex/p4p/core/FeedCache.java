/*
 * Maps each cache key to one file in a single directory; FeedResult reads those files through
 * fileFor and writes server data through store.
 */
package com.obnomex.p4p.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The disk copies of the feeds last loaded from the server, one file per cache key; the app falls
 * back to them when the server cannot be reached.
 */
public class FeedCache {
	private final File dir;

	public FeedCache(File dir) {
		this.dir = dir;
	}

	/** Keys are URLs and query strings, so the file name is their hash. */
	public File fileFor(String key) {
		try {
			// SHA-1 gives 20 bytes, written as 40 lowercase hex digits, so every key yields a
			// fixed-length file name.
			byte[] h = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : h)
				sb.append(String.format("%02x", b));
			return new File(dir, sb.toString());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Written to a temporary file first, so a reader never sees half a copy. */
	public void store(String key, byte[] data, long modifiedMillis) throws IOException {
		// mkdirs returns false both on failure and when the directory already exists, so only the
		// second case may go on.
		if (!dir.mkdirs() && !dir.isDirectory())
			throw new IOException("no cache dir " + dir);
		File f = fileFor(key);
		File tmp = new File(dir, f.getName() + ".tmp");
		try (FileOutputStream out = new FileOutputStream(tmp)) {
			out.write(data);
		}
		if (!tmp.renameTo(f))
			throw new IOException("cannot write " + f);
		// The file's time becomes modifiedMillis, which readCache later hands to parse.
		f.setLastModified(modifiedMillis);
	}
}
