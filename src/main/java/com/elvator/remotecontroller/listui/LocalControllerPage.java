/*
 * Builds and handles the settings menu for one Controller, shown as a page inside a
 * CommonListActivity. fillListView adds command rows tagged with negative ids, and
 * onCmdItemClicked switches on the same ids, so both methods must agree on each id. Edits go
 * through an InputDialog, are written back with mController.update(), and refresh the row's
 * description through refreshModel(). Which rows appear depends on whether the controller has a
 * positive server id: such controllers get no model, upload, key or learn rows.
 */
package com.elvator.remotecontroller.listui;

import android.text.TextUtils;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.DaoHelper;
import com.elvator.remotecontroller.dao.Key;
import com.elvator.remotecontroller.view.AsyncTaskDialog;
import com.elvator.remotecontroller.view.NetworkRequestDefaultCallback;
import com.elvator.remotecontroller.view.NetworkRequestDialog;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.InputDialog;
import com.elvator.support.Log;

import java.io.File;
import java.util.List;

public class LocalControllerPage extends CommonList {
	
	/**
	 * Relative path passed to Fusion.getServerURL when uploading the saved controller file.
	 */
	private final static String RequestWebUrl = "dmrc/uploadTempController.do";
	
	/**
	 * The controller that every row reads and every edit writes; it is shared with the dialog
	 * callbacks and with the pages this one opens.
	 */
	private final Controller mController;
	
	public LocalControllerPage(CommonListActivity activity, Controller controller) {
		super(activity);
		this.mController = controller;
	}
	
	/**
	 * Returns true as soon as any key of mController has a non-empty infrared recording, and false
	 * when the controller has no keys. The check reads the field, not the argument.
	 */
	private boolean containsValidKey(Controller controller) {
		for (Key key : mController.getKeys()) {
			if (!Fusion.isEmpty(key.getInfraredWav())) return true;
		}
		return false;
	}
	
	private String getFavouriteDescription() {
		if (mController.getFavourite()) return mActivity.getString(R.string.list_controller_favorite_on);
		else return mActivity.getString(R.string.list_controller_favorite_off);
	}

	/**
	 * Rename, favourite, note, use and delete rows are always added. The other rows depend on the
	 * server id and, for air conditioners, on the controller type.
	 */
	@Override
	public void fillListView(List<ListItem> items) {
		items.add(new CommandListItem(-2, mActivity.getString(R.string.list_controller_rename),
				Fusion.isEmpty(mController.getName()) ? "未设置" : mController.getName(),
				"为遥控器提供一个名字 有助于您识别遥控器的使用,如可以重命名为房间空调"));
		
		items.add(new CommandListItem(-6, mActivity.getString(R.string.list_controller_favorite),
				getFavouriteDescription(),"放到首页后,可以在进入遥控器应用后直接就可以选择此项遥控器,使用更加方便"));

		items.add(new CommandListItem(-17, mActivity.getString(R.string.list_controller_note),
				Fusion.isEmpty(mController.getNote()) ? "未设置" : mController.getNote(),
				"为遥控器输入说明,这在上传自己创建的遥控器后,可以方便他人获知遥控器的信息"));
		
		// A null or non-positive server id sends the controller to the else branch, which adds the
		// rows for changing it.
		if (mController.getServerId() != null && mController.getServerId() > 0) {
			//下载的遥控器
			Log.d("禁止修改预设的遥控器");
			if (mController.isAirContidition()) {
				items.add(new CommandListItem(-19, mActivity.getString(R.string.list_controller_sence),
						"","为空调设置一些情景,可以一键设置空调到理想状态"));
				// The test row (-16) is only offered when Fusion.engine() is true, so case -16 in
				// the click handler can only be reached through this branch.
				if (Fusion.engine()) {
					items.add(new CommandListItem(-16, mActivity
						.getString(R.string.list_controller_test)));
				}
			}
		} else {
			//自己创建的修改项
			items.add(new CommandListItem(-14, mActivity.getString(R.string.list_controller_model),
					!Fusion.isEmpty(mController.getModel()) ? mController.getModel() : "未设置",
					"输入遥控器对应的家电的型号,上传后将以此作为遥控器的名称"));

			items.add(new CommandListItem(-7, mActivity.getString(R.string.list_controller_upload),
					"","上传遥控器到示例服务器,方便他人使用,注意上传的遥控器需要得到审核之后才能供他人下载"));
			
			items.add(new CommandListItem(-8, mActivity.getString(R.string.list_controller_key),
					"","对遥控器的没一个按键进行管理"));
			
			items.add(new CommandListItem(-11, mActivity.getString(R.string.list_controller_learn),
					"","开始逐个按键进行学习,每次选择一个按键,用其他遥控器对准我们的红外设备,"
					+ "当手机震动后,按下其他遥控器对应的按键 "));
		}
		
		items.add(new CommandListItem(-18, mActivity.getString(R.string.list_controller_use),
				"","立刻使用此遥控器,将进入遥控器的使用界面"));
		
		items.add(new CommandListItem(-3, mActivity.getString(R.string.list_controller_delete),
				"","不再需要使用此遥控器时,可以删除,注意,这将同时删除遥控器下的所有按键,"
						+ "如果这是您自己创建的遥控器,并且没有上传,您将可以永远丢失此遥控器"));
	}
	
