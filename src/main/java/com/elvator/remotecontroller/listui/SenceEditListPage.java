/*
 * Edits one air-conditioner scene: an AirCondition state serialized to a file in the sences
 * directory, named by the scene name, a dot and the controller id. fillListView shows one entry
 * per supported key, with the key's ordinal as id and the current state as description. It then
 * adds negative-id entries for save and, once the file exists, for delete, rename and favourite.
 * onCmdItemClicked changes the in-memory state, writes the new description into the clicked item,
 * refreshes the list and speaks it; key changes reach disk only on save. The favourite flag is the
 * file's executable bit.
 */
package com.elvator.remotecontroller.listui;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.common.SessionManager;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.air.AirCondition;
import com.elvator.remotecontroller.dao.KeyFunction;
import com.elvator.remotecontroller.view.NumberPickDialog;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.InputDialog;
import com.elvator.support.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

public class SenceEditListPage extends CommonList {
	
	/**
	 * Path is built the same way SenceListPage builds it, e.g. name Bedroom with id 7 gives
	 * sences/Bedroom.7 under the app files directory.
	 */
	private final File targetFile;
	private final AirCondition air;
	private final String name;
	private final long id;
	
	public SenceEditListPage(CommonListActivity activity, String name, long cid, AirCondition air) {
		super(activity);
		this.air = air;
		this.name = name;
		this.id = cid;
		this.targetFile = new File(activity.getFilesDir() + File.separator + "sences" + 
						File.separator + name + "." + cid);
	}

	// the executable flag of the scene file marks it as a favourite
	private String getFavouriteDescription() {
		if(targetFile.canExecute()){
			return mActivity.getString(R.string.list_controller_favorite_on);
		}
		return mActivity.getString(R.string.list_controller_favorite_off);
	}

	@Override
	public void fillListView(List<ListItem> mItems) {
		// Only keys the instance supports are listed. Enum ordinals are never negative, so these
		// ids cannot clash with the negative command ids added below.
		for (KeyFunction key : air.getSupportKeys()) {
			if(key.equals(KeyFunction.air_super)){
				mItems.add(new CmdListItem(key.ordinal(), key.getName(), air.isStrong() ? "开启" : "关闭"));
			}else if(key.equals(KeyFunction.air_flash_air)){
				mItems.add(new CmdListItem(key.ordinal(), key.getName(), air.isFlash() ? "开启" : "关闭"));
			}else if(key.equals(KeyFunction.wind_horizontal)){
				mItems.add(new CmdListItem(key.ordinal(), key.getName(), air.isWindHorizontal() ? "开启" : "关闭"));
			}else if(key.equals(KeyFunction.wind_vertical)){
				// Units with direct wind show a two-state vertical swing; the others show the
				// named wind direction, which each click advances.
				if(air.isDirectWind()){
					mItems.add(new CmdListItem(key.ordinal(), key.getName(), air.isWindVertical() ? "开启" : "关闭"));
				}else{
					mItems.add(new CmdListItem(key.ordinal(), key.getName(), air.getWindDirect().getName()));
				}
			}else if(key.equals(KeyFunction.mode)){
				mItems.add(new CmdListItem(key.ordinal(), key.getName(), air.getMode().getName()));
			}else if(key.equals(KeyFunction.wind_amount)){
				mItems.add(new CmdListItem(key.ordinal(), key.getName(), air.getWindSpeed().getName()));
			}else if(key.equals(KeyFunction.temp_up)){
				mItems.add(new CmdListItem(key.ordinal(), "温度", air.getTemperature()+"度"));
			}
		}
		mItems.add(new CommandListItem(-1, mActivity.getString(R.string.list_controller_sence_save)));
		// Delete, rename and favourite are offered only once the scene has been saved to its file.
		if(targetFile.exists()){
			mItems.add(new CommandListItem(-3, mActivity.getString(R.string.list_controller_sence_delete)));
			mItems.add(new CommandListItem(-2, mActivity.getString(R.string.list_controller_sence_rename)));
			mItems.add(new CommandListItem(-6, mActivity.getString(R.string.list_controller_sence_fav), getFavouriteDescription()));
		}
	}

