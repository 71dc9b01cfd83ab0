/*
 * Lets the user browse and send the keys of one controller that belong to a named group. The
 * constructor reloads the controller by id and keeps only the keys whose name equals the group
 * name, sorted. Vertical scrolls move a clamped index through that list. Each move shows the key's
 * remark, or its name when the remark is null, and speaks it. A single tap sends the selected key.
 */
package com.elvator.remotecontroller.view;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextSwitcher;

import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.Key;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendKeyDialog extends FullScreenDialog {
	private TextSwitcher mText;
	private Controller mController = null;
	private List<Key> mGroupKeyList = new ArrayList<Key>();
	private int mValue = 0;

	public SendKeyDialog(Context context, String title, Controller controller, String groupName) {
		super(context);

		// The controller is loaded again by id, so keys come from the stored record rather than
		// the passed object.
		this.mController = RemoteControllerApplication.getDaoSession().getControllerDao().load(controller.getId());
		mGroupKeyList.clear();
		for(Key key : this.mController.getKeys()){
			if(!Fusion.isEmpty(key.getName()) && key.getName().equals(groupName)){
				mGroupKeyList.add(key);
			}
		}
		// Counted before sorting, for the log only.
		int groupKeyCount = mGroupKeyList.size();
		Collections.sort(mGroupKeyList);
		Log.d("查询到个数: " + groupKeyCount);
	}
	
	private void showText(){
		Key key = mGroupKeyList.get(mValue);
		// Remark takes precedence; name is the fallback shown and spoken.
		String text = key.getRemark() != null ? key.getRemark() : key.getName();
		mText.setText(text);
		Fusion.syncTTS(text);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		mText = (TextSwitcher) findViewById(R.id.title);
		mText.setFactory(this);
		mValue = 0;
		showText();

		compatIceCream(R.id.RelativeLayout);
	}
	
	@Override
	public void onScrollDown(int n) {
		// Scrolling down moves toward the end of the list and stops on the last key, without
		// wrapping.
		mValue++;
		if(mValue >= mGroupKeyList.size()){
			mValue = mGroupKeyList.size() -1;
		}
		showText();
	}

	@Override
	public void onScrollUp(int n) {
		mValue--;
		// Scrolling up stops on the first key.
		if(mValue < 0){
			mValue = 0;
		}
		showText();
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (mController != null){
			Key key = mGroupKeyList.get(mValue);
			Log.d("发送 " + mController + "\n" + key);
			// sendKey returning false makes the dialog show a no-data toast; otherwise nothing is
			// shown.
			if (!mController.sendKey(key, false)){
				Fusion.toast(getContext(), "按键无效:无数据");
			}
		}else{
			Fusion.toast(getContext(), "遥控器无效");
		}
		// Returns false whether or not the send succeeded.
		return false;
	}

	@Override
	public String optPromptText() {
		return "按键 " + mGroupKeyList.get(mValue).getName() +  "选择界面";
	}

	@Override
	public String optHelpText() {
		return "上下选择按键,轻点屏幕发送,左划返回";
	}
}
