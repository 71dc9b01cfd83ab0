/*
 * Lets the user check audio routing with the infrared device plugged in. A tap in the upper half
 * of the screen routes sound to the speaker, and a tap in the lower half routes it to the headset
 * path. Both then speak the same request so the user can hear which route works. Without the
 * device, a tap only speaks the unplugged message.
 */
package com.elvator.remotecontroller.view;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.elvator.common.SessionManager;
import com.elvator.remotecontroller.R;
import com.elvator.support.FullScreenDialog;
import com.elvator.voice.VoiceRaid;

public class CompatibilityDialog extends FullScreenDialog {
	
	private void speakSpeakerRouter() {
		VoiceRaid vs = VoiceRaid.getInstance();
		vs.routerToSpeaker(true);
		SessionManager.getInstance().speakNow(getContext().getString(R.string.request_speaker_in));
	}
	
	private void speakHeadsetRouter() {
		VoiceRaid vs = VoiceRaid.getInstance();
		vs.routerToSpeaker(false);
		SessionManager.getInstance().speakNow(getContext().getString(R.string.request_speaker_in));
	}
	
	public CompatibilityDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		optTextViewText();
		compatIceCream(R.id.RelativeLayout);
	}

	@Override
	public String optHelpText() {
		return optPromptText();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		VoiceRaid vs = VoiceRaid.getInstance();	
		SessionManager sessionMgr = SessionManager.getInstance();
		if(vs.isPlugin()) {
			DisplayMetrics dm =  getContext().getResources().getDisplayMetrics();
			// Splits the screen by raw pixel height. On a 1920-pixel-tall display, taps above y =
			// 960 pick the speaker and the rest pick the headset.
			int height = dm.heightPixels / 2;
			if(e.getY() < height)
				speakSpeakerRouter();
			else
				speakHeadsetRouter();
		} else
			sessionMgr.speakNow(getContext().getString(R.string.request_speaker_out));

		return false;
	}

	@Override
	public String optPromptText() {
		return getContext().getString(R.string.request_speaker_test);
	}
}
