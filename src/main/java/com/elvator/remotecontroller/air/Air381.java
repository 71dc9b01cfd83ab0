/*
 * Encodes an air conditioner's state as a bit string for IR sending. The constructor sets the
 * temperature range, the supported keys and the pulse timings. getAirStatus packs the state
 * fields, most significant bit first, and hands them to a check-sum step.
 */
package com.elvator.remotecontroller.air;

import com.elvator.remotecontroller.dao.KeyFunction;

/**
 * Air conditioner model 381: a 32-bit pulse-distance code (in emulation units, 1/88200 s) of
 * power, mode, temperature, wind speed, swing and sleep, ended by their check sum.
 */
public class Air381 extends AirCondition {
	public Air381() {
		feature.minTemperature = 16;
		feature.maxTemperature = 30;
		feature.functionKeys = new KeyFunction[]{KeyFunction.power, KeyFunction.mode, KeyFunction.temp_up,
				KeyFunction.temp_down, KeyFunction.wind_amount, KeyFunction.wind_vertical, KeyFunction.air_sleep};
		feature.head = new int[]{794, 397};
		feature.zero = new int[]{49, 49};
		feature.one = new int[]{49, 149};
		feature.section = new int[]{49, 1764};
		feature.interrup = new int[]{49, 882};
		feature.tail = new int[]{49};
	}

	/**
	 * Writes the low count bits of value, high bit first, and drops any higher bits; a temperature
	 * of 24 gives 24 - 16 = 8, written as "1000" in four bits.
	 */
	private static String bits(int value, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = count - 1; i >= 0; i--) {
			sb.append((value >> i) & 1);
		}
		return sb.toString();
	}

	@Override
	public String getAirStatus() {
		String state = bits(isPower() ? 1 : 0, 1) + bits(getMode().ordinal(), 3)
				+ bits(getTemperature() - feature.minTemperature, 4) + bits(getWindSpeed().ordinal(), 2)
				+ bits(isWindVertical() ? 1 : 0, 1) + bits(isSleep() ? 1 : 0, 1) + bits(0, 12);
		return AirHelper.checksumReverse(state, state.length());
	}
}
