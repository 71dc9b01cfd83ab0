/*
 * Tests the cloud sync screen against the Sync stub, which stores backups in a local folder.
 * runTasksAtOnce makes AsyncTasks run on the calling thread, so backup and restore finish within
 * the click. The tests back up, clear and restore; check that a missing sign-in closes the screen;
 * and check that the transfer action returns the zip as a content URI.
 */
package com.elvator.remotecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.elvator.rc.LocalStorage;
import com.elvator.remotecontroller.syncv1.Syncv1Activity;
import com.elvator.support.auth.NewDAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

public class SyncTest extends AppTest {
	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		IrDb.tv(RuntimeEnvironment.getApplication());
	}

	@Test
	public void backUpClearAndRestoreBringsTheRemotesBack() {
		download("电视", IrDb.TV_BRAND, "2002");
		MainActivity home = download("电视", IrDb.TV_BRAND, "2001");
		click(home, "云同步");
		// Peeks rather than pops, so the same intent can later be answered with receiveResult.
		Intent started = shadowOf(home).peekNextStartedActivity();
		Syncv1Activity sync = next(home, Syncv1Activity.class);
		click(sync, "备份到云端");
		Dialog mobileData = ShadowDialog.getLatestDialog();
		// Confirms the mobile-data prompt with a centre key-up before the backup starts.
		mobileData.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		idle();
		assertSpoke("正在准备同步数据");
		assertEquals(2, titles(sync).size());

		// Empties local storage so that only the restore can bring the two remotes back.
		LocalStorage.clear();
		click(sync, "恢复");
		assertSpoke(text(R.string.success));
		// Hands RESULT_OK back to the home screen, as if sync had closed, so that home reloads its
		// rows.
		shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
		idle();
		assertEquals(Arrays.asList("[电视]2001", "[电视]2002"), titles(home).subList(0, 2));
	}

	@Test
	public void withoutSignInTheScreenSpeaksAndCloses() {
		NewDAuth.getInstance().setAuthToken(null);
		Syncv1Activity sync = Robolectric.buildActivity(Syncv1Activity.class).setup().get();
		assertSpoke(text(R.string.you_need_to_log_in));
		assertTrue(sync.isFinishing());
	}

	@Test
	public void transferHandsTheZipToTheCaller() {
		download("电视", IrDb.TV_BRAND, "2001");
		Syncv1Activity sync = Robolectric.buildActivity(Syncv1Activity.class, new Intent("action.transfer")).setup().get();
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());
		Uri uri = shadowOf(sync).getResultIntent().getData();
		// The zip is shared through the app's file provider from its cache folder.
		assertEquals("content://com.elvator.remotecontroller.fileprovider/cache/remotecontroller.zip", uri.toString());
	}
}
