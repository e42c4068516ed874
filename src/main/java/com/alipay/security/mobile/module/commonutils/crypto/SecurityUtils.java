/*
 * Encrypts and decrypts strings for local storage with AES, using the first 16 bytes of the seed's
 * SHA-256 as the key and passing ciphertext as lowercase hex. A string decrypts only with the same
 * seed that encrypted it; getSeed supplies the fixed one. Failures on either side give null.
 */
package com.alipay.security.mobile.module.commonutils.crypto;

import com.alipay.security.mobile.module.commonutils.CommonUtils;
import com.alipay.security.mobile.module.commonutils.LOG;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储的加解密：AES（密钥取种子的SHA-256前16字节），密文为十六进制串。
 * 公共区域的文件由多个应用共用，所以种子对所有应用相同。
 */
public class SecurityUtils {
	private static final String SEED = "apmobilesecuritysdk.storage";

	public static String getSeed() {
		return SEED;
	}

	/**
	 * 加密失败返回null
	 */
	public static String encrypt(String seed, String plain) {
		if (seed == null || plain == null) {
			return null;
		}
		try {
			// PKCS5 padding rounds the output up to whole 16-byte blocks, so a 5-byte plain text
			// yields 16 bytes, which is 32 hex characters.
			byte[] data = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(plain.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : data) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LOG.logException(e);
			return null;
		}
	}

	/**
	 * 不是本类加密的密文（非十六进制、密钥不符）返回null
	 */
	public static String decrypt(String seed, String hex) {
		// An odd length can't be split into hex pairs, so it is rejected before parsing.
		if (seed == null || CommonUtils.isBlank(hex) || hex.length() % 2 != 0) {
			return null;
		}
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				// Each pair of hex characters becomes one byte; a non-hex pair throws and ends in
				// null.
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(data), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		// Cutting the digest to 16 bytes gives an AES-128 key.
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}
}
