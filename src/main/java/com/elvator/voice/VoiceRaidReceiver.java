/*
 * Records the microphone on its own thread and decodes the received tones into a string for
 * matching command replies. start launches run, which reads blocks of 16-bit mono samples. Between
 * startClip and finishClip, each block goes to filterVoiceData, which maps samples to two levels,
 * removes short spikes and passes the distance between level changes to hop. hop appends '0', '1'
 * or a space to a shared builder. getResponse searches that builder for the command word and turns
 * the bits into bytes. Synchronized methods keep the recording thread and callers from using the
 * builder at once.
 */
package com.elvator.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import com.elvator.support.Fusion;
import com.elvator.support.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

public class VoiceRaidReceiver implements Runnable, AudioConfig {

	ByteArrayOutputStream baos;
	/**
	 * Samples per read; the record buffer holds twice this in bytes.
	 */
	private int MinSampleCount = 2048;
	private volatile Thread mRecordThread = null;
	private volatile boolean mRecordStopRequest = false;
	private final File mRecordLogFile = new File(Fusion.DEBUG_DIR,
			"lastRecord.pcm");
	private final File mFileteredLogFile = new File(Fusion.DEBUG_DIR,
			"lastRecordFiltered.pcm");
	/**
	 * While this is false, run reads blocks and throws them away.
	 */
	private volatile boolean clip = false;
	/**
	 * Kept between blocks, so a run of one level that crosses a block boundary is measured from
	 * its real start; startClip resets these but not expectHalfSample.
	 */
	private short lastHopValue = 0;
	private int lastHopPosition = 0;
	private int filteredSampleCount = 0;
	private boolean expectHalfSample = false;
	/**
	 * startClip does not clear this, so text from earlier clips stays until finishClip.
	 */
	private StringBuilder mFilteredDataHodler = new StringBuilder();

	public VoiceRaidReceiver() throws Exception {
		final int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize <= 0) {
			final String fail = String
					.format(Locale.getDefault(),
							"Record not supported in this phone with  sample:%d channel:%d encoding:%d ",
							SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			throw new Exception(fail);
		}
		// The minimum buffer is in bytes, so it is halved into samples; for example, a minimum of
		// 6000 bytes makes 3000 samples.
		if (MinSampleCount * 2 < minBufferSize) {
			MinSampleCount = minBufferSize / 2;
		}
	}

	/**
	 * ByteBuffer.allocate is big-endian, so the debug files hold each sample high byte first.
	 */
	private byte[] ShortArray2byteArray(short[] data) {
		final int LENGTH = data.length;
		final int bufferSize = 2 * data.length;
		final ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
		for (int i = 0; i != LENGTH; ++i) {
			buffer.putShort(data[i]);
		}
		return buffer.array();
	}

	/**
	 * The first character is the top bit and any character but '1' counts as 0, so "10000001"
	 * gives 0x81.
	 */
	private byte String2Byte(String byteStr) {
		if (byteStr.length() != 8) {
			return 0;
		}

		byte byteRet = 0;
		for (int i = 0; i < 8; ++i) {
			if (byteStr.substring(i, i + 1).equals("1")) {
				byteRet |= (1 << (7 - i));
			}
		}
		return byteRet;
	}

	// Turns the sample distance since the previous level change into bits or a separator.
	private void hop(int position) {
		final int hopWidth = position - lastHopPosition;
		// Widths 5 to 14 are half a '0': widths 8 and then 9 give one '0'.
		if (hopWidth > 4 && hopWidth <= 14) {
			if (expectHalfSample) {
				mFilteredDataHodler.append("0");
				expectHalfSample = false;
			} else {
				expectHalfSample = true;
			}

		} else if (hopWidth > 14
				&& hopWidth < 25) {

			// Widths 15 to 24 give '1' and drop a pending half, except on that one model, where
			// the half is written as '0' before the '1'.
			if (expectHalfSample
					&& Build.MODEL.contains("Q505T")) {
				mFilteredDataHodler.append("01");
				expectHalfSample = false;
			} else {
				mFilteredDataHodler.append("1");
				expectHalfSample = false;
			}
		} else if (hopWidth >= 25) {
			// Widths of 25 or more write a last bit (0 if a half was pending) and then a space,
			// which getResponse treats as the end of a reply.
			if (expectHalfSample) {
				mFilteredDataHodler.append("0 ");
				expectHalfSample = false;
			} else {
				mFilteredDataHodler.append("1 ");
				expectHalfSample = false;
			}
		} else {
			mFilteredDataHodler.append(" ");
			expectHalfSample = false;
		}
	}

