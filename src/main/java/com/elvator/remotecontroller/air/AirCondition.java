/*
 * Models an air conditioner's remote-control state and turns it into the integer pulse list used
 * for transmission. A subclass fills `feature` with ranges, supported keys and pulse arrays, and
 * implements getAirStatus, which encodes the current fields as a string of 0, 1, x and y.
 * function(key) first checks the key against feature.functionKeys. It then changes the state,
 * records the key in fuctionKey and returns localized text from getState. getRealWave expands the
 * status string into pulses. traversal sweeps modes, temperatures, wind speeds, directions and
 * timers, and logs how many generated status strings match a list of captured bit strings.
 */
package com.elvator.remotecontroller.air;

import android.content.Context;
import android.util.Log;

import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.remotecontroller.dao.KeyFunction;
import com.elvator.support.RCFusion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 空调基本信息类.
 */
public abstract class AirCondition implements Serializable {
	private static final long serialVersionUID = 100L;

	protected static final String TAG = "AIR";

	/**
	 * isAirCondition treats key codes from AIR_START_CODE inclusive up to AIR_END_CODE exclusive
	 * as air-conditioner codes; for example 255 and 9999 qualify, while 254 and 10000 do not.
	 */
	public static final int AIR_START_CODE = 0xff;
	public static final int AIR_END_CODE = 10000;

	/** 空调功能特性信息. */
	public static class AirFeature implements Serializable {
		/** 空调特性版本号. */
		public int version = 0;
		/** 调温范围. */
		public int minTemperature = 16;
		/**
		 * verify clamps temperature into minTemperature..maxTemperature, so with these defaults
		 * setting 31 gives 30 and setting 15 gives 16.
		 */
		public int maxTemperature = 30;
		/** 定时范围. */
		public int minTimerCount = 0;
		/**
		 * Unlike temperature, verify wraps the timer count around this range instead of clamping
		 * it, which lets repeated air_time presses cycle back to zero.
		 */
		public int maxTimerCount = 24;
		/** 风向调节. */
		public boolean windDirect = false;
		/** 开关机定时步进. */
		public int onTimerStep = 30;
		/**
		 * getState multiplies timerCount by one of these steps to show minutes; with step 30 and
		 * timerCount 3 the prompt shows 90.
		 */
		public int offTimerStep = 30;
		/** 控制键. */
		public KeyFunction[] functionKeys;
		/** 引导码. */
		public int[] head;
		/** 逻辑1脉冲码. */
		public int[] one;
		/** 逻辑0脉冲码. */
		public int[] zero;
		/** 分节码. */
		public int[] section;
		/** 重复码. */
		public int[] interrup;
		/** 结束码. */
		public int[] tail;
	}

	/**
	 * 获取空调状态码，可用字符：0,1,x,y
	 */
	public abstract String getAirStatus();

	/**
	 * A null array adds nothing, so a feature that leaves head, tail or another code unset simply
	 * omits that part of the wave.
	 */
	private void addIntArray(List<Integer> list, int[] intArray) {
		if (intArray == null) {
			return;
		}

		for (int i : intArray) {
			list.add(i);
		}
	}

	public static boolean isAirCondition(Integer keyCode) {
		// A null key code yields false instead of failing on unboxing, because the null check runs
		// first.
		return keyCode != null && keyCode >= AIR_START_CODE && keyCode < AIR_END_CODE;
	}

