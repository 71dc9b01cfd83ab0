/*
 * Shows a remote-control screen for the stored controller whose id arrives in the "cid" extra.
 * onCreate loads the controller and its layout elements, attaches key notes, and hands the
 * elements to the controller view starting at level 0. The view reports clicks back to onClick,
 * which reads the focused element's action: send an infrared key or air-conditioner state, move to
 * another layout level, open the other-keys list, exit, or speak the current state. After each
 * named action with a non-negative code, the state note is rebuilt.
 */
package com.elvator.remotecontroller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.elvator.remotecontroller.air.AirCondition;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.Key;
import com.elvator.remotecontroller.dao.KeyFunction;
import com.elvator.remotecontroller.dao.LayoutElement;
import com.elvator.remotecontroller.view.CommonTableActivity;
import com.elvator.remotecontroller.view.ControllerView;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ControllerLayoutActivity extends CommonTableActivity implements
		View.OnClickListener {
	// 当前Controller
	Controller mController;

	// 主布局的信息
	List<LayoutElement> mLayouts = new ArrayList<>();

	// 状态所在的布局元素
	private LayoutElement stateLayout = null;

	// 关联Controller，进而关联Key
	private void attachController() {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// When this preference is off (the default is false), every element except the state
		// element has its note cleared.
		boolean controllerHelper = preferences.getBoolean("controller_helper",
				false);

		for (int i = 0; i < mLayouts.size(); ++i) {

			LayoutElement element = mLayouts.get(i);

			// The state element never gets a note; if several elements share this name, the last
			// one is kept.
			if (element.getName().equals("_STATE_")) {
				stateLayout = mLayouts.get(i);
				continue;
			}
			// 直接设置备注文本为空
			if (!controllerHelper) {
				element.setNote("");
				continue;
			}

			// With the helper on, air-conditioner elements keep their layout notes; only generic
			// infrared elements take notes from stored keys.
			if (mController.isAirContidition()) {
				continue;
			}

			// An element without a key function is looked up with -1.
			int keyFunction = -1;
			if (element.getKeyFunction() != null) {
				keyFunction = element.getKeyFunction();
			}
			String keyName = element.getName();
			if (!Fusion.isEmpty(keyName)) {
				Key mkey = mController.getNextKey(keyName, keyFunction);
				if (mkey != null) {
					String note = mkey.getNote();
					// An empty key note leaves the element's own note in place.
					if (!Fusion.isEmpty(note)) {
						element.setNote(note);
					}
				}
			}
		}
	}

	// 判断预设布局中是否有其它按键
	private boolean hasOtherKey() {
		/**
		 * 空调
		 */
		if (mController.isAirContidition()) {

			// Returns true at the first air key function missing from the layout; a null array
			// counts as no keys and gives false.
			KeyFunction[] list = mController.getAirKeys();
			for (int j = 0; list != null && j < list.length; ++j) {
				KeyFunction funCode = list[j];
				if (!LayoutElement.inLayout(mLayouts, funCode)) {

					Log.d("不在预设之中的按键" + funCode.toString());

					return true;
				}
			}
			return false;
		}
		/**
		 * 通用红外
		 */
		for (Key key : mController.getKeys()) {
			// Generic infrared path: any stored key absent from the layout means there are other
			// keys to list.
			if (!LayoutElement.inLayout(mLayouts, key)) {
				return true;
			}
		}
		return false;
	}

	private void refreshDescription() {
		// The controller name is the default note; an air conditioner with a last known state
		// replaces it with power, mode, temperature and wind speed.
		mControllerView.setStateNote("遥控器" + mController.getName());

		if (mController.isAirContidition()) {
			// 获取当前状态
			AirCondition airCondition = mController.getLastAirCondition();
			String tts = "";
			if (airCondition != null) {
				tts = "当前状态:" + "电源" + (airCondition.isPower() ? "开" : "关")
						+ ";";
				tts += "模式" + airCondition.getMode().getName() + ";";
				tts += "温度" + airCondition.getTemperature() + ";";
				tts += "风速" + airCondition.getWindSpeed().getName() + ";";
				mControllerView.setStateNote(tts);
			}
		}
	}

	@Override
	public void onClick(View v) {
		ControllerView cv = (ControllerView) v;
		LayoutElement element = cv.getFocusedItem();
		Log.d("-------");
		if (element == null)
			return;

		String name = element.getName();
		int action = element.getAction();
		Log.d("-------");
		// Elements with an empty name or a negative action are ignored and skip the refresh; codes
		// above 4 match no case but still refresh.
		if (!Fusion.isEmpty(name) && action >= 0) {
			Log.d("选择：" + name + ":" + action);
			switch (action) {
			case 0: { // 发送按键

				int keyFunction = -1;
				if (element.getKeyFunction() != null) {
					keyFunction = element.getKeyFunction();
				}
				/*
				 * 空调API特殊处理
				 */
				if (mController.isAirContidition()
						&& AirCondition.isAirCondition(mController.getTypeCode())) {
					// Taken only when the controller is an air conditioner and AirCondition
					// recognizes its type code; otherwise a key is looked up by name. A null state
					// means the function is unsupported.
					String data = mController.getAirState(keyFunction);
					if (data != null) {
						// next air condition state
						mController.sendAirCondition(data, false);

						if (stateLayout != null) {
							mControllerView.invalidate(stateLayout.getRect());
						}
					} else {
						Fusion.syncTTS("按键暂时不支持");
					}

				} else {
					Key mkey = mController.getNextKey(name, keyFunction);
					if (mkey == null) {
						Fusion.syncTTS("按键暂时不支持");
					} else if (!mController.sendKey(mkey, false)) {
						// A key that exists but cannot be sent gets a different message from a
						// missing key.
						Fusion.syncTTS("按键没有红外数据");
					}
				}
				break;
			}
			case 1: // 进入下一层
				Log.d("转到下一层  ： " + name);
				mControllerView.setElement(mLayouts, element.getDstLevel());
				break;
			case 2: { // 其他按键
				if (hasOtherKey()) {
					Intent intent = new Intent(this,
							ControllerOtherKeyActivity.class);
					// Passes the same id so the other-keys screen can reload this controller.
					intent.putExtra("cid", mController.getId());
					startActivity(intent);
				} else {
					Fusion.syncTTS("没有其他按键");
				}
				break;
			}
			case 3: // 退出
				finish();
				break;
			case 4: { // 朗读当前状态
				if (mController.isAirContidition()) {
					// 获取当前状态
					AirCondition airCondition = mController
							.getLastAirCondition();
					// Nothing is spoken when no air-conditioner state is stored.
					if (airCondition != null) {
						String tts = "当前状态:" + "电源"
								+ (airCondition.isPower() ? "开" : "关") + ";";
						tts += "模式" + airCondition.getMode().getName() + ";";
						tts += "温度" + airCondition.getTemperature() + ";";
						tts += "风速" + airCondition.getWindSpeed().getName()
								+ ";";

						Fusion.syncTTS(tts);
					}
				} else {
					String tts = "遥控器" + mController.getName() + "使用界面";
					Fusion.syncTTS(tts);
				}
				break;
			}
			}
			refreshDescription();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra yields -1, so it closes the screen like any id at or below zero.
		long cid = getIntent().getLongExtra("cid", -1);

		if (cid <= 0) {
			finish();
			return;
		}
		mController = RemoteControllerApplication.getDaoSession()
				.getControllerDao().load(cid);

		if (mController == null) {
			Fusion.toast(this, "无法找到对应的遥控器");
			finish();
			return;
		}
		// 获取该类型遥控器适合的布局
		mLayouts = mController.getLayouts(this);
		if (Fusion.isEmpty(mLayouts)) {
			Fusion.toast(this, "对应的布局为空");
			finish();
		} else {
			// Notes are attached before the view receives the elements.
			attachController();
			mControllerView.setController(mController);
			mControllerView.setElement(mLayouts, 0);
			// Makes this activity the receiver of the view's clicks, which is why onClick can cast
			// its argument to ControllerView.
			mControllerView.setSendListener(this);

			refreshDescription();

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The center key goes to the view only on release and every other key only on press, so
		// each press reaches the view once.
		if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER)
			mControllerView.onKey(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
			mControllerView.onKey(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Fusion.syncTTS("遥控器" + this.mController.getName() + "使用界面");
		MobclickAgent.onResume(this);
	}
}
