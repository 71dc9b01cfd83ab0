/*
 * Shows a stored remote's button layout and turns clicks on the focused element and digit long
 * presses into actions: sending IR, moving between layout levels, opening the remaining-keys list,
 * speaking help, or closing. For air conditioners the state lives in mKKACManager; onCreate
 * restores it from DataStoreUtil under the controller id, onStop writes it back, and each change
 * is spoken and rebuilt into the view's status note by refreshDescription. Pressing F1 or F2 posts
 * a delayed marker message, and a digit tap reported to onKeyTap while the marker is still pending
 * picks an air-conditioner mode (F1) or wind speed (F2) instead of the usual shortcut. Every other
 * method reads mController, so onCreate must have loaded it first.
 */
package com.elvator.rc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.apkfuns.logutils.LogUtils;
import com.elvator.common.SessionManager;
import com.elvator.common2.KeyEventObserver;
import com.elvator.rc.dao.KooController;
import com.elvator.rc.dao.KooLayoutElement;
import com.elvator.rc.view.KooControllerView;
import com.elvator.rc.view.KooTableActivity;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.air.AirCondition;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.RCFusion;
import com.elvator.voice.IrRaid;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.seldeno.app.data.IrData;

import java.util.ArrayList;
import java.util.List;

public class KooControllerLayoutActivity extends KooTableActivity
    implements View.OnClickListener,KeyEventObserver.OnKeyEventPressedListener {
	/**
	 * Remote loaded in onCreate from LocalStorage; the handlers below dereference it without null
	 * checks.
	 */
	KooController mController;
	/**
	 * Holds every level's elements; the view is given the whole list plus a level number and shows
	 * that level.
	 */
	List<KooLayoutElement> mLayouts = new ArrayList<KooLayoutElement>();
	/**
	 * Air-conditioner state machine, initialised from the first IrData entry in onCreate and only
	 * used when mController.isAirCondition().
	 */
	private KKACManagerV2 mKKACManager = new KKACManagerV2();
	/**
	 * Sets the mode directly, with codes 0 cooling, 1 heating, 2 auto, 3 air supply and 4
	 * dehumidify, matching getModeState. A power state of 1 counts as off and is refused with a
	 * spoken notice. Unlike the send action in handleKooLayoutElement, nothing is transmitted
	 * here.
	 */
	private void changToTargetMode(int state) {
		if(mController.isAirCondition()) {
			if(mKKACManager.getPowerState() == 1){
				RCFusion.syncTTS(getString(R.string.not_available_poweroff_w));
				return;
			}
			mKKACManager.changeACTargetModel(state);
			Fusion.syncTTS(getModeState());
			
			refreshDescription();
		}
	}
	/**
	 * Sets the wind speed directly, with codes 0 auto, 1 low, 2 medium and 3 high, as read back by
	 * getWindSpeed. It is refused while off or when the model's speed is not controllable.
	 */
	private void changeWindSpead(int windSpead) {
		if(mController.isAirCondition()) {
			if(mKKACManager.getPowerState() == 1){
				RCFusion.syncTTS(getString(R.string.not_available_poweroff_w));
				return;
			}
			if(!mKKACManager.isWindSpeedCanControl()){
				RCFusion.syncTTS(getString(R.string.wind_speed_cannot_b));
				return;
			}
			mKKACManager.setTargetWindSpeed(windSpead);
			Fusion.syncTTS(getString(R.string.wind_speed)+getWindSpeed());
			refreshDescription();
		}
	}
	/**
	 * Maps the manager's mode code to its spoken text; an unlisted code yields an empty string.
	 */
	private String getModeState() {
		String str = "";
		switch(mKKACManager.getCurModelType()) {
		case 2:
			str += getString(R.string.automatic);
			break;
		case 0:
			str += getString(R.string.refrigeration);
			break;
		case 4:
			str += getString(R.string.dehumidification);
			break;
		case 3:
			str += getString(R.string.air_supply);
			break;
		case 1:
			str += getString(R.string.heating);
			break;
		}
		return str;
	}
	
	/**
	 * Power state 1 is reported as off and any other value as on.
	 */
	private String getPowerState() {
		String str;
		if(mKKACManager.getPowerState() == 1){
			str= getString(R.string.power_off);
		}
		else{
			str=getString(R.string.power_on);
		}
		return str;
	}
	
	private int getTemperature() {
		return mKKACManager.getCurTemp();
	}
	/**
	 * Fixed-only models report "fixed" and swing-only models report "none". A full-direction model
	 * reports active swing when its direction is 0 and stopped otherwise. Any other type gives an
	 * empty string.
	 */
	private String getWindDirect() {
		String windDirect = "";
		ACStateV2.UDWindDirectType type = mKKACManager.getCurUDDirectType();
		switch(type) {
		case UDDIRECT_ONLY_FIX:
			windDirect+=getString(R.string.fixed);
			break;
		case UDDIRECT_FULL:
			if(mKKACManager.getCurUDDirect()==0)
				windDirect+=getString(R.string.uddirect_active);
			else
				windDirect+=getString(R.string.uddirect_stop);
			break;
		case UDDIRECT_ONLY_SWING:
			windDirect+=getString(R.string.none);
			break;
		}
		return windDirect;
	}
	/**
	 * Same speed codes as changeWindSpead; an unlisted code gives an empty string.
	 */
	private String getWindSpeed() {
		String windSpeed = "";
		switch(mKKACManager.getCurWindSpeed()) {
		case 0:
			windSpeed += getString(R.string.automatic);
			break;
		case 3:
			windSpeed += getString(com.elvator.support.R.string.high);
			break;
		case 1:
			windSpeed += getString(com.elvator.support.R.string.low);
			break;
		case 2:
			windSpeed += getString(com.elvator.support.R.string.medium);
			break;
		}
		return windSpeed;
	}
	
	/**
	 * Changes the manager state for one air-conditioner key function and speaks the result. It
	 * returns false after speaking a refusal, and the caller then skips transmission. Power (1) is
	 * the only function allowed while off, since it toggles power. An unlisted function matches no
	 * case and still returns true, so for example key function 9 makes the caller resend the
	 * current unchanged pattern.
	 */
	private boolean handleAirConditionKey(int keyfun) {
		switch(keyfun) {
		case 1://电源
			mKKACManager.changePowerState();
			RCFusion.syncTTS(getPowerState());
			break;
		case 2://模式
			if(mKKACManager.getPowerState() == 1){
				RCFusion.syncTTS(getString(R.string.not_available_poweroff_w));
				return false;
			}
			mKKACManager.changeACModel();
			RCFusion.syncTTS(getModeState());
			break;
		case 3://温度+
			if(mKKACManager.getPowerState() == 1){
				RCFusion.syncTTS(getString(R.string.not_available_poweroff_w));
				return false;
			}
			if(!mKKACManager.isTempCanControl()){
				RCFusion.syncTTS(getString(R.string.temperature_cannot));
				return false;
			}
			mKKACManager.increaseTmp();
			RCFusion.syncTTS(String.valueOf(getTemperature()));
			break;
		case 4://温度-
			if(mKKACManager.getPowerState() == 1){
				RCFusion.syncTTS(getString(R.string.not_available_poweroff_w));
				return false;
			}
			if(!mKKACManager.isTempCanControl()){
				RCFusion.syncTTS(getString(R.string.temperature_cannot));
				return false;
			}
			mKKACManager.decreaseTmp();
			RCFusion.syncTTS(String.valueOf(getTemperature()));
			break;
		case 5://风速
			if(mKKACManager.getPowerState() == 1){
				RCFusion.syncTTS(getString(R.string.not_available_poweroff_w));
				return false;
			}
			if(!mKKACManager.isWindSpeedCanControl()){
				RCFusion.syncTTS(getString(R.string.wind_speed_cannot_b));
				return false;
			}
			mKKACManager.changeWindSpeed();
			RCFusion.syncTTS(getWindSpeed());
			break;
		case 6://扫风
			if(mKKACManager.getPowerState() == 1){
				RCFusion.syncTTS(getString(R.string.not_available_poweroff_w));
				return false;
			}
			// Swing is refused both on swing-only models and on fixed-only models; only
			// full-direction models reach the change below.
			if(mKKACManager.getCurUDDirectType() == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING){
				RCFusion.syncTTS(getString(R.string.no_wind_direction_t));
				return false;
			}
			if(mKKACManager.getCurUDDirectType() == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_FIX){
				RCFusion.syncTTS(getString(R.string.sweep_key_not_avail));
				return false;
			}
			
			mKKACManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
			RCFusion.syncTTS(getWindDirect());
			break;
		case 7://定风
			if(mKKACManager.getPowerState() == 1){
				RCFusion.syncTTS(getString(R.string.not_available_poweroff_w));
				return false;
			}
			if(mKKACManager.getCurUDDirectType() == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING){
				RCFusion.syncTTS(getString(R.string.no_wind_direction_t));
				return false;
			}
			// The fix key, unlike swing, is passed to the manager on fixed-only models too.
			mKKACManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
			RCFusion.syncTTS(getWindDirect());
			break;
		}
		return true;
	}
	/**
	 * Runs one element's action and ignores a null element, an empty name or a negative action.
	 * Action 0 sends, 1 jumps to the element's destination level, 2 opens the remaining-keys list,
	 * 3 closes the activity and 4 speaks help. Every action except 3 ends with refreshDescription.
	 */
	private void handleKooLayoutElement(KooLayoutElement el) {
		if(el == null) return;
		String name = el.getName();
		int action = el.getAction();
		
		if(!RCFusion.isEmpty(name) && action >= 0) {
			switch(action) {
			case 0://发送指令
				if(mController.isAirCondition()) {
					if(handleAirConditionKey(el.getKeyFunction())) {
						// After a state change the manager's full pattern for the new state is
						// sent, using the carrier frequency of the first IrData entry.
						int[] rep = mKKACManager.getACIRPatternIntArray();
						IrRaid.getInstance().sendCIRWaveDirect(((IrData) mController.getIrData().get(0)).fre, rep);
					}
				} else {
					// Other devices look the key up by the element's key-function id and speak the
					// same missing-key notice whether the lookup returns null or sendKey reports
					// failure.
					IrData.IrKey irKey = mController.getKeyById(el.getKeyFunction());
					if(irKey != null) {
						if(!mController.sendKey(irKey, false))
							RCFusion.syncTTS(getString(R.string.keys_do_not_have_in));
					}
					else
						RCFusion.syncTTS(getString(R.string.keys_do_not_have_in));
				}
				break;
			case 1://转下一层
				Log.d("转到下一层  ： " + name);
				mControllerView.setElement(mLayouts, el.getDstLevel());
				break;
			case 2://打开面板
				if(!hasOtherKey()) {
					RCFusion.syncTTS(getString(R.string.no_more_keys));
				}
				else {
					Intent i = new Intent(this, KooControllerOtherKeyActivity.class);
					// KooControllerOtherKeyActivity reads this id back from the "cid" extra.
					i.putExtra("cid", mController.getId());
					startActivity(i);
				}
				break;
			case 3://返回上一层
				// Returns at once so refreshDescription is not run on a finishing activity.
				finish();
				return;
			case 4://播放帮助
				RCFusion.syncTTS(getString(R.string.remote_control) + mController.getName() + getString(R.string.use_interface));
				break;
			}
			refreshDescription();
			
		}
	}
	/**
	 * 通过功能名称快速执行快捷键动作
	 * @param fNames
	 */
	private void handleShortCutByName(final String ...fNames) {
		// Searches only the elements on the currently shown level, not all of mLayouts. Each
		// element's name plus suffix is tested against every fragment, and the first element
		// containing any fragment is handled once before returning. If nothing matches, nothing
		// happens. For example, with fragments ("Wind", "Fix"), an element whose name and suffix
		// join to "Fixed" matches on "Fix".
		List<KooLayoutElement> els = mControllerView.getmLayoutElements();
		for(KooLayoutElement el : els) {
			String str = el.getName() + el.getSuffix();
			for(String fName : fNames) 
				if(str == null || !str.contains(fName)) 
					continue;
				else {
					handleKooLayoutElement(el);
					return;
				}
		}
	}
	@Override
	public void onClick(View view) {
		// The cast assumes the listener is only set on a KooControllerView, as onCreate does. A
		// null focused item is ignored by handleKooLayoutElement.
		KooControllerView controllerView = (KooControllerView) view;
		KooLayoutElement el = controllerView.getFocusedItem();
		LogUtils.d(el);
		handleKooLayoutElement(el);
	}

	/**
	 * Gets every non-F1/F2 key down and up; this activity is registered as its listener in
	 * onCreate and receives its callbacks in onKeyTap.
	 */
	private KeyEventObserver keyEventObserver = new KeyEventObserver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra defaults to -1, so both a missing id and one that is not positive close
		// the activity.
		int cid = getIntent().getIntExtra("cid", -1);
		if(cid <= 0) {
			finish();
			return;
		}
		// getById searches only LocalStorage's in-memory list, so that list must already be
		// loaded.
		mController = LocalStorage.getById(cid);

		if(mController == null) {
			RCFusion.toast(this, getString(R.string.unable_to_find_the));//未能找到所需的遥控器数据
			finish();
			return;
		}
		// Restores the last saved air-conditioner state stored by onStop under the controller id,
		// or passes an empty string when nothing has been saved yet.
		if(mController.isAirCondition()) {
			IrData irData = (IrData) mController.getIrData().get(0);
			mKKACManager.initIRData(irData.rid, irData.exts, null);
			String str = DataStoreUtil.i().getString(String.valueOf(mController.getId()), "");
			LogUtils.d(str);
			mKKACManager.setACStateV2FromString(str);
		}
		mLayouts = mController.getLayouts(this);
		
		if(RCFusion.isEmpty(mLayouts)) {
			RCFusion.toast(this, getString(R.string.the_corresponding_l));//对应遥控器没有布局数据
			finish();
		} else {
			attachController();
			// Every open starts at level 0.
			mControllerView.setElement(mLayouts, 0);
			// Clicks on the view come back to onClick.
			mControllerView.setSendListener(this);
			refreshDescription();
			//防止屏幕关闭
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		keyEventObserver.setOnKeyLongPressedListener(this);//注册长按检测事件

		// 阻碍全局监听
		String classNames = SessionManager.getInstance().GMemString("dispatchKeyEventClassName", "");
		// The entry is a semicolon-terminated class name appended to a shared list, and the
		// contains check keeps it from being added twice across launches.
		if (!classNames.contains("com.elvator.rc.KooControllerLayoutActivity;")) {
			classNames += "com.elvator.rc.KooControllerLayoutActivity;";
			SessionManager.getInstance().PMemString("dispatchKeyEventClassName", classNames);
		}
	}

	private void attachController() {
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// F1 and F2 bypass both the observer and the view on key up; their only effect is the
		// marker posted on key down.
		if(keyCode==KeyEvent.KEYCODE_F1 || keyCode == KeyEvent.KEYCODE_F2){
			return super.onKeyUp(keyCode,event);
		}
		keyEventObserver.onKeyUp(keyCode, event);
		// Non-back keys go to the view and its result decides consumption; back goes to super,
		// which in turn reaches onBackPressed.
		if(event.getKeyCode() !=KeyEvent.KEYCODE_BACK) {
			return mControllerView.onKey(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The marker's message code equals the key code, so onKeyTap can test
		// hasMessages(KEYCODE_F1) or hasMessages(KEYCODE_F2). The marker expires after
		// LONG_PRESS_TIMEOUT.
		if(keyCode==KeyEvent.KEYCODE_F1 || keyCode == KeyEvent.KEYCODE_F2){
			// 记录F1/F2按下，供与数字键长按组合使用
			mHandler.sendEmptyMessageDelayed(keyCode, KeyEventObserver.LONG_PRESS_TIMEOUT);
			return super.onKeyDown(keyCode,event);
		}
		
		// The observer runs before the view so that it sees every key, including back.
		keyEventObserver.onKeyDown(keyCode, event);
		if(event.getKeyCode() !=KeyEvent.KEYCODE_BACK) {
			return mControllerView.onKey(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Used only as a timer: it carries F1/F2 marker messages and handles none of them.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * 长按组合键 切换自选模式
	 */
	@Override
	public boolean onKeyTap(int keyCode) {
		// Reads and clears both markers on every tap, so a combination applies to one tap only and
		// F1 wins over F2. For example, F1 pressed and then digit 3 tapped before the timeout
		// gives changToTargetMode(2), which is auto. With no marker pending, each digit runs a
		// name shortcut instead. An empty current level does nothing and leaves the markers in
		// place. The result is always false.
		List<KooLayoutElement> els = mControllerView.getmLayoutElements();
		if(Fusion.isEmpty(els))
			return false;
		boolean isF1LongPress = mHandler.hasMessages(KeyEvent.KEYCODE_F1);
		mHandler.removeMessages(KeyEvent.KEYCODE_F1);
		boolean isF2LongPress = mHandler.hasMessages(KeyEvent.KEYCODE_F2);
		mHandler.removeMessages(KeyEvent.KEYCODE_F2);
		//根据不同按键，给出不同的快捷操作
		switch(keyCode) {
			case KeyEvent.KEYCODE_0://长按0
				handleShortCutByName(getString(com.elvator.support.R.string.sleep));//睡眠
				break;
			case KeyEvent.KEYCODE_1://长按1
				if(isF1LongPress) changToTargetMode(0); 
				else if(isF2LongPress) changeWindSpead(0);
				else{
				handleShortCutByName(getString(R.string.power_supply));//电源
				}
				break;
			case KeyEvent.KEYCODE_2://长按2
				if(isF1LongPress) changToTargetMode(1); 
				else if(isF2LongPress) changeWindSpead(1);
				else{
				handleShortCutByName(getString(R.string.temperature_plus));//温度+
				}
				break;
			case KeyEvent.KEYCODE_3://长按3
				if(isF1LongPress) changToTargetMode(2);
				else if(isF2LongPress)  changeWindSpead(2);
				else{
					handleShortCutByName(getString(R.string.mode));//模式
				}
				break;
			case KeyEvent.KEYCODE_4://长按4
				if(isF1LongPress) changToTargetMode(3);
				else if(isF2LongPress)  changeWindSpead(3);
				else{
				handleShortCutByName(getString(R.string.swing));//扫风
				}
				break;
			case KeyEvent.KEYCODE_5://长按5
				if(isF1LongPress) changToTargetMode(4);
				else if(isF2LongPress) break;//F2组合键5不做任何实际操作
				else 
					{
					// Speaks the first element's speech text on the current level, the same as the
					// star key below.
					Fusion.syncTTS(els.get(0).getSpeakString());
					
					}
				break;
			case KeyEvent.KEYCODE_6://长按6
				if(isF1LongPress || isF2LongPress) break;//组合键6不做任何实际操作
				else {
					handleShortCutByName(getString(R.string.wind_direction),getString(R.string.fixed_wind));//风向,定风
				}
				break;
			case KeyEvent.KEYCODE_7://长按7
				if(isF1LongPress || isF2LongPress) break;//组合键7不做任何实际操作
				else{
					handleShortCutByName(getString(R.string.timing));//定时
				}
				break;
			case KeyEvent.KEYCODE_8://长按8
				if(isF1LongPress || isF2LongPress) break;//组合键8不做任何实际操作
				else {
					handleShortCutByName(getString(R.string.temperature_reducti));//温度-
				}
				break;
			case KeyEvent.KEYCODE_9://长按9
				if(isF1LongPress || isF2LongPress) break;//组合键9不做任何实际操作
				else{
				handleShortCutByName(getString(R.string.untime));//反定
				}
				break;
			case KeyEvent.KEYCODE_STAR://长按*
				Fusion.syncTTS(els.get(0).getSpeakString());
				break;
			case KeyEvent.KEYCODE_POUND://长按#
				handleShortCutByName(getString(R.string.other));//其他
				break;
		}
		return false;
	}
	/**
	 * 是否有其他按键
	 * @return
	 */
	private boolean hasOtherKey() {
		// Air conditioners always report no other keys. For other devices the result is true as
		// soon as one key's function id is absent from every level of mLayouts.
		List<IrData.IrKey> allKeys = mController.getAllKeys();
		if(mController.isAirCondition())
			return false;
		else {
			for(IrData.IrKey k : allKeys) {
				if(!KooLayoutElement.inLayout(mLayouts, k.fid))
					return true;
			}
		}
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the help speech on every resume, including returns from the remaining-keys list.
		RCFusion.syncTTS(getString(R.string.remote_control) + mController.getName() + getString(R.string.use_interface));
	}
	//=======================================================================
	private void refreshDescription() {
		// For air conditioners it rebuilds a semicolon-separated note and an AirCondition object
		// for the view. When off, only the power part is added. For example, on, mode 0,
		// controllable at 26 and speed 2 gives the status label, on, mode cooling, temperature 26,
		// speed medium and the direction, each ended by ";". Temperature is set on the object only
		// when controllable. Other devices show just the remote's name.
		if(mController.isAirCondition()) {
			StringBuilder sb = new StringBuilder(getString(R.string.current_status));//当前空调状态：

			final AirCondition airCondition = new AirCondition() {
				@Override
				public String getAirStatus() {
					return null;
				}
			};

			sb.append(getPowerState());
			sb.append(";");

			if(mKKACManager.getPowerState() == 1) {
				airCondition.setPower(false);
			}
			else {
				airCondition.setPower(true);

				int mode = mKKACManager.getCurModelType();
				
				sb.append(getString(R.string.mode_1));//模式:
				sb.append(getModeState());
				sb.append(";");
				switch (mode){
					case 0:
						airCondition.setMode(AirCondition.Mode.cold);
						break;
					case 1:
						airCondition.setMode(AirCondition.Mode.hot);
						break;
					case 2:
						airCondition.setMode(AirCondition.Mode.auto);
						break;
					case 4:
						airCondition.setMode(AirCondition.Mode.wet);
						break;
					case 3:
						airCondition.setMode(AirCondition.Mode.wind);
						break;
				}
				
				if(mKKACManager.isTempCanControl()) {
					airCondition.setTemperature(mKKACManager.getCurTemp());
					
					sb.append(getString(R.string.temperature));//温度:
					sb.append(getTemperature());
					sb.append(";");
				} else {
					sb.append(getString(R.string.temperature));//温度:
					sb.append(getString(R.string.not_adjustable));//不可调
					sb.append(";");
				}

				int level = mKKACManager.getCurWindSpeed();
				
				sb.append(getString(R.string.wind_speed_1));//风速:
				sb.append(getWindSpeed());
				sb.append(";");

				switch (level){
					case 1:
						airCondition.setWindSpeed(AirCondition.WindSpeed.level1);
						break;
					case 2:
						airCondition.setWindSpeed(AirCondition.WindSpeed.level2);
						break;
					case 3:
						airCondition.setWindSpeed(AirCondition.WindSpeed.level3);
						break;
					case 0:
						airCondition.setWindSpeed(AirCondition.WindSpeed.auto);
						break;
				}

				sb.append(getString(R.string.wind_direction_1));//风向:
				sb.append(getWindDirect());
				sb.append(";");

			}
			mControllerView.setStateNote(sb.toString());
			mControllerView.setAirCondition(airCondition);
		} else {
			mControllerView.setStateNote(getString(R.string.remote_control) + mController.getName());
		}
	}

	@Override
	protected void onStop() {
		// Saves the air-conditioner state under the controller id so that the next onCreate
		// restores it.
		if(mController.isAirCondition()) {
			String str = mKKACManager.getACStateV2InString();
			LogUtils.d(str);
			DataStoreUtil.i().putString(String.valueOf(mController.getId()), str);
		}
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		// 返回上一层
		if(mControllerView.getLevel() > 0) {
			mControllerView.setElement(mLayouts, 0);
		} else {
			super.onBackPressed();
		}
	}
}
