/*
 * A deprecated developer page that sends test commands to the infrared device, toggles the debug
 * and blink flags, and runs each air-conditioner class through a fixed key sequence. fillListView
 * builds entries keyed by their string resource ids, and onCmdItemClicked switches on those ids.
 * Device commands go through sendTestRequest, which registers this page as the listener, so
 * onExecute reports the reply in a toast. Settings are stored in the default SharedPreferences and
 * copied into static Fusion fields, which the list reads back when it is refreshed.
 */
package com.elvator.remotecontroller.listui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.air.AirCondition;
import com.elvator.remotecontroller.dao.KeyFunction;
import com.elvator.remotecontroller.view.NumberPickDialog;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.voice.VoiceProtocol;
import com.elvator.voice.VoiceRaidCommand;
import com.elvator.voice.VoiceRaidLearnCommand;

import java.util.List;

@Deprecated
public class RaidDeviceTestPage extends CommonList implements VoiceRaidCommand.OnExecuteListener{
	
	/**
	 * Keys pressed in this order on each air-condition instance by doTest; the status logged after
	 * each press depends on the state left by the presses before it.
	 */
	public static KeyFunction[] TestKeys = new KeyFunction[]{
			KeyFunction.temp_up,    //升温
			KeyFunction.temp_down,  	//降温
			KeyFunction.wind_amount,
			KeyFunction.power,
			KeyFunction.mode,
			KeyFunction.wind_horizontal,
			KeyFunction.wind_vertical,
			KeyFunction.air_sleep,
			KeyFunction.air_time,
			KeyFunction.air_comfort,
			KeyFunction.air_wet,
			KeyFunction.air_flash_air
	};

	/**
	 * Choices offered by the bit 0 and bit 1 frequency pickers; each picker starts at the current
	 * Fusion value.
	 */
	private final int[] frequency = new int[] { 4410, 8820, 11025, 22050 };

	public RaidDeviceTestPage(CommonListActivity activity) {
		super(activity);
	}
	
	/**
	 * Learning needs its own command subclass, and any other id is sent as a plain command; the
	 * result arrives later in onExecute, not here.
	 */
	private void sendTestRequest(byte cmdId) {
		VoiceRaidCommand cmd = cmdId == VoiceProtocol.DATA_LEARN ? new VoiceRaidLearnCommand() : new VoiceRaidCommand(cmdId);
		cmd.setOnExecuteListener(this);
		cmd.setPrompt(mActivity, "正在通信...", "正在和红外设备通信,请稍侯");
		cmd.execute(0);
	}
	
	/**
	 * Builds the class name from the id and loads it by reflection, e.g. id 12 gives the class
	 * Air12 in the air package, then logs its status after each test key.
	 */
	public void doTest(int id){
		String name = "com.elvator.remotecontroller.air.Air" + id;
		try {
			AirCondition air = (AirCondition)Class.forName(name).newInstance();
			if(air != null){
				Log.d("测试空调   " + name);
				for (KeyFunction key : TestKeys) {
					doTestKey(air, key);
				}
			}
		} catch (Exception e) {
			// ids without a matching air condition class are skipped
		}
	}
	
	/**
	 * Presses one key on the instance and logs the resulting status under the key's name.
	 */
	public void doTestKey(AirCondition air, KeyFunction key){
		air.function(key);
		Log.d("\t[" + key.name() + "] = " + air.getAirStatus());
	}

	@Override
	public void fillListView(List<ListItem> mItems) {
		// Each entry's id is its own string resource id, which is what onCmdItemClicked switches
		// on.
		mItems.add(new CmdListItem(R.string.test_ir_lean, mActivity.getString(R.string.test_ir_lean)));
		mItems.add(new CmdListItem(R.string.test_iap_enter, mActivity.getString(R.string.test_iap_enter)));
		mItems.add(new CmdListItem(R.string.test_iap_exit, mActivity.getString(R.string.test_iap_exit)));
		// The debug and blink entries show the current Fusion flag as their description, so a
		// toggle has to call refreshListView before the new state is shown.
		mItems.add(new CmdListItem(R.string.test_debug, mActivity.getString(R.string.test_debug), (Fusion.DEBUG_ALLOWED ? "开启" : "关闭")));
		mItems.add(new CmdListItem(R.string.test_blink, mActivity.getString(R.string.test_blink), (Fusion.BLINK_MODE ? "开启" : "关闭")));
		mItems.add(new CmdListItem(R.string.test_air_code, mActivity.getString(R.string.test_air_code)));
	}


