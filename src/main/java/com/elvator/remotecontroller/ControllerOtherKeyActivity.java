/*
 * Loads the controller whose id arrives in the "cid" extra and enters a FavoriteOtherKeyListPage
 * built from it, closing at once when the id is at or below zero; ControllerLayoutActivity starts
 * it for keys outside the layout.
 */
package com.elvator.remotecontroller;

import android.os.Bundle;

import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.listui.FavoriteOtherKeyListPage;
import com.elvator.support.CommonListActivity;

public class ControllerOtherKeyActivity extends CommonListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long cid = getIntent().getLongExtra("cid", -1);
        if(cid <= 0) {
            finish();
            return;
        }
        Controller controller = RemoteControllerApplication.getDaoSession().getControllerDao().load(cid);
        enter(new FavoriteOtherKeyListPage(this, controller));
    }

}
