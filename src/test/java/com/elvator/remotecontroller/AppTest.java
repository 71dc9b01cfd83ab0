package com.elvator.remotecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.elvator.common.ListItem;
import com.elvator.rc.LocalStorage;
import com.elvator.support.CommonListActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric in Chinese, with the IR emitter stand-in, and drives its lists
 * as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public abstract class AppTest {
	@Before
	public void clearStoredRemotes() {
		LocalStorage.clear();
		ShadowConsumerIrManager.patterns.clear();
		ShadowConsumerIrManager.frequencies.clear();
	}

	protected static String text(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> titles(CommonListActivity activity) {
		List<String> titles = new ArrayList<String>();
		for (ListItem item : activity.getListItems()) {
			titles.add(item.getCommonTitle(activity));
		}
		return titles;
	}

	/** Draws the view as the screen does, which lays out what it shows. */
	protected static void draw(View view) {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Taps the row whose title starts with the text. */
	protected static void click(CommonListActivity activity, String title) {
		List<String> titles = titles(activity);
		for (int i = 0; i < titles.size(); i++) {
			if (titles.get(i) != null && titles.get(i).startsWith(title)) {
				ListView list = (ListView) activity.findViewById(com.elvator.common.R.id.list);
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(title + " not in " + titles);
	}

	/** Confirms the dialog showing, as the center key does. */
	protected static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		idle();
	}

	/** Types the text into the input dialog showing and confirms it. */
	protected static void input(String text) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name)).setText(text);
		confirm();
	}

	/** Adds a remote as a user does, from the home page and back to it. */
	protected static MainActivity download(String type, String brand, String remote) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(a, "添加遥控器");
		click(a, type);
		click(a, brand);
		click(a, remote);
		click(a, "直接下载");
		for (int i = 0; i < 4; i++) {
			a.onBackPressed();
			idle();
		}
		return a;
	}

	/** Starts the screen the activity asked for last. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Everything Android's speech engine was given to say. */
	protected static List<String> spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		return tts == null ? new ArrayList<String>() : shadowOf(tts).getSpokenTextList();
	}

	protected static void assertSpoke(String text) {
		assertTrue(text + " not in " + spoken(), spoken().contains(text));
	}

}
