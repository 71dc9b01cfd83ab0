/*
 * A full-screen dialog that steps the device's music-stream volume by one for each scroll up or
 * down. It stores each new level in Fusion.VOICE_VOLUME and the preferences, then shows and speaks
 * it.
 */
package com.elvator.support;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextSwitcher;

import com.elvator.common.SessionManager;

/**
 * Sets the music volume the dongle is driven at: scrolling up or down steps it, each step is
 * spoken, and it is kept as the preference "voice_volume".
 */
public class VolumeDialog extends FullScreenDialog {
	private final AudioManager audioManager;

	public VolumeDialog(Context context) {
		super(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		optTextViewText();
		compatIceCream(R.id.RelativeLayout);
	}

	private void step(int delta) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Keeps the level within 0 and the stream maximum; with a maximum of 15 at level 15, a
		// scroll up stays at min(15, 16) = 15.
		int volume = Math.max(0, Math.min(max, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + delta));
		// Flags 0 sets the level without the system volume panel.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		// Both the shared field and the preference are written, so the current session and later
		// launches see the same level.
		Fusion.VOICE_VOLUME = volume;
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("voice_volume", volume).apply();
		((TextSwitcher) findViewById(R.id.title)).setText(optPromptText());
		SessionManager.getInstance().speakNow("[n2]" + volume);
	}

	@Override
	public void onScrollUp(int y) {
		step(1);
	}

	@Override
	public void onScrollDown(int y) {
		step(-1);
	}

	@Override
	public String optPromptText() {
		return getContext().getString(R.string.list_settings_volume) + " "
				+ audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public String optHelpText() {
		return getContext().getString(R.string.drag_up_and_down_wi);
	}
}
