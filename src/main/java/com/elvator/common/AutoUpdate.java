/*
 * Checks a market server for a newer build of the running app, at most once per 24 hours, and
 * downloads and verifies the new APK when asked. upgrade() starts CheckUpdateTask, whose
 * background step posts device and version details, stores the server's version, size and MD5 in
 * fields and resolves a download URL. On success it opens DialogActivity for a result coded
 * UPGRADE_RESULT. apkDownloader() passes that URL to UrlDownloader, whose messages to
 * mDownloadHanlder report progress, failure or completion, so it depends on mDownloadUrl, which
 * only a successful check sets.
 */
package com.elvator.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvator.common.security.ApkPackageParser;
import com.elvator.common.security.MD5;
import com.elvator.common2.DeviceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 自动升级
 */
public class AutoUpdate {

	/**
	 * Request code passed to startActivityForResult for the upgrade prompt, so the host activity
	 * can pick out the answer in onActivityResult.
	 */
	public static final int UPGRADE_RESULT = 1000;

	private Activity context;
	
	private SharedPreferences mSharedPreferences;
	
	private String packageName;
	private String serverVersionName;
	private int serverVersionCode;
	/**
	 * Local version code, set by upgrade() before each check and -1 until then.
	 */
	private int verCode = -1;

	private String serverDesc;
	private String url = "https://market.example/komarket/checkupdate.do";

	/**
	 * Expected APK size in bytes and MD5, filled in by the check and compared against the
	 * downloaded file in the handler.
	 */
	private long fileSize;
	private String fileMd5;

	private String mDownloadUrl;

	private CheckUpdateTask checkUpdateTask = null;
	
	private class CheckUpdateTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Stays false on every path except the one that resolves a download URL, including
			// when any exception is caught below.
			boolean needUpgrade = false;
			
			String deviceId = DeviceUtil.getDeviceId(context);
			String macAddress = SessionManager.getInstance().getMacAddress();
			
