/*
 * Shows a read-only list describing an infrared device from the RaidDeviceInfo passed to the
 * constructor, plus one command row that starts a firmware update. fillListView reads the info
 * object's fields each time it runs, and onCmdItemClicked reacts only to the -9 row, checking for
 * a firmware file before sending the enter-update command.
 */
package com.elvator.remotecontroller.listui;

import android.annotation.SuppressLint;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.dao.RaidDeviceInfo;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.Fusion;
import com.elvator.voice.VoiceRaidUpdateCommand;
import com.elvator.voice.VoiceProtocol;

import java.io.File;
import java.util.List;

public class AboutDevicePage extends CommonList {
    @SuppressLint("DefaultLocale")
	@Override
	public void fillListView(List<ListItem> list) {
    	float voltage = info.batteryVoltage;
    	float power = info.batteryLevel;
    	// Two decimals for voltage, one for level, and %% emits a literal percent sign; for
    	// example 3.7 and 85.5 give "3.70伏特, 电量剩余85.5%".
    	String batteryVoltage = String.format("%.02f伏特, 电量剩余%.01f%%", voltage, power);
    	
    	// Colons in the serial number are shown as dots.
    	list.add(new CommandListItem(0, mActivity.getString(R.string.list_device_serial), info.serialNumber.replace(":", ".")));
    	list.add(new CommandListItem(0, mActivity.getString(R.string.list_device_hw_version), info.hardwareVersion, "硬件的版本号,标明当前设备批次"));
    	list.add(new CommandListItem(0, mActivity.getString(R.string.list_device_fw_version), info.softwareVersion, "固件的版本号,标明当前设备固件版本"));
    	list.add(new CommandListItem(0, mActivity.getString(R.string.list_device_iap_version), info.iapVersion, "升级用系统的版本号,标明当前设备升级系统版本"));
    	list.add(new CommandListItem(0, mActivity.getString(R.string.list_device_voltage), batteryVoltage, "当前设备的电量,请注意及时充电"));
    	// The -9 id is the only one onCmdItemClicked handles; rows with id 0 do nothing when
    	// clicked.
    	list.add(new CommandListItem(-9, mActivity.getString(R.string.list_device_update), "", "开始对设备固件进行升级"));
	}
    
    private final RaidDeviceInfo info;
    
    public AboutDevicePage(CommonListActivity a, RaidDeviceInfo i) {
    	super(a);
    	info = i;
    }

	@Override
	public void onCmdItemClicked(CmdListItem item) {
		switch (item.cmdStrId) {
		case -9:
			// The update starts only when MYDATA.BIN exists in the debug directory; otherwise the
			// user just hears a spoken notice that no firmware is available.
			if (!new File(Fusion.DEBUG_DIR, "MYDATA.BIN").exists()) {
				Fusion.syncTTS("当前没有可供升级的固件");
			} else {
				VoiceRaidUpdateCommand command = new VoiceRaidUpdateCommand(VoiceProtocol.IAP_ENTER, false);
				command.setPrompt(mActivity, "正在更新固件...", "正在更新固件,请稍后");
				command.execute(0);
			}
			break;
		}
	}

	@Override
	public String getPromptText() {
		return "红外设备信息";
	}
	
}
