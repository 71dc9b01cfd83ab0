/*
 * Lists every remote held in LocalStorage.localControllers and opens the detail page for the one
 * picked. With no stored remotes it speaks a message and goes back one level, so the page is never
 * left empty.
 */
package com.elvator.rc.listui;

import com.apkfuns.logutils.LogUtils;
import com.elvator.common.ListItem;
import com.elvator.rc.LocalStorage;
import com.elvator.rc.dao.KooController;
import com.elvator.remotecontroller.R;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.RCFusion;

import java.util.List;

public class KooLocalControllerListPage extends CommonList {

    public KooLocalControllerListPage(CommonListActivity context) {
        super(context);
    }

    @Override
    public void fillListView(List<ListItem> listItems) {
        //添加本地遥控器列表
        if (!RCFusion.isEmpty(LocalStorage.localControllers)) {
            for (KooController infrared : LocalStorage.localControllers) {
                // Each stored controller has its display mode set to 0 before being listed, and
                // this changes the shared LocalStorage objects themselves.
                infrared.setDisplayMode(0);
                listItems.add(infrared);
            }
        }

        // 没有数据，提示并返回上一接面
        if(listItems.isEmpty()){
            LogUtils.d(mActivity.getString(R.string.no_local_remote_con));
            RCFusion.syncForceTTS(mActivity.getString(R.string.no_local_remote_con));
            mActivity.back();
        }
    }

    @Override
    public String getPromptText() {
        return mActivity.getString(R.string.local_remote_contro);
    }

    @Override
    public void onDataItemClicked(final ListItem listItem) {
        final KooController infrared = (KooController) listItem;
        // The detail page gets the same controller object held in LocalStorage, so edits made
        // there show here without a reload.
        mActivity.enter(new KooControllerInfoPage(mActivity,infrared));
    }
}
