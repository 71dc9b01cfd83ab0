package com.elvator.voice;

/**
 * The track the dongle's commands and IR waves are played on. 16-bit samples are written as their
 * little-endian bytes, the same PCM the track plays either way.
 */
public class AudioTrack extends android.media.AudioTrack {
	public AudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
		super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
	}

	@Override
	public int write(short[] audioData, int offsetInShorts, int sizeInShorts) {
		byte[] bytes = new byte[sizeInShorts * 2];
		for (int i = 0; i < sizeInShorts; i++) {
			short s = audioData[offsetInShorts + i];
			bytes[2 * i] = (byte) s;
			bytes[2 * i + 1] = (byte) (s >> 8);
		}
		int written = write(bytes, 0, bytes.length);
		return written < 0 ? written : written / 2;
	}
}
