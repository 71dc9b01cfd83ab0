/*
 * Runs one infrared command as an AsyncTask. A constructor turns the id and any payload into
 * 16-bit PCM. doInBackground hands the command to the VoiceRaid singleton and keeps the reply.
 * onPostExecute plays a result sound, closes the optional progress dialog and then calls the
 * listener. Subclasses change the reply check, the interval or how the command is sent, and
 * setPrompt has to be called before execute for the dialog to appear.
 */
package com.elvator.voice;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioFormat;
import android.os.AsyncTask;

import com.elvator.common.Util;
import com.elvator.support.Fusion;
import com.elvator.support.Log;

public class VoiceRaidCommand extends AsyncTask<Integer, Integer, Boolean> {

	/**
	 * Called from onPostExecute on the main thread after success or failure; the callee reads
	 * getResponse or getErrorMessage from the command it is given.
	 */
	public static interface OnExecuteListener {
		void onExecute(VoiceRaidCommand cmd);
	}
	
	byte id;
	private final short[] mCommandPCM;
	/**
	 * Stays null until doInBackground gets a reply from the device.
	 */
	private byte[] response = null;
	protected String mErrorMessage = null;
	protected OnExecuteListener mHandler = null;
	ProgressDialog mProcessDialog = null;
	/**
	 * The learn command raises this to 80.
	 */
	protected int mInterval = 20;
	/**
	 * Channel the transfer uses only when it first creates its shared track; the raw-wave
	 * constructor switches it to front-left plus front-right.
	 */
	protected int mChannel = AudioFormat.CHANNEL_OUT_MONO;

	public VoiceRaidCommand(byte id) {
		this(id, null);
	}

	public int getChannel() {
		return mChannel;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public byte getId() {
		return id;
	}

	public int getInverval() {
		return mInterval;
	}

	public byte[] getResponse() {
		return response;
	}

	public short[] getShortPcm() {
		return mCommandPCM;
	}

	public String getWord() {
		return VoiceProtocol.getCommandWord(id);
	}

	@Override
	protected void onPreExecute() {
		if (mProcessDialog != null && mProcessDialog.isShowing() == false) {
			mProcessDialog.show();
		}
	}

	public void setOnExecuteListener(OnExecuteListener handler) {
		mHandler = handler;
	}

	/**
	 * Creates a dialog that cannot be cancelled; onPreExecute shows it and onPostExecute dismisses
	 * it.
	 */
	public void setPrompt(Context context, String title, String message) {
		mProcessDialog = new ProgressDialog(context);
		mProcessDialog.setTitle(title);
		mProcessDialog.setMessage(message);
		mProcessDialog.setCancelable(false);
	}

	@Override
	public String toString() {
		// Ids outside the six cases get no prefix, only the command word.
		String info = "";
		switch (id) {
		case VoiceProtocol.DATA_KEY:
			info = "DATA::KEY: ";
			break;
		case VoiceProtocol.DATA_INFO:
			info = "DATA::INFO: ";
			break;
		case VoiceProtocol.DATA_LEARN:
			info = "DATA::LEARN: ";
			break;
		case VoiceProtocol.IAP_ENTER:
			info = "IAP::ENTER: ";
			break;
		case VoiceProtocol.IAP_DOWNLOAD:
			info = "IAP::DOWNLOAD: ";
			break;
		case VoiceProtocol.IAP_EXIT:
			info = "IAP::EXIT: ";
			break;
		}

		return info + VoiceProtocol.getCommandWord(id);
	}

	/**
	 * VoiceRaidReceiver.getResponse calls this for each candidate reply and returns the first one
	 * that passes.
	 */
	public boolean verifyResponse(byte[] response) {
		return VoiceProtocol.verifyCRC(response);
	}

	public VoiceRaidCommand(byte id, final byte[] data) {
		this.id = id;
		// Built-in data for the id wins; the caller's payload is packed with the id only when
		// there is none.
		byte[] innerCommandData = VoiceProtocol
				.getInnerCommandData(this.id);
		if (innerCommandData == null) {
			innerCommandData = VoiceProtocol.packageRawData(this.id,
					data);
		}
		mCommandPCM = VoiceProtocol.command2ShortPcm(this.id,
				innerCommandData);
		
		Log.d("[创建指令] "+ this + "  DATA: SND LEN " + mCommandPCM.length);
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		VoiceRaid raid = VoiceRaid.getInstance();
		// Without a plugged-in device nothing is sent, and a null reply also counts as failure, so
		// true means a reply was received.
		if (raid.isPlugin()) {
			response = raid.sendCommand(this);
			if(response == null)
			{
				mErrorMessage = "无法和红外设备进行通信";
                return false;
			}
			return true;
		} else {
			mErrorMessage = "没有检测到红外设备,请重新插入红外设备";
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Success plays the line-switch effect and failure plays the error effect; a null result
		// plays neither.
		if(result != null){
			if(result){
				Util.speakEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
			}else{
				Util.speakEffect(Util.EffectType.EFFECT_TYPE_ERROR);
			}
		}
		if (mProcessDialog != null && mProcessDialog.isShowing() == true) 
		{
			mProcessDialog.dismiss();
		}
		
		if(mHandler != null)
		{
			mHandler.onExecute(this);
		}
	}

	public VoiceRaidCommand(byte[] pcm, boolean isIR) {
		// The first byte becomes the id, so pcm needs at least one byte; the whole array, id byte
		// included, is converted to PCM.
		id = pcm[0];
		mCommandPCM = VoiceProtocol.command2ShortPcm(id, pcm);
        Log.d("[创建指令] "+ this + "  DATA:" + Fusion.echoByteArray(pcm));
	}

	/**
	 * Raw-wave form: getShortPcm returns null here, and the bytes are not kept. The id is fixed to
	 * DATA_KEY.
	 */
	public VoiceRaidCommand(byte[] pcm) {
		id = VoiceProtocol.DATA_KEY;
		mCommandPCM = null;
		mChannel = AudioFormat.CHANNEL_OUT_FRONT_LEFT
				| AudioFormat.CHANNEL_OUT_FRONT_RIGHT;
	}
}
