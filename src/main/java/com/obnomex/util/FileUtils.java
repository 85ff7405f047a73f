/*
 * Static helpers for file trees and streams: recursive size and deletion, filling a buffer,
 * reading text and unpacking ZIP archives. deleteRecursive goes depth-first, so each directory is
 * empty before its own delete. read is the fill-exactly helper that FileCrypto and SecureStore use
 * to check header and file lengths.
 */
package com.obnomex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers for the downloads: deleting trees, sizes, reading and unpacking.
 */
public final class FileUtils {
	private FileUtils() {
	}

	/** Bytes under the file or directory. */
	public static long getSize(File f) {
		// A null or missing path counts as 0 bytes.
		if (f == null || !f.exists())
			return 0;
		if (f.isFile())
			return f.length();
		long size = 0;
		File[] children = f.listFiles();
		// listFiles gives null for an unreadable directory, which then counts as 0.
		if (children != null)
			for (File c : children)
				size += getSize(c);
		return size;
	}

	/** Deletes the tree and returns the bytes freed, or -1 when something could not be deleted. */
	public static long deleteRecursive(File f) {
		if (f == null || !f.exists())
			return 0;
		long freed = 0;
		boolean failed = false;
		// Only directories are listed, so plain files go straight to their own delete.
		File[] children = f.isDirectory() ? f.listFiles() : null;
		if (children != null)
			for (File c : children) {
				long n = deleteRecursive(c);
				if (n < 0)
					failed = true;
				else
					freed += n;
			}
		// The size is taken before deleting, since length reads 0 afterwards; directories add
		// nothing of their own.
		long own = f.isFile() ? f.length() : 0;
		if (!f.delete())
			return -1;
		// A directory holding two 100-byte files returns 200; a failure anywhere below gives -1.
		return failed ? -1 : freed + own;
	}

	/** Deletes the file, a directory only with recursive set; true when it is gone. */
	public static boolean delete(File f, boolean recursive) {
		if (f == null || !f.exists())
			return true;
		if (recursive)
			return deleteRecursive(f) >= 0;
		return f.delete();
	}

	/** Fills the buffer as far as the stream allows; -1 at its end. */
	public static int read(InputStream in, byte[] buffer) throws IOException {
		int total = 0;
		while (total < buffer.length) {
			// InputStream.read may return fewer bytes than asked for, so the loop repeats until
			// the buffer is full or the stream ends.
			int n = in.read(buffer, total, buffer.length - total);
			if (n < 0)
				return total == 0 ? -1 : total;
			total += n;
		}
		return total;
	}

	public static String readString(File f) throws IOException {
		try (InputStream in = new FileInputStream(f)) {
			return readString(in);
		}
	}

	/** The rest of the stream, as UTF-8 text. */
	public static String readString(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		// Decoded once at the end, so multibyte characters split across two buffer reads stay
		// whole.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Unpacks the ZIP into the directory, optionally deleting the ZIP after. Entries that would
	 * land outside the directory are refused.
	 */
	public static void unzip(File zip, File dir, boolean deleteZip) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("cannot create " + dir);
		// The trailing separator keeps a sibling such as /data/issue2 from passing the prefix
		// check for /data/issue.
		String root = dir.getCanonicalPath() + File.separator;
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			byte[] buf = new byte[64 * 1024];
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				File out = new File(dir, e.getName());
				// Canonical paths resolve "..", so an entry like ../x lands outside and stops the
				// whole unzip; entries written before it stay.
				if (!out.getCanonicalPath().startsWith(root))
					throw new IOException("bad entry " + e.getName());
				if (e.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Makes parent folders for entries whose folders are not listed as entries of
				// their own.
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out)) {
					for (int n; (n = in.read(buf)) > 0; )
						os.write(buf, 0, n);
				}
			}
		}
		// Reached only after every entry is unpacked, so an exception leaves the ZIP in place.
		if (deleteZip)
			zip.delete();
	}
}
