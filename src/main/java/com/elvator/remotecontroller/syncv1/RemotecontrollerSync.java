/*
 * Backs up and restores the app's local data through the sync service. backup packs one preference
 * file, the database, the remoters folder under LocalStorage.DIR and the sences folder into a zip
 * in the cache on a background task, and then uploads it. restore downloads a chosen file, unzips
 * it into a temporary sync folder, copies the database files, rewrites each preference file
 * through a temporary preference file, replaces the remoters and sences folders, and clears the
 * temporary folder at the end. DB_NAMES drives both packing and restoring of databases, while the
 * preference restore takes every .xml file found in the archive.
 */
package com.elvator.remotecontroller.syncv1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvator.common.Util;
import com.elvator.rc.LocalStorage;
import com.elvator.remotecontroller.R;
import com.elvator.support.RCFusion;
import com.elvator.support.Zip;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.DefaultAsyncTask;
import com.elvator.support.auth.syncv1.Sync;
import com.elvator.support.auth.syncv1.SyncType;
import com.elvator.support.auth.syncv1.SyncUtil;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RemotecontrollerSync {
	/**
	 * Preference file names without the ".xml" suffix that are included in the backup.
	 */
	private static final String[] PRE_NAMES = {"com.elvator.remotecontroller_preferences"};
	/**
	 * Database names resolved with getDatabasePath: each is packed if it exists and restored by an
	 * exact file-name match.
	 */
	private static final String[] DB_NAMES = new String[]{
    		"dmrc-db"
    };
	
	public static void backup(final Activity activity, final String token) {
		// Syncv1Activity's transfer flow uses the same cache path.
		final File zipFile = new File(activity.getCacheDir(), "remotecontroller.zip");	
		AsyncTaskDialog.open(activity, activity.getString(R.string.app_name),
				activity.getString(R.string.data_ready_to_sync),
				new DefaultAsyncTask() {
	
					@Override
					public Integer doInBackground(AsyncTaskDialog asyncTaskDialog) {
						try{
							// The result is 200 when something was packed, -2 when nothing was
							// found and -1 on an IOException.
							return RemotecontrollerSync.getBackupFile(activity, zipFile) ? 200 : -2;
						} catch(IOException e){
							e.printStackTrace();
						}
						
						return -1;
					}
	
					@Override
					public boolean onFail(int nRetCode) {
						// Any code other than -2 and -3 is announced as a general backup failure.
						if(nRetCode == -2){
							RCFusion
									.syncForceTTS(activity
											.getString(R.string.no_data_to_sync));
						} else if(nRetCode == -3){
							RCFusion
							.syncForceTTS(activity
									.getString(R.string.no_network_connecti));
						} else {
							RCFusion
							.syncForceTTS(activity
											.getString(R.string.backup_failed_unab));
						}
						return true;
					}
	
					@Override
					public boolean onSuccess() {
						// When getNetworkType returns 0 the user must confirm first, with the
						// zip's size formatted into the prompt; any other type uploads right away.
						if(RCFusion.getNetworkType(activity) == 0) {
							ConfirmDialog.open(
											activity,
											activity.getString(
													R.string.this_synchronized_consume_data_w,
													Formatter.formatFileSize(activity, zipFile
															.length())),
											confirm -> {
												// If the user declines, nothing is uploaded and the
												// zip stays in the cache.
												if (confirm) Sync.upload(
														activity,
														token,
														SyncType.SYNC_REMOTE_CONTROLER,
														zipFile, true);
											});
						} else {
							Sync.upload(activity, token, 
									SyncType.SYNC_REMOTE_CONTROLER,
									zipFile, true);
						}
	
						return true;
					}
				});
	}

	/**
	 * Copies src into desDir under its own name, recursing through folders; for example,
	 * tmp/remoters copied to DIR gives DIR/remoters with the same subtree. The mkdir result is
	 * ignored, so a folder that already exists is reused.
	 */
	private static void fileCopy(File src, File desDir) throws IOException{
		if(src.isDirectory()) {//文件夹
			File des = new File(desDir, src.getName());			
			des.mkdir();
			File[] files = src.listFiles();
			// listFiles returns null on an I/O error, and the copied folder is then left empty.
			if(files != null) {
				for(File f : files) {
					fileCopy(f, des);
				}
			}
		} else {//文件
			copyFile(src, new File(desDir, src.getName()));
		}
	}
	
	@SuppressWarnings("resource")
	private static void copyFile(File src, File des) throws IOException {
		// The input channel is opened before the try, and the finally block still closes it if
		// opening the output throws; errors are logged and rethrown to the caller.
		FileChannel inC = new FileInputStream(src).getChannel();
		FileChannel oC = null;
		try {
			oC = new FileOutputStream(des).getChannel();
			inC.transferTo(0, inC.size(), oC);
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			  if (inC!= null) {
				  inC.close();
			  }
			  if (oC != null) {
				  oC.close();
			  }
		}
	}

	/*
	 * 共享文件
	 */
	public static boolean getBackupFile(Context context, File zipFile) throws IOException{
	  // shared_prefs sits beside the files folder, in the app's data directory.
	  File prefDir = new File(context.getFilesDir().getParent(), "shared_prefs");
	  // Only exact names from PRE_NAMES plus ".xml" match, such as
	  // "com.elvator.remotecontroller_preferences.xml", and the result is null if the folder is
	  // missing.
	  File[] prefFiles = prefDir.listFiles(new FilenameFilter() {
		
		@Override
		public boolean accept(File dir, String filename) {
			for(String preName : PRE_NAMES){
				if(TextUtils.equals(preName + ".xml", filename)) return true;
			}
			return false;
		}
	});
	  // 数据库文件
	  File[] dbFiles = new File[DB_NAMES.length];
	  for(int i = 0; i < dbFiles.length; i++){
		  dbFiles[i] = context.getDatabasePath(DB_NAMES[i]);
	  }
	  
	  List<File> allFiles = new ArrayList<File>();
	  for(int i = 0; i < dbFiles.length; i++){
		  // Databases that have not been created yet are skipped.
		  if(dbFiles[i].exists()){
			  allFiles.add(dbFiles[i]);
		  }
	  }

	  if(prefFiles != null){
		  for(int i = 0; i < prefFiles.length; i++){
			  allFiles.add(prefFiles[i]);
		  }
	  }
	  
	  //增加remoters中的文件
	  File remotersDir = new File(LocalStorage.DIR, "remoters");
	  // remoters must be a directory, while sences only has to exist.
	  if(remotersDir.isDirectory()) allFiles.add(remotersDir);
	  
	  File sencesDir = new File(context.getFilesDir(), "sences");
	  if(sencesDir.exists()) allFiles.add(sencesDir);
	  
	  // When nothing was found, zipFile is not written here and false is returned.
	  if(!allFiles.isEmpty()){
		  Zip.zipFiles(allFiles, zipFile);
		  return true;
	  }
	  
	  return false;
	}
	
	/**
	 * 恢复文件
	 * @param fileId
	 */
	public static void restore(final Activity activity, String token, int fileId) {
		// Folder the downloaded archive is unpacked into; the finally block below clears it.
		final File tmpDir = SyncUtil.syncDir(activity, "remotecontrollersync");
	    
		// The callback returns false after a full restore, and true after an error has been logged
		// and announced.
		Sync.restore(activity, token, SyncType.SYNC_REMOTE_CONTROLER, fileId, zipFile -> {
				//1.解压正确
				try{
					Zip.upZipFile(zipFile, tmpDir.getAbsolutePath());

					//2.SQLite数据库直接复制过去
			        File[] sqlites = tmpDir.listFiles(new FilenameFilter() {
			    		
			    		@Override
			    		public boolean accept(File dir, String filename) {
			    			for(String dbName : DB_NAMES){
			    				if(TextUtils.equals(filename, dbName)) return true;
			    			}
							
			    			return false;
			    		}
			    	});
			        
			        if(sqlites != null){
			        	for(File f : sqlites){
			        		// Each matching database file is written over the live database path
			        		// byte for byte.
			        		copyFile(f, activity.getDatabasePath(f.getName()));
			        	}
			        }
					
					//3.XML数据从临时文件写进shared_prefs中
					File[] prefFiles = tmpDir.listFiles(new FilenameFilter() {

						@Override
						public boolean accept(File arg0, String path) {
							// Any .xml file at the top of the archive counts as a preference file,
							// not just the names in PRE_NAMES.
							return path.endsWith(".xml");
						}
					});
					
					if(prefFiles != null){
						for(int i = 0; i < prefFiles.length; i++){
							File prefFile = prefFiles[i];
							String fileName = prefFile.getName();
							// Cuts the 4-character ".xml" suffix, so
							// "com.elvator.remotecontroller_preferences.xml" becomes
							// "com.elvator.remotecontroller_preferences".
							String preName = fileName.substring(0, fileName.length() - 4);
							
							//把数据复制到备份文件中
							File tmpPrefFile = new File(activity.getFilesDir().getParent(), 
									"shared_prefs/" + preName + "temp.xml");
							// The archived XML is saved as a second preference file
							// "<name>temp.xml". It can then be loaded with getSharedPreferences
							// and its values pushed through an editor into the live preferences,
							// so SharedPreferences objects already loaded in this process see the
							// new values.
							copyFile(prefFile, tmpPrefFile);

							SharedPreferences normalSETTINGPrefs = activity.getSharedPreferences(preName, Context.MODE_PRIVATE);
							SharedPreferences tempSETTINGPrefs = activity.getSharedPreferences(preName + "temp", Context.MODE_PRIVATE);
							SharedPreferences.Editor prefsEditor = normalSETTINGPrefs.edit();
							// Clearing first removes keys that are missing from the backup; clear
							// and the puts are committed together.
							prefsEditor.clear();
							Map<String, ?> entries = tempSETTINGPrefs.getAll();
					        Iterator<?> it = entries.entrySet().iterator();
					        while (it.hasNext()) {
					            Entry<String, ?> entry = (Entry<String, ?>) it.next();
					            String key = entry.getKey();
					            Object value = entry.getValue();
					            if(value instanceof Boolean)
					            	prefsEditor.putBoolean(key, (Boolean) value);
					            else if(value instanceof String)
					            	prefsEditor.putString(key, (String) value); 
					            else if(value instanceof Integer)
					            	prefsEditor.putInt(key, (Integer) value);
					            else if(value instanceof Float)
					            	prefsEditor.putFloat(key, (Float) value);
					            else if(value instanceof Long)
					            	prefsEditor.putLong(key, (Long) value);
					            else if(value instanceof Set)
					            	prefsEditor.putStringSet(key, (Set<String>) value);
					        }
					        //save changes
					        prefsEditor.commit();
					        
					        //删除临时文件，以及数据
					        tmpPrefFile.delete();
					        //将临时存储的偏好设置删除
					        try {
					            // deleteSharedPreferences is looked up by reflection, and if the
					            // lookup or the call fails the error is only logged; the temp XML
					            // was already deleted above.
					            Class<?>[] pts = new Class[1];
					            pts[0] = String.class;
					            Method deleteSharedPreferences = Context.class.getDeclaredMethod("deleteSharedPreferences", pts);
					            deleteSharedPreferences.invoke(activity, preName + "temp");
					        } catch (Exception e) {
					            e.printStackTrace();
					        }
						}
					}
					
					//4.remoters文件中处理,先删除原文件夹，再复制过去
					File remotersDir = new File(tmpDir, "remoters");
					if(remotersDir.isDirectory()){
						Util.clearCacheFolder(new File(LocalStorage.DIR, "remoters"));
						// Because fileCopy nests the folder under its own name, the result lands
						// at LocalStorage.DIR/remoters.
						RemotecontrollerSync.fileCopy(remotersDir, LocalStorage.DIR);
					}
					
					//5.恢复情景模式:先删除原文件夹，再复制过去
					File sencesDir = new File(tmpDir, "sences");
					if(sencesDir.exists()){
						Util.clearCacheFolder(new File(activity.getFilesDir(), "sences"));
						// By the same nesting, this recreates filesDir/sences.
						RemotecontrollerSync.fileCopy(sencesDir, activity.getFilesDir());
					}
					
					return false;
				} catch(Exception e){
					e.printStackTrace();
					RCFusion.syncForceTTS(activity.getString(R.string.failed_to_restore_d));
					return true;
				} finally {
					// Runs on both success and failure, so the extracted files never outlive the
					// restore.
					Util.clearCacheFolder(tmpDir);
				}
		});
	}

}
