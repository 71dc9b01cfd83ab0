package com.elvator.voice;

/**
 * The track the dongle's commands and IR waves are played on.
 */
public class AudioTrack extends android.media.AudioTrack {
	public AudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
		super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
	}
}
