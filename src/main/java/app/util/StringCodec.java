package app.util;

import java.nio.charset.StandardCharsets;

/**
 * How values are stored in the IR-code database: as their plain text, so encode and decode give
 * back what they are given and ids keep no commas.
 */
public class StringCodec {
	public static String encode(String s) {
		return s;
	}

	public static String decode(String s) {
		return s;
	}

	public static String encodeInt(int value) {
		return encode(String.valueOf(value));
	}

	public static int decodeInt(String s) {
		return Integer.parseInt(decode(s).trim());
	}

	/** The decoded text, "" for null. */
	public static String decodeString(String s) {
		return s == null ? "" : decode(s);
	}

	/** A blob column as text, "" for null. */
	public static String decodeBytes(byte[] bytes) {
		return bytes == null ? "" : decode(new String(bytes, StandardCharsets.UTF_8));
	}

	public static int toInt(String s) {
		return decodeInt(s);
	}

	public static String toText(int value) {
		return encodeInt(value);
	}
}
