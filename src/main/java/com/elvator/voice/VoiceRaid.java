package com.elvator.voice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.ConsumerIrManager;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.remotecontroller.view.AdapterDialog;
import com.elvator.support.Fusion;
import com.elvator.support.Log;

import java.util.List;

/**
 * The IR dongle in the headphone jack: commands are played to it as audio and its replies are read
 * from the microphone; IR waves are played as audio it turns into light. It also sends learned
 * waves through the phone's own IR emitter.
 */
public class VoiceRaid {
	public interface OnAdapter {
		void adapter();
	}

	public interface OnDeviceAttachListener {
		void onAttach(boolean attach);
	}

	/** Milliseconds between two looks for the reply. */
	private static final int POLL_MS = 100;
	/** The carrier of learned waves sent through the phone's emitter. */
	private static final int CARRIER = 38000;

	private static VoiceRaid instance;

	private VoiceRaidTransfer transfer;
	private VoiceRaidReceiver receiver;
	private OnDeviceAttachListener attachListener;
	private BroadcastReceiver headsetReceiver;

	public static synchronized VoiceRaid getInstance() {
		if (instance == null) {
			instance = new VoiceRaid();
		}
		return instance;
	}

	private static Context context() {
		return RemoteControllerApplication.getContext();
	}

	private static AudioManager audio() {
		return (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
	}

	private synchronized boolean open() {
		try {
			if (transfer == null) {
				transfer = new VoiceRaidTransfer();
			}
			if (receiver == null) {
				receiver = new VoiceRaidReceiver();
			}
			return true;
		} catch (Exception e) {
			Log.d("[VoiceRaid] " + e.getMessage());
			return false;
		}
	}

	/** A headset with a microphone, the dongle, is in the jack. */
	public boolean isPlugin() {
		return audio().isWiredHeadsetOn();
	}

	public void setOnRaidDeviceAttach(OnDeviceAttachListener listener) {
		attachListener = listener;
		if (headsetReceiver == null) {
			headsetReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					if (attachListener != null) {
						attachListener.onAttach(intent.getIntExtra("state", 0) == 1);
					}
				}
			};
			context().registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		}
		if (listener != null) {
			listener.onAttach(isPlugin());
		}
	}

	/** True: sound from the speaker (speech stays audible); false: to the dongle in the jack. */
	public void routerToSpeaker(boolean speaker) {
		audio().setSpeakerphoneOn(speaker);
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Plays the command and waits for the reply, up to the command's interval; null without one. */
	public synchronized byte[] sendCommand(VoiceRaidCommand command) {
		if (!isPlugin() || !open()) {
			return null;
		}
		routerToSpeaker(false);
		pause(Fusion.ROUTE_DELAY);
		receiver.start();
		receiver.startClip();
		transfer.sendCommand(command);
		byte[] response = null;
		for (int i = 0; i < command.getInverval() && response == null; i++) {
			pause(POLL_MS);
			response = receiver.getResponse(command, false);
		}
		if (response == null) {
			receiver.getResponse(command, true);
		}
		receiver.finishClip();
		routerToSpeaker(true);
		return response;
	}

	public byte[] sendCommandBlock(VoiceRaidCommand command) {
		return sendCommand(command);
	}

	public void sendIRWave(VoiceRaidEmuCommand command) {
		sendIRWaveBlock(command);
	}

	public synchronized void sendIRWaveBlock(VoiceRaidEmuCommand command) {
		if (!open()) {
			return;
		}
		routerToSpeaker(false);
		pause(Fusion.ROUTE_DELAY);
		transfer.sendIR(command);
		routerToSpeaker(true);
	}

	/** A wave of emulation units (1/88200 s), marks and spaces in turn, through the phone's emitter. */
	public void sendCIRWave(List<Integer> wave) {
		ConsumerIrManager ir = (ConsumerIrManager) context().getSystemService(Context.CONSUMER_IR_SERVICE);
		if (ir == null || !ir.hasIrEmitter()) {
			Log.d("[VoiceRaid] no IR emitter");
			return;
		}
		int[] pattern = new int[wave.size()];
		for (int i = 0; i < pattern.length; i++) {
			pattern[i] = Math.round(wave.get(i) / 0.0882f);
		}
		ir.transmit(CARRIER, pattern);
	}

	/**
	 * Finds the volume and polarity the dongle answers at; on success they are kept in the
	 * preferences, and the callback runs in any case.
	 */
	public void adapter(Activity activity, boolean keep, final OnAdapter callback) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		AdapterDialog dialog = new AdapterDialog(activity);
		dialog.setOnResultListener(success -> {
			preferences.edit().putBoolean("raid_compatibility_test", success).apply();
			if (success && keep) {
				preferences.edit().putInt("voice_volume", Fusion.VOICE_VOLUME)
						.putBoolean("voice_switch_channel", Fusion.VOICE_OPPO).apply();
			}
			if (callback != null) {
				callback.adapter();
			}
		});
		dialog.show();
	}
}
