/*
 * Shows information about the infrared device, fetching it over the voice protocol the first time
 * the list is built. fillListView sends a DATA_INFO command once, and onExecute receives the
 * reply, parses it into a RaidDeviceInfo, marks that a reply came back and refreshes the list.
 * Once a reply has come back, the app version, vendor and a firmware update row are added. Tapping
 * the update row sends an IAP_ENTER update command.
 */
package com.elvator.remotecontroller.listui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.dao.RaidDeviceInfo;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.Fusion;
import com.elvator.voice.VoiceRaidCommand;
import com.elvator.voice.VoiceRaidUpdateCommand;
import com.elvator.voice.VoiceProtocol;

import java.util.List;

/**
 * 关于红外设备的界面
 *
 */
@Deprecated
public class RaidDeviceInfoPage extends CommonList implements VoiceRaidCommand.OnExecuteListener {

	/**
	 * Stays null until a DATA_INFO reply with data is parsed, and the device rows are shown only
	 * once it is set.
	 */
	private RaidDeviceInfo mDeviceStatus = null;
	
	/**
	 * Set on any DATA_INFO reply, even a failed one, so fillListView does not send the query again
	 * on later refreshes.
	 */
	private boolean hasEchoed = false;
	
	public RaidDeviceInfoPage(CommonListActivity activity) {
		super(activity);
	}

	@Override
	public void fillListView(List<ListItem> items) {
		if (mDeviceStatus != null) { // 已经同步过设备状态
			items.add(new CmdListItem(0, mActivity.getString(R.string.list_device_serial) + mDeviceStatus.serialNumber));
			items.add(new CmdListItem(0, mActivity.getString(R.string.list_device_hw_version)+mDeviceStatus.hardwareVersion));
			items.add(new CmdListItem(0, mActivity.getString(R.string.list_device_fw_version)+mDeviceStatus.softwareVersion));
			items.add(new CmdListItem(0, mActivity.getString(R.string.list_device_iap_version)+mDeviceStatus.iapVersion));
			items.add(new CmdListItem(0, mActivity.getString(R.string.list_device_voltage)+mDeviceStatus.batteryLevel));
		} else {
			// The first build has no data yet, so it shows no rows and only starts the query with
			// a progress prompt.
			if (!hasEchoed) {
				VoiceRaidCommand getStatusCommand = new VoiceRaidCommand(VoiceProtocol.DATA_INFO);
				getStatusCommand.setOnExecuteListener(this);
				getStatusCommand.setPrompt(mActivity, "正在通信...","正在和红外设备通信,请稍侯");
				getStatusCommand.execute(0);
			}
		}

		if (hasEchoed) {
			PackageManager manager = mActivity.getPackageManager();
			try{
				PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
				items.add(new CmdListItem(0, mActivity.getString(R.string.list_application_version)+info.versionName));
			}catch(PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}
	
			items.add(new CmdListItem(0, mActivity.getString(R.string.list_application_vendor)+mActivity.getString(R.string.app_vendor)));
	
			// Uses -9 as the update row's id, which onCmdItemClicked checks for; info rows use 0
			// and do nothing when tapped.
			items.add(new CmdListItem(-9, mActivity.getString(R.string.list_device_update)));
		}
	}
	
	@Override
	public void onCmdItemClicked(CmdListItem item) {
		if (item.cmdStrId == -9) {
			VoiceRaidUpdateCommand updateCommand = new VoiceRaidUpdateCommand(VoiceProtocol.IAP_ENTER, true);
			updateCommand.setOnExecuteListener(this);
			updateCommand.setPrompt(mActivity, "正在更新固件...","正在更新固件,请稍后");
			updateCommand.execute(0);
		}
	}

	@Override
	public void onExecute(VoiceRaidCommand execut) {
		// Only DATA_INFO replies are handled, so finishing the update command changes nothing on
		// this page.
		if (execut.getId() == VoiceProtocol.DATA_INFO) {
			byte[] response = execut.getResponse();
			hasEchoed = true;
			// A null response means the query failed: the command's error message is shown and
			// mDeviceStatus stays null, so only the app rows show after the refresh.
			if (response == null) {
			    Fusion.toast(mActivity, execut.getErrorMessage());
			} else {
				mDeviceStatus = new RaidDeviceInfo(response);
				Toast.makeText(mActivity, "设备信息已更新", Toast.LENGTH_SHORT).show();
			}
			refreshListView();
		}
	}

	@Override
	public String getPromptText() {
	    return "";
	}
}
