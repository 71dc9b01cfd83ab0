/*
 * Lists the saved scenes for one controller and opens them for editing. Scene files live in the
 * sences directory of app storage and end with a dot and the controller id, and the part before
 * the last dot is the name shown. Clicking a scene deserializes its AirCondition into a
 * SenceEditListPage. The add entry asks for a new name and starts from a fresh instance supplied
 * by the controller.
 */
package com.elvator.remotecontroller.listui;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.air.AirCondition;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.InputDialog;
import com.elvator.support.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

public class SenceListPage extends CommonList {
	private final Controller mController;

	public SenceListPage(CommonListActivity activity, Controller mController) {
		super(activity);
		this.mController = mController;
	}
	
	/**
	 * Creates the directory on first use; listFiles can still return null, which fillListView
	 * checks for.
	 */
	private File[] getSences(final long id){
		File dir = new File(mActivity.getFilesDir() + File.separator + "sences");
		if(!dir.exists()){
			dir.mkdir();
		}
		return dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Suffix match, e.g. id 7 accepts Bedroom.7 but not Bedroom.17.
				return pathname.getName().endsWith("." + id);
			}
		});
	}
	
	private boolean isExisted(String name){
		return new File(mActivity.getFilesDir() + File.separator + "sences" + 
				File.separator + name + "." + mController.getId()).exists();
	}

	@Override
	public void fillListView(List<ListItem> mItems) {
		mItems.add(new CommandListItem(-1, mActivity.getString(R.string.list_controller_sence_add), "", "新建一个情景,您需要提供名字和情景包含的空调元素,如温度等等"));
		File[] files = getSences(mController.getId());
		if (files != null && files.length > 0) {
			for (File file : files) {
				// Cuts at the last dot, so a file named Living.room.7 is shown as Living.room.
				String result = file.getName().substring(0, file.getName().lastIndexOf("."));
				mItems.add(new CommandListItem(-2, result));
			}
		}
	}

	@Override
	public void onCmdItemClicked(CmdListItem mItem) {
		int item = mItem.cmdStrId;
		// Scene entries carry id -2 and their name as text, so the file path is rebuilt from that
		// name.
		if(item == -2){
			File file = new File(mActivity.getFilesDir() + File.separator + "sences" + 
					File.separator + mItem.cmdStr + "." + mController.getId());
			if(file.exists()){
				try (FileInputStream fis = new FileInputStream(file)) {
					ObjectInputStream ois = new ObjectInputStream(fis);
					AirCondition air = (AirCondition) ois.readObject();
					ois.close();
					// A null stored object falls back to a fresh instance from the controller,
					// edited under the same name.
					if(air != null){
						Log.d(air.toString());
						mActivity.enter(new SenceEditListPage(mActivity, mItem.cmdStr, mController.getId(), air));
					}else{
						Log.d("采用新建");
						mActivity.enter(new SenceEditListPage(mActivity, mItem.cmdStr, mController.getId(), mController.getAirInstance()));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else{
				Fusion.syncTTS("情景不存在");
			}
		}else if(item == -1){
			final InputDialog dialog = new InputDialog(mActivity, "请输入名称");
			dialog.setValidator(InputDialog.DefaultValidator);
			// Suggests the vendor name plus a number taken from the activity's current list item
			// count.
			dialog.setInput(mController.getVendor().getName() + "情景" + mActivity.getListItems().size());
			dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean isOk) {
					if(isOk){
						String result = dialog.getInput();
						// Rejects a name that already has a file for this controller, so a new
						// scene does not start over an existing one.
						if(isExisted(result)){
							Fusion.syncTTS("该名称已经存在,请重新输入");
						}else{
							mActivity.enter(new SenceEditListPage(mActivity, result, mController.getId(), mController.getAirInstance()));
						}
					}
				}
			});
			dialog.show();
		}
	}

	@Override
	public String getPromptText() {
		return "空调情景模式界面";
	}
}
