package com.hzy.tvmao.utils;

public class StringUtil {
	/** "0aff" gives {0x0a, 0xff}; an odd last digit is left out. */
	public static byte[] hex2Bytes(String hex) {
		hex = hex.trim();
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
