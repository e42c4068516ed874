/*
 * Maps a token to a fixed value in [0, base) with a 32-bit MurmurHash3 of its UTF-8 bytes, so the
 * same token always gets the same value. Without a token, a new random value is drawn on each
 * call.
 */
package org.android.agoo.util;

import java.nio.charset.Charset;
import java.util.Random;

/**
 * MurmurHash3(32位)，用设备token得到每台设备固定的随机时间，避免所有设备同时重连
 */
public final class MurmurHashUtil {

	private MurmurHashUtil() {
	}

	/**
	 * @return [0, base) 之间的值；token为空时为随机值
	 */
	public static long getRandom(long base, String token) {
		// A base of zero or less returns 0 before any modulo by zero can happen.
		if (base <= 0) {
			return 0;
		}
		if (token == null || token.length() == 0) {
			return (long) (new Random().nextDouble() * base);
		}
		// Masking reads the signed hash as unsigned, so the remainder is never negative, e.g. hash
		// -1 becomes 4294967295.
		return (hash32(token.getBytes(Charset.forName("UTF-8"))) & 0xffffffffL) % base;
	}

	private static int hash32(byte[] data) {
		final int c1 = 0xcc9e2d51, c2 = 0x1b873593;
		int h = 0;
		int blocks = data.length / 4;
		for (int i = 0; i < blocks; i++) {
			int k = (data[4 * i] & 0xff) | (data[4 * i + 1] & 0xff) << 8 | (data[4 * i + 2] & 0xff) << 16
					| (data[4 * i + 3] & 0xff) << 24;
			h ^= Integer.rotateLeft(k * c1, 15) * c2;
			h = Integer.rotateLeft(h, 13) * 5 + 0xe6546b64;
		}
		int k = 0;
		// The fall-through packs the 1 to 3 trailing bytes into k, little-endian, and mixes them
		// in once.
		switch (data.length & 3) {
			case 3:
				k ^= (data[4 * blocks + 2] & 0xff) << 16;
			case 2:
				k ^= (data[4 * blocks + 1] & 0xff) << 8;
			case 1:
				k ^= data[4 * blocks] & 0xff;
				h ^= Integer.rotateLeft(k * c1, 15) * c2;
		}
		// The length goes in first, then shift-xor and multiply steps spread the bits.
		h ^= data.length;
		h ^= h >>> 16;
		h *= 0x85ebca6b;
		h ^= h >>> 13;
		h *= 0xc2b2ae35;
		return h ^ (h >>> 16);
	}
}
