package com;

import java.io.IOException;

/**
 * Standard Base64 with padding, as the host passes text fields and reads results.
 */
public class Base64 {

	/**
	 * Malformed input is reported as an IOException, which every caller catches.
	 */
	public static byte[] decode(byte[] source) throws IOException {
		try {
			return java.util.Base64.getDecoder().decode(source);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
