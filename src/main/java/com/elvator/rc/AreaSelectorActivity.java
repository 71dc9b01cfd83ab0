package com.elvator.rc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvator.rc.listui.ProvinceListPage;
import com.elvator.support.CommonListActivity;

/**
 * Picks the user's area: province, city, then area. Ends with result 1 once the area is stored,
 * 0 when left without a choice.
 */
public class AreaSelectorActivity extends CommonListActivity {
	public static void start(Activity caller, int requestCode) {
		caller.startActivityForResult(new Intent(caller, AreaSelectorActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(0);
		if (LocalStorage.provinceList.isEmpty()) {
			LocalStorage.loadArea();
		}
		enter(new ProvinceListPage(this));
	}
}
