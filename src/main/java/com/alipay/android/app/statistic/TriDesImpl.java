/*
 * Provides 3DES in CBC mode with PKCS5 padding for log data, plus string wrappers that
 * Base64-encode the ciphertext, and two key generators. Errors are reported as field errors to
 * StatisticManager instead of thrown, and the byte methods return null on failure.
 */
package com.alipay.android.app.statistic;

import android.text.TextUtils;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/CBC/PKCS5Padding）加/解密处理类
 */
public class TriDesImpl {

	private static String TriDes_CBC = "DESede/CBC/PKCS5Padding";

	/**
	 * Null input gives null; the text is encoded with the platform default charset.
	 */
	public static String encrypt(String desKey, String plainText) {
		if (plainText == null) {
			return null;
		}
		String ret = null;
		try {
			byte[] encrypt = encrypt(desKey,plainText.getBytes());
			ret = Base64Impl.encode(encrypt);
		} catch (Exception e) {
			StatisticManager.putFieldError("cp","log_crypt_des_encrypt",e);
		}
		return ret;
	}

	public static String decrypt(String desKey, String encryptText) {
		if (encryptText == null) {
			return null;
		}
		String ret = null;
		try {
			byte[] decrypt = decrypt(desKey, Base64Impl.decode(encryptText));
			ret = new String(decrypt);
		} catch (Exception e) {
			StatisticManager.putFieldError("cp","log_crypt_des_decrypt",e);
		}
		return ret;
	}

	// 加密
	public static byte[] encrypt(String desKey, byte[] input) {
		byte[] ret = null;
		try {
			// Key bytes come from the default-charset encoding of desKey, so it must encode to a
			// length DESede accepts, such as the 24 characters SDKConfig generates.
			Key key = new SecretKeySpec(desKey.getBytes(), "DESede");
			// decrypt builds the same IV, which it needs to reverse this output.
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);//CBC模式  
			Cipher c1 = Cipher.getInstance(TriDes_CBC);
			c1.init(Cipher.ENCRYPT_MODE, key, iv);
			ret = c1.doFinal(input);
		} catch (Exception e) {
			StatisticManager.putFieldError("cp","log_crypt_des_encrypt",e);
		}
		return ret;
	}

	// 解密
	public static byte[] decrypt(String desKey, byte[] input) {
		byte[] ret = null;
		try {
			Key key = new SecretKeySpec(desKey.getBytes(), "DESede");
			IvParameterSpec iv = new IvParameterSpec((new byte[8]));
			Cipher c1 = Cipher.getInstance(TriDes_CBC);
			c1.init(Cipher.DECRYPT_MODE, key, iv);
			ret = c1.doFinal(input);
		} catch (Exception e) {
			StatisticManager.putFieldError("cp","log_crypt_des_decrypt",e);
		}
		return ret;
	}

	/**
	 * Each character is an upper-case letter, lower-case letter or digit, each kind equally
	 * likely. Rounding 65 + r*25 gives 65 to 90, A to Z, with A and Z half as likely as the other
	 * letters.
	 */
	public static String generateDesKey(int length) {
		SecureRandom random = new SecureRandom();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < length; i++) {
			switch (random.nextInt(3)) {
			case 0:
				buf.append(String.valueOf((char) Math.round(65
						+ (random.nextDouble() * (90 - 65)))));
				break;
			case 1:
				buf.append(String.valueOf((char) Math.round(97
						+ (random.nextDouble() * (122 - 97)))));
				break;
			case 2:
				buf.append(String.valueOf(random.nextInt(10)));
				break;
			default:
				break;
			}
		}
		return buf.toString();
	}

	/**
	 * Repeats custom and cuts it to 16 characters, e.g. "abc" becomes "abcabcabcabcabca"; null or
	 * empty input returns a fixed default.
	 */
	public static String generateDesKey(String custom) {
		if (TextUtils.isEmpty(custom)) {
			return "0000000000000000";
		}

		StringBuilder builder = new StringBuilder(custom);
		while (builder.length() < 16) {
			builder.append(custom);
		}
		return builder.substring(0, 16);
	}
	
}
