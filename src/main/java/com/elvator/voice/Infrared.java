package com.elvator.voice;

/**
 * Audio that drives the dongle's IR LEDs: a 19 kHz tone in opposite phase on the two channels
 * (16-bit little-endian stereo), which the LEDs turn into a 38 kHz carrier, and silence.
 */
public class Infrared {
	private static final double TONE = 19000;
	private static final double AMPLITUDE = 0.08 * 32767;

	/** nBytes of the tone; each 16-bit value is one channel of a stereo frame. */
	public static byte[] getNoiseArray(int nBytes) {
		byte[] data = new byte[nBytes];
		for (int k = 0; k + 1 < nBytes; k += 2) {
			int frame = k / 4;
			double v = AMPLITUDE * Math.sin(2 * Math.PI * TONE * frame / AudioConfig.SAMPLE_RATE);
			short s = (short) Math.round((k / 2) % 2 == 0 ? v : -v);
			data[k] = (byte) s;
			data[k + 1] = (byte) (s >> 8);
		}
		return data;
	}

	public static byte[] getSilentArray(int nBytes) {
		return new byte[nBytes];
	}
}
