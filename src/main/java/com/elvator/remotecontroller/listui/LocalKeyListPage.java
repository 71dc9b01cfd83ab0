/*
 * Manages the keys of one controller. The page lists an add command followed by the controller's
 * keys. Tapping a key either starts infrared learning for it (learn mode) or opens LocalKeyPage, a
 * nested page for editing, test-sending, relearning or deleting that key. Learning is
 * asynchronous: sendLearnRequest runs a VoiceRaidLearnCommand with this page as listener, and
 * onExecute writes the returned samples into the key held in mLastSelectKey, which both pages set
 * before a request.
 */
package com.elvator.remotecontroller.listui;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.DaoHelper;
import com.elvator.remotecontroller.dao.Key;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.InputDialog;
import com.elvator.voice.VoiceProtocol;
import com.elvator.voice.VoiceRaidCommand;
import com.elvator.voice.VoiceRaidLearnCommand;

import java.util.List;

public class LocalKeyListPage extends CommonList implements VoiceRaidCommand.OnExecuteListener {
	private final Controller mController;
	/**
	 * Fixed for the page's lifetime; it decides what a key tap does and is copied onto every key
	 * shown.
	 */
	private final boolean mLearnMode;

	public LocalKeyListPage(CommonListActivity context, Controller controller, boolean learnMode) {
		super(context);
		mController = controller;
		mLearnMode = learnMode;
	}

	@Override
	public void fillListView(List<ListItem> itemList) {
		// The add command is always the first row, above the keys; onCmdItemClicked does not check
		// its id and treats any command row as add.
		itemList.add(new CmdListItem(-1, mActivity.getString(R.string.list_key_add)));
		// The key list is reset before reading so that changes since the last fill show up after
		// refreshListView.
		mController.resetKeys();
		List<Key> keys = mController.getKeys();
		for (Key key : keys) {
			key.setLearnMode(mLearnMode);
		}
		itemList.addAll(keys);
	}

	@Override
	public String getPromptText() {
		return "遥控器" + mController.getName() + "按键管理界面";
	}

