/*
 * Tries candidate remote-control codes on the user's appliance one by one so the user can stop at
 * the one that works. Once the spoken prompt finishes, the handler starts a worker thread that
 * walks mControllers and sends each code through sendController. Each sent item is posted back to
 * the UI thread for display. A double tap or D-pad press sets manualMode, which stops the walk at
 * the current index. The dialog then enters a browsing phase where flings step through the list
 * and resend codes. The volatile flags and requestStopIndex are shared between that worker thread
 * and UI callbacks. Dismissal sets cancelMode so the worker stops at its next check.
 */
package com.elvator.remotecontroller.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextSwitcher;

import com.elvator.common.SessionManager;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.air.AirCondition;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.voice.VoiceRaid;

import java.util.List;

public class AutoMatchDialog extends FullScreenDialog implements GestureDetector.OnDoubleTapListener {
	private volatile boolean manualMode = false;
	private volatile boolean cancelMode = false;
	private volatile boolean inManualMode = false;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(!isShowing()) {
				Log.d("cancelMode");
				cancelMode = true;
				return;
			}
			
			if(msg.what == 1) {
				int index = msg.arg1;
				Controller ctrl = mControllers.get(index);
				mText.setText(ctrl.getModel() + "\n当前第" + (index + 1) + "项," + "一共" +mControllers.size()+ "项");
			} else {
				if(!VoiceRaid.getInstance().isPlugin()){
					SessionManager.getInstance().speakNow("没有检测到红外设备,请插入红外设备");
					return;
				}

				if(!isShowing())
					return;
				new Thread(runnable).start();
			}
		};
	};
	
	/**
	 * Returns true to make the caller stop on this item, because the user asked to stop or the
	 * dialog closed. Returns false to let the walk move to the next item, including when the
	 * device is unplugged. It is also called on the UI thread from manual-mode gestures.
	 */
	private boolean sendController(Controller ctrl) {
		Log.d("===发送测试数据===" + ctrl.getModel());
		if(cancelMode)
			return true;

		handler.obtainMessage(1,requestStopIndex, requestStopIndex).sendToTarget();
		VoiceRaid vs = VoiceRaid.getInstance();
		if(!vs.isPlugin())
			return false;

		if(ctrl.isAirContidition()) {
			// Each pass sends power-on and then power-off. With Fusion.mode 0 that is 2 passes, or
			// 4 sends; with mode 1 it is 4 passes, or 8 sends.
			int cnt = (Fusion.mode + 1) * 2;
			for(int i = 0; i < cnt; i++) {
				AirCondition ac = ctrl.getAirInstance();
				ac.setPower(true);
				ctrl.sendMatchedKey();
				if(manualMode || cancelMode)
					return true;

				ac.setPower(false);
				ctrl.sendMatchedKey();
				if(manualMode || cancelMode)
					return true;

				if(!vs.isPlugin())
					return false;
			}
		} else {
			int cnt = 4;
			for(int i = 0; i < cnt; i++) {
				ctrl.sendMatchedKey();
				if(manualMode || cancelMode)
					return true;

				if(!vs.isPlugin())
					return false;
			}
		}

		// A nonzero mode adds an 800 ms pause after each item, giving the user more time to react
		// before the next code.
		if(Fusion.mode > 0) { //long wait
			SystemClock.sleep(800);
			if(manualMode || cancelMode)
				return true;
		}

		return false;
	}

	private final List<Controller> mControllers;
	private int requestStopIndex = -1;
	public int getIndex() { return requestStopIndex; }

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			VoiceRaid vs = VoiceRaid.getInstance();
			// The index is advanced on this worker thread while the UI thread reads it for display
			// and speech.
			for(requestStopIndex = 0; requestStopIndex < mControllers.size(); requestStopIndex++) {
				Controller ctrl = mControllers.get(requestStopIndex);

				if(manualMode || sendController(ctrl))
					break;
			}

			// Without a stop request (list exhausted, unplugged or cancelled), the dialog waits 2
			// s and closes as a cancel. After a stop request that was not a cancellation, spoken
			// instructions start the manual browsing phase.
			if(!manualMode) {
				vs.routerToSpeaker(true);
				SystemClock.sleep(2000);
				onFlingLeft();
			} else if(!cancelMode) {
				vs.routerToSpeaker(true);
				SessionManager.getInstance().speakNow("进入手动选取模式,上划前一遥控器,下划后一遥控器,双击屏幕重新发送识别码,"
						+ "单击屏幕朗读当前的遥控器,左划取消适配,右划确认下载");
				inManualMode = true;
			}
		}
	};

	public AutoMatchDialog(Context context, List<Controller> controllers) {
		super(context);
		mControllers = controllers;
		// Keeps the screen awake for the long send loop, and the dialog cannot be cancelled with
		// back.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setCancelable(false);
	}

	private TextSwitcher mText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		optTextViewText();
		mText = (TextSwitcher)findViewById(R.id.title);
		
		compatIceCream(R.id.RelativeLayout);

		// don't intercept the single tap event if double tap event is present.
		mGestureDetector.setOnDoubleTapListener(this);
		// Marking cancelMode on dismiss ends the worker loop at its next flag check.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				synchronized (AutoMatchDialog.this) {
					Log.d("===KooAutoMatchDialog 结束===");
					cancelMode = true;
					VoiceRaid vs = VoiceRaid.getInstance();
					vs.routerToSpeaker(true);
				}
			}
		});

	}

	/**
	 * Before the manual phase, the first double tap only requests the stop. After it, a double tap
	 * resends the current item's code.
	 */
	public boolean onDoubleTap(MotionEvent e) {
		if(!inManualMode) {
			manualMode = true;
		} else if(requestStopIndex >= 0 && requestStopIndex < mControllers.size()){
			sendController(mControllers.get(requestStopIndex));
		}
		return false;
	}

	@Override
	public void onFlingDown() {
		VoiceRaid vs = VoiceRaid.getInstance();
		if(!inManualMode) return;

		// Stepping past the end is refused and announced instead, so the index stays within the
		// list.
		if(requestStopIndex < mControllers.size() - 1) {
			requestStopIndex++;
			sendController(mControllers.get(requestStopIndex));
		} else {
			vs.routerToSpeaker(true);
			SessionManager.getInstance().speakNow("已经是最后一条");
		}
	}

	@Override
	public void onFlingLeft() {
		cancelMode = true;
		super.onFlingLeft();
	}

	@Override
	public void onFlingRight() {
		// Before the manual phase, a right fling closes the dialog as a cancel instead of
		// confirming.
		if(inManualMode) {
			super.onFlingRight();
		} else {
			super.onFlingLeft();
		}
	}

	@Override
	public void onFlingUp() {
		VoiceRaid vs = VoiceRaid.getInstance();
		if(!inManualMode) return;

		if(requestStopIndex > 0) {
			requestStopIndex--;
			sendController(mControllers.get(requestStopIndex));
		} else {
			vs.routerToSpeaker(true);
			SessionManager.getInstance().speakNow("已经是第一条");
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_UP: //切换控制器
			if(!inManualMode) {
				manualMode = true;
			} else {
				onFlingUp();
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN: //切换控制器
			if(!inManualMode) {
				manualMode = true;
			} else {
				onFlingDown();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public String onCanelText() {
		return "自动匹配结束";
	}

	@Override
	public String onOkText() {
		// Index -1 before the walk starts, or past the end, falls back to the cancel text.
		if(requestStopIndex >= 0 && requestStopIndex < mControllers.size()){
			return "准备下载" + mControllers.get(requestStopIndex).getModel();
		}else
			return onCanelText();
	}

	@Override
	public void onPromptDone() {
		// The 100 ms delay posts message 0, which starts the worker from the handler.
		handler.sendEmptyMessageDelayed(0, 100);
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		if(inManualMode) {
			if(requestStopIndex >= 0 && requestStopIndex < mControllers.size()){
				VoiceRaid.getInstance().routerToSpeaker(true);
				Controller controller = mControllers.get(requestStopIndex);
				SessionManager.getInstance().speakNow("[n1]" + controller.getModel() + "\n[n2]当前第" + (requestStopIndex + 1) + "项," + "一共" +mControllers.size()+ "项");
			} //else not exist
		} //else manual is not set
	
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
	}

	@Override
	public String optHelpText() {
		return optPromptText();
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean optPromptCancelable() {
		return false;
	}

	@Override
	public String optPromptText() {
		return "即将开始自动匹配您的家电,请将遥控器对准您的家电,听到家电响应后,双击停止自动适配 进入手动选取模式.";
	}
}
