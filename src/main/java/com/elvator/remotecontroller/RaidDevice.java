/*
 * Picks an IR mode for the device by matching its lowercased model name against a table of model
 * substrings, and stores it in RCFusion.mode only when the system reports an IR emitter.
 * detectDeviceMode is the single entry point. DeviceMap is filled once in the static initialiser
 * and only read after that.
 */
package com.elvator.remotecontroller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import com.elvator.support.Log;
import com.elvator.support.RCFusion;

import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.KITKAT)
@SuppressLint("DefaultLocale")
public class RaidDevice {

	/**
	 * Maps lowercase model substrings to a mode value. Every key maps to 1 except the five plk-
	 * keys, which map to 2. Keys must be lowercase because they are compared with the lowercased
	 * model.
	 */
	private static final HashMap<String, Integer> DeviceMap;
	static {
		DeviceMap = new HashMap<String,Integer>();

		DeviceMap.put("mi-4c", 1);
		DeviceMap.put("mi 4", 1);
		DeviceMap.put("mi 5", 1);
		DeviceMap.put("mi 6", 1);
		DeviceMap.put("mi 6x", 1);
		DeviceMap.put("mi 8", 1);
		DeviceMap.put("mi 9", 1);
		DeviceMap.put("mi 9 se", 1);
		DeviceMap.put("mi cc 9e", 1);
		DeviceMap.put("redmi k30",1);
		DeviceMap.put("redmi k30 5g", 1);
		DeviceMap.put("redmi k30i 5g", 1);
		DeviceMap.put("m2002j9e", 1);
		DeviceMap.put("m2004j7ac", 1);
		DeviceMap.put("m2004j7bc", 1);
		DeviceMap.put("m2003j15se", 1);
		DeviceMap.put("m2003j15sc", 1);
		DeviceMap.put("m2004j19c", 1);
		DeviceMap.put("mi 10 pro", 1);
		DeviceMap.put("m2007j22c", 1);
		DeviceMap.put("m2010j19sc", 1);
		DeviceMap.put("m2007j17c", 1);
		DeviceMap.put("m2011k2c", 1);
		DeviceMap.put("m2012k11ac", 1);
		DeviceMap.put("m2104k10ac", 1);
		DeviceMap.put("m2103k19c", 1);
		DeviceMap.put("redmi note 2", 1);
		DeviceMap.put("redmi note 3", 1);
		DeviceMap.put("redmi note 4",1);
		DeviceMap.put("redmi note 4x", 1);
		DeviceMap.put("redmi note 5", 1);
		DeviceMap.put("redmi note 7", 1);
		DeviceMap.put("redmi note 8", 1);
		DeviceMap.put("redmi 3", 1);
		DeviceMap.put("redmi 4", 1);
		DeviceMap.put("redmi 4a", 1);
		DeviceMap.put("redmi 7", 1);
		DeviceMap.put("redmi 8", 1);
		DeviceMap.put("hc15", 1);
		
		DeviceMap.put("plk-tl00", 2);
		DeviceMap.put("plk-tl01h", 2);
		DeviceMap.put("plk-al10", 2);
		DeviceMap.put("plk-ul00", 2);
		DeviceMap.put("plk-cl00", 2);

		DeviceMap.put("frd-al00", 1);
		DeviceMap.put("frd-al10", 1);
		DeviceMap.put("frd-dl00", 1);
		DeviceMap.put("duk-al20", 1);
		DeviceMap.put("stf-al10", 1);
		DeviceMap.put("stf-al00", 1);
		DeviceMap.put("col-al10", 1);
		DeviceMap.put("bkl-al20", 1);
		DeviceMap.put("bkl-al00", 1);
		DeviceMap.put("pct-al10", 1);
		DeviceMap.put("yal-al10", 1);
		DeviceMap.put("evr-an00", 1);
		DeviceMap.put("lio-an00", 1);
		DeviceMap.put("lio-al00", 1);
		DeviceMap.put("tas-an00", 1);
		DeviceMap.put("tas-al00", 1);
		DeviceMap.put("noh-an00", 1);
		DeviceMap.put("ebg-an10", 1);
		DeviceMap.put("ebg-an00", 1);
		DeviceMap.put("m2102k1ac", 1);
		DeviceMap.put("m2101k9c", 1);
		DeviceMap.put("m2102k1c", 1);
		DeviceMap.put("m2102j2sc", 1);
		DeviceMap.put("m2012k11c", 1);
		DeviceMap.put("m2006j10c", 1);
		DeviceMap.put("redmi k30 pro", 1);
		DeviceMap.put("redmi note 8 pro", 1);
		DeviceMap.put("mi 10", 1);
		DeviceMap.put("m2007j1sc", 1);
		DeviceMap.put("21091116uc", 1);
		DeviceMap.put("21091116c", 1);
		DeviceMap.put("22041211ac", 1);
		DeviceMap.put("22011211c", 1);
		DeviceMap.put("2109119bc", 1);
		DeviceMap.put("22021211rc", 1);
		DeviceMap.put("noh-an01", 1);
		DeviceMap.put("nop-an00", 1);
		DeviceMap.put("oce-an10", 1);
		DeviceMap.put("oce-an50", 1);
		DeviceMap.put("els-an10", 1);
		DeviceMap.put("els-an00", 1);
		DeviceMap.put("yok-an10", 1);
		DeviceMap.put("dm2018", 1);
		DeviceMap.put("miwang m2s", 1);
		DeviceMap.put("dm2019", 1);
		DeviceMap.put("dmzx-al30", 1);
	}

	public static void detectDeviceMode(Context context) {
		// ConsumerIrManager exists only from API 19, so on older devices the method returns with
		// RCFusion.mode left as it is.
		if (Build.VERSION.SDK_INT < 19)
			return;
		Log.d((Build.MODEL.toLowerCase()));
		{

			int newMode = 0;
			// first known model whose name is contained in the device model decides the mode
			for(String key:DeviceMap.keySet())
			{
				// Matching is by substring, and HashMap order is unspecified, so a model
				// containing several keys takes whichever key is reached first. For "redmi 4",
				// both "redmi 4" and "mi 4" match and both give 1. Keys that overlap must
				// therefore share a value for the result to stay stable.
				if(Build.MODEL.toLowerCase().contains(key))
				{
					newMode = DeviceMap.get(key);
					break;
				}
			}
			ConsumerIrManager manager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
			// Without an emitter the computed mode is discarded. With one, an unlisted model still
			// ends up as mode 1 rather than 0, while a model containing "plk-al10" gets 2.
			if(manager != null && manager.hasIrEmitter()) {
				Log.d(("------------------------------>"));
				if (newMode == 0)
					newMode = 1;
				RCFusion.mode = newMode;
			}
		}

	}
}
