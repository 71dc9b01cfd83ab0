package com.hzy.tvmao.ir.ac;

/**
 * The state of an air conditioner: power (0 on, 1 off), mode (0 cool, 1 heat, 2 auto, 3 fan,
 * 4 dry), temperature, wind speed (0 auto, 1-3) and up/down wind (0 swinging, 1 fixed). Kept as
 * the text "power,mode,temperature,wind,updown".
 */
public class ACStateV2 {
	public enum UDWindDirectType {
		UDDIRECT_ONLY_FIX, UDDIRECT_FULL, UDDIRECT_ONLY_SWING
	}

	public enum UDWindDirectKey {
		UDDIRECT_KEY_SWING, UDDIRECT_KEY_FIX
	}

	public int power = 1;
	public int mode = 0;
	public int temperature = 26;
	public int windSpeed = 0;
	public int udDirect = 1;

	@Override
	public String toString() {
		return power + "," + mode + "," + temperature + "," + windSpeed + "," + udDirect;
	}

	/** The state kept as text, or null when the text holds none. */
	public static ACStateV2 fromString(String text) {
		String[] parts = text == null ? new String[0] : text.split(",");
		if (parts.length != 5) {
			return null;
		}
		try {
			ACStateV2 state = new ACStateV2();
			state.power = Integer.parseInt(parts[0].trim());
			state.mode = Integer.parseInt(parts[1].trim());
			state.temperature = Integer.parseInt(parts[2].trim());
			state.windSpeed = Integer.parseInt(parts[3].trim());
			state.udDirect = Integer.parseInt(parts[4].trim());
			return state;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
