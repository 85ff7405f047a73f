/*
 * Wraps file streams in AES-CBC cipher streams using the CryptoUtils key derivation. A random
 * 16-byte IV is written first on output and read first on input. The String overloads turn the key
 * into ASCII bytes. If setup fails, the file stream is closed before the error is rethrown as an
 * IOException, so callers only own a stream that was actually returned.
 */
package com.obnomex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;

/**
 * Streams to and from files the app keeps encrypted with one of its keys: AES, the file starting
 * with its IV.
 */
public final class FileCrypto {
	private FileCrypto() {
	}

	public static InputStream openInputStream(File f, byte[] key) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			byte[] iv = new byte[16];
			// FileUtils.read gives -1 for an empty file and a smaller count for a shorter one;
			// both are rejected.
			if (FileUtils.read(in, iv) != 16)
				throw new IOException("not an encrypted file: " + f);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, CryptoUtils.aesKey(key), new IvParameterSpec(iv));
			// Closing the returned stream closes the file too; a wrong key shows up only while
			// reading, not here.
			return new CipherInputStream(in, c);
		} catch (GeneralSecurityException | IOException e) {
			in.close();
			// Security errors are wrapped so callers handle a single checked exception type.
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}
	}

	public static InputStream openInputStream(File f, String key) throws IOException {
		return openInputStream(f, key.getBytes(StandardCharsets.US_ASCII));
	}

	/** Parent directories are made as needed. */
	public static OutputStream openOutputStream(File f, byte[] key) throws IOException {
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(f);
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			// The IV is written in the clear before any ciphertext, which is where openInputStream
			// expects it.
			out.write(iv);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, CryptoUtils.aesKey(key), new IvParameterSpec(iv));
			// The caller must close this stream, because the last padded block is written only on
			// close; a file left unclosed cannot be decrypted to its end.
			return new CipherOutputStream(out, c);
		} catch (GeneralSecurityException | IOException e) {
			out.close();
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}
	}

	public static OutputStream openOutputStream(File f, String key) throws IOException {
		return openOutputStream(f, key.getBytes(StandardCharsets.US_ASCII));
	}
}
