/*
 * Tests screens from the shared library: the confirm dialog, the numeric selector, the file
 * picker, the FAQ list, paging in CommonListView, and AsyncPostDialog posting to a local
 * HttpServer. Most keys are sent only as key-up events straight to the activity. The paging test
 * uses UseRemoteTest.key, which sends a key-down as well.
 */
package com.elvator.remotecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import com.elvator.common.DialogActivity;
import com.elvator.common.FileExplorer;
import com.elvator.common.SelectorWidget;
import com.elvator.common.view.CommonListView;
import com.elvator.remotecontroller.dao.Faq;
import com.elvator.remotecontroller.listui.AboutFaqPage;
import com.elvator.support.CommonListActivity;
import com.elvator.support.app.AsyncPostDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedScreensTest extends AppTest {
	/**
	 * Sends only the key-up event, straight to the activity, without going through key dispatch.
	 */
	private static void key(Activity a, int code) {
		a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void dialogConfirmsWithCenterAndCancelsWithBack() {
		Intent prompt = new Intent().putExtra("PromptString", "删除这个文件");
		DialogActivity ok = Robolectric.buildActivity(DialogActivity.class, prompt).setup().get();
		key(ok, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
		assertTrue(ok.isFinishing());

		DialogActivity cancel = Robolectric.buildActivity(DialogActivity.class, prompt).setup().get();
		cancel.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
	}

	@Test
	public void selectorReturnsTheChosenValue() {
		Intent range = new Intent().putExtra("StartValue1", 1).putExtra("EndValue1", 5).putExtra("CurrentValue1", 2);
		ActivityController<SelectorWidget> screen = Robolectric.buildActivity(SelectorWidget.class, range).setup();
		SelectorWidget selector = screen.get();
		key(selector, KeyEvent.KEYCODE_DPAD_DOWN);
		key(selector, KeyEvent.KEYCODE_DPAD_DOWN);
		key(selector, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		// Down steps the value by one: from 2, two presses give 3 and then 4, and centre returns
		// 4.
		assertEquals(4, shadowOf(selector).getResultIntent().getIntExtra("SelectResult1", -1));
		// the speech engine it opened is released with the screen
		screen.destroy();
		// The speech engine is read from the private field "tts" by reflection, because the screen
		// has no getter for it.
		assertTrue(shadowOf((TextToSpeech) ReflectionHelpers.getField(selector, "tts")).isShutdown());
	}

	@Test
	public void fileExplorerListsTheFolderAndReturnsThePickedFile() throws Exception {
		File books = new File(Environment.getExternalStorageDirectory(), "books");
		books.mkdirs();
		new File(books, "a.txt").createNewFile();
		new File(books, "b.txt").createNewFile();
		new File(books, "c.mp3").createNewFile();
		// Filters by the suffix "txt", so c.mp3 is left out and two rows remain.
		Intent pick = new Intent().putExtra("InvokeType", FileExplorer.INVOKE_TYPE_BY_SUFFIX).putExtra("Suffix", "txt")
				.putExtra("TargetPath", books.getPath());
		FileExplorer explorer = Robolectric.buildActivity(FileExplorer.class, pick).setup().get();
		android.widget.ListView list = (android.widget.ListView) explorer.findViewById(com.elvator.common.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		// Position 1 gives b.txt, so for these files the rows come in name order.
		assertEquals(new File(books, "b.txt").getAbsolutePath(), shadowOf(explorer).getResultIntent().getStringExtra("FilePathName"));
	}

	@Test
	public void faqPageListsTheQuestions() {
		CommonListActivity list = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		list.enter(new AboutFaqPage(list, Arrays.asList(new Faq("怎么学习按键", "对准设备按下按键"), new Faq("电池", "充电两小时"))));
		assertEquals(Arrays.asList("怎么学习按键", "电池"), titles(list));
		assertEquals("充电两小时", list.getListItems().get(1).getCommonDescription(list));
	}

	/** Paging down inside the last of two full pages goes to that page's first row. */
	@Test
	public void pagingDownStopsAtTheLastPage() {
		CommonListActivity list = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		CommonListView view = (CommonListView) list.findViewById(com.elvator.common.R.id.list);
		List<Faq> faqs = new ArrayList<Faq>();
		// One hundred rows are more than a screen holds, so after drawing, the child count equals
		// the rows on one page.
		for (int i = 0; i < 100; i++) {
			faqs.add(new Faq("问题" + i, ""));
		}
		list.enter(new AboutFaqPage(list, faqs));
		idle();
		draw(view);
		int perPage = view.getChildCount();
		// Re-enters with exactly two full pages. With 8 rows a page, that is rows 0 to 15.
		list.enter(new AboutFaqPage(list, faqs.subList(0, 2 * perPage)));
		idle();
		draw(view);
		// Right pages down to the first row of page two, row 8 in the example.
		UseRemoteTest.key(list, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(perPage, view.getSelectedPosition());
		UseRemoteTest.key(list, KeyEvent.KEYCODE_DPAD_DOWN);
		// Down moves to row 9. Right on the last page goes back to that page's first row, 8,
		// rather than past the end.
		UseRemoteTest.key(list, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(perPage, view.getSelectedPosition());
	}

	@Test
	public void postDialogPostsAndReportsTheAnswer() throws Exception {
		// Port 0 lets the system pick a free port on loopback. The handler records the posted body
		// and answers a JSON code of 200.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final String[] form = new String[1];
		server.createContext("/report", ex -> {
			form[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			Activity activity = Robolectric.buildActivity(CommonListActivity.class).setup().get();
			AsyncPostDialog dialog = new AsyncPostDialog(activity, null, "提交报告");
			dialog.setHeader("MODEL", "H9");
			final String[] answer = new String[1];
			dialog.request("http://127.0.0.1:" + server.getAddress().getPort() + "/report", new AsyncPostDialog.DefaultAsyncPostTask() {
				@Override
				public int handleResponse(String body) {
					answer[0] = body;
					return 200;
				}
			});
			// The post runs on another thread, so this polls for up to 300 × 10 ms = 3 s. The
			// extra 50 ms and idle let the main-thread part speak the success text before the
			// checks.
			for (int i = 0; i < 300 && answer[0] == null; i++) {
				Thread.sleep(10);
			}
			Thread.sleep(50);
			idle();
			// The header set with setHeader arrives as the form body "MODEL=H9".
			assertEquals("MODEL=H9", form[0]);
			assertEquals("{\"code\":200}", answer[0]);
			assertSpoke("提交报告成功");
		} finally {
			// Stops the server even when an assertion fails.
			server.stop(0);
		}
	}
}