	public synchronized void filterVoiceData(short[] data, final int count) {

		// The block is changed in place below, so the raw copy is saved first.
		if (Fusion.DEBUG_ALLOWED) {
			Log.d("[录音]保存滤波前到文件 " + mRecordLogFile.getAbsolutePath());
			try {
				FileOutputStream fos = new FileOutputStream(mRecordLogFile,
						true);
				fos.write(ShortArray2byteArray(data));
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Each sample becomes one of two levels by sign, and a count of 0 or less skips both
		// loops.
		for (int i = 0; i < count; ++i) {
			data[i] = data[i] < 0 ? (short) -32640 : (short) 32639;

		}
		for (int i = 0; i < count; ++i) {
			// A sample that differs from the previous one and also from the next (or the one
			// after) is a spike and takes the previous value. One- or two-sample glitches
			// therefore make no hop. The i > 0, i < count - 1 and i < count - 2 checks keep the
			// indexes inside the block.
			if ((i > 0 && i < count - 1 && data[i] != data[i - 1] && data[i] != data[i + 1])
					|| (i < (count - 2) && (i > 0)
							&& data[i] != data[i - 1] && data[i] != data[i + 2])) {
				data[i] = data[i - 1];
			}
			// lastHopValue starts at 0 and no sample is 0 after the two-level step, so the first
			// sample after startClip counts as a change of width 0, which writes a space.
			if (data[i] != lastHopValue) {
				hop(filteredSampleCount);
				lastHopPosition = filteredSampleCount;
			}
			++filteredSampleCount;
			lastHopValue = data[i];
		}

		if (Fusion.DEBUG_ALLOWED) {
			Log.d("[录音]保存滤波后到文件 " + mFileteredLogFile.getAbsolutePath());
			try {
				FileOutputStream fos = new FileOutputStream(mFileteredLogFile,
						true);
				fos.write(ShortArray2byteArray(data));
				fos.close();
				Fusion.writeContent(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/lastString.txt",
						mFilteredDataHodler.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes all decoded text but its last character, so getResponse has to run before this to
	 * see the clip.
	 */
	public synchronized void finishClip() {
		clip = false;
		if (mFilteredDataHodler.length() > 0) {
			mFilteredDataHodler.delete(0, mFilteredDataHodler.length() - 1);
		}
		Log.d("[录音]截断完成----------------------------------------------------------------");
	}

	public synchronized byte[] getResponse(VoiceRaidCommand command, boolean verbose) {
		final String expectString = command.getWord();
		String sourceString = mFilteredDataHodler.toString();
		if (verbose) {
			Log.d("[录音]最终一次分析 " + command + "返回数据");
			Log.d(String.format("[A/D]录音数据[%s/%d] : [%s] ", expectString,
					mFilteredDataHodler.length(), sourceString));
		}

		// Each match of the command word starts a candidate that runs to the next space or to the
		// end, and the word is included.
		int begin = sourceString.indexOf(expectString);
		int end = sourceString.indexOf(" ", begin);

		while (begin != -1) {
			if (end == -1) {
				end = sourceString.length();
			}
			final String matchString = sourceString.substring(begin, end);
			StringBuilder hexString = new StringBuilder();
			// Only whole bytes are read: 37 characters give four bytes. Candidates under four
			// bytes are never checked.
			final byte[] respData = new byte[matchString.length() / (8)];
			if (respData.length > 3) {
				for (int start = 0; start < respData.length * 8; start = start + 8) {
					final String tempString = matchString.substring(start,
							start + 8);
					final int bytesIndex = start / 8;
					respData[bytesIndex] = String2Byte(tempString);
					hexString.append(String.format("%02x ",
							respData[bytesIndex] & 0xFF));
				}
				final boolean verifyPass = command.verifyResponse(respData);
				if (verbose || verifyPass) {
					Log.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
					Log.d("[录音]截断的字串: " + matchString);
					Log.d("[录音]字串解析: [" + hexString.toString() + "]");
					Log.d("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
				}
				if (verifyPass) {
					return respData;
				}
			}

			// Searching again three characters on also tries overlapping matches; null means no
			// candidate passed.
			begin = sourceString.indexOf(expectString, begin + 3);
			end = sourceString.indexOf(" ", begin);
		}

		return null;
	}

	public boolean isRunning() {
		return (!mRecordStopRequest && mRecordThread != null);
	}

	@Override
	public void run() {
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 2 * MinSampleCount);

		Log.d("[录音]线程启动 录音测试文件:" + mRecordLogFile.getAbsolutePath());
		final short[] voiceData = new short[MinSampleCount];
		// On failure, the stop flag makes isRunning false and the thread ends.
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.d("[录音]线程启动失败 将收不到任何信息");
			mRecordStopRequest = true;
			record.release();
			return;
		}
		record.startRecording();

		// A thread that stop and a later start replaced ends here too.
		while (!mRecordStopRequest && mRecordThread == Thread.currentThread()) {
			final int readResult = record.read(voiceData, 0, MinSampleCount);
			// Other negative results reach filterVoiceData, whose loops do nothing for a count of
			// 0 or less.
			if (readResult == AudioRecord.ERROR_BAD_VALUE) {
				mRecordStopRequest = true;
				Log.d("[录音]遇到严重问题,无法继续录音");
				break;
			}

			if (!clip) {
				continue;
			}

			filterVoiceData(voiceData, readResult);
		}
		Log.d("[录音]线程终止");
		record.stop();
		record.release();
	}

	public boolean start() {
		// A second call while a thread is stored does nothing.
		if (mRecordThread == null) {
			mRecordThread = new Thread(this);
			mRecordStopRequest = false;
			mRecordThread.start();
		}
		return true;
	}

	/**
	 * Widths in the new clip are counted from zero, and the debug files that filterVoiceData
	 * appends to are removed.
	 */
	public synchronized void startClip() {
		clip = true;
		filteredSampleCount = 0;
		lastHopPosition = 0;
		lastHopValue = 0;
		mRecordLogFile.delete();
		mFileteredLogFile.delete();
		Log.d("[录音]截断开始----------------------------------------------------------------");
	}

	/**
	 * The old thread leaves its loop after its current read because it is no longer the stored
	 * thread.
	 */
	public void stop() {
		mRecordStopRequest = true;
		mRecordThread = null;
	}

}
