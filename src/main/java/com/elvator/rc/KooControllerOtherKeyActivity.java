/*
 * Lists a stored remote's keys through KooOtherKeyListPage: it reads the "cid" extra, finishes
 * when it is missing or not positive, and looks the remote up in LocalStorage.
 */
package com.elvator.rc;

import android.os.Bundle;

import com.elvator.rc.dao.KooController;
import com.elvator.rc.listui.KooOtherKeyListPage;
import com.elvator.support.CommonListActivity;

public class KooControllerOtherKeyActivity extends CommonListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int cid = getIntent().getIntExtra("cid", -1);
		if(cid <= 0) {
			finish();
			return;
		}
		KooController controller = LocalStorage.getById(cid);
		enter(new KooOtherKeyListPage(this, controller));
	}
}
