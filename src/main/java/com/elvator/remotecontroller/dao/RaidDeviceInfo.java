package com.elvator.remotecontroller.dao;

/**
 * The dongle's answer to DATA::INFO: [id, length (2), serial (4), hardware, IAP and firmware
 * versions (1 each, major in the high nibble), battery A/D value (2), check sum].
 */
public class RaidDeviceInfo {
	public String serialNumber;
	public String hardwareVersion;
	public String iapVersion;
	public String softwareVersion;
	public int ad;
	/** Volts: 1.25 * 256 / ad. */
	public float batteryVoltage;
	public float batteryLevel;

	private static String version(byte b) {
		return ((b & 0xf0) >> 4) + "." + (b & 0x0f);
	}

	public RaidDeviceInfo(byte[] reply) {
		serialNumber = String.format("%02X:%02X:%02X:%02X", reply[3], reply[4], reply[5], reply[6]);
		hardwareVersion = version(reply[7]);
		iapVersion = version(reply[8]);
		softwareVersion = version(reply[9]);
		ad = ((reply[10] & 0xff) << 8) | (reply[11] & 0xff);
		batteryVoltage = ad == 0 ? 0 : 1.25f * 256 / ad;
		batteryLevel = batteryVoltage;
	}
}
