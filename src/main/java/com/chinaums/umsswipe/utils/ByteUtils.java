/*
 * Converts between bytes and lower-case hex text for the box's commands and replies, and cuts
 * inclusive sub-ranges. getHexString and getBCDString both go through getData and then
 * byteArray2HexString, so a BCD field comes out as its hex digits unchanged.
 */
package com.chinaums.umsswipe.utils;

/**
 * Byte and text conversions for the box commands and replies. Every range's end is inclusive.
 */
public class ByteUtils {

	/**
	 * Lower-case hex, two digits a byte, no separators.
	 */
	public static String byteArray2HexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The mask after the shift drops the sign bits: byte 0xe1 is -31, -31 >> 4 is -2, and
			// -2 & 0x0f is 14, giving 'e'.
			sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}

	/**
	 * Hex text to bytes; spaces between the digits are skipped.
	 */
	public static byte[] hexString2ByteArray(String hex) {
		String digits = hex.replace(" ", "");
		// An odd digit count drops the last digit: "e10" gives one byte.
		byte[] bytes = new byte[digits.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// A non-hex pair makes Integer.parseInt throw NumberFormatException.
			bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * Bytes start to end, both included.
	 */
	public static byte[] getData(byte[] bytes, int start, int end) {
		// Both ends count: start 5 and end 9 give 5 bytes, and an end one below start gives an
		// empty array.
		byte[] data = new byte[end - start + 1];
		System.arraycopy(bytes, start, data, 0, data.length);
		return data;
	}

	public static String getHexString(byte[] bytes, int start, int end) {
		return byteArray2HexString(getData(bytes, start, end));
	}

	/**
	 * The BCD digits of bytes start to end, two a byte, high nibble first.
	 */
	public static String getBCDString(byte[] bytes, int start, int end) {
		return getHexString(bytes, start, end);
	}
}
