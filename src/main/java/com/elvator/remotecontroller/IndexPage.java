/*
 * Builds the home list of favourite controllers followed by fixed command rows, and sends taps to
 * other pages or to cloud sync. onCmdItemClicked matches command row ids against MainActivity's
 * LIST_ constants. When any started activity returns, LocalStorage is reloaded and the list is
 * rebuilt, which is how a finished sync shows up here.
 */
package com.elvator.remotecontroller;

import android.content.Context;
import android.content.Intent;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.rc.LocalStorage;
import com.elvator.rc.dao.KooController;
import com.elvator.rc.listui.KooLocalControllerListPage;
import com.elvator.rc.listui.KooProductListPage;
import com.elvator.remotecontroller.listui.AboutPage;
import com.elvator.remotecontroller.syncv1.Syncv1Activity;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.RCFusion;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.auth.IDAuthTask;
import com.elvator.support.auth.NewDAuth;

import java.io.File;
import java.util.List;

class IndexPage extends CommonList {
	public IndexPage(CommonListActivity activity) {
		super(activity);
	}
	
	/**
	 * Creates the sences folder on first use and returns only entries whose canExecute() is true;
	 * listFiles yields null if the path is not a readable directory.
	 */
	private File[] getSences() {
		File directory = new File(mActivity.getFilesDir() + File.separator + "sences");
		if (!directory.exists()) {
			directory.mkdir();
		}
		return directory.listFiles(file -> file.canExecute());
	}

	@Override
	public void fillListView(List<ListItem> items) {
		// Only controllers flagged as favourite are shown. Each is switched to display mode 2
		// before it is added, and they come before the command rows.
		if (!RCFusion.isEmpty(LocalStorage.localControllers)) {
			for (KooController controller : LocalStorage.localControllers) {
				if (controller.isFavourite()) {
					controller.setDisplayMode(2);
					items.add(controller);
				}
			}
		}
		// Ids 1, 2, 9 and 7 must equal LIST_CONTROLLER_ADD_REMOTE, LIST_CONTROLLER_MANAGE,
		// LIST_SYNC and LIST_ABOUT for these rows to be handled.
		items.add(new CommandListItem(1, mActivity.getString(R.string.list_controller_add_remote), "", mActivity.getString(R.string.list_controller_add_remote_help)));
		items.add(new CommandListItem(2, mActivity.getString(R.string.list_controller_manager), "", mActivity.getString(R.string.list_controller_manager_help)));
		items.add(new CommandListItem(9, mActivity.getString(R.string.item_sync)));
		items.add(new CommandListItem(7, mActivity.getString(R.string.list_about), "", mActivity.getString(R.string.list_about_help)));
	}

	@Override
	public String getPromptText() {
		return mActivity.getString(R.string.point_out_the_home);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs for every request and result code. Clearing first keeps the rebuilt list from
		// holding each row twice.
		LocalStorage.loadLocalControllers();
		List<ListItem> items = getListModel();
		items.clear();
		fillListView(items);
		refreshModel();
	}

	@Override
	public void onCmdItemClicked(CmdListItem cmditem) {
		switch (cmditem.cmdStrId) {
		case MainActivity.LIST_CONTROLLER_ADD_REMOTE:
			mActivity.enter(new KooProductListPage(mActivity));
			break;
		case MainActivity.LIST_CONTROLLER_MANAGE:
			// With no stored controllers, it speaks a notice instead of opening the manager page.
			if (RCFusion.isEmpty(LocalStorage.localControllers)) {
				RCFusion.syncTTS(mActivity.getString(R.string.no_local_remote_con));
			} else {
				mActivity.enter(new KooLocalControllerListPage(mActivity));
			}
			break;
		case MainActivity.LIST_ABOUT:
			mActivity.enter(new AboutPage(mActivity));
			break;
		case MainActivity.LIST_SYNC:
			NewDAuth.getInstance().loginCloud(mActivity, mActivity.getPackageName(), new IDAuthTask() {

				@Override
				public void postTask(Context context, int what, String result) {
					// Only a callback code of 200 opens Syncv1Activity, under request code 1, and
					// its return reaches onActivityResult above. Other codes speak the result text
					// when it is non-empty.
					if (what == 200) {
						Intent intent = new Intent(context, Syncv1Activity.class);
						mActivity.startActivityForResult(intent, 1);
					} else if (!RCFusion.isEmpty(result)) {
						RCFusion.syncForceTTS(result);
					}
				}

				@Override
				public int runAfter(Context context, AsyncTaskDialog adg,
						String result) {
					// Returns 200 whatever result holds.
					return 200;
				}
			});
		}
	}

	@Override
	public void onDataItemClicked(ListItem di) {
		// Only KooController items respond here, by opening their own layout screen; other items
		// are ignored.
		if (di instanceof KooController) {
			KooController con = (KooController)di;
			con.enterLayoutUI(mActivity);
		}
	}
}
