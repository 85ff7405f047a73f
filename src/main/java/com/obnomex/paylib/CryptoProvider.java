/*
 * Hands out one shared instance holding the library's Cipher. The cipher is created on the first
 * init call and kept afterwards.
 */
package com.obnomex.paylib;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * The cipher the library's stored data is encrypted with; init() fails when the device lacks it.
 */
public class CryptoProvider {
	private static CryptoProvider instance;
	private Cipher cipher;

	public static synchronized CryptoProvider getInstance() {
		if (instance == null)
			instance = new CryptoProvider();
		return instance;
	}

	/**
	 * Repeat calls keep the first cipher. A failed call leaves cipher null, so a later call tries
	 * again.
	 */
	public synchronized void init() throws GeneralSecurityException {
		if (cipher == null)
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	}
}
