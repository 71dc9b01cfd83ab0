/*
 * Downloads firmware to the VoiceRaid device as a background task that reports progress.
 * doInBackground checks that the device is plugged in, sends IAP_ENTER and waits 500 ms. It then
 * has updateFirmware stream MYDATA.BIN in 128-byte frames, and finally sends IAP_EXIT.
 * updateFirmware returns 4 for success and 8 for failure, and mErrorMessage holds the final status
 * text.
 */
package com.elvator.voice;

import android.os.SystemClock;

import com.elvator.support.Fusion;
import com.elvator.support.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class VoiceRaidUpdateCommand extends VoiceRaidCommand {

	/**
	 * Payload bytes per frame; the send buffer adds two header bytes in front.
	 */
	private static final int FRAME_SIZE = 128;
	/**
	 * When true, frame 0 is skipped and the loop breaks after frame 1, so only frame 1 is sent.
	 */
	private final boolean firstFrame;
	
	
	public VoiceRaidUpdateCommand(byte command, boolean firstFrame) {
		super(command, null);
		this.firstFrame = firstFrame;
	}

	private int updateFirmware(File bin) {
		VoiceRaid vr = VoiceRaid.getInstance();
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(bin, "r");
			// Only the bytes after offset 0x9000 are sent; a file no longer than that gives length
			// ≤ 0, and 4 is returned without sending anything.
			long length = file.length() - 0x9000;
			byte[] frame = new byte[FRAME_SIZE];
			byte[] buffer = new byte[FRAME_SIZE + 2];
			// Ceiling division: 300 bytes gives (300+127)/128 = 3 frames, the last holding 44
			// bytes.
			int frames = (int) ((length + FRAME_SIZE - 1) / FRAME_SIZE);
			if (length > 0) {
				file.seek(0x9000);
				int read = file.read(frame);
				int i = 0;
				while (read > 0) {
					if (read < FRAME_SIZE) {
						// Pads a short last frame with 0xFF so every frame sent is 128 bytes.
						Arrays.fill(frame, read, FRAME_SIZE, (byte) 0xFF);
					}
					System.arraycopy(frame, 0, buffer, 2, FRAME_SIZE);
					// Header bytes are the frame total and the frame index, each truncated to a
					// byte, so values above 255 wrap.
					buffer[0] = (byte) frames;
					buffer[1] = (byte) i;
					if (firstFrame && i == 0) {
						// 忽略第一帧
						Log.d("忽略第一帧");
					} else {
						VoiceRaidCommand command = new VoiceRaidCommand(
								VoiceProtocol.IAP_DOWNLOAD, buffer);
						byte[] readData = vr.sendCommand(command);
						// The same frame is resent until byte 3 of the reply is 0x04, while the device
						// stays plugged in and the task is not cancelled.
						while (readData == null || readData[3] != (byte) 0x04) {
							if (!vr.isPlugin() || isCancelled()) {
								return 8;
							}
							readData = vr.sendCommand(command);
							Log.d(String.format("固件失败 等待重试: [%d/%d]", i,
									frames));
						}
					}
					Log.d(String.format("固件升级进度:写入: [%d/%d]", i, frames));
					if (firstFrame && i == 1) {
						break;
					}
					// Reported before the increment: with 3 frames this gives 0, 33 and 66.
					publishProgress(i * 100 / frames);
					read = file.read(frame);
					i++;
				}
			}
			return 4;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 8;
		} catch (IOException e) {
			e.printStackTrace();
			return 8;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		VoiceRaid vr = VoiceRaid.getInstance();
		if (!vr.isPlugin()) {
			mErrorMessage = "没有检测到红外设备,请重新插入红外设备";
			return false;
		}

		VoiceRaidCommand command = new VoiceRaidCommand(VoiceProtocol.IAP_ENTER);
		byte[] readData = vr.sendCommand(command);
		if (readData == null || readData[3] == 0) {
			mErrorMessage = "无法进入IAP模式";
			return false;
		}
		SystemClock.sleep(500);
		File binFile = new File(Fusion.DEBUG_DIR, "MYDATA.BIN");
		// 升级固件
		int ret = updateFirmware(binFile);
		if (ret != 4) {
			mErrorMessage = "固件升级失败: " + ret;
			Log.d("固件升级失败" + ret);
		} else {
			mErrorMessage = "固件升级成功";
			Log.d("固件升级成功");
		}
		// 退出IAP模式
		command = new VoiceRaidCommand(VoiceProtocol.IAP_EXIT);
		readData = vr.sendCommand(command);
		// A failed exit returns false even after a successful download and replaces the success
		// message.
		if (readData == null || readData[3] == 0) {
			mErrorMessage = "无法退出iap模式";
			return false;
		}
		return ret == 4;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// 显示当前的升级进度值
		mProcessDialog.setMessage("固件更新进度 ：" + values[0]);
	}

}
