/*
 * Tests the infrared transmitter with a fixed air-conditioner controller. In onCreate the
 * controller is marked as air and given type code 381. A tap with a device plugged in starts a
 * background thread that sends three temperature up/down pairs and then routes audio back to the
 * speaker. The volatile sending flag makes taps made during a run do nothing.
 */
package com.elvator.remotecontroller.view;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import com.elvator.common.SessionManager;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.KeyFunction;
import com.elvator.support.FullScreenDialog;
import com.elvator.voice.VoiceRaid;

public class SignalTestDialog extends FullScreenDialog {

	Controller controller = new Controller();
	/**
	 * Set on the UI thread when a run starts and cleared by the worker thread, so it is volatile
	 * to keep the tap check current.
	 */
	private volatile boolean sending = false;

	public SignalTestDialog(Context context) {
		super(context);
	}
	
	private synchronized void sendAirCondition(){
		sending = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Up to three up/down pairs; closing the dialog stops the loop after the current
				// send.
				for (int k = 0; k < 3; k++) {
					controller.getAirState(KeyFunction.temp_up);
					controller.sendAirCondition(null, true);
					if (!isShowing()) {
						break;
					}

					controller.getAirState(KeyFunction.temp_down);
					controller.sendAirCondition(null, true);
					if (!isShowing()) {
						break;
					}
				}
				// Runs after the loop ends, including an early stop, so audio goes back to the
				// speaker before sending is cleared.
				VoiceRaid.getInstance().routerToSpeaker(true);
				sending = false;
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		optTextViewText();
		compatIceCream(R.id.RelativeLayout);
		
		controller.setAir(true);
		controller.setTypeCode(381);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		if(sending){
			return false;
		}
		VoiceRaid voiceRaid = VoiceRaid.getInstance();
		SessionManager service = SessionManager.getInstance();
		if (voiceRaid.isPlugin()) {
			sendAirCondition();
		} else {
			// Without a plugged-in device, the dialog speaks a message instead of sending.
			service.speakNow(getContext().getString(R.string.request_remoter_out));
		}
		return false;
	}
	
	@Override
	public String optPromptText() {
		return getContext().getString(R.string.request_remoter_test);
	}

	@Override
	public String optHelpText() {
		return optPromptText();
	}

}
