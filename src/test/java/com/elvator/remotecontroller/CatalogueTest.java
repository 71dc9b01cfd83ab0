/*
 * Drives the catalogue pages against a local DmrcServer that serves JSON lists and gzipped
 * controller files out of a temporary folder. startServer writes that folder and stores the
 * server's address in the default preferences before loadSettings reads them. It then opens the
 * product list page, so every test begins on the listed products. The tests click down product,
 * vendor and controller rows, or auto-match or upload, and then check the rows that end up in the
 * local DAO session. The upload test instead checks the files the server wrote under "uploads".
 */
package com.elvator.remotecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.DaoSession;
import com.elvator.remotecontroller.dao.Key;
import com.elvator.remotecontroller.dao.Product;
import com.elvator.remotecontroller.dao.Vendor;
import com.elvator.remotecontroller.listui.LocalControllerPage;
import com.elvator.remotecontroller.listui.WebProductListPage;
import com.elvator.remotecontroller.view.AutoMatchDialog;
import com.elvator.support.CommonListActivity;
import com.elvator.support.Fusion;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import dmrc.DmrcServer;

public class CatalogueTest extends AppTest {
	/**
	 * The folder's root is what the server serves: products.json, vendors.json, controllers.json,
	 * typecodes.json and controllers/<id>.bkf. The upload test reads back the server's "uploads"
	 * directory from here.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private DmrcServer server;
	private Dongle dongle;
	private CommonListActivity list;
	private DaoSession db;

	private void write(String name, String text) throws Exception {
		// mkdirs on the parent lets a name hold subdirectories.
		File f = new File(data.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** A controller file as the catalogue hands it out (gzip of one serialized JSON text): one learned power key. */
	private void controllerFile(long id, String model, int typeCode) throws Exception {
		// The air flag is derived from the type code: it is true only above 255. So 501 (typeCode
		// 381) is written as an air conditioner and 101 (typeCode 0) is not. The model is pasted
		// in unescaped, so it must not contain quotes.
		String json = "{\"name\":\"" + model + "\",\"model\":\"" + model + "\",\"typeCode\":" + typeCode + ",\"air\":" + (typeCode > 255)
				+ ",\"keys\":[{\"name\":\"电源\",\"type\":10,\"infraredWav\":\"[794,397,49,149]\"}]}";
		File target = new File(data.getRoot(), "controllers/" + id + ".bkf");
		target.getParentFile().mkdirs();
		// Closing the stream through try-with-resources writes the gzip trailer; without it the
		// file would be cut short and unreadable.
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(target)))) {
			out.writeObject(json);
		}
	}

	@Before
	public void startServer() throws Exception {
		// AsyncTasks run at once on the thread that starts them, so page loads finish inside click
		// and idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Fusion.mode = 1;
		write("products.json", "[{\"id\":1,\"name\":\"电视\",\"count\":1,\"allKeys\":\"电源;音量:1~2\"},{\"id\":5,\"name\":\"空调\",\"count\":1}]");
		write("vendors.json", "[{\"id\":11,\"name\":\"海信\",\"productId\":1},{\"id\":21,\"name\":\"格力\",\"productId\":5}]");
		// Triple escaping leaves \" in the written file, so each controller's mkey field is a JSON
		// string that itself holds a JSON key object.
		String key = "{\\\"name\\\":\\\"电源\\\",\\\"infraredWav\\\":\\\"[794,397,49,149]\\\"}";
		write("controllers.json", "[{\"id\":101,\"vendorId\":11,\"productId\":1,\"model\":\"H-101\",\"typeCode\":0,\"mkey\":\"" + key + "\"},"
				+ "{\"id\":501,\"vendorId\":21,\"productId\":5,\"model\":\"G-501\",\"typeCode\":381,\"mkey\":\"" + key + "\"}]");
		// Only type code 381 has a model list, so only the air conditioner controller gets a model
		// choice.
		write("typecodes.json", "{\"381\":[\"KFR-35GW\"]}");
		controllerFile(101, "H-101", 0);
		controllerFile(501, "G-501", 381);
		server = new DmrcServer(data.getRoot(), 0);
		// commit() writes synchronously, so loadSettings below already sees the server address.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server_address", server.address()).commit();
		RemoteControllerApplication.loadSettings(RuntimeEnvironment.getApplication());
		db = RemoteControllerApplication.getDaoSession();
		list = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		// as in a new process, the page asks the server for the products
		((List<?>) ReflectionHelpers.getStaticField(WebProductListPage.class, "mRemoteItems")).clear();
		list.enter(new WebProductListPage(list));
		idle();
	}

	@After
	public void stopServer() {
		server.stop();
		if (dongle != null) {
			dongle.unplug();
		}
	}

	@Test
	public void productsVendorsAndControllersAreListedAndDownloaded() {
		assertEquals(Arrays.asList("电视", "空调"), titles(list));
		assertFalse(Fusion.TOKEN.isEmpty());
		assertEquals(3, db.getKeyDefineDao().count());
		// Once the token and key definitions are checked on the product page, the test walks one
		// full download path, from product to vendor to controller to the direct-download row.
		click(list, "电视");
		assertSpoke("正在请求厂商列表");
		assertEquals("海信", titles(list).get(1));
		click(list, "海信");
		click(list, "H-101");
		click(list, "直接下载");
		Controller stored = db.getControllerDao().load(101L);
		// H-101 has type code 0, which has no entry in typecodes.json, and the stored note reads
		// "型号:通用".
		assertEquals("型号:通用", stored.getNote());
		assertEquals("[794,397,49,149]", stored.getKeys().get(0).getInfraredWav());
	}

	@Test
	public void airConditionerModelsComeFromTheTypeCode() {
		click(list, "空调");
		click(list, "格力");
		click(list, "G-501");
		// KFR-35GW is the single model that typecodes.json lists for 381, and choosing it puts it
		// into the stored note.
		click(list, "KFR-35GW");
		assertEquals("型号:KFR-35GW", db.getControllerDao().load(501L).getNote());
	}

	@Test
	public void autoMatchDownloadsTheConfirmedController() throws Exception {
		// The Dongle must be plugged in before auto-match starts, because auto-match needs a
		// connected headset.
		dongle = Dongle.plugIn();
		click(list, "电视");
		click(list, "自动匹配");
		confirm();
		AutoMatchDialog dialog = (AutoMatchDialog) ShadowDialog.getLatestDialog();
		// a double tap before the scan starts stops it at the first candidate, in manual mode,
		// where a double tap sends the candidate's code
		dialog.onDoubleTap(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The switch to manual mode is polled for up to about three seconds (300 tries of 10 ms)
		// through the private flag.
		for (int i = 0; i < 300 && !(Boolean) ReflectionHelpers.getField(dialog, "inManualMode"); i++) {
			Thread.sleep(10);
		}
		dialog.onDoubleTap(null);
		assertFalse(ShadowConsumerIrManager.patterns.isEmpty());
		confirm();
		// 101 is the only TV controller in controllers.json, so the confirmed first candidate can
		// only be it.
		assertTrue(db.getControllerDao().load(101L) != null);
	}

	@Test
	public void uploadingAControllerReachesTheServer() throws Exception {
		Product product = new Product(null, 0L, "电视", null);
		// Each insert fills in the new row's id, which the next row then points at.
		db.getProductDao().insert(product);
		Vendor vendor = new Vendor(null, 0L, "海信", product.getId());
		db.getVendorDao().insert(vendor);
		Controller mine = new Controller(null, vendor.getId(), 0L, "客厅", "", false, "LT-1", "", new Date(), false, 0, 0, 0, 0, "");
		db.getControllerDao().insert(mine);
		db.getKeyDao().insert(new Key(null, "电源", "", 0, 10, null, "[794,397,49,149]", null, mine.getId()));
		list.enter(new LocalControllerPage(list, mine));
		click(list, "上传遥控器");
		input("客厅的电视");
		File[] uploads = new File(data.getRoot(), "uploads").listFiles();
		// One upload writes two files, a .json with the fields and a .bkf with the controller.
		// listFiles gives no order, so the lines below pick each one by its extension.
		assertEquals(2, uploads.length);
		String fields = new String(Files.readAllBytes((uploads[0].getName().endsWith(".json") ? uploads[0] : uploads[1]).toPath()), StandardCharsets.UTF_8);
		assertTrue(fields, fields.contains("\"MODEL\":\"LT-1\"") && fields.contains("\"VENDOR\":\"海信\""));
		File upload = uploads[0].getName().endsWith(".bkf") ? uploads[0] : uploads[1];
		// A throwaway Controller is used only to parse the uploaded .bkf back into keys.
		Controller back = new Controller(9L, 0L, 0L, "x", "", false, "", "", new Date(), false, 0, 0, 0, 0, "").loadFromFile(upload);
		assertEquals("[794,397,49,149]", back.getKeys().get(0).getInfraredWav());
	}
}
