/*
 * Encrypts short strings to Base64 text and back with AES-CBC, each ciphertext carrying its own
 * random IV, and hashes strings to hex. aesKey is shared with FileCrypto and SecureStore, so all
 * three read data made with the same key bytes.
 */
package com.obnomex.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the small values the app keeps in its preferences (AES with a fresh IV per value) and
 * hashes ids.
 */
public final class CryptoUtils {
	private CryptoUtils() {
	}

	/** The key material may have any length; AES gets its first 16 SHA-256 bytes. */
	static SecretKeySpec aesKey(byte[] key) throws GeneralSecurityException {
		// Cutting the digest to 16 bytes always gives a 128-bit AES key, whatever the input
		// length.
		return new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16), "AES");
	}

	public static String encrypt(String text, byte[] key) throws GeneralSecurityException {
		// A fresh random IV per call means the same text encrypted twice gives different output;
		// decrypt reads the IV back from the first 16 bytes.
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
		byte[] enc = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] all = new byte[iv.length + enc.length];
		System.arraycopy(iv, 0, all, 0, iv.length);
		System.arraycopy(enc, 0, all, iv.length, enc.length);
		// The layout is the IV followed by the ciphertext: a 5-byte text pads to one 16-byte
		// block, so 32 bytes become 44 Base64 characters.
		return Base64.encodeToString(all, Base64.NO_WRAP);
	}

	public static String decrypt(String text, byte[] key) throws GeneralSecurityException {
		byte[] all = Base64.decode(text, Base64.NO_WRAP);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// A wrong key usually fails the padding check in doFinal with a GeneralSecurityException
		// instead of returning garbled text.
		c.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(all, 0, 16));
		return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
	}

	/** Hex SHA-1 of the text. */
	public static String hash(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (GeneralSecurityException e) {
			// Every Java platform is required to provide SHA-1, so this path is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}
}
