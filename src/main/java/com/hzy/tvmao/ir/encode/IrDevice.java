package com.hzy.tvmao.ir.encode;

/**
 * Turns a key's code bytes into IR timings by the pulse-distance coding of its remote. The remote's
 * data (the IR database's RcRemoteController.param) is six big-endian 16-bit microsecond values:
 * header mark, header space, bit mark, space of a 0, space of a 1, trailer mark. Each code byte is
 * sent least significant bit first.
 */
public class IrDevice {
	private static int[] timing;

	public static void createRemote(int type, byte[] data) {
		if (data == null || data.length < 12) {
			throw new IllegalArgumentException("remote data needs 6 timings");
		}
		int[] t = new int[6];
		for (int i = 0; i < 6; i++) {
			t[i] = ((data[2 * i] & 0xff) << 8) | (data[2 * i + 1] & 0xff);
		}
		timing = t;
	}

	/** Microseconds, on and off in turn: header, 8 bits a byte, trailer. */
	public static int[] getTimePattern(byte[] code) {
		int[] t = timing;
		int[] pattern = new int[2 + code.length * 16 + 1];
		int n = 0;
		pattern[n++] = t[0];
		pattern[n++] = t[1];
		for (byte b : code) {
			for (int bit = 0; bit < 8; bit++) {
				pattern[n++] = t[2];
				pattern[n++] = ((b >> bit) & 1) == 1 ? t[4] : t[3];
			}
		}
		pattern[n] = t[5];
		return pattern;
	}
}
