/*
 * Static helpers and process-wide settings used across the app: byte and bit-string conversion,
 * hex dumps, device and network queries, text file reading and writing, marker-file checks at the
 * external storage root, and speech or toast feedback through the session manager. The mutable
 * static fields act as global configuration that other code reads and writes, with no
 * synchronization here. readArray is the only method shown that fills ZeroArray and OneArray, from
 * a text file in the DMRC folder. isH9 may rewrite Build fields, and that changes what every later
 * Build read in the process returns.
 */
package com.elvator.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.elvator.common.SessionManager;
import com.elvator.common.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RCFusion {
	
	/**
	 * Values for mode. In the shown code, mode only takes IR_MODE_NORMAL as its starting value.
	 */
	public static final int IR_MODE_NORMAL = 0;
	public static final int IR_MODE_XIAOMI = 1;
	public static final int IR_MODE_HONOR7 = 2;

	public static final String SERVER_ADDRESS = "apps.example/store/";
	public static final int REQUEST_TIMTOUT = 8000;
	public static final int READ_TIMTOUT = 10000;
	public static final int REQUST_OK = 200;

	public static final String URL_ARTTEN = "http://%s/%s";
	/**
	 * Gates both syncTTS and syncForceTTS. When it is false both are silent, but toast still shows
	 * its text.
	 */
	public static Boolean TTS_ALLOWED = true;
	public static Boolean DEBUG_ALLOWED = false;
	public static Boolean ENABLE_TRANGLE = false;
	
	public static boolean MIC_SENSITEVE = false;
	public static int VOICE_VOLUME = 15;
	public static boolean VOICE_OPPO = false;
	public static int DATA_1_FREQUENCY = 11025;
	public static int DATA_0_FREQUENCY = 22050;
	public static short HIGH_VOLTAGE = 32639;
	public static short LOW_VOLTAGE = -32640;
	
	
	public static int WAVE_FREQUENCY = 44100;
	public static boolean BLINK_MODE = true;
	public static boolean HELP_MODE = true;
	public static int mode = IR_MODE_NORMAL;
	/** Author named in uploads; preference "controller_author". */
	public static String AUTHOR = "";
	/** Token the catalogue server hands out with its product list. */
	public static String TOKEN = "";
	/** Milliseconds to wait after routing audio to the headset; preference "voice_delay". */
	public static int ROUTE_DELAY = 100;
	/** Folder of the dongle's debug and firmware files. */
	public static File DEBUG_DIR = new File(Environment.getExternalStorageDirectory(), "DMRC");

	/**
	 * readArray appends to these lists and never clears them: four values from the first line of
	 * wave.txt go to ZeroArray and eight values from the second line go to OneArray.
	 */
	public static List<Short> ZeroArray = new ArrayList<Short>();
	public static List<Short> OneArray = new ArrayList<Short>();
	
	/**
	 * Writes the eight bits most significant first. Masking with 0xFF stops a negative byte from
	 * sign-extending, so (byte)0xA5 gives "10100101".
	 */
	public static String Byte2String(byte b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			if ((((b & 0xFF) >> (7 - i)) & 1) != 0) {
				sb.append("1");
			} else {
				sb.append("0");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Reverses Byte2String. Any length other than 8 gives 0, and any character other than '1'
	 * counts as a zero bit, so "1000000x" gives (byte)0x80, which is -128.
	 */
	public static byte String2Byte(String binary) {
		if (binary.length() != 8) {
			return 0x00;
		}
		byte result = 0x00;
		for (int i = 0; i < 8; i++) {
			if (binary.substring(i, i + 1).equals("1")) {
				result |= (1 << (7 - i));
			}
		}
		return result;
	}

	/**
	 * Returns the telephony device id. Any exception, such as a SecurityException for a missing
	 * permission, is printed and becomes an empty string.
	 */
	public static String acquireIMEI(Context context) {
		try {
			return ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns a fixed twelve-character fallback when there is no Wi-Fi service or no connection
	 * info. Otherwise it returns whatever WifiInfo reports.
	 */
	public static String acquireMAC(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (info != null) {
			return info.getMacAddress();
		}
		return "ffffffffffff";
	}
	
	/**
	 * Neither array may be null. Copies a into a longer array, then places b after it, so a of
	 * length 2 and b of length 3 give a new array of length 5.
	 */
	public static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
	
	/**
	 * Prints each short as four uppercase hex digits followed by a space. Formatter shows negative
	 * values unsigned, so -1 prints as "FFFF ".
	 */
	public static String echoByteArray(short[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(String.format("%04X ", b[i]));
		}
		return sb.toString();
	}
	
	/**
	 * Byte version of the same dump: two hex digits per byte, negatives shown unsigned, so {-1,
	 * 10} gives "FF 0A ".
	 */
	public static String echoByteArray(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(String.format("%02X ", b[i]));
		}
		return sb.toString();
	}

	/**
	 * True only if an entry named .engine exists at the external storage root. Its content is
	 * never read.
	 */
	public static boolean engine() {
		return new File(Environment.getExternalStorageDirectory(), ".engine")
				.exists();
	}

	public static boolean forbiddenTTS() {
		File tts = new File(Environment.getExternalStorageDirectory(),
				".igTTS");
		Log.d(tts.getAbsolutePath());
		return tts.exists();
	}

	/**
	 * 获取文本文件
	 * 
	 * @param inputStream
	 *            the stream to read from
	 * @return string with stream content
	 * @throws IOException
	 *             on IO exception
	 */
	public static String getContent(InputStream inputStream) throws IOException {
		// Joins lines with no separator because readLine drops line breaks, so "a\nb" gives "ab".
		// The caller's stream is closed here and cannot be reused.
		StringBuffer content = new StringBuffer();
		BufferedReader inr = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = inr.readLine();
		while (null != line) {
			content.append(line);
			line = inr.readLine();
		}
		inr.close();
		inputStream.close();
		return content.toString();
	}
	
	/**
	 * Joins lines the same way as the stream version. The finally block closes the reader, and
	 * with it the file stream, even when a read fails.
	 */
	public static String getContent(File file) throws IOException {
		StringBuffer content = new StringBuffer();
		InputStream inputStream = new FileInputStream(file);
		BufferedReader inr = new BufferedReader(
				new InputStreamReader(inputStream));
		try {
			String line = inr.readLine();
			while (null != line) {
				content.append(line);
				line = inr.readLine();
			}
		} finally {
			inr.close();
		}
		inputStream.close();
		return content.toString();
	}
	
	/**
	 * Puts a space before every eighth character after the first, so "1010101011" becomes
	 * "10101010 11". Characters are not checked.
	 */
	public static String getHumanreadableBinary(String data) {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < data.length(); i++) {
			if (i % 8 == 0 && i > 0) {
				str.append(" ");
			}
			str.append(data.charAt(i));
		}
		return str.toString();
	}
	

	/**
	 * Returns -1 when there is no connectivity service, no active network, or the network is
	 * unavailable. Otherwise it returns a ConnectivityManager type constant such as TYPE_WIFI.
	 */
	public static int getNetworkType(Context context) {
		int netType = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return netType;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		if (!networkInfo.isAvailable()) {
			return netType;
		}
		netType = networkInfo.getType();
		return netType;
	}

	/**
	 * Adds the path after SERVER_ADDRESS and a slash, with no encoding, to make an http URL.
	 */
	public static String getServerURL(String url) {
		return String.format(URL_ARTTEN, SERVER_ADDRESS, url);
	}

	/**
	 * Returns the literal "unkown" when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		String version = "unkown";
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Encodes each step between neighbouring samples: "1" for a rise, "0" for a fall, and "-" when
	 * the change is no more than a fifth of the earlier sample, using integer division. For [100,
	 * 130, 125, 50] the limits are 20, 26 and 25, which gives "1-0". Null, empty or single-sample
	 * input gives "x".
	 */
	public static String getWaveFeature(List<Integer> waveSample) {
		StringBuilder sb = new StringBuilder();
		if (!RCFusion.isEmpty(waveSample)) {
			if (waveSample.size() == 1) {
				sb.append('x');
			} else {
				for (int i = 1; i < waveSample.size(); i++) {
					int step = waveSample.get(i) - waveSample.get(i - 1);
					// When the earlier sample is negative the limit is negative, so every step
					// counts, and a step of zero then gives "0".
					if (Math.abs(step) > (waveSample.get(i - 1) / 5)) {
						sb.append(step > 0 ? "1" : "0");
					}else{
						sb.append("-");
					}
				}
			}
		} else {
			sb.append("x");
		}
		return sb.toString();
	}

	/**
	 * Note the negation: the result is true when the .raw marker is absent.
	 */
	public static boolean ignoreRaw() {
		return !new File(Environment.getExternalStorageDirectory(), ".raw")
				.exists();
	}

	/**
	 * Only Strings and Lists are measured. Null counts as empty, and any other type, even an empty
	 * array or map, counts as not empty.
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof String) {
			return ((String) obj).length() == 0;
		} else if (obj instanceof List<?>) {
			return ((List<?>) obj).isEmpty();
		}
		return false;
	}

	/**
	 * On devices where isElvator2022Device() is true, Build.MODEL and Build.MANUFACTURER are
	 * overwritten by reflection before the check. The new values then hold for the whole process.
	 * Reflection errors are printed and ignored.
	 */
	public static boolean isH9() {
		try {
			if(Util.isElvator2022Device()){
				Field declaredField = Build.class.getDeclaredField("MODEL");
				declaredField.setAccessible(true);
				declaredField.set(null, "MIWANG M2s");
				
				Field declaredField2 = Build.class.getDeclaredField("MANUFACTURER");
				declaredField2.setAccessible(true);
				declaredField2.set(null, "ElvaTor");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// True for the model and manufacturer pair written above, or for the single other model
		// name on its own. On flagged devices the result is true whenever both writes succeeded.
		return (Build.MODEL.equals("MIWANG M2s") &&
    			Build.MANUFACTURER.equals("ElvaTor")) ||
                Build.MODEL.equals("H9");
	}
	
	/**
	 * Starts the market package in a new task because the context may not be an Activity. Returns
	 * false when the package has no launch intent, for example when it is not installed.
	 */
	public static boolean openMarket(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String mMarketId = "com.elvator.market";
		Intent intent = packageManager.getLaunchIntentForPackage(mMarketId);
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 读取脉冲数组
	 * 
	 * @return 读取文件是否成功
	 */

	public static boolean readArray() throws IOException {
        // Same folder as DEBUG_DIR. A missing file makes FileReader throw FileNotFoundException
        // before the try block, and a non-numeric value makes parseShort throw
        // NumberFormatException.
        String pathString=Environment.getExternalStorageDirectory()+"/DMRC/";
        File file = new File(pathString, "wave.txt");
		FileReader fileReader = new FileReader(file);
		BufferedReader bw = new BufferedReader(fileReader);
		try {

			String line = bw.readLine();

			// A missing line counts as a wrong count.
			String[] data = line == null ? new String[0] : line.trim().split(",");
			// The first line must hold exactly four comma-separated values, such as "1,-2,3,4".
			// Only the outer whitespace is trimmed, so "1, 2,3,4" fails to parse.
			if (data.length != 4) {
				return false;
			}

			for (int i = 0; i < data.length; i++) {

				ZeroArray.add(Short.parseShort(data[i]));
			}

			line = bw.readLine();

			data = line == null ? new String[0] : line.trim().split(",");
			// The second line needs exactly eight values. ZeroArray has already been filled at
			// this point, so a bad second line returns false and still leaves ZeroArray appended.
			if (data.length != 8) {
				return false;
			}

			for (int i = 0; i < data.length; i++) {

				OneArray.add(Short.parseShort(data[i]));
			}
			return true;
		} finally {
			bw.close();
		}
	}
	
	/**
	 * Overwrites fileName with the content encoded as UTF-8. A failure to open the file is thrown,
	 * while a failure during writing or closing returns false.
	 */
	public static boolean writeContent(String fileName, String content)
			throws IOException {
		OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
		try {
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.close();
		} catch (Exception ex) {
			try {
				fw.close();
			} catch (IOException ignored) {
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Keeps only '0' and '1' and drops every other character, which reverses
	 * getHumanreadableBinary: "10101010 11" gives "1010101011".
	 */
	public static String streamliningBinary(String data) {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < data.length(); i++) {
			if (data.charAt(i) == '1') {
				str.append("1");
			} else if (data.charAt(i) == '0') {
				str.append("0");
			}
		}
		return str.toString();
	}

	/**
	 * Uses the same TTS_ALLOWED gate as syncTTS but calls the session manager's no-interrupt speak
	 * method.
	 */
	public static void syncForceTTS(String string) {
		if(TTS_ALLOWED){
			SessionManager.getInstance().speakNowNoInterruptCurrent(string);
		}
	}

	public static void syncTTS(String string) {
		
		if(TTS_ALLOWED){
			SessionManager.getInstance().speakNow(string);
		}
	}

	/**
	 * Always shows the text, and also speaks it when TTS_ALLOWED is set.
	 */
	public static void toast(Context context, String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
		syncTTS(string);
	}
	
	
	/**
	 * True as soon as the z folder at the storage root holds a readable, writable regular file
	 * whose path ends in .sqlite. A missing folder or a failed listing gives false.
	 */
	public static boolean zData() {
		String dir_path = Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + "/z/";
		File dir = new File(dir_path);
		File[] files = dir.listFiles();
		if (files == null) {
			return false;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isFile() && file.canRead() && file.canWrite()) {

				if (file.getAbsolutePath().endsWith(".sqlite")) {
					return true;
				}
			}
		} // for
		return false;
	}
	
}
