/*
 * Entry activity for the remote-controller sync. When started with the action "action.transfer",
 * it builds the backup zip in the background and returns it to the caller as a readable content
 * URI, finishing on both success and failure. Otherwise it takes a token from the "token" extra,
 * falling back to the stored one, saves it and opens a SyncFragment whose callbacks start a
 * restore of the chosen file or a backup. Without any token it announces that login is needed and
 * finishes.
 */
package com.elvator.remotecontroller.syncv1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.elvator.remotecontroller.R;
import com.elvator.support.RCFusion;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.IAsyncTask;
import com.elvator.support.auth.NewDAuth;
import com.elvator.support.auth.syncv1.SyncFragment;
import com.elvator.support.auth.syncv1.SyncType;
import com.elvator.support.CommonListActivity;

import java.io.File;
import java.io.IOException;

public class Syncv1Activity extends CommonListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent data = getIntent();
		
		if(TextUtils.equals("action.transfer", data.getAction())){
			//数据交互
			AsyncTaskDialog.open(this, null, getString(R.string.prepare_data), new IAsyncTask() {
				// Same cache path that RemotecontrollerSync.backup zips into.
				final File zipFile = new File(getCacheDir(), "remotecontroller.zip");
				
				@Override
				public Integer doInBackground(AsyncTaskDialog dialog) {
					try {
						// The boolean result is ignored and success is judged by the zip's length;
						// a length of 0 speaks "no data" and returns -1.
						RemotecontrollerSync.getBackupFile(Syncv1Activity.this, zipFile);
						if(zipFile.length() <= 0){
							RCFusion.syncForceTTS(getString(R.string.no_data_to_sync));
						} else {
							return 200;
						}
					} catch (IOException e) {
						e.printStackTrace();
						RCFusion.syncForceTTS(getString(R.string.error_synchronizing));
					} 
					
					return -1;
				}

				@Override
				public boolean onFail(int nRetCode) {
					// No result is set here, so the caller gets the default canceled result.
					finish();
					return true;
				}

				@Override
				public void onCanceled() {
				}

				@Override
				public boolean onSuccess() {
					Intent intent = new Intent();
		            // The authority string must match the FileProvider declared for this app, or
		            // getUriForFile throws.
		            Uri uri = FileProvider.getUriForFile(Syncv1Activity.this, 
		            		"com.elvator.remotecontroller.fileprovider", zipFile);
		            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		            intent.setData(uri);
		            // The read-permission flag on the returned intent lets the caller open the zip
		            // through this URI.
		            setResult(Activity.RESULT_OK, intent);
		            finish();
					
					return true;
				}
			});
			
			// Returning here keeps the transfer flow from falling through to the token check
			// below.
			return;
		}		
		
		String authToken = data.getStringExtra("token");
		// The token passed in the extra takes priority over the stored one.
		if(RCFusion.isEmpty(authToken)){
			authToken = NewDAuth.getInstance().getAuthToken();
		}
		
		if(!RCFusion.isEmpty(authToken)){
			// The token is stored first, because both callbacks read getAuthToken when they run,
			// not when they are created.
			NewDAuth.getInstance().setAuthToken(authToken);
			enter(new SyncFragment(this, SyncType.SYNC_REMOTE_CONTROLER,
					syncFile -> RemotecontrollerSync.restore(Syncv1Activity.this, NewDAuth.getInstance().getAuthToken(), syncFile.getId()),
					type -> RemotecontrollerSync.backup(Syncv1Activity.this, NewDAuth.getInstance().getAuthToken())));
		}else{
			RCFusion.syncForceTTS(getString(R.string.you_need_to_log_in));
			finish();
		}
	}
}
