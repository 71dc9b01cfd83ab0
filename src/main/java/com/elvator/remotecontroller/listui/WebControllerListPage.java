/*
 * Lists the controllers on the server for one vendor, or a list handed in by the caller, and lets
 * the user auto-match, open or download them. With a vendor, fillListView fetches the list on its
 * first empty pass. The request callback fills mRemoteItems, copies server fields into each
 * Controller and refreshes the list. fillListView marks rows already stored in the local
 * ControllerDao. A row tap opens WebControllerInfoPage, and the auto-match command downloads the
 * controller picked in AutoMatchDialog.
 */
package com.elvator.remotecontroller.listui;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.remotecontroller.air.AirCondition;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.ControllerDao;
import com.elvator.remotecontroller.dao.DaoSession;
import com.elvator.remotecontroller.dao.Vendor;
import com.elvator.remotecontroller.view.AutoMatchDialog;
import com.elvator.remotecontroller.view.NetworkRequestDefaultCallback;
import com.elvator.remotecontroller.view.NetworkRequestDialog;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.voice.VoiceRaid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebControllerListPage extends CommonList {

	private static final String RequestWebUrl = "dmrc/getControllerList.do";

	private static final String RequestControllerWebUrl = "dmrc/getController.do";

	/**
	 * The list constructor replaces this with the caller's list object itself, so the clear and
	 * addAll in requestControllerList would change that same list.
	 */
	private List<Controller> mRemoteItems = new ArrayList<Controller>();
	private final Vendor mVendor;
	private boolean mIsRequested = false;
	/**
	 * Only the vendor constructor creates this, so a page built from a given list has no
	 * auto-match row.
	 */
	private CommandListItem autoMatchMenu = null;

	public WebControllerListPage(CommonListActivity activity, Vendor vendor) {
		super(activity);

		mVendor = vendor;
		autoMatchMenu = new CommandListItem(-13, mActivity.getString(R.string.list_controller_match), "",
				"开始自动匹配,将您的遥控器对准家电,听到家电响应后,按照提示进行手动选取");
	}

	public WebControllerListPage(CommonListActivity activity, List<Controller> remoteItems) {
		super(activity);

		mVendor = null;
		mRemoteItems = remoteItems;
	}

	/**
	 * Same flow as the info page: the id and token go out as headers, the file is imported, and
	 * the list is refreshed whatever the outcome.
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
				WebControllerListPage.this.refreshListView();
			}
		});
	}

	private void requestControllerList() {
		mIsRequested = true;
		NetworkRequestDialog dialog = new NetworkRequestDialog(mActivity, R.string.request_controller_list);

		// Needs the vendor, which only the vendor constructor sets.
		dialog.setHeader("VENDORID", String.valueOf(mVendor.getServerId()));
		dialog.setHeader("TOKEN", Fusion.TOKEN);

		dialog.request(Fusion.getServerURL(RequestWebUrl), new NetworkRequestDefaultCallback() {
			// Returns false when the "response" array is missing or a JSONException is thrown. If
			// the array is present it returns true even when it parses to nothing. Example: an
			// empty array clears mRemoteItems and returns true, so the refresh finds an empty list
			// and, since mIsRequested is set, shows the refresh command.
			public boolean handleResponse(JSONObject response) {
				try {
					JSONArray responseArray = response.getJSONArray("response");
					if (responseArray != null) {
						mRemoteItems.clear();

						List<Controller> tmpControllers = JSONArray.parseArray(
								responseArray.toString(), Controller.class);

						if (!Fusion.isEmpty(tmpControllers)) {
							mRemoteItems.clear();
							mRemoteItems.addAll(tmpControllers);

							// Maps server fields to local ones: model becomes name, id becomes
							// serverId, mkey becomes matchKey, and the air flag is derived from
							// typeCode.
							for (Controller controller : mRemoteItems) {
								controller.setName(controller.getModel());
								controller.setServerId(controller.getId());
								controller.setMatchKey(controller.getMkey());
								controller.setAir(AirCondition.isAirCondition(controller.getTypeCode()));
							}
						}

						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			public void handleResult(boolean success) {
				WebControllerListPage.this.refreshListView();
			}
		});
	}

	public void fillListView(List<ListItem> list) {

		DaoSession daoSession = RemoteControllerApplication.getDaoSession();
		final ControllerDao controllerDao = daoSession.getControllerDao();

		if (autoMatchMenu != null) {
			list.add(autoMatchMenu);
		}

		Log.d("number of ListItem " + mRemoteItems.size());

		if (!Fusion.isEmpty(mRemoteItems)) {
			for (final Controller item : mRemoteItems) {
				// A row whose id already loads from the local table is marked with a "downloaded"
				// suffix; every row is flagged as remote.
				Controller json = controllerDao.load(item.getId());
				if (json != null) {
					item.setSuffix("-已下载");
				}
				item.setInRemote(true);
				list.add(item);
			}
		} else {
			// First empty pass fetches; later empty passes show a toast and the refresh command
			// (-2).
			if (!mIsRequested) {
				requestControllerList();
			} else {
				Fusion.toast(mActivity, "没有找到符合要求的遥控器,您可以稍后再试,或者刷新列表");
				list.add(new CmdListItem(-2, "刷新列表"));
			}
		}
	}

	@Override
	public void onCmdItemClicked(final CmdListItem item) {
		switch (item.cmdStrId) {
		case -2:
			requestControllerList();
			break;
		case -13:
			if (!VoiceRaid.getInstance().isPlugin()) {
				Fusion.syncTTS("没有检测到红外设备,请插入红外设备");
				return;
			}

			// The dialog gets the whole list; only an index inside 0..size-1 leads to a download,
			// so an out-of-range result does nothing.
			final AutoMatchDialog dialog = new AutoMatchDialog(mActivity, mRemoteItems);
			dialog.setCancelText(getPromptText());
			dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
				public void onResult(boolean isDown) {
					if (isDown) {
						int index = dialog.getIndex();
						Log.d("选择下载" + index + "/" + mRemoteItems.size());
						if (index >= 0 && index < mRemoteItems.size()) {
							downloadController(mRemoteItems.get(index));
						}
					}
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	public void onDataItemClicked(ListItem item) {
		Controller controller = (Controller) item;
		// Opens the detail page for the tapped controller.
		mActivity.enter(new WebControllerInfoPage(mActivity, controller));
	}

	@Override
	public String getPromptText() {
		return "请选择遥控器进行下载";
	}
}