	/**
	 * Uploading needs at least one learned key and a saved file, and stops without a request if
	 * either is missing. The metadata travels as request headers next to the file.
	 */
	private void performUploadController() {
		if (!containsValidKey(mController)) {
			ConfirmDialog.open(this, "无法上传,您至少需要学习一个按键才可以上传", null);
			return;
		}
		
		// A null file ends the upload with no message to the user.
		File controllerFile = mController.saveToFile(mActivity);
		if (controllerFile == null) return;

		NetworkRequestDialog uploadControllerDialog = new NetworkRequestDialog(mActivity,
				R.string.upload_controller);
		uploadControllerDialog.setHeader("TOKEN", Fusion.TOKEN);
		uploadControllerDialog.setHeader("PRODUCT", mController.getVendor().getProduct().getName());
		uploadControllerDialog.setHeader("VENDOR", mController.getVendor().getName());
		String model = mController.getModel();
		// When the model is empty, the controller name is sent in its place.
		uploadControllerDialog.setHeader("MODEL", TextUtils.isEmpty(model) ? mController.getName() : model);
		uploadControllerDialog.setHeader("AUTHOR", Fusion.AUTHOR);
		uploadControllerDialog.setHeader("NOTE", mController.getNote());
		uploadControllerDialog.upload(Fusion.getServerURL(RequestWebUrl), controllerFile,
				new NetworkRequestDefaultCallback());
	}

