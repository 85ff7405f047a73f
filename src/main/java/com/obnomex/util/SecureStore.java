/*
 * Loads a whole encrypted file into a map from entry number to bytes, using the CryptoUtils key
 * derivation, and serves entries as bytes or UTF-8 text. load replaces the map only after the file
 * has decrypted and parsed fully, so a failed load keeps the earlier entries. All access is
 * synchronized on the store, and mergeFrom also locks the other store while copying.
 */
package com.obnomex.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * A file of numbered entries, encrypted with a key (the legacy app's stores the migration reads).
 * The file is the 16-byte IV, then AES/CBC of: the entry count, then per entry its number, its
 * length and its bytes.
 */
public class SecureStore {
	private final File file;
	private final byte[] key;
	private final Map<Integer, byte[]> entries = new HashMap<>();
	/**
	 * Must be set before load, since load picks the cipher padding from it.
	 */
	private boolean padToBlock;

	public SecureStore(String path, byte[] key) {
		this.file = new File(path);
		this.key = key;
	}

	public SecureStore(Context context, String name, byte[] key) {
		// The name is resolved inside the app's private files directory.
		this(new File(context.getFilesDir(), name).getAbsolutePath(), key);
	}

	/** Stores written with block padding carry zero bytes up to the block size, not PKCS5. */
	public void setPadToByteArrayMultiple(boolean pad) {
		padToBlock = pad;
	}

	/** Reads the file; false when it is missing or does not decrypt with the key. */
	public synchronized boolean load() {
		if (!file.isFile())
			return false;
		try (InputStream in = new FileInputStream(file)) {
			// The whole file is read into memory at once.
			byte[] all = new byte[(int) file.length()];
			// 32 bytes is the minimum: the IV plus one cipher block.
			if (all.length < 32 || FileUtils.read(in, all) != all.length)
				return false;
			// Without padding removal the trailing zero bytes stay in the plaintext, but they are
			// never read, because the count says how many entries follow.
			Cipher c = Cipher.getInstance(padToBlock ? "AES/CBC/NoPadding" : "AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, CryptoUtils.aesKey(key), new IvParameterSpec(all, 0, 16));
			DataInputStream d = new DataInputStream(new ByteArrayInputStream(c.doFinal(all, 16, all.length - 16)));
			Map<Integer, byte[]> read = new HashMap<>();
			// DataInputStream ints are big-endian: decrypted bytes 00 00 00 01, 00 00 00 07, 00 00
			// 00 02, 68 69 give one entry, number 7, holding "hi".
			for (int i = d.readInt(); i > 0; i--) {
				int slot = d.readInt();
				byte[] b = new byte[d.readInt()];
				d.readFully(b);
				read.put(slot, b);
			}
			entries.clear();
			entries.putAll(read);
			return true;
		} catch (IOException | GeneralSecurityException | RuntimeException e) {
			return false;
		}
	}

	/** Takes over the other store's entries; false when there is none. */
	public synchronized boolean mergeFrom(SecureStore other) {
		if (other == null)
			return false;
		synchronized (other) {
			// An entry number present in both stores takes the other store's bytes.
			entries.putAll(other.entries);
		}
		return true;
	}

	public synchronized byte[] getBytes(int slot) {
		return entries.get(slot);
	}

	public synchronized String getString(int slot) {
		byte[] b = entries.get(slot);
		// A missing entry gives null.
		return b != null ? new String(b, StandardCharsets.UTF_8) : null;
	}
}