	/**
	 * 默认不支持. 返回true，表示支持.
	 */
	private boolean isKeySupport(KeyFunction key) {
		// With no keys configured, every key is unsupported and function() returns null for all
		// input.
		if (feature.functionKeys == null || feature.functionKeys.length == 0) {
			return false;
		}
		// air_time_off counts as supported whenever air_time is listed, because it is mapped to
		// air_time before the lookup; the reassignment only affects the local variable.
		if (key.equals(KeyFunction.air_time_off)) {
			key = KeyFunction.air_time;
		}
		for (KeyFunction code : feature.functionKeys) {
			if (code.equals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 重复匹配逻辑，判断是否生效.
	 */
	private boolean isTraversalMatched(List<String> waveList, boolean output) {
		// The status string is regenerated from the current fields on each call, so callers set
		// fields first and then ask whether that state appears in the captured list.
		String adjustedResult = RCFusion.streamliningBinary(getAirStatus());
		Log.d("DMRC", RCFusion.getHumanreadableBinary(adjustedResult));
		// The output flag only controls the separator and per-entry logs; the adjusted status
		// itself is logged on every call.
		if (output) {
			Log.d("DMRC", "---------------------------------------");
		}

		for (String bitArray : waveList) {
			if (output) {
				Log.d("DMRC", RCFusion.getHumanreadableBinary(bitArray));
			}

			// Containment is tested in both directions, so a captured string counts as a match
			// when it holds the generated status or lies inside it.
			if (bitArray.contains(adjustedResult) || adjustedResult.contains(bitArray)) {
				return true;
			}
		}
		if (output) {
			Log.d("DMRC", "---------------------------------------\n");
		}
		return false;
	}

	/**
	 * Temperature is clamped but the timer wraps: with the default 0..24, a count of 25 becomes 0
	 * and a count of -1 becomes 24.
	 */
	private void verify() {
		if (temperature > feature.maxTemperature) {
			temperature = feature.maxTemperature;
		} else if (temperature < feature.minTemperature) {
			temperature = feature.minTemperature;
		}
		if (timerCount > feature.maxTimerCount) {
			timerCount = feature.minTimerCount;
		} else if (timerCount < feature.minTimerCount) {
			timerCount = feature.maxTimerCount;
		}
	}

	/**
	 * Subclasses fill in the fields of this object; the reference itself never changes.
	 */
	protected final AirFeature feature = new AirFeature();

	/** 空调特性版本号. */
	protected int version = 0;

	/** 空调功能属性. */
	protected boolean power = false;
	protected Mode mode = Mode.cold;
	protected int temperature = 26;
	protected WindSpeed windSpeed = WindSpeed.auto;
	protected WindDirection windDirect = WindDirection.auto;
	protected AirTimer timer = AirTimer.none;
	/**
	 * The timer count is a number of steps, not minutes; getState converts it with onTimerStep or
	 * offTimerStep.
	 */
	protected int timerCount = 0;
	protected boolean flash;
	protected boolean strong;
	protected boolean comfort;
	protected boolean wet;
	protected boolean silent;
	protected boolean saving;
	protected boolean hot;
	protected boolean anion;
	protected boolean windHorizontal = false;
	protected boolean windVertical = false;
	protected boolean sleep = false;
	protected boolean light = true;
	protected boolean digital = false;

	/**
	 * Holds the last key handled, so that status encoding and getState can tell which key was
	 * pressed.
	 */
	protected KeyFunction fuctionKey;

	/**
	 * Returns null for an unsupported key and leaves the state unchanged; otherwise it returns the
	 * state text for the key that was passed in.
	 */
	public String function(KeyFunction ekey) {
		if (!isKeySupport(ekey)) {
			return null;
		}

		setFuctionKey(ekey);

		// Every key except air_time cancels a pending timer, so pressing temp_up after setting a
		// timer clears it before the temperature changes.
		if (ekey != KeyFunction.air_time) {
			setTimerCount(0);
			timer = AirTimer.none;
		}

		switch (ekey) {
		case power:
			setPower(!isPower());
			break;
		case mode:
			nextMode();
			break;
		case temp_up:
			setTemperature(getTemperature() + 1);
			break;
		case temp_down:
			setTemperature(getTemperature() - 1);
			break;
		case wind_amount:
			nextWindSpeed();
			break;
		// wind_direct and wind_vertical behave the same: they cycle the wind direction when the
		// feature supports it, and otherwise toggle vertical swing.
		case wind_direct:
			if (isDirectWind()) {
				nextWindDirection();
			} else {
				setWindVertical(!isWindVertical());
			}
			break;
		case wind_horizontal:
			setWindHorizontal(!isWindHorizontal());
			break;
		case wind_vertical:
			if (isDirectWind()) {
				nextWindDirection();
			} else {
				setWindVertical(!isWindVertical());
			}
			break;

		case air_time:
			// Pressing at the top of the range wraps through verify; with max 24, a count of 24
			// becomes 25, then 0, and the timer becomes none.
			setTimerCount(getTimerCount() + 1);
			if (getTimerCount() == 0) {
				timer = AirTimer.none;
			} else {
				// The timer kind follows the power state: a running unit gets an off timer, and a
				// stopped unit gets an on timer.
				if (power) {
					timer = AirTimer.off;
				} else {
					timer = AirTimer.on;
				}
			}
			break;
		case air_time_off:
			timer = AirTimer.none;
			setTimerCount(0);
			// fuctionKey is stored as air_time so the status encoding sees the timer key, while
			// getState still receives air_time_off and reports the timer as cancelled.
			setFuctionKey(KeyFunction.air_time);
			break;
		case air_super:
			setStrong(!isStrong());
			break;
		case air_power_saving:
			setSaving(!isSaving());
			break;
		case air_anion:
			setAnion(!isAnion());
			break;
		case air_comfort:
			setComfort(!isComfort());
			break;
		case air_sleep:
			setSleep(!isSleep());
			break;
		case air_light:
			setLight(!isLight());
			break;
		case air_wet:
			setWet(!isWet());
			break;
		case air_digital:
			setDigital(!isDigital());
			break;
		case air_flash_air:
			setFlash(!isFlash());
			break;
		case air_aid_hot:
			setHot(!isHot());
			break;
		case mute:
			setSilent(!isSilent());
			break;
		default:
			// Keys not handled above go to handleFunctionKey; the base getState returns an empty
			// string for them.
			handleFunctionKey(ekey);
			break;
		}

		return getState(ekey);
	}

	/**
	 * 可以被子类重写. 若子类需要支持其他功能键，可在该方法内处理逻辑.
	 */
	public void handleFunctionKey(KeyFunction key) {
	}

	/**
	 * 若子类需要覆盖功能键提示内容，可重写该方法.
	 */
	public String getPromptString(KeyFunction key) {
		return "";
	}

	public KeyFunction getFuctionKey() {
		return fuctionKey;
	}

	public int getMaxTemperature() {
		return feature.maxTemperature;
	}

	public int getMinTemperature() {
		return feature.minTemperature;
	}

	public Mode getMode() {
		return mode;
	}

	/**
	 * Output is head, then one pulse array per status character, then tail; for example a status
	 * of 01x gives head, zero, one, interrup and tail in that order.
	 */
	public List<Integer> getRealWave() {
		Log.d("AIR", "当前空调状态 " + toString());
		String airPluse = getAirStatus();
		// Logging only; the wave is built from airPluse, which is obtained once so that the logged
		// and encoded strings are the same.
		Log.d("AIR", "空调码 " + AirHelper.getHumanreadableBinary(airPluse));
		final List<Integer> wave = new ArrayList<Integer>();
		addIntArray(wave, feature.head);
		for (int i = 0; i < airPluse.length(); i++) {
			if (airPluse.charAt(i) == '0') {
				addIntArray(wave, feature.zero);
			} else if (airPluse.charAt(i) == '1') {
				addIntArray(wave, feature.one);
			} else if (airPluse.charAt(i) == 'x') {
				addIntArray(wave, feature.interrup);
			} else if (airPluse.charAt(i) == 'y') {
				addIntArray(wave, feature.section);
			}
		}
		addIntArray(wave, feature.tail);
		return wave;
	}

	/**
	 * 指定控制键的当前状态.
	 */
	public String getState(KeyFunction eKey) {
		// Needs the application context to be available; the on and off strings are looked up
		// again on every call.
		Context context = RemoteControllerApplication.getContext();
		String onString = context.getString(R.string.on);
		String offString = context.getString(R.string.off);

		switch (eKey) {
		case power:
			return isPower() ? onString : offString;
		case mode:
			return mode.getName();
		case temp_up:
			return String.valueOf(temperature);
		case temp_down:
			return String.valueOf(temperature);
		case wind_amount:
			return windSpeed.getName();
		case wind_direct:
			if (isDirectWind()) {
				return windDirect.getName();
			} else {
				return isWindVertical() ? onString : offString;
			}
		case wind_horizontal:
			return isWindHorizontal() ? onString : offString;
		case wind_vertical:
			if (isDirectWind()) {
				return windDirect.getName();
			} else {
				return isWindVertical() ? onString : offString;
			}
		case air_sleep:
			return isSleep() ? onString : offString;
		case air_light:
			return isLight() ? onString : offString;
		case air_time:
			// For example, with power on, offTimerStep 30 and timerCount 2, the text is the
			// timer-off label, then 60, then the minutes label.
			if (getTimerCount() == 0) {
				return context.getString(R.string.scheduled_cancel);
			} else if (power) {
				return context.getString(R.string.timer_off) + feature.offTimerStep * timerCount
						+ context.getString(R.string.minutes);
			} else {
				return context.getString(R.string.time_on) + feature.onTimerStep * timerCount
						+ context.getString(R.string.minutes);
			}
		case air_time_off:
			return context.getString(R.string.cancelled);
		case air_super:
			return isStrong() ? onString : offString;
		case air_wet:
			return isWet() ? onString : offString;
		case air_power_saving:
			return isSaving() ? onString : offString;
		case air_comfort:
			return isComfort() ? onString : offString;
		case air_anion:
			return isAnion() ? onString : offString;
		case air_digital:
			return isDigital() ? onString : offString;
		case air_flash_air:
			return isFlash() ? onString : offString;
		case air_aid_hot:
			return isHot() ? onString : offString;
		case mute:
			return isSilent() ? onString : offString;
		default:
			return "";
		}

	}

	/**
	 * Returns the array held in feature itself, so changing its entries changes which keys
	 * isKeySupport accepts.
	 */
	public KeyFunction[] getSupportKeys() {
		return feature.functionKeys;
	}

	public int getTemperature() {
		return temperature;
	}

	public int getTimerCount() {
		return timerCount;
	}

	public int getVersion() {
		return version;
	}

	public WindDirection getWindDirect() {
		return windDirect;
	}

	public WindSpeed getWindSpeed() {
		return windSpeed;
	}

	public boolean isAnion() {
		return anion;
	}

	public boolean isComfort() {
		return comfort;
	}

	public boolean isDigital() {
		return digital;
	}

	public boolean isDirectWind() {
		return feature.windDirect;
	}

	public boolean isFlash() {
		return flash;
	}

	public boolean isHot() {
		return hot;
	}

	public boolean isLight() {
		return light;
	}

	public boolean isPower() {
		return power;
	}

	public boolean isSaving() {
		return saving;
	}

	public boolean isSilent() {
		return silent;
	}

	public boolean isSleep() {
		return sleep;
	}

	public boolean isStrong() {
		return strong;
	}

	public boolean isWet() {
		return wet;
	}

	public boolean isWindHorizontal() {
		return windHorizontal;
	}

	public boolean isWindVertical() {
		return windVertical;
	}

	public void nextMode() {
		// Cycles in declaration order and wraps around, so wet is followed by auto;
		// nextWindDirection and nextWindSpeed do the same with their enums.
		mode = Mode.values()[(mode.ordinal() + 1) % Mode.values().length];
	}

	public void nextWindDirection() {
		windDirect = WindDirection.values()[(windDirect.ordinal() + 1) % WindDirection.values().length];
	}

	public void nextWindSpeed() {
		windSpeed = WindSpeed.values()[(windSpeed.ordinal() + 1) % WindSpeed.values().length];
	}

	public void setAnion(boolean anion) {
		this.anion = anion;
	}

	public void setComfort(boolean comfort) {
		this.comfort = comfort;
	}

	public void setDigital(boolean digital) {
		this.digital = digital;
	}

	public void setFlash(boolean flash) {
		this.flash = flash;
	}

	public void setFuctionKey(KeyFunction fuctionKey) {
		this.fuctionKey = fuctionKey;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public void setLight(boolean light) {
		this.light = light;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setPower(boolean power) {
		this.power = power;
	}

	public void setSaving(boolean saving) {
		this.saving = saving;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setSleep(boolean sleep) {
		this.sleep = sleep;
	}

	public void setStrong(boolean strong) {
		this.strong = strong;
	}

	public void setTemperature(int temperature) {
		// Both this setter and setTimerCount run verify, which checks the temperature and the
		// timer together; traversal assigns the fields directly and skips these checks.
		this.temperature = temperature;
		verify();
	}

	public void setTimerCount(int timerCount) {
		this.timerCount = timerCount;
		verify();
	}

	public void setWet(boolean wet) {
		this.wet = wet;
	}

	public void setWindHorizontal(boolean windHorizontal) {
		this.windHorizontal = windHorizontal;
	}

	public void setWindSpeed(WindSpeed windSpeed) {
		this.windSpeed = windSpeed;
	}

	public void setWindVertical(boolean windVertical) {
		this.windVertical = windVertical;
	}

	/**
	 * 空调模式.
	 */
	public enum Mode {
		/**
		 * The declaration order sets the cycle order used by the mode key, so reordering these
		 * values changes what each press selects.
		 */
		auto(R.string.automatic), cold(R.string.refrigeration), hot(R.string.heating), wind(
				R.string.ventilation), wet(R.string.dehumidification);

		private final int nameResId;

		private Mode(int nameResId) {
			this.nameResId = nameResId;
		}

		public String getName() {
			Context context = RemoteControllerApplication.getContext();
			return context.getString(nameResId);
		}
	}

	/**
	 * 风速档位.
	 */
	public enum WindSpeed {
		/**
		 * The declaration order sets the cycle order of wind_amount, from auto through level3 and
		 * back to auto.
		 */
		auto(R.string.automatic), level1(R.string.level_1), level2(R.string.level_2), level3(R.string.level_3);

		private final int nameResId;

		private WindSpeed(int nameResId) {
			this.nameResId = nameResId;
		}

		public String getName() {
			Context context = RemoteControllerApplication.getContext();
			return context.getString(nameResId);
		}
	}

	/**
	 * 风向.
	 */
	public enum WindDirection {
		/**
		 * The declaration order sets the cycle order of wind direction, from auto through down and
		 * back to auto.
		 */
		auto(R.string.automatic), up(R.string.up), mid(R.string.medium), down(R.string.down);

		private final int nameResId;

		private WindDirection(int nameResId) {
			this.nameResId = nameResId;
		}

		public String getName() {
			Context context = RemoteControllerApplication.getContext();
			return context.getString(nameResId);
		}
	}

	/**
	 * 定时类型.
	 */
	public enum AirTimer {
		/**
		 * Defaults to none; function() sets on or off from the power state when air_time is
		 * pressed.
		 */
		none(R.string.none), on(R.string.timed_startup), off(R.string.scheduled_shutdown);

		private final int nameResId;

		private AirTimer(int nameResId) {
			this.nameResId = nameResId;
		}

		public String getName() {
			Context context = RemoteControllerApplication.getContext();
			return context.getString(nameResId);
		}
	}

	@Override
	public String toString() {
		// Used by getRealWave to log the full state before encoding it.
		return "AirCondition [  version=" + version + ", power=" + power + ", mode=" + mode + ", temperature="
				+ temperature + ", windSpeed=" + windSpeed + ", windDirect=" + windDirect + ", windHorizontal="
				+ windHorizontal + ", windVertical=" + windVertical + ", sleep=" + sleep + ", light=" + light
				+ ", digital=" + digital + ", timer=" + timer + ", timerCount=" + timerCount + ", flash=" + flash
				+ ", strong=" + strong + ", comfort=" + comfort + ", wet=" + wet + ", silent=" + silent + ", saving="
				+ saving + ", hot=" + hot + ", anion=" + anion + ", fuctionKey=" + fuctionKey + "]";
	}

	/**
	 * 模拟遍历操作.
	 */
	public void traversal(List<String> waveList) {
		/** 模式调控. */
		power = true;
		// Fields are assigned directly rather than through the setters, so verify is not applied,
		// and the object keeps the last state tried when the method returns.
		temperature = 26;
		// Each phase sets fuctionKey to the key that would lead to the state being tested, so a
		// getAirStatus that encodes the last key sees the matching one.
		fuctionKey = KeyFunction.mode;
		int total = 0;
		int match = 0;
		for (Mode mode : Mode.values()) {
			this.mode = mode;
			if (isTraversalMatched(waveList, false)) {
				match++;
			} else {
				Log.d("DMRC", "[x]模式 " + this.mode + " 不支持");
			}
			total++;
		}		
		Log.d("DMRC", "模式调控 符合" + match + "/" + total);

		/** 温度调节. */
		mode = Mode.cold;
		total = 0;
		match = 0;
		// A temperature counts once if it matches as either temp_up or temp_down; with the range
		// 16..30, total ends at 15.
		for (temperature = feature.minTemperature; temperature <= feature.maxTemperature; temperature++) {
			fuctionKey = KeyFunction.temp_up;
			if (!isTraversalMatched(waveList, false)) {
				fuctionKey = KeyFunction.temp_down;
				if (!isTraversalMatched(waveList, false)) {
					Log.d("DMRC", "[x]温度 " + temperature + " 不支持");
				} else {
					match++;
				}
			} else {
				match++;
			}
			total++;
		}
		Log.d("DMRC", "温度调节 符合" + match + "/" + total);

		// The later phases run at 30 degrees, in cold mode with power on.
		temperature = 30;
		/** 风速调节. */
		mode = Mode.cold;
		total = 0;
		match = 0;
		fuctionKey = KeyFunction.wind_amount;
		for (WindSpeed windSpeed : WindSpeed.values()) {
			this.windSpeed = windSpeed;
			if (isTraversalMatched(waveList, false)) {
				match++;
			} else {
				Log.d("DMRC", "[x]风速 " + this.windSpeed.getName() + " 不支持");
			}
			total++;
		}
		Log.d("DMRC", "风速调节 符合" + match + "/" + total);

		windSpeed = WindSpeed.auto;
		/** 风向调节. */
		if (feature.windDirect) {
			total = 0;
			match = 0;
			fuctionKey = KeyFunction.wind_direct;
			for (WindDirection windDirection : WindDirection.values()) {
				windDirect = windDirection;
				if (isTraversalMatched(waveList, false)) {
					match++;
				} else {
					Log.d("DMRC", "[x]风向 " + windDirect.getName() + " 不支持");
				}
				total++;
			}
			Log.d("DMRC", "风向调节 符合" + match + "/" + total);
		}
		windDirect = WindDirection.auto;

		// Timer phases run only when air_time is a supported key.
		if (isKeySupport(KeyFunction.air_time)) {
			/** 定时关机. */
			total = 0;
			match = 0;
			timer = AirTimer.off;
			fuctionKey = KeyFunction.air_time;
			// At most 12 counts are tried: a maximum of 24 tries 1..12, and a maximum of 8 tries
			// 1..8.
			int maxSize = feature.maxTimerCount > 12 ? 12 : feature.maxTimerCount;
			for (timerCount = 1; timerCount <= maxSize; timerCount++) {
				if (isTraversalMatched(waveList, false)) {
					match++;
				} else {
					Log.d("DMRC", "[x]定时关机 " + timerCount + " 不支持");
				}
				total++;
			}
			Log.d("DMRC", "定时关机 符合" + match + "/" + total);

			/** 定时开机. */
			timer = AirTimer.on;
			// Power is switched off because function() produces an on timer only when the unit is
			// off; after this loop, timerCount is left at maxSize + 1.
			power = false;
			total = 0;
			match = 0;
			fuctionKey = KeyFunction.air_time;
			for (timerCount = 1; timerCount <= maxSize; timerCount++) {
				if (isTraversalMatched(waveList, false)) {
					match++;
				} else {
					Log.d("DMRC", "[x]定时开机 " + timerCount + " 不支持");
				}
				total++;
			}
			Log.d("DMRC", "定时开机 符合" + match + "/" + total);
		}
	}

	/**
	 * 生成int[]，方便调用.
	 */
	public int[] assignArray(int... values) {
		// Returns the varargs array itself, so assignArray(1, 2) gives {1, 2} for assigning to
		// feature fields.
		return values;
	}

}
