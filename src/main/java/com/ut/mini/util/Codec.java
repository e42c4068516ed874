package com.ut.mini.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest and text encoding of the request sign: transform is MD5, encode is lowercase hex.
 */
public class Codec {

	public static byte[] transform(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	public static String encode(byte[] data) {
		StringBuilder hex = new StringBuilder();
		if (data != null) {
			for (byte b : data) {
				hex.append(String.format("%02x", b & 0xff));
			}
		}
		return hex.toString();
	}
}
