/*
 * Keeps remotes as JSON files named by id with a ".c" extension under "remoters" in the app files
 * directory, and mirrors them in the static localControllers list. loadLocalControllers rebuilds
 * the list from disk; saveController writes one remote and reloads; deleteById removes one file
 * and its entries; clear deletes every ".c" file and empties the list. getById and hasController
 * search only the in-memory list, so a load must have run first. loadArea separately fills
 * provinceList from a bundled JSON asset.
 */
package com.elvator.rc;

import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.elvator.rc.dao.KooController;
import com.elvator.rc.dao.Province;
import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.support.Log;
import com.elvator.support.RCFusion;
import com.seldeno.app.data.RcTestRemoteKeyV3;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalStorage {
	/** 遥控器数据文件存放的根目录 */
	public final static File DIR = RemoteControllerApplication.getContext().getFilesDir();
	/**
	 * Replaced wholesale on each reload, so objects taken from it earlier stop being the listed
	 * instances.
	 */
	public final static List<KooController> localControllers = new ArrayList<KooController>();
	/**
	 * loadArea appends without clearing it first.
	 */
	public final static List<Province> provinceList = new ArrayList<Province>();
	public static void clear() {
		File dir = new File(DIR, "/remoters/");
		// Only ".c" files are removed, so match.keys survives; listFiles returns null when the
		// directory does not exist.
		File[] lfs = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".c");
			}
		});
		if(lfs != null) {
			for(int i=0; i<lfs.length; ++i)
				lfs[i].delete();
		}
		localControllers.clear();
	}
	public static void deleteById(int cid) {
		File dir = new File(DIR, "/remoters/");
		dir.mkdirs();
		File f = new File(dir, cid + ".c");
		f.delete();

		// The iterator's remove allows deleting while walking, and every entry with the id is
		// dropped, not just the first.
		Iterator<KooController> it = localControllers.iterator();
		while(it.hasNext()) {
			KooController c = it.next();
			if(c.getId() == cid) {
				Log.d("删除-==" + c.getId());
				it.remove();
			}
		}
	}
	
	/**
	 * 通过遥控器Id获取遥控器数据
	 * @param cid 遥控器Id
	 * @return 返回遥控器数据，找不到时返回null
	 */
	public static KooController getById(int cid) {
		for(KooController c : localControllers) {
			if(c.getId() == cid)
				return c;
		}
		return null;
	} 
	public static boolean hasController(int cid) {
		for(KooController c : localControllers) {
			// Stricter than getById: the remote must also have a non-null name and non-empty IR
			// data.
			if(c.getId() == cid && c.getName() != null && !RCFusion.isEmpty(c.getIrData()))
				return true;
		}
		return false;
	}
	public static void loadArea() {
		AssetManager assetManager = RemoteControllerApplication.getContext().getAssets();  
		try {
			InputStream input = assetManager.open("json/area.json");
			String json = RCFusion.getContent(input);
			// On an IOException the stack trace is printed and the list is left as it was.
			provinceList.addAll(JSON.parseArray(json, Province.class));
		} catch (IOException e) { e.printStackTrace(); }
	}
	
	public static void loadLocalControllers() {
		localControllers.clear();
		File dir = new File(DIR, "/remoters/");
		dir.mkdirs();
		File[] lfs = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getAbsolutePath().endsWith(".c") ? true : false;
			}
		});
		if(lfs != null && lfs.length > 0) {
			for(File lf : lfs) {
				try {
					String s = RCFusion.getContent(lf.getAbsoluteFile());
					// Empty files, parse results that are null, ids that are not positive and
					// empty names are skipped. An exception in one file is logged and skipped so
					// that the others still load.
					if(RCFusion.isEmpty(s))
						continue;
					KooController controller = JSON.parseObject(s,KooController.class );
					if(controller == null || controller.getId() <= 0)
						continue;
					else if(RCFusion.isEmpty(controller.getName()))
						continue;
					localControllers.add(controller);
				} catch(Exception e) {
					LogUtils.d(lf.getAbsoluteFile() + "  Failed");
					e.printStackTrace();
				}
			}
		}
	}
	public static void saveController(KooController controller) {
		File dir = new File(DIR, "/remoters/");
		dir.mkdirs();
		// Null remotes, ids that are not positive and null names are not written. An empty name is
		// written, but loadLocalControllers then skips it.
		if(controller == null || controller.getId() <= 0 || controller.getName() == null)
			return;
		File f = new File(dir, controller.getId() + ".c");
		try {
			RCFusion.writeContent(f.getAbsolutePath(), controller.toJSONString());
			// Reloading re-parses every file, so the list then holds new objects.
			loadLocalControllers();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void saveMatchedKeys(List<RcTestRemoteKeyV3> mathcedKeys) {
		File dir = new File(DIR, "/remoters/");
		dir.mkdirs();
		File f = new File(dir, "match.keys");
		try {
			// The keys are written pretty-printed; the name lacks the ".c" extension, so
			// loadLocalControllers ignores this file.
			RCFusion.writeContent(f.getAbsolutePath(), JSON.toJSONString(mathcedKeys, true));
			loadLocalControllers();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
