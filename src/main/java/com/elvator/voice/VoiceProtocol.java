package com.elvator.voice;

import com.elvator.support.Fusion;

/**
 * The dongle's command protocol. A frame is [id, length high, length low, data..., check sum],
 * the check sum being the low byte of the sum of the bytes before it; replies start with the
 * command's id. Commands are played as FSK: each bit is two cycles of DATA_0_FREQUENCY (0) or
 * DATA_1_FREQUENCY (1), most significant bit first.
 */
public class VoiceProtocol {
	public static final byte DATA_KEY = (byte) 0x83;
	public static final byte DATA_INFO = (byte) 0x84;
	public static final byte DATA_LEARN = (byte) 0x86;
	public static final byte IAP_DOWNLOAD = (byte) 0x8A;
	public static final byte IAP_EXIT = (byte) 0x8B;
	public static final byte IAP_ENTER = (byte) 0x8C;

	public static final int LearnModeResponseOk = 0;
	public static final int LearnModeResponseBad = -1;
	/** A learn reply holds twenty 4-byte timing records before the IR data. */
	static final int LEARN_RECORDS = 80;

	/** The bits a reply to the command starts with. */
	public static String getCommandWord(byte id) {
		return Fusion.Byte2String(id);
	}

	private static byte checkSum(byte[] frame, int count) {
		int sum = 0;
		for (int i = 0; i < count; i++) {
			sum += frame[i] & 0xff;
		}
		return (byte) sum;
	}

	private static int length(byte[] frame) {
		return ((frame[1] & 0xff) << 8) | (frame[2] & 0xff);
	}

	/** A whole frame with a right check sum. */
	public static boolean verifyCRC(byte[] frame) {
		return frame != null && frame.length >= 4 && length(frame) + 4 == frame.length
				&& checkSum(frame, frame.length - 1) == frame[frame.length - 1];
	}

	public static int verifyLearnedCRC(byte[] frame) {
		return verifyCRC(frame) && frame[0] == DATA_LEARN && length(frame) > LEARN_RECORDS
				? LearnModeResponseOk : LearnModeResponseBad;
	}

	/** The commands that carry no data of their own. */
	public static byte[] getInnerCommandData(byte id) {
		switch (id) {
		case DATA_INFO:
		case DATA_LEARN:
		case IAP_ENTER:
		case IAP_EXIT:
			return packageRawData(id, null);
		default:
			return null;
		}
	}

	public static byte[] packageRawData(byte id, byte[] data) {
		int length = data == null ? 0 : data.length;
		byte[] frame = new byte[length + 4];
		frame[0] = id;
		frame[1] = (byte) (length >> 8);
		frame[2] = (byte) length;
		if (data != null) {
			System.arraycopy(data, 0, frame, 3, length);
		}
		frame[frame.length - 1] = checkSum(frame, frame.length - 1);
		return frame;
	}

	/** The learned signal as a DATA::KEY command that makes the dongle send it, or null. */
	public static byte[] getLearnRawData(byte[] learnReply) {
		if (verifyLearnedCRC(learnReply) != LearnModeResponseOk) {
			return null;
		}
		byte[] command = learnReply.clone();
		command[0] = DATA_KEY;
		command[command.length - 1] = checkSum(command, command.length - 1);
		return command;
	}

	/** The samples of one bit: two cycles, or the shapes RCFusion.readArray loaded. */
	private static short[] bitSamples(boolean one) {
		java.util.List<Short> shape = one ? Fusion.OneArray : Fusion.ZeroArray;
		if (!shape.isEmpty()) {
			short[] samples = new short[shape.size()];
			for (int i = 0; i < samples.length; i++) {
				samples[i] = shape.get(i);
			}
			return samples;
		}
		int half = Math.max(1, AudioConfig.SAMPLE_RATE / (2 * (one ? Fusion.DATA_1_FREQUENCY : Fusion.DATA_0_FREQUENCY)));
		short high = Fusion.VOICE_OPPO ? Fusion.LOW_VOLTAGE : Fusion.HIGH_VOLTAGE;
		short low = Fusion.VOICE_OPPO ? Fusion.HIGH_VOLTAGE : Fusion.LOW_VOLTAGE;
		short[] samples = new short[4 * half];
		for (int i = 0; i < samples.length; i++) {
			int inHalf = i % half;
			boolean up = (i / half) % 2 == 0;
			short level = up ? high : low;
			if (Fusion.ENABLE_TRANGLE && half > 1) {
				// a triangle: rises to the level and falls back within the half cycle
				double t = 1 - Math.abs(2.0 * inHalf / (half - 1) - 1);
				level = (short) Math.round(level * t);
			}
			samples[i] = level;
		}
		return samples;
	}

	public static short[] command2ShortPcm(byte id, byte[] data) {
		short[] zero = bitSamples(false);
		short[] one = bitSamples(true);
		int count = 0;
		for (byte b : data) {
			for (int bit = 7; bit >= 0; bit--) {
				count += ((b >> bit) & 1) == 1 ? one.length : zero.length;
			}
		}
		short[] pcm = new short[count];
		int n = 0;
		for (byte b : data) {
			for (int bit = 7; bit >= 0; bit--) {
				short[] s = ((b >> bit) & 1) == 1 ? one : zero;
				System.arraycopy(s, 0, pcm, n, s.length);
				n += s.length;
			}
		}
		return pcm;
	}
}
