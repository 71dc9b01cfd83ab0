/*
 * Sends IR patterns through the phone's built-in emitter, found once by init. Text patterns are
 * parsed into arrays of on/off times and transmitted one frame at a time.
 */
package com.elvator.voice;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import com.elvator.support.Log;

/**
 * Sends IR codes through the phone's own IR emitter.
 */
public class IrRaid {
	private static final IrRaid instance = new IrRaid();
	/**
	 * Stays null until init runs; it is also null when the system has no IR service.
	 */
	private ConsumerIrManager manager;

	public static IrRaid getInstance() {
		return instance;
	}

	public void init(Context context) {
		manager = (ConsumerIrManager) context.getApplicationContext().getSystemService(Context.CONSUMER_IR_SERVICE);
		if (manager == null || !manager.hasIrEmitter()) {
			Log.d("no IR emitter");
		}
	}

	/** pulse is microseconds "on,off,on,..."; several frames are joined by '&' and sent in turn. */
	public void sendCIRWaveDirect(int frequency, String pulse) {
		// "9000,4500&560,560" sends [9000, 4500] and then [560, 560]; any part that is not a
		// number throws NumberFormatException.
		for (String frame : pulse.split("&")) {
			String[] parts = frame.split(",");
			int[] pattern = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				pattern[i] = Integer.parseInt(parts[i].trim());
			}
			sendCIRWaveDirect(frequency, pattern);
		}
	}

	public void sendCIRWaveDirect(int frequency, int[] pattern) {
		// Without an emitter, or before init, the call does nothing but log.
		if (manager == null || !manager.hasIrEmitter()) {
			Log.d("IR not sent: no emitter");
			return;
		}
		manager.transmit(frequency, pattern);
	}
}