	@Override
	public void onCmdItemClicked(final CmdListItem mItem) {
		int item = mItem.cmdStrId;
		if(item == -1){
			// The favourite bit is read before the file is deleted and rewritten, so the new file
			// can be given the same bit afterwards.
			final boolean canExecute = targetFile.canExecute();
			if(targetFile.exists()){
				targetFile.delete();
			}
			try {
				FileOutputStream fos = new FileOutputStream(targetFile);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				// Serializes the whole AirCondition; SenceListPage reads it back with readObject
				// and casts it to AirCondition.
				oos.writeObject(air);
		        oos.close();
		        targetFile.setExecutable(canExecute);
		        SessionManager.getInstance().speakNowToEnd("保存成功");
        		mActivity.back();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(item == KeyFunction.temp_up.ordinal()){
			// The temperature is picked within the unit's own range. This branch returns early
			// because the dialog result arrives later and does its own refresh and speech.
			final NumberPickDialog dialog = new NumberPickDialog(mActivity, "请选择温度:");
			dialog.setRange(air.getMinTemperature(), air.getMaxTemperature());
			dialog.setDefaultValue(air.getTemperature());
			dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean isOk) {
					if(isOk){
						int value = dialog.getValue();
						air.setTemperature(value);
						mItem.cmdDes = air.getTemperature() + "度";
						refreshModel();
						Fusion.syncTTS(mItem.cmdDes);
					}
				}
			});
			dialog.show();
			return ;
		}else if(item == -2){
			final InputDialog dialog = new InputDialog(mActivity, "请输入新名称");
			dialog.setValidator(InputDialog.DefaultValidator);
			dialog.setInput(name);
			dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean isOk) {
					if(isOk){
						String result = dialog.getInput();
						// The renamed file keeps the controller id suffix, so SenceListPage still
						// lists it for the same controller.
						File newName = new File(mActivity.getFilesDir() + File.separator + "sences" + 
								File.separator + result + "." + id);
						newName.setExecutable(targetFile.canExecute());
						Log.d(targetFile.getAbsolutePath() + "--->" + newName.getAbsolutePath());
						if(targetFile.renameTo(newName)){
							Fusion.syncTTS("修改名称成功");
						}else{
							Fusion.syncTTS("修改名称失败");
						}
						mActivity.back();
					}
				}
			});
			dialog.show();
		}else if(item == -3){
			if(targetFile.delete()){
				Fusion.toast(mActivity, "删除情景成功");
			}
			mActivity.back();
		}else if(item == -6){
			// Flips the favourite bit on the file at once, unlike key changes, which wait for
			// save.
			targetFile.setExecutable(!targetFile.canExecute());
			mItem.cmdDes = this.getFavouriteDescription();
		}else if(item == KeyFunction.air_super.ordinal()){
			air.setStrong(!air.isStrong());
			mItem.cmdDes = air.isStrong() ? "开启" : "关闭";
		}else{
			if(mItem.cmdStrId == KeyFunction.air_flash_air.ordinal()){
				air.setFlash(!air.isFlash());
				mItem.cmdDes = air.isFlash() ? "开启" : "关闭";
			}else if(mItem.cmdStrId == KeyFunction.wind_horizontal.ordinal()){
				air.setWindHorizontal(!air.isWindHorizontal());
				mItem.cmdDes = air.isWindHorizontal() ? "开启" : "关闭";
			}else if(mItem.cmdStrId == KeyFunction.wind_vertical.ordinal()){
				if(air.isDirectWind()){
					air.setWindVertical(!air.isWindVertical());
					mItem.cmdDes = air.isWindVertical() ? "开启" : "关闭";
				}else{
					air.nextWindDirection();
					mItem.cmdDes = air.getWindDirect().getName();
				}
			}else if(mItem.cmdStrId == KeyFunction.mode.ordinal()){
				air.nextMode();
				mItem.cmdDes = air.getMode().getName();
			}else if(mItem.cmdStrId == KeyFunction.wind_amount.ordinal()){
				air.nextWindSpeed();
				mItem.cmdDes = air.getWindSpeed().getName();
            }else if(mItem.cmdStrId == KeyFunction.power.ordinal()){
                air.setPower(!air.isPower());
                mItem.cmdDes = air.isPower() ? "开启" : "关闭";
            }
		}
		// Shared tail for the branches that don't return early: redraw with the new description
		// and speak it.
		refreshModel();
		Fusion.syncTTS(mItem.cmdDes);
	}

	@Override
	public String getPromptText() {
		return "空调情景模式编辑界面";
	}
}