	@Override
	public void onCmdItemClicked(final CmdListItem item) {
		// Each case updates item.cmdDes itself so that the row changes without a rebuild of the
		// whole list.
		switch (item.cmdStrId) {
		case -2:
		{
			final InputDialog inputDialog = new InputDialog(mActivity, "输入遥控器的新名称");
			inputDialog.setInput(mController.getName());
			inputDialog.setCancelText(getPromptText());
			inputDialog.setValidator(InputDialog.DefaultValidator);
			inputDialog.setOnResultListener(new FullScreenDialog.onResultListener() {

				@Override
				public void onResult(boolean confirm) {
					if (confirm) {
						mController.setName(inputDialog.getInput());
						mController.update();
						item.cmdDes = Fusion.isEmpty(mController.getName()) ? "未设置" : mController
								.getName();
						refreshModel();
						// The spoken confirmation comes after refreshModel, so the new name is
						// already shown when it plays.
						Fusion.syncTTS("修改名称成功");
					}
				}
			});
			inputDialog.show();
			break;
		}
		case -6:
		{
			Log.d("设置收藏" + mController);
			// Toggles the flag and saves it at once; the new description is both shown and spoken.
			mController.setFavourite(!mController.getFavourite());
			mController.update();
			item.cmdDes = getFavouriteDescription();
			Fusion.syncTTS(item.cmdDes);
			refreshModel();
			break;
		}
		case -7:
		{
			//上传遥控器
			if (Fusion.isEmpty(mController.getNote())) {
				final InputDialog inputDialog = new InputDialog(mActivity, "输入遥控器的说明");
				inputDialog.setInput(mController.getNote());
				inputDialog.setCancelText(getPromptText());
				inputDialog.setValidator(InputDialog.DefaultValidator);
				inputDialog.setOnResultListener(new FullScreenDialog.onResultListener() {
					
					@Override
					public void onResult(boolean confirm) {
						if (confirm) {
							mController.setNote(inputDialog.getInput());
							mController.update();
							performUploadController();
						}
					}
				});
				inputDialog.show();
			} else {
				// The controller is saved before upload, so the stored record matches the file
				// that performUploadController writes.
				mController.update();
				performUploadController();
			}
			break;
		}
		case -8:
		{
			// The boolean given to LocalKeyListPage is false here for key management and true in
			// case -11 for learning.
			mActivity.enter(new LocalKeyListPage(mActivity, mController, false));
			break;
		}
		case -19:
		{
			mActivity.enter(new SenceListPage(mActivity, mController));
			break;
		}
		case -14:
		{
			final InputDialog inputDialog = new InputDialog(mActivity, "输入遥控器的型号");
			inputDialog.setInput(mController.getModel());
			inputDialog.setCancelText(getPromptText());
			inputDialog.setValidator(InputDialog.DefaultValidator);
			inputDialog.setOnResultListener(new FullScreenDialog.onResultListener() {
				
				@Override
				public void onResult(boolean confirm) {
					if (confirm) {
						mController.setModel(inputDialog.getInput());
						mController.update();
						item.cmdDes = Fusion.isEmpty(mController.getModel()) ? "未设置" : mController.getModel();
						refreshModel();
						Fusion.syncTTS("修改型号成功");
					}
				}
			});
			inputDialog.show();
			break;
		}
		case -18:
		{
			// Opens the layout screen for actual use; nothing on this page changes.
			mController.enterLayoutUI(mActivity);
			break;
		}
		case -17:
		{
			final InputDialog inputDialog = new InputDialog(mActivity, "输入遥控器的说明");
			inputDialog.setInput(mController.getNote());
			inputDialog.setCancelText(getPromptText());
			inputDialog.setValidator(InputDialog.DefaultValidator);
			inputDialog.setOnResultListener(new FullScreenDialog.onResultListener() {
				
				@Override
				public void onResult(boolean confirm) {
					if (confirm) {
						mController.setNote(inputDialog.getInput());
						mController.update();
						item.cmdDes = Fusion.isEmpty(mController.getNote()) ? "未设置" : mController.getNote();
						refreshModel();
						Fusion.syncTTS("修改说明成功");
					}
				}
			});
			inputDialog.show();
			break;
		}
		case -3:
		{
			ConfirmDialog.open(this, "删除遥控器将删除该遥控器下已经学习的按键, 确认删除吗?",
					new FullScreenDialog.onResultListener() {
						
						@Override
						public void onResult(boolean result) {
							if (result) {
								// The removal runs only after the user confirms. The page then
								// goes back, since its controller no longer exists.
								DaoHelper.removeController(mController);
								mActivity.back();
							}
						}
					});
			break;
		}
		case -11:
		{
			mActivity.enter(new LocalKeyListPage(mActivity, mController, true));
			break;
		}
		case -16:
		{
			// testAirController runs inside the Runnable given to AsyncTaskDialog. The same
			// message is passed for both outcomes.
			new AsyncTaskDialog(mActivity, "执行测试遥控器", "完成测试,日志已经生成", "完成测试,日志已经生成")
					.run(new Runnable() {
				@Override
				public void run() {
					mController.testAirController();
				}
			});
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public String getPromptText() {
		// Used both as the prompt text for the page and as the cancel text of every input dialog;
		// a null name shows as "null".
		return "遥控器" + mController.getName() + "管理界面";
	}
}