			try {
				// The app name sent is the last dot-separated segment of the package name, so
				// a.b.reader gives reader.
				String appName = packageName.substring(packageName.lastIndexOf(".") + 1);
				String appVersionName = Util.getAppVersionName(context, packageName);
				String buildKey = Util.getBuildKey();
				String androidVersionName = Build.VERSION.RELEASE;
				// Each value is URL-encoded as UTF-8, and String.valueOf turns a null into the
				// text "null" instead of throwing.
				String postData = "name=" + URLEncoder.encode(appName, "utf-8") + "&version=" + URLEncoder.encode(String.valueOf(appVersionName), "utf-8")
						+ "&buildkey=" + URLEncoder.encode(String.valueOf(buildKey), "utf-8") + "&androidversion=" + URLEncoder.encode(androidVersionName, "utf-8")
						+ "&imei=" + URLEncoder.encode(String.valueOf(deviceId), "utf-8") + "&mac=" + URLEncoder.encode(String.valueOf(macAddress), "utf-8");
				String result = post(url, postData);
				if(!TextUtils.isEmpty(result)) {
					JSONObject json = new JSONObject(result);
					if(json.getBoolean("success")) {
						serverVersionName = json.getString("version");
						serverVersionCode = json.getInt("code");
						serverDesc = json.getString("desc");
						fileSize = json.getLong("size");
						fileMd5 = json.getString("md5");
						SessionManager.getInstance().removeUserKeyIfExpired(context);
						// The check time is saved as soon as the server answers with success, so a
						// later failure in this block still postpones the next check by 24 hours.
						mSharedPreferences.edit().putString(packageName+"LastCheck", String.valueOf(System.currentTimeMillis())).commit();
						if(serverVersionCode > verCode) {
							int maxChance = 10;
							// Waits up to 10 × 20 ms, about 200 ms, for the speech service to
							// appear. The loop ends early once the service is non-null and carries
							// on regardless after the last try.
							while (maxChance > 0) {
								if (SessionManager.getInstance().getSpeakService() != null) {
									break;
								}
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								maxChance--;
							}
							// A setting that defaults to true gates resolving the download URL;
							// when it is false, needUpgrade stays false.
							if(SessionManager.getInstance().GBool("AppUpdateWarnning", true)) {
								postData = "package=" + packageName + "&from=checkUpdate";
								result = post("https://www.market.example:8080/MarketSite/getfullurl.do", postData);
								if(!TextUtils.isEmpty(result)) {
									json = new JSONObject(result);
									String fileName = json.getString("filePath");
									String domain = json.getString("mirror");
									
									if(fileName != null && fileName.length() > 0) {
										// Only the file path is URL-encoded, and the mirror value
										// is prepended as it comes.
										mDownloadUrl = domain+URLEncoder.encode(fileName, "utf-8");
										needUpgrade = true;
									}
								}
							}
						}
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return needUpgrade;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, and the prompt text places the server version and description
			// between two string resources.
			if(result) {
				Intent intent = new Intent(context, DialogActivity.class);
				intent.putExtra("PromptString", (context.getString(R.string.new_version_detecte)+serverVersionName+",\n" + serverDesc + context.getString(R.string.are_you_sure_upgrade)));
				context.startActivityForResult(intent, UPGRADE_RESULT);
			}
		}

		/**
		 * Sends postStr as a UTF-8 form body and, when the status is 200, returns the response
		 * lines joined with no separators; otherwise it returns null. Network errors propagate to
		 * the catch in doInBackground, and the connection is disconnected in finally on both
		 * paths.
		 */
		private String post(String url, String postStr) throws Exception {
			URL url2 = new URL(url);
			HttpURLConnection con = (HttpURLConnection) url2.openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			byte[] mydata = postStr.toString().getBytes("UTF-8");

			OutputStream os = con.getOutputStream();
			os.write(mydata);
			os.close();

			try {
				if (con.getResponseCode() == 200) {
					InputStream is = con.getInputStream();
					BufferedReader in = new BufferedReader
							( new InputStreamReader(is));
					String line;
					StringBuilder result = new StringBuilder();
					while( (line = in.readLine()) != null) {
						result.append(line);
					}
					is.close();
					return result.toString();
				}
				return null;
			} finally {
				con.disconnect();
			}
		}
	}
	
	public AutoUpdate(String downloadFileName, String md5Str, Activity context) {
		// The package name comes from the given activity, so the check always concerns the running
		// app.
		this.packageName = context.getPackageName();
		this.mDownloadFileName = downloadFileName;
		this.context = context;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Field initializers run before the constructor body wherever they appear in the class, so
	 * this null does not overwrite the name set in the constructor.
	 */
	private String mDownloadFileName = null;//下载的apk的文件名

	private int mDownloadProgress = 0; //当前下载进度

	private boolean mProgressSpeaking = false;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * messages from UrlDownloader are handled on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mDownloadHanlder = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 下载完成
				
				File file = new File(context.getCacheDir(), mDownloadFileName);
				String apkPath =  file.getAbsolutePath();
				ApkPackageParser parser = ApkPackageParser.getInstance(context, apkPath);
				String packageName = parser.getPackageName();
				String md5sum = MD5.md5sum(apkPath);
				long fs = parser.getSize();
				
				// Accepts the file only when the parsed size differs from the server's by less
				// than 512 bytes, the MD5 matches exactly and the package name is this app's. A
				// reported 1,000,000 against 1,000,300 passes, while 1,000,600 fails.
				if(Math.abs(fileSize-fs) < 512 && md5sum.equals(fileMd5) && AutoUpdate.this.packageName.equals(packageName)) {
					SessionManager.getInstance().speakNowToEnd(context.getString(R.string.download_successful));
					Util.startInstall(context, file);
				} else {
					SessionManager.getInstance().speakNow(context.getString(R.string.download_failed_fi));
					parser.deleteFile();
				}
				break;
			case 3: // 下载失败
				String reason = (String)msg.obj;
				SessionManager.getInstance().speakNow(context.getString(R.string.download_failed_pl));
				Toast.makeText(context, "Fail:"+reason, Toast.LENGTH_LONG).show();
				break;
			case 2: // 下载进度
				mDownloadProgress = msg.arg1;
				// Only one progress announcement plays at a time: the callback clears the flag
				// when speech ends, and progress messages that arrive meanwhile only update
				// mDownloadProgress.
				if(!mProgressSpeaking){
					mProgressSpeaking = true;
					SessionManager.getInstance().speakNowToEndWithRunnable(
							context.getString(R.string.downloaded_persent, mDownloadProgress), new Runnable() {

						@Override
						public void run() {
							mProgressSpeaking = false;
						}
					});
				}
				break;
			}
		}
	};
	
	public void apkDownloader() {

		String downloadDir = context.getCacheDir().getAbsolutePath();
		
		UrlDownloader downloader = new UrlDownloader(mDownloadUrl, downloadDir, mDownloadFileName, mDownloadHanlder);
		downloader.start();
		SessionManager.getInstance().speakNowToEnd(context.getString(R.string.start_download));
		mDownloadProgress = 0;
	}
	
	public void upgrade() {
		verCode = Util.getAppVersionCode(context, packageName);
		String lastChk = mSharedPreferences.getString(packageName+"LastCheck", null);
		long lastCheckTime = 0;
		if(lastChk != null) {
			// Long.valueOf throws NumberFormatException if the stored value is not a number, while
			// a missing value leaves 0, which forces a check.
			lastCheckTime = Long.valueOf(lastChk);
		}
		// 24*60*60*1000 is 86,400,000 ms, which stays within int range.
		if(Util.isNetworkEnabled(context) && System.currentTimeMillis()-lastCheckTime > 24*60*60*1000) { 
			//上次检查时间距离现在超过24小时
			if (checkUpdateTask == null || checkUpdateTask.getStatus() == AsyncTask.Status.FINISHED) {
				checkUpdateTask = new CheckUpdateTask();
				// From API 14 the task runs on a new cached thread pool instead of the default
				// executor.
				if (android.os.Build.VERSION.SDK_INT >= 14) {
					checkUpdateTask.executeOnExecutor(Executors.newCachedThreadPool());
				} else {
					checkUpdateTask.execute();
				}
			}
		}
	}
	
}
