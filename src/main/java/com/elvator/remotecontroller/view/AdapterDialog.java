/*
 * Runs a hardware-matching probe for the plugged-in infrared device while the full-screen dialog
 * is shown. The background task sets the music stream volume to each level from the maximum down
 * to half of it. At each level it sends a blocking data-info command, first with normal polarity
 * and then inverted, until a reply arrives. Progress updates put the current volume in the title
 * and refresh whether the dialog is still visible. The task stops early if the dialog closes or
 * the device is unplugged. When it finishes, sound is routed back to the speaker and the dialog
 * closes as a success or a cancel.
 */
package com.elvator.remotecontroller.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextSwitcher;

import com.elvator.remotecontroller.R;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.voice.VoiceRaid;
import com.elvator.voice.VoiceRaidCommand;
import com.elvator.voice.VoiceProtocol;

public class AdapterDialog extends FullScreenDialog {
	final AudioManager audioManager;
	private class AdapterTask extends AsyncTask<String, String, Boolean> {
		private boolean isShowing = true;
		/**
		 * Throwing instead of returning false makes doInBackground abandon every remaining volume
		 * level. It does so once the dialog is hidden or the device is gone. The chosen polarity
		 * stays in Fusion.VOICE_OPPO, so on success it holds the setting that answered.
		 */
		private boolean adapt(boolean opp) throws Exception {
			VoiceRaid vs = VoiceRaid.getInstance();
			if(!isShowing || !vs.isPlugin())
				throw new Exception();
			
			Fusion.VOICE_OPPO = opp;
			return vs.sendCommandBlock(new VoiceRaidCommand(VoiceProtocol.DATA_INFO)) != null;
		}
	
		@Override
		protected Boolean doInBackground(String... params) {
			// The floor is computed once from the maximum. With a maximum of 15, min is 7 and
			// levels 15 down to 7 are tried: nine levels with up to two commands each.
			int i = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			for(int min = i/2; i >= min; i -= 1) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
				Fusion.VOICE_VOLUME = i;
				publishProgress("适配音量: " + i);
				try {
					// Short-circuit evaluation means the inverted polarity is only tried when the
					// normal one gets no reply.
					if(adapt(false) || adapt(true))
						return true;
				} catch (Exception e) {
					return false;
				}
			}
			
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			VoiceRaid vs = VoiceRaid.getInstance();
			vs.routerToSpeaker(true);
			if (result) {
				Log.d("最终配置 音量 " + Fusion.VOICE_VOLUME +  
						(Fusion.VOICE_OPPO ? "反转" : ""));

				onFlingRight();
			}
			else {
				onFlingLeft();
			}
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// The background thread reads isShowing through adapt, so it only learns the dialog
			// has closed after the next progress update.
			isShowing = isShowing();
			
			TextSwitcher ts = (TextSwitcher) findViewById(R.id.title);
			if(ts != null)
				ts.setText(values[0]);
		}
	}
	public AdapterDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_confirm);
		optTextViewText();
		
		compatIceCream(R.id.RelativeLayout);

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

	}

	@Override
	public String onCanelText() {
		if(!VoiceRaid.getInstance().isPlugin()) 
			return "红外设备被拔出";
		return "红外设备适配失败";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AdapterTask().execute("");
	}

	@Override
	public String optHelpText() {
		return optPromptText();
	}

	@Override
	public String optPromptText() {
		return getContext().getString(R.string.request_adapter_test);
	}

	@Override
	public String onOkText() {
		return "红外设备适配成功";
	}
}
