/*
 * Holds the device maker's name, which KookongSDK.init also assigns.
 */
package com.hzy.tvmao;

import android.os.Build;

public class DeviceInfo {
	public static String manufacturer = Build.MANUFACTURER;
}
