/*
 * Walks through a list of candidate controllers one by one, announcing each model and firing a
 * test signal so the user can tell whether the appliance reacts. A Handler drives the sequence:
 * message 1 advances the index and message 0 repeats the current candidate. onPromptDone sends the
 * first message, and each step then schedules the next one itself. onExecute also feeds the loop
 * from command responses, retrying a candidate up to MaxRetry times before skipping it. Once the
 * index runs past the list, matching ends and the dialog is left through onFlingLeft; getIndex
 * reports the candidate reached.
 */
package com.elvator.remotecontroller.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextSwitcher;

import com.elvator.common.SessionManager;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.KeyFunction;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Log;
import com.elvator.voice.VoiceRaid;
import com.elvator.voice.VoiceRaidCommand;

import java.util.List;

@Deprecated
public class QueryDialog extends FullScreenDialog implements VoiceRaidCommand.OnExecuteListener {
	private TextSwitcher mText;
	private int index = 0;
	private static final int MaxRetry = 3;
	private int retry = 0;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With no infrared device plugged in, the whole sequence stops here and nothing is
			// rescheduled.
			if (!VoiceRaid.getInstance().isPlugin()) {
				SessionManager.getInstance().speakNow("没有找到红外设备");
				return;
			}
			if(!isShowing()){
				return;
			}
			// msg.what is the step: 0 re-tests the current controller, 1 moves to the next one.
			index = index + msg.what;
			if (index < mControllers.size()) {
				final Controller controller = mControllers.get(index);
				Log.d("===发送测试数据===" + controller.getModel());
				mText.setText("当前匹配 " + controller.getModel());
				// The signal is sent only after the announcement finishes speaking.
				SessionManager.getInstance().speakNowToEndWithRunnable("开始匹配 " + controller.getModel(), new Runnable() {
					@Override
					public void run() {
						// Type codes of 255 or more get three rounds of temperature up then down;
						// other controllers send their match key, if they have one.
						if(controller.getTypeCode()!=null&&controller.getTypeCode()>=255){
							for(int i=0; i<3; i++){
								controller.getAirState(KeyFunction.temp_up);
								controller.sendAirCondition(null, false);
								controller.getAirState(KeyFunction.temp_down);
								controller.sendAirCondition(null, false);
							}
						}else if (controller.getMatchKey() != null) {
							controller.sendKey(controller.getMatchKey(), false);
						}
						// Both branches advance after 5 seconds; they differ only in what is
						// announced.
						if (index < mControllers.size() - 1) {
							SessionManager.getInstance().speakNow("右划选择本遥控器,正在准备匹配下一条");
							handler.sendEmptyMessageDelayed(1, 5000);
						} else {
							SessionManager.getInstance().speakNow("右划选择本遥控器,正在准备结束匹配");
							handler.sendEmptyMessageDelayed(1, 5000);
						}
					}
				});
			}else{
				SessionManager.getInstance().speakNow("匹配结束");
				onFlingLeft();
			}
		}
	};
	private final List<Controller> mControllers;

	public QueryDialog(Context context, String title, List<Controller> controllers) {
		super(context);
		this.mControllers = controllers;
	}
	
	public int getIndex() {
		return index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		optTextViewText();
		mText = (TextSwitcher) findViewById(R.id.title);
		compatIceCream(R.id.RelativeLayout);
	}

	@Override
	public void onExecute(VoiceRaidCommand command) {
		if(!isShowing()){
			return;
		}
		if (command.getResponse() != null) {
			retry = 0;
			// A response advances after 3 seconds, leaving time for the user to confirm before the
			// next candidate.
			if (index < mControllers.size() - 1) {
				SessionManager.getInstance().speakNow("右划选择本遥控器,正在准备匹配下一条");
				handler.sendEmptyMessageDelayed(1, 3000);
			} else {
				SessionManager.getInstance().speakNow("右划选择本遥控器,正在准备结束匹配");
				handler.sendEmptyMessageDelayed(1, 3000);
			}
		} else {
			// With no response, the same candidate is retried; on the third failure (retry reaches
			// 3) it is skipped.
			retry++;
			if (retry < MaxRetry) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onPromptDone() {
		// Starts matching at index 0 once the opening prompt is done.
		handler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	public boolean optPromptCancelable() {
		return false;
	}

	@Override
	public String optPromptText() {
		return "自动匹配家电,听到家电响应后确认. 左划取消, 右划选择遥控器";
	}

	@Override
	public String optHelpText() {
		return optPromptText();
	}
}
