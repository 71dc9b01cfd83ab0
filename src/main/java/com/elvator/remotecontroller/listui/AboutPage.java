/*
 * Builds the rows of an "about" list screen and handles their clicks. On H9 devices it first adds
 * a toggle row for the helper preference, and then a row with the installed app version read from
 * the package manager. Clicking the toggle flips the stored preference, copies it into
 * RCFusion.HELP_MODE, rewrites the row's text in place, speaks the new state and refreshes the
 * model. The location id opens an area selector with request code 1, and a positive result from it
 * reloads the list.
 */
package com.elvator.remotecontroller.listui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.apkfuns.logutils.LogUtils;
import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.rc.AreaSelectorActivity;
import com.elvator.remotecontroller.R;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.PrefUtils;
import com.elvator.support.RCFusion;

import java.util.List;

public class AboutPage extends CommonList {
	/**
	 * Command ids compared against cmdStrId in onCmdItemClicked.
	 */
	private static final int LIST_DEVICE_INFO = 1;
	private static final int LIST_ABOUT_FAQ = 2;
	private static final int LIST_LOCATION = 4;
	private static final int LIST_PREF_WIZARD = 9;
	
	public AboutPage(CommonListActivity context) {
		super(context);
	}

	/**
	 * 返回提示语
	 */
	@Override
	public String getPromptText()
	{
		return mActivity.getString(R.string.about_the_interface);
	}
	
	@Override
	public void fillListView(List<ListItem> list) {
		if(RCFusion.isH9())
		{
			String title = mActivity.getString(R.string.list_settings_helper);
			// Both the state text and the intro read the current preference, so the row matches
			// storage each time the list is filled.
			String state = PrefUtils.isHelper() ? mActivity.getString(R.string.switch_on) : mActivity.getString(R.string.close);
			CommandListItem item = new CommandListItem(LIST_PREF_WIZARD, title, state);
			item.detailedIntro = PrefUtils.isHelper() ? mActivity.getString(R.string.do_not_prompt_for_h) : mActivity.getString(R.string.when_turned_on_pro);
			
			list.add(item);
		}
	
		final PackageManager pm = mActivity.getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(mActivity.getPackageName(), 0);
			// Id 0 matches no case in onCmdItemClicked, so clicking the version row does nothing.
			list.add(new CommandListItem(0, mActivity
					.getString(R.string.list_application_version), info.versionName,
					mActivity.getString(R.string.software_version_of)));
		} catch (PackageManager.NameNotFoundException e1) {
			// If the package lookup fails, the version row is left out and any helper row added
			// above stays.
			e1.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		LogUtils.d(resultCode);
		// Request code 1 is the one passed to AreaSelectorActivity.start, and only positive result
		// codes refresh, so a result of 0 leaves the list as it is.
		if(requestCode == 1 && resultCode > 0) {
			refreshListView();
		}
	}
	
	@Override
	public void onCmdItemClicked(CmdListItem item) {
		switch (item.cmdStrId) {
		case LIST_LOCATION:
			AreaSelectorActivity.start(mActivity, 1);
			break;
			
		case LIST_PREF_WIZARD:
			// The new state is the negation of the stored one and goes to both the preference and
			// the global flag, so they agree; for example, stored true writes false and the row
			// shows the "close" string with the "when turned on" intro.
			boolean isChecked = PrefUtils.isHelper();
			PrefUtils.setHelper(!isChecked);
			
			RCFusion.HELP_MODE = !isChecked;
			item.cmdDes = mActivity.getString(!isChecked ? R.string.switch_on : R.string.close);
			
			item.detailedIntro = !isChecked ? mActivity.getString(R.string.do_not_prompt_for_h) : mActivity.getString(R.string.when_turned_on_pro);
			
			RCFusion.syncTTS(item.cmdDes);
       		// The item's fields were changed in place, so the model is refreshed rather than the
       		// list being rebuilt.
       		refreshModel();
			break;
			
		default:
			break;
		}
	}

}
