/*
 * A Robolectric shadow for ConsumerIrManager. It reports an emitter and records every transmit
 * call in two static lists, which tests read through UseRemoteTest.last(). Because the lists are
 * static, they keep entries from earlier transmissions; nothing here clears them.
 */
package com.elvator.remotecontroller;

import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's IR emitter under Robolectric: it reports an emitter, and logs and keeps
 * each transmission (frequency and pattern).
 */
@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {
	public static final List<int[]> patterns = new ArrayList<int[]>();
	public static final List<Integer> frequencies = new ArrayList<Integer>();

	@Implementation
	protected void __constructor__(android.content.Context context) {
	}

	@Implementation
	protected boolean hasIrEmitter() {
		return true;
	}

	@Implementation
	protected void transmit(int carrierFrequency, int[] pattern) {
		System.out.println("IR " + carrierFrequency + " Hz: " + java.util.Arrays.toString(pattern));
		frequencies.add(carrierFrequency);
		// Cloning keeps the recorded pattern unchanged if the caller later reuses its array.
		patterns.add(pattern.clone());
	}

	@Implementation
	protected ConsumerIrManager.CarrierFrequencyRange[] getCarrierFrequencies() {
		// Reports no carrier frequency ranges.
		return new ConsumerIrManager.CarrierFrequencyRange[0];
	}
}
