/*
 * Tests a stored remote's screen and provides helpers that other tests reuse: key presses,
 * focus-and-press by key name, the last pattern sent, the expected AC pattern and a back swipe.
 * The TV test sends keys, moves between key levels and opens the other-keys list. The AC test
 * changes state, then checks the state string saved on close and that reopening the screen starts
 * from it.
 */
package com.elvator.remotecontroller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.rc.KooControllerLayoutActivity;
import com.elvator.rc.KooControllerOtherKeyActivity;
import com.elvator.rc.LocalStorage;
import com.elvator.rc.view.KooControllerView;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.utils.DataStoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class UseRemoteTest extends AppTest {
	/**
	 * Sends key-down and then key-up, as a real button press does.
	 */
	static void key(Activity a, int code) {
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Moves the focus to the named key with the D-pad and presses it. */
	static void press(Activity a, String name) {
		KooControllerView view = (KooControllerView) a.findViewById(R.id.layout);
		// The screen is drawn before anyone presses a key; drawing lays out the key cells.
		draw(view);
		// Moves down at most 40 times until the named key has focus. If the key is never found,
		// centre presses whatever key has focus.
		for (int i = 0; i < 40 && (view.getFocusedItem() == null || !name.equals(view.getFocusedItem().getName())); i++) {
			key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		idle();
	}

	static int[] last() {
		List<int[]> sent = ShadowConsumerIrManager.patterns;
		// Throws IndexOutOfBoundsException if nothing has been transmitted yet.
		return sent.get(sent.size() - 1);
	}

	/** The pattern stored remote 5001 sends in the state given as its saved string. */
	static int[] acPattern(String state) {
		KKACManagerV2 ac = new KKACManagerV2();
		// Uses the extensions of the stored remote's first IR data, so that the pattern matches
		// what remote 5001 itself sends.
		ac.initIRData(5001, LocalStorage.getById(5001).getIrData().get(0).exts, null);
		ac.setACStateV2FromString(state);
		return ac.getACIRPatternIntArray();
	}

	@Test
	public void storedRemoteSendsItsKeysAndChangesLevel() {
		IrDb.tv(RuntimeEnvironment.getApplication());
		MainActivity home = download("电视", IrDb.TV_BRAND, "2001");
		click(home, "[电视]2001");
		KooControllerLayoutActivity remote = next(home, KooControllerLayoutActivity.class);
		press(remote, "电源");
		assertArrayEquals(AddRemoteTest.ints(IrDb.TV_POWER), last());

		press(remote, "数字");
		KooControllerView view = (KooControllerView) remote.findViewById(R.id.layout);
		// The number key opens key level 1.
		assertEquals(1, view.getLevel());
		// An arrow key before the new level is drawn.
		key(remote, KeyEvent.KEYCODE_DPAD_DOWN);
		press(remote, "1");
		// Level 1 has no data for "1", so pressing it only speaks the missing-key message.
		assertSpoke(text(R.string.keys_do_not_have_in));
		remote.onBackPressed();
		assertEquals(0, view.getLevel());
		press(remote, "数字");
		swipe(view);
		// A swipe at level 1 goes back to level 0 instead of closing the screen.
		assertEquals(0, view.getLevel());

		press(remote, "其他");
		KooControllerOtherKeyActivity other = next(remote, KooControllerOtherKeyActivity.class);
		assertEquals("[字幕]", titles(other).toString());
		click(other, "字幕");
		assertArrayEquals(AddRemoteTest.ints(IrDb.SUBTITLES), last());
		swipe(view);
		// A swipe at level 0 closes the remote screen.
		assertTrue(remote.isFinishing());
	}

	/** A fast swipe across the screen, which goes back. */
	static void swipe(View view) {
		long t = SystemClock.uptimeMillis();
		// Touches down at x = 0 and lifts at the full width 100 ms later, on the same row.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, view.getWidth(), 10, 0));
	}

	@Test
	public void airConditionerStateIsSentShownAndKept() {
		IrDb.ac(RuntimeEnvironment.getApplication());
		MainActivity home = download("空调", IrDb.AC_BRAND, "5001");
		click(home, "[空调]5001");
		ActivityController<KooControllerLayoutActivity> screen =
				Robolectric.buildActivity(KooControllerLayoutActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		press(screen.get(), "电源");
		press(screen.get(), "温度加");
		press(screen.get(), "模式");
		press(screen.get(), "风速");
		press(screen.get(), "扫风");
		assertSpoke(text(R.string.uddirect_active));
		screen.pause().stop().destroy();

		// Closing the screen saved the state the five presses left under the remote id "5001".
		String kept = DataStoreUtil.i().getString("5001", "");
		assertEquals("0,1,27,1,0", kept);
		assertArrayEquals(acPattern(kept), last());

		click(home, "[空调]5001");
		screen = Robolectric.buildActivity(KooControllerLayoutActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		// One step down turns the saved 27 into 26, which shows that the reopened screen started
		// from the saved state.
		press(screen.get(), "温度减");
		// Pausing and stopping are enough to save the state; destroy is not needed.
		screen.pause().stop();
		assertEquals("0,1,26,1,0", DataStoreUtil.i().getString("5001", ""));
	}
}
