package com.hzy.tvmao;

import com.hzy.tvmao.ir.ac.ACStateV2;
import com.hzy.tvmao.ir.encode.IrDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Drives an air conditioner remote: changes its ACStateV2 within what the remote allows and builds
 * the IR pattern of the whole state.
 *
 * What the remote allows comes from its extension codes (IrData.exts), each optional:
 * 1 the modes ("0,1,2,3,4"), 2 the temperature range ("16,30"), 3 the wind speeds ("0,1,2,3"),
 * 4 the up/down wind (0 fixed only, 1 swing and fix, 2 swing only), 5 the coding of the pattern in
 * microseconds ("headerMark,headerSpace,bitMark,zeroSpace,oneSpace").
 * The pattern codes the bytes power, mode, temperature, wind, up/down and their sum as IrDevice
 * codes a key.
 */
public class KKACManagerV2 {
	public static final int TAG_MODES = 1;
	public static final int TAG_TEMPERATURE = 2;
	public static final int TAG_WIND_SPEEDS = 3;
	public static final int TAG_UD_WIND = 4;
	public static final int TAG_CODING = 5;

	private ACStateV2 state = new ACStateV2();
	private List<Integer> modes = ints("0,1,2,3,4");
	private List<Integer> windSpeeds = ints("0,1,2,3");
	private int minTemp = 16;
	private int maxTemp = 30;
	private ACStateV2.UDWindDirectType udType = ACStateV2.UDWindDirectType.UDDIRECT_FULL;
	private List<Integer> coding = ints("9000,4500,560,560,1690");

	private static List<Integer> ints(String text) {
		List<Integer> values = new ArrayList<Integer>();
		for (String s : text.split(",")) {
			if (!s.trim().isEmpty()) {
				values.add(Integer.parseInt(s.trim()));
			}
		}
		return values;
	}

	public void initIRData(int rid, HashMap<Integer, String> exts, Object unused) {
		if (exts == null) {
			return;
		}
		if (exts.containsKey(TAG_MODES)) {
			modes = ints(exts.get(TAG_MODES));
		}
		if (exts.containsKey(TAG_TEMPERATURE)) {
			List<Integer> range = ints(exts.get(TAG_TEMPERATURE));
			minTemp = range.get(0);
			maxTemp = range.get(range.size() - 1);
		}
		if (exts.containsKey(TAG_WIND_SPEEDS)) {
			windSpeeds = ints(exts.get(TAG_WIND_SPEEDS));
		}
		if (exts.containsKey(TAG_UD_WIND)) {
			udType = ACStateV2.UDWindDirectType.values()[Integer.parseInt(exts.get(TAG_UD_WIND).trim())];
		}
		if (exts.containsKey(TAG_CODING)) {
			coding = ints(exts.get(TAG_CODING));
		}
		setACStateV2FromString("");
	}

	/** Takes a kept state; text without one gives the remote's first state, powered off. */
	public void setACStateV2FromString(String text) {
		ACStateV2 kept = ACStateV2.fromString(text);
		if (kept == null) {
			kept = new ACStateV2();
			kept.mode = modes.get(0);
			kept.windSpeed = windSpeeds.get(0);
			kept.temperature = Math.max(minTemp, Math.min(maxTemp, kept.temperature));
			kept.udDirect = udType == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING ? 0 : 1;
		}
		state = kept;
	}

	public String getACStateV2InString() {
		return state.toString();
	}

	public int getPowerState() {
		return state.power;
	}

	public int getCurModelType() {
		return state.mode;
	}

	public int getCurTemp() {
		return state.temperature;
	}

	public int getCurWindSpeed() {
		return state.windSpeed;
	}

	public ACStateV2.UDWindDirectType getCurUDDirectType() {
		return udType;
	}

	public int getCurUDDirect() {
		return state.udDirect;
	}

	/** No temperature in fan mode. */
	public boolean isTempCanControl() {
		return state.mode != 3;
	}

	/** Drying keeps its own wind. */
	public boolean isWindSpeedCanControl() {
		return state.mode != 4 && windSpeeds.size() > 1;
	}

	public void changePowerState() {
		state.power = state.power == 1 ? 0 : 1;
	}

	public void changeACModel() {
		int i = modes.indexOf(state.mode);
		state.mode = modes.get((i + 1) % modes.size());
	}

	public void changeACTargetModel(int mode) {
		if (modes.contains(mode)) {
			state.mode = mode;
		}
	}

	public void increaseTmp() {
		if (state.temperature < maxTemp) {
			state.temperature++;
		}
	}

	public void decreaseTmp() {
		if (state.temperature > minTemp) {
			state.temperature--;
		}
	}

	public void changeWindSpeed() {
		int i = windSpeeds.indexOf(state.windSpeed);
		state.windSpeed = windSpeeds.get((i + 1) % windSpeeds.size());
	}

	public void setTargetWindSpeed(int speed) {
		if (windSpeeds.contains(speed)) {
			state.windSpeed = speed;
		}
	}

	public void changeUDWindDirect(ACStateV2.UDWindDirectKey key) {
		if (udType == ACStateV2.UDWindDirectType.UDDIRECT_FULL) {
			state.udDirect = key == ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING ? 0 : 1;
		}
	}

	/** Microseconds, on and off in turn, of the whole state. */
	public int[] getACIRPatternIntArray() {
		byte[] code = {(byte) state.power, (byte) state.mode, (byte) state.temperature, (byte) state.windSpeed,
				(byte) state.udDirect, 0};
		for (int i = 0; i < 5; i++) {
			code[5] += code[i];
		}
		int[] timing = {coding.get(0), coding.get(1), coding.get(2), coding.get(3), coding.get(4), coding.get(2)};
		byte[] remote = new byte[12];
		for (int i = 0; i < 6; i++) {
			remote[2 * i] = (byte) (timing[i] >> 8);
			remote[2 * i + 1] = (byte) timing[i];
		}
		synchronized (IrDevice.class) {
			IrDevice.createRemote(0, remote);
			return IrDevice.getTimePattern(code);
		}
	}
}
