/*
 * Shows the download page for one controller: a fixed "download" command, a fixed "test" command
 * and, for air conditioners only, a list of protocol models fetched from the server. fillListView
 * starts the protocol request the first time it finds no models. The request callback stores the
 * parsed models and refreshes the list, which runs fillListView again. Picking a model row or the
 * download command sets the controller's note and then downloads and imports the controller
 * through downloadController.
 */
package com.elvator.remotecontroller.listui;

import com.alibaba.fastjson.JSONArray;
import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.ProtocolEntity;
import com.elvator.remotecontroller.view.NetworkRequestDefaultCallback;
import com.elvator.remotecontroller.view.NetworkRequestDialog;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.Fusion;
import com.elvator.voice.VoiceRaid;

import java.io.File;
import java.util.List;

public class WebControllerInfoPage extends CommonList {

	/**
	 * Relative paths, turned into full URLs by Fusion.getServerURL.
	 */
	private static final String RequestWebUrl = "dmrc/getTypeCode.do";
	private static final String RequestControllerWebUrl = "dmrc/getController.do";

	private final Controller mController;
	private List<ProtocolEntity> mRemoteItems;
	/**
	 * Set before each protocol request, so an empty result on the following refresh shows the
	 * refresh command instead of requesting again.
	 */
	private boolean mIsRequested = false;

	public WebControllerInfoPage(CommonListActivity activity, Controller controller) {
		super(activity);

		mController = controller;
	}

	/**
	 * Sends the controller id and the shared token as headers. The downloaded file is passed to
	 * importToDatabase, and its boolean goes back to the dialog; the list is refreshed after every
	 * attempt.
	 */
	private void downloadController(final Controller controller) {

		NetworkRequestDialog dialog = new NetworkRequestDialog(mActivity, R.string.request_controller);

		dialog.setHeader("CONTROLLERID", controller.getId() + "");
		dialog.setHeader("TOKEN", Fusion.TOKEN);

		dialog.request(Fusion.getServerURL(RequestControllerWebUrl), new NetworkRequestDefaultCallback() {
			public boolean handleDownload(File file) {
				return controller.importToDatabase(file);
			}

			public void handleResult(boolean success) {
				WebControllerInfoPage.this.refreshListView();
			}
		});
	}

	private void requestProtocolList() {
		mIsRequested = true;
		NetworkRequestDialog dialog = new NetworkRequestDialog(mActivity, R.string.request_protocol_list);

		dialog.setHeader("typeCode", String.valueOf(mController.getTypeCode()));
		dialog.setHeader("TOKEN", Fusion.TOKEN);

		dialog.request(Fusion.getServerURL(RequestWebUrl), new NetworkRequestDefaultCallback() {
			public void handleResult(boolean success) {
				WebControllerInfoPage.this.refreshListView();
			}

			// Returns true even when parsing fails; mRemoteItems then keeps its previous value
			// (null before the first success), so fillListView shows the toast and the refresh
			// command.
			@Override
			public boolean handleStringResponse(String response) {
				try {
					mRemoteItems = JSONArray.parseArray(response, ProtocolEntity.class);
				} catch (Exception e) {
				}
				return true;
			}
		});
	}

	public void fillListView(List<ListItem> list) {

		// Ids -15 and -16 are the cmdStrId values matched in onCmdItemClicked.
		list.add(new CommandListItem(-15, "直接下载", "", "此处直接下载该遥控器,或者您可以在下面的列表中选择最合适您型号的遥控器,这些型号是共用同一个遥控器的"));
		list.add(new CommandListItem(-16, "测试", "", "此处测试该遥控码是否符合您的家电, 使用前对准您的家电,并且确保您的家电(除空调外)处于开启状态"));
		if (mController.isAirContidition()) {
			if (!Fusion.isEmpty(mRemoteItems)) {
				for (final ProtocolEntity item : mRemoteItems) {
					list.add(item);
				}
			} else {
				// First empty pass requests the list; any later empty pass means a request already
				// ran, so it offers refresh (-2) instead.
				if (!mIsRequested) {
					requestProtocolList();
				} else {
					Fusion.toast(mActivity, "没有找到符合要求的型号列表,您可以稍后再试,或者刷新列表");
					list.add(new CmdListItem(-2, "刷新列表"));
				}
			}
		}
	}

	@Override
	public void onCmdItemClicked(final CmdListItem item) {
		switch (item.cmdStrId) {
		case -2:
			requestProtocolList();
			break;
		case -15:
			// Records the generic model in the note before downloading.
			mController.setNote("型号:通用");
			downloadController(mController);
			break;
		case -16:
			
			// Testing needs the infrared device plugged in; otherwise it speaks a prompt and
			// stops.
			if (!VoiceRaid.getInstance().isPlugin()) {
				Fusion.syncTTS("没有检测到红外设备,请插入红外设备");
				return;
			}
			
			// Runs off the calling thread: sends the matched key three times, then calls
			// routerToSpeaker(true).
			new Thread(new Runnable() {
				public void run() {
					for (int i = 0; i < 3; i++) {
						mController.sendMatchedKey();
					}

					VoiceRaid.getInstance().routerToSpeaker(true);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/**
	 * A protocol row writes its model into the note; any other row writes the model prefix with
	 * nothing after it. Both cases then download the same controller.
	 */
	public void onDataItemClicked(ListItem item) {
		if (item instanceof ProtocolEntity) {
			ProtocolEntity protocol = (ProtocolEntity) item;
			mController.setNote("型号:" + protocol.getModel());
		} else {
			mController.setNote("型号:");
		}
		downloadController(mController);
	}

	@Override
	public String getPromptText() {
		return "远程遥控器下载界面";
	}
}
