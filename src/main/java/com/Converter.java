package com;

public class Converter {

	/**
	 * The first four bytes as a little-endian int, e.g. 02 A4 08 00 is 566274.
	 */
	public static int readIntLittleEndian(byte[] bytes) {
		return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16
				| (bytes[3] & 0xFF) << 24;
	}
}
