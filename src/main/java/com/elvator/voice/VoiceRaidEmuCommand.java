/*
 * Sends a raw byte waveform through sendIRWave, with no dialog, no sound effect and no reply; the
 * superclass constructor fixes the id and the channel.
 */
package com.elvator.voice;

public class VoiceRaidEmuCommand extends VoiceRaidCommand {

	private final byte[] mWavePCM;

	@Override
	protected void onPreExecute() {

	}

	public byte[] getPCM() {
		return mWavePCM;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		VoiceRaid raid = VoiceRaid.getInstance();
		if (raid.isPlugin()) {
			// No reply is read, so a plugged-in device gives true while getResponse stays null.
			raid.sendIRWave(this);
			return true;
		} else {
			mErrorMessage = "没有检测到红外设备,请重新插入红外设备";
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (mHandler != null) {
			mHandler.onExecute(this);
		}
	}

	public VoiceRaidEmuCommand(byte[] pcm) {
		super(pcm);
		mWavePCM = pcm;
	}
}