	/**
	 * Asks for a name and, on confirmation, stores a new key for this controller and re-fills the
	 * list; cancelling stores nothing.
	 */
	@Override
	public void onCmdItemClicked(final CmdListItem cmdItem) {
		final InputDialog dialog = new InputDialog(mActivity, "输入按键名称");
		dialog.setValidator(InputDialog.DefaultValidator);
		dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
			@Override
			public void onResult(boolean success) {
				if (success) {
					// Only the name and the owning controller id come from the page; the other
					// constructor arguments are fixed starting values.
					DaoHelper.insertKey(new Key(null, dialog.getInput(), "", 1000, -1, null, null, null, mController.getId()));
					refreshListView();
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onDataItemClicked(ListItem listItem) {
		Key key = (Key) listItem;
		// In learn mode the tapped key is remembered and a learn request is sent at once; the
		// samples arrive later in onExecute.
		if (mLearnMode) {
			mLastSelectKey = key;
			sendLearnRequest();
		} else {
			mActivity.enter(new LocalKeyPage(mActivity, key));
		}
	}

	/**
	 * Callers must set mLastSelectKey first, since onExecute stores the learned samples only into
	 * that key.
	 */
	private void sendLearnRequest() {
		VoiceRaidLearnCommand command = new VoiceRaidLearnCommand();
		command.setOnExecuteListener(this);
		command.setPrompt(mActivity, "正在学习模式...", "正在学习,请将其他遥控器对准设备并且学习");
	    command.execute(0);
	}

	/**
	 * Target of the pending learn request; both this page and LocalKeyPage write it, and it is
	 * cleared after each response that carries data.
	 */
	private Key mLastSelectKey;

	@Override
	public void onExecute(VoiceRaidCommand command) {
		byte[] response = command.getResponse();
		if (response == null) {
			Fusion.toast(mActivity, command.getErrorMessage());
			return;
		}
		// -122: response to the learn command
		if (command.getId() == VoiceProtocol.DATA_LEARN) {
			byte[] samples = VoiceProtocol.getLearnRawData(response);
			Fusion.toast(mActivity, "学习 " + (samples == null ? "失败" : "成功"));
			// A toast reports the outcome, but the key changes only when both a target key and
			// samples exist. The samples go to converToSampleCount, then update persists the key
			// and refreshModel redraws.
			if (mLastSelectKey != null && samples != null) {
				mLastSelectKey.converToSampleCount(samples);
				mLastSelectKey.update();
				refreshModel();
			}
		}
		mLastSelectKey = null;
	}

	/**
	 * Nested page for one key. As an inner class it uses the outer mController and mLastSelectKey,
	 * so a relearn started here lands in the outer onExecute.
	 */
	private class LocalKeyPage extends CommonList {
		private final Key mKey;

		public LocalKeyPage(CommonListActivity context, Key key) {
			super(context);
			mKey = key;
		}

		@Override
		public void fillListView(List<ListItem> itemList) {
			// Each row's id is the case handled in onCmdItemClicked; the middle text is the
			// current value, or empty when that value is empty.
			itemList.add(new CommandListItem(-2, mActivity.getString(R.string.list_key_rename), Fusion.isEmpty(mKey.getName()) ? "" : mKey.getName(), "对按键进行重新命名,名称表示按键的功能,如温度,电源"));
			itemList.add(new CommandListItem(-14, mActivity.getString(R.string.list_key_rename_remark), Fusion.isEmpty(mKey.getRemark()) ? "" : mKey.getRemark(), "设置按键的标志,标志表明了按键在此功能下的含义,如温度下的18度 19度,电源下的开和关"));
			itemList.add(new CommandListItem(-17, mActivity.getString(R.string.list_key_rename_note), Fusion.isEmpty(mKey.getNote()) ? "" : mKey.getNote(), "为按键提供一个说明,这个说明会在使用过程中提示,同时上传时,也为其他用户提供一个帮助信息"));
			itemList.add(new CommandListItem(-10, mActivity.getString(R.string.list_key_send), "", "主要用来对学习的按键进行测试验证,系统会将学习的内容原封的放送出去,家电应该有预期的反应"));
			itemList.add(new CommandListItem(-11, mActivity.getString(R.string.list_key_learn), "", "直接进入遥控器的学习模式,用其他遥控器对准我们的红外设备,当手机震动后,按下其他遥控器对应的按键"));
			itemList.add(new CommandListItem(-3, mActivity.getString(R.string.list_key_delete), "", "可以删除不再使用的按键,注意此过程不可逆,如果是自己创建的遥控器而且之前没有上传,您将永远丢失学习到的按键数据"));
		}

		@Override
		public String getPromptText() {
			return "按键" + mKey.getName() + "管理界面";
		}

		@Override
		public void onCmdItemClicked(final CmdListItem item) {
			switch (item.cmdStrId) {
			case -2:
				final InputDialog renameDialog = new InputDialog(mActivity, "输入按键新名称");
				renameDialog.setInput(mKey.getName());
				renameDialog.setCancelText(getPromptText());
				renameDialog.setValidator(InputDialog.DefaultValidator);
				renameDialog.setOnResultListener(new FullScreenDialog.onResultListener() {
					@Override
					public void onResult(boolean success) {
						if (success) {
							mKey.setName(renameDialog.getInput());
							mKey.update();
							// Updating the row text in place lets refreshModel redraw it without
							// rebuilding the list.
							item.cmdDes = Fusion.isEmpty(mKey.getName()) ? "" : mKey.getName();
							refreshModel();
							Fusion.syncTTS("修改名称成功");
						}
					}
				});
				renameDialog.show();
				break;
			case -14:
				final InputDialog remarkDialog = new InputDialog(mActivity, "输入按键的标志");
				remarkDialog.setInput(mKey.getRemark());
				remarkDialog.setCancelText(getPromptText());
				remarkDialog.setOnResultListener(new FullScreenDialog.onResultListener() {
					@Override
					public void onResult(boolean success) {
						if (success) {
							mKey.setRemark(remarkDialog.getInput());
							mKey.update();
							item.cmdDes = Fusion.isEmpty(mKey.getRemark()) ? "" : mKey.getRemark();
							refreshModel();
							Fusion.syncTTS("修改标志成功");
						}
					}
				});
				remarkDialog.show();
				break;
			case -17:
				final InputDialog noteDialog = new InputDialog(mActivity, "输入按键的说明,这在使用界面上可以自动朗读");
				noteDialog.setInput(mKey.getNote());
				noteDialog.setCancelText(getPromptText());
				noteDialog.setOnResultListener(new FullScreenDialog.onResultListener() {
					@Override
					public void onResult(boolean success) {
						if (success) {
							mKey.setNote(noteDialog.getInput());
							mKey.update();
							item.cmdDes = Fusion.isEmpty(mKey.getNote()) ? "" : mKey.getNote();
							refreshModel();
							Fusion.syncTTS("修改说明成功");
						}
					}
				});
				noteDialog.show();
				break;
			case -10:
				mController.sendKey(mKey, false);
				break;
			case -11:
				// Pointing the outer field at this key makes the next learn response update it.
				mLastSelectKey = mKey;
				sendLearnRequest();
				break;
			case -3:
				ConfirmDialog.open(this, "确认删除按键吗?", new FullScreenDialog.onResultListener() {
					@Override
					public void onResult(boolean confirm) {
						if (confirm) {
							// After deletion the page would show a key that no longer exists, so
							// it steps back to the previous page.
							mKey.delete();
							mActivity.back();
						}
					}
				});
				break;
			}
		}
	}
}
