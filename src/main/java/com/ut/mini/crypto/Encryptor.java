package com.ut.mini.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a log stream for upload: AES (ECB, PKCS5 padding) under the MD5 of the key text, then Base64
 * without line breaks.
 */
public class Encryptor {

	public static String encrypt(byte[] data, String key) throws GeneralSecurityException {
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes());
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
		return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
	}
}
