/*
 * Plays commands through audio output. sendCommand centres a command's 16-bit PCM in a
 * fixed-length silent buffer, and sendIR pads a raw byte waveform at its end. Both lengths come
 * from the platform's minimum stereo buffer in the constructor. The two tracks are static, so all
 * instances share them. Each track is created on first use with the channel of the command that
 * first used it.
 */
package com.elvator.voice;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.SystemClock;

import com.elvator.support.Fusion;
import com.elvator.support.Log;

public class VoiceRaidTransfer implements AudioConfig {

	private static AudioTrack mCMDAudioTrack = null;
	private static AudioTrack mIRAudioTrack = null;

	private final int CMD_WAVE_RATIO = 1;
	private final int IR_WAVE_RATIO = 2;
	private final int audioTrackMinBufferSize;
	private int irWaveLen;
	private final int cmdWaveLen;

	@SuppressLint("DefaultLocale")
	public VoiceRaidTransfer() throws Exception {
		audioTrackMinBufferSize = android.media.AudioTrack.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		// A size of 0 or less means stereo 16-bit output at this rate is unavailable, so
		// construction fails.
		if (audioTrackMinBufferSize <= 0) {
			throw new Exception(
					String.format(
							"play not supported in this phone with  sample:%d channel:%d encoding:%d ",
							SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT));
		}
		Log.d("[AudioTrack] audioTrackMinBufferSize =  "
				+ audioTrackMinBufferSize);
		// Rounds up to the next multiple of 4800 (adding 4800 when the size already is one) and
		// scales by the ratio: 3840 gives 4800 and 9600, while 9600 gives 14400 and 28800.
		irWaveLen = (audioTrackMinBufferSize / (4800) + 1) * 4800 * IR_WAVE_RATIO;
		Log.d("[AudioTrack] irWaveLen =  " + irWaveLen);
		cmdWaveLen = (audioTrackMinBufferSize / (4800) + 1) * 4800 * CMD_WAVE_RATIO;
		Log.d("[AudioTrack] cmdWaveLen =  " + cmdWaveLen);
	}

	public boolean sendCommand(VoiceRaidCommand cmd) {
		if (mCMDAudioTrack == null) {
			mCMDAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					SAMPLE_RATE, cmd.getChannel(), AudioFormat.ENCODING_PCM_16BIT,
					audioTrackMinBufferSize, AudioTrack.MODE_STREAM);

		}

		// Must not be null, as it is from the raw-wave constructor, because data.length is read
		// below.
		final short[] data = cmd.getShortPcm();

		if (mCMDAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			mCMDAudioTrack.play();
		}

		short[] cmdWaveBuffer;
		if (data.length < cmdWaveLen) {
			// The offset is rounded down to a multiple of 4: 1002 shorts in 4800 give 3798 / 2 =
			// 1899, which becomes 1896.
			int offset = (cmdWaveLen - data.length) / 2;
			offset = offset - offset % 4;
			cmdWaveBuffer = new short[cmdWaveLen];
			System.arraycopy(data, 0, cmdWaveBuffer, offset, data.length);
		} else {
			cmdWaveBuffer = data;
		}

		int writeCount;
		int totalWriteCount = 0;
		// A write of 0 or less drops the rest, and true is still returned.
		while (totalWriteCount < cmdWaveBuffer.length) {
			writeCount = mCMDAudioTrack.write(cmdWaveBuffer, totalWriteCount,
					cmdWaveBuffer.length - totalWriteCount);
			if (writeCount <= 0) {
				break;
			} else {
				totalWriteCount += writeCount;
			}
		}
		Log.d("[AudioTrack] 写入/一共 " + totalWriteCount + "/" + data.length
				+ "bytes 采用" + cmd.getChannel() + "声道");

		// Stopped after each command; the play check restarts it for the next one.
		mCMDAudioTrack.stop();
		return true;
	}

	public boolean sendIR(VoiceRaidEmuCommand cmd) {
		if (mIRAudioTrack == null) {
			mIRAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					SAMPLE_RATE, cmd.getChannel(), AudioFormat.ENCODING_PCM_16BIT,
					audioTrackMinBufferSize, AudioTrack.MODE_STREAM);
		}

		final byte[] data = cmd.getPCM();

		if (mIRAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			mIRAudioTrack.play();
		}

		byte[] irWaveBuffer;
		if (data.length < irWaveLen) {
			irWaveBuffer = new byte[irWaveLen];
			System.arraycopy(data, 0, irWaveBuffer, 0, data.length);
		} else {
			irWaveBuffer = data;
		}

		int writeCount;
		int totalWriteCount = 0;
		// Expected milliseconds: bytes are halved into samples and divided by the ratio. The value
		// is only logged.
		final float total = irWaveBuffer.length * 1000.0f
				/ SAMPLE_RATE / 2.0f / IR_WAVE_RATIO;
		final long beginTime = System.currentTimeMillis();

		while (totalWriteCount < irWaveBuffer.length) {
			writeCount = mIRAudioTrack.write(irWaveBuffer, totalWriteCount,
					irWaveBuffer.length - totalWriteCount);
			if (writeCount <= 0) {
				break;
			} else {
				totalWriteCount += writeCount;
			}
		}
		mIRAudioTrack.stop();

		Log.d("[AudioTrack] 写入/一共 " + totalWriteCount + "/" + data.length
				+ "bytes 采用" + cmd.getChannel() + "声道");

		// Blink mode then sleeps as long as the writes took, so the method returns after about
		// twice that time.
		if (Fusion.BLINK_MODE) {
			Log.d("[AudioTrack] writeTime "
					+ (System.currentTimeMillis() - beginTime) + "  total = "
					+ total);
			if (System.currentTimeMillis() - beginTime > 0) {
				SystemClock.sleep(System.currentTimeMillis() - beginTime);
			}
		}

		return true;
	}

}