	@Override
	public void onCmdItemClicked(CmdListItem mItem) {
		switch (mItem.cmdStrId) {
		case R.string.test_0_frequency:{
			final SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(mActivity);
			final NumberPickDialog dialog = new NumberPickDialog(mActivity, "选择bit 0 的频率");
			dialog.setRange(frequency);
			dialog.setDefaultValue(Fusion.DATA_0_FREQUENCY);
			dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean isOk) {
					if(isOk){
						int value = dialog.getValue();
						// commit writes synchronously, so the value is stored before the static
						// field changes and the list is redrawn.
						dp.edit().putInt("freq0", value).commit();
						Fusion.DATA_0_FREQUENCY = value;
						refreshListView();
					}
				}
			});
			dialog.show();
			break;
		}
		case R.string.test_1_frequency:{
			final SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(mActivity);
			final NumberPickDialog dialog = new NumberPickDialog(mActivity, "选择bit 1 的频率");
			dialog.setRange(frequency);
			dialog.setDefaultValue(Fusion.DATA_1_FREQUENCY);
			dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean isOk) {
					if(isOk){
						int value = dialog.getValue();
						dp.edit().putInt("freq1",value ).commit();
						Fusion.DATA_1_FREQUENCY = value;
						refreshListView();
					}
				}
			});
			dialog.show();
			break;
		}
		case R.string.test_wave_trangle:{
			final SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(mActivity);
			final boolean isOn = dp.getBoolean("trangle", false); 
			// Toggle pattern: read the stored flag, store its negation and copy it into Fusion.
			// This one also resets the bit frequencies to 22050 and 11025 whichever way it flips.
			dp.edit().putBoolean("trangle", !isOn).apply();
			
			Fusion.ENABLE_TRANGLE = !isOn;
			Fusion.DATA_0_FREQUENCY = 22050;
			Fusion.DATA_1_FREQUENCY = 11025;
			refreshListView();
			break;
		}
		case R.string.test_air_code:
			// Tries ids 0 to 3999; doTest skips any id that has no matching class.
			for(int i = 0;i<4000;i++){
				doTest(i);
			}
			break;
		case R.string.test_blink:{
			final SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(mActivity);
			// Blink counts as on when it was never stored, so the first click turns it off; debug
			// below counts as off by default.
			final boolean isOn = dp.getBoolean("blink", true); 
			dp.edit().putBoolean("blink", !isOn).apply();
			
			Fusion.BLINK_MODE = !isOn;
			refreshListView();
			break;
		}
		case R.string.test_debug:{
			final SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(mActivity);
			final boolean isOn = dp.getBoolean("debug", false); 
			dp.edit().putBoolean("debug", !isOn).apply();
			Fusion.DEBUG_ALLOWED = !isOn;
			refreshListView();
			break;
		}
		case R.string.test_iap_enter:
			sendTestRequest(VoiceProtocol.IAP_ENTER);
			break;
		case R.string.test_iap_exit:
			sendTestRequest(VoiceProtocol.IAP_EXIT);
			break;
		case R.string.test_ir_lean:
			sendTestRequest(VoiceProtocol.DATA_LEARN);
			break;
		default:
			break;
		}
	}

	@Override
	public String getPromptText() {
		return "测试界面";
	}

	@Override
	public void onExecute(VoiceRaidCommand cmd) {
		byte[] response = cmd.getResponse();
		// A null response means the exchange failed, so the command's error message is shown
		// instead.
		if(response == null){
			Toast.makeText(mActivity,  cmd.getErrorMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		byte id = cmd.getId();
		if(id == VoiceProtocol.DATA_LEARN){
			byte[] rawData = VoiceProtocol.getLearnRawData(response);
			Toast.makeText(mActivity, "学习模式 " + (rawData == null ? "失败" : "成功" ), Toast.LENGTH_SHORT).show();
		}else if(id == VoiceProtocol.IAP_ENTER || id == VoiceProtocol.IAP_EXIT){
			// For both IAP commands the fourth response byte decides the reported outcome, and
			// only a value of 1 counts as success.
			boolean isEncrypted = response[3] == 1;
			Toast.makeText(mActivity, "IAP模式 " + (isEncrypted ? "成功" : "失败"),Toast.LENGTH_SHORT).show();
		}
	}
}
