package com.elvator.remotecontroller;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.elvator.voice.VoiceProtocol;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the IR dongle in the headphone jack, under Robolectric. While plugged in, the
 * headset counts as connected; it hears the commands the app plays (FSK: per bit four half
 * cycles of one sample for 0, of two samples for 1), and answers through the audio input as a
 * square wave whose level changes VoiceRaidReceiver reads (a 1 is one 20-sample run, a 0 two
 * 10-sample runs). It answers info, learn (with the signal a test points at it), firmware mode
 * and send-key commands, and keeps the IR waves played to it.
 */
public class Dongle implements ShadowAudioTrack.OnAudioDataWrittenListener, ShadowAudioRecord.AudioRecordSource {
	/** The IR the dongle sees when asked to learn, in microseconds. */
	public int[] seen = {9000, 4500, 560, 1690, 560, 560, 560};
	public final List<byte[]> commands = Collections.synchronizedList(new ArrayList<byte[]>());
	public final List<byte[]> irWaves = Collections.synchronizedList(new ArrayList<byte[]>());
	public boolean firmwareMode;

	private final List<Short> reply = new ArrayList<Short>();

	public static Dongle plugIn() {
		Dongle dongle = new Dongle();
		ShadowAudioTrack.addAudioDataListener(dongle);
		ShadowAudioRecord.setSource(dongle);
		audio().setWiredHeadsetOn(true);
		return dongle;
	}

	/** Unplugged, the microphone only hears silence (the app's reader keeps reading). */
	public void unplug() {
		ShadowAudioTrack.removeAudioDataListener(this);
		synchronized (this) {
			reply.clear();
		}
		audio().setWiredHeadsetOn(false);
	}

	private static AudioManager audio() {
		return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
		if (format.getChannelMask() != AudioFormat.CHANNEL_OUT_MONO) {
			irWaves.add(data.clone());
			return;
		}
		byte[] frame = decode(data);
		if (frame.length > 0) {
			commands.add(frame);
			answer(frame);
		}
	}

	/** The bytes of an FSK command: runs of one sample make 0s, runs of two make 1s. */
	static byte[] decode(byte[] pcm) {
		List<Integer> runs = new ArrayList<Integer>();
		int run = 0;
		int last = 0;
		for (int i = 0; i + 1 < pcm.length; i += 2) {
			int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			int sign = Integer.signum(s);
			if (sign == 0 && last == 0) {
				continue;
			}
			if (sign == last) {
				run++;
				continue;
			}
			if (last != 0) {
				runs.add(run);
			}
			if (sign == 0) {
				break;
			}
			last = sign;
			run = 1;
		}
		StringBuilder bits = new StringBuilder();
		for (int i = 0; i + 3 < runs.size(); i += 4) {
			bits.append(runs.get(i) >= 2 ? '1' : '0');
		}
		byte[] bytes = new byte[bits.length() / 8];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(bits.substring(8 * i, 8 * i + 8), 2);
		}
		return bytes;
	}

	private void answer(byte[] frame) {
		byte[] data;
		switch (frame[0]) {
		case VoiceProtocol.DATA_INFO:
			data = new byte[]{0x12, 0x34, 0x56, 0x78, 0x21, 0x10, 0x13, 0x00, 0x56};
			break;
		case VoiceProtocol.DATA_LEARN:
			data = new byte[80 + 2 * seen.length];
			for (int i = 0; i < seen.length; i++) {
				data[80 + 2 * i] = (byte) seen[i];
				data[81 + 2 * i] = (byte) (seen[i] >> 8);
			}
			break;
		case VoiceProtocol.IAP_ENTER:
			firmwareMode = true;
			data = new byte[]{1};
			break;
		case VoiceProtocol.IAP_EXIT:
			firmwareMode = false;
			data = new byte[]{1};
			break;
		case VoiceProtocol.IAP_DOWNLOAD:
			data = new byte[]{4};
			break;
		default:
			data = new byte[]{1};
		}
		play(VoiceProtocol.packageRawData(frame[0], data));
	}

	private synchronized void play(byte[] frame) {
		short level = -20000;
		add(0, 40);
		for (byte b : frame) {
			for (int bit = 7; bit >= 0; bit--) {
				if (((b >> bit) & 1) == 1) {
					add(level, 20);
					level = (short) -level;
				} else {
					add(level, 10);
					level = (short) -level;
					add(level, 10);
					level = (short) -level;
				}
			}
		}
		add(level, 30);
		add((short) -level, 10);
		add(0, 40);
	}

	private void add(int level, int count) {
		for (int i = 0; i < count; i++) {
			reply.add((short) level);
		}
	}

	@Override
	public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
		synchronized (this) {
			if (!reply.isEmpty()) {
				int n = Math.min(size, reply.size());
				for (int i = 0; i < n; i++) {
					buffer[offset + i] = reply.get(i);
				}
				reply.subList(0, n).clear();
				for (int i = n; i < size; i++) {
					buffer[offset + i] = 0;
				}
				return size;
			}
		}
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		java.util.Arrays.fill(buffer, offset, offset + size, (short) 0);
		return size;
	}
}
