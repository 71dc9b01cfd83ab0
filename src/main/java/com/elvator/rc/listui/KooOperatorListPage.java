/*
 * Shows the operators for the saved area, under a command row that opens the area selector.
 * Picking a new area fetches the operators again through PageContext and redraws the list in
 * place. Tapping an operator fetches either its set-top-box vendors or its controllers, then
 * pushes the matching next page onto the activity. The inRequest flag drops further taps while one
 * of those fetches is pending.
 */
package com.elvator.rc.listui;

import android.content.Intent;

import com.apkfuns.logutils.LogUtils;
import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.rc.AreaSelectorActivity;
import com.elvator.rc.ProductEnum;
import com.elvator.rc.dao.Operator;
import com.elvator.remotecontroller.R;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.PrefUtils;
import com.elvator.support.RCFusion;

import java.util.ArrayList;
import java.util.List;

public class KooOperatorListPage extends CommonList {

    /**
     * Holds its own copy of the operators, so clearing and refilling it after an area change
     * leaves the caller's list alone.
     */
    private List<Operator> mRemoteItems = new ArrayList<>();
    /**
     * Command id of the region row; onCmdItemClicked compares against it.
     */
    private static final int LIST_CHANGE_LOCATION = 1;

    /**
     * Set before a vendor or controller fetch and cleared first thing in its callback. PageContext
     * runs that callback on failure too, with an empty list, so the flag does not stay set.
     */
    private boolean inRequest = false;

    public KooOperatorListPage(CommonListActivity activity, List<Operator> data) {
        super(activity);
        mRemoteItems.addAll(data);
    }

    @Override
    public String getPromptText() {
        return mActivity.getString(R.string.please_select_a_rad);
    }

    @Override
    public void fillListView(List<ListItem> mItems) {
        // The region row always comes first and shows the stored location from PrefUtils as its
        // value.
        mItems.add(new CommandListItem(LIST_CHANGE_LOCATION, mActivity.getString(R.string.switch_region), PrefUtils.getLocation(), mActivity.getString(R.string.select_the_region_w)));
        mItems.addAll(mRemoteItems);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(resultCode);
        // Only positive result codes for the operator-location request start a refresh; zero or
        // negative results leave the current list as it is.
        if (requestCode == PageContext.RET_OPERATOR_LOCATION && resultCode > 0) {
            com.elvator.rc.listui.PageContext.getInstance().requestOperatorList(list -> {
                // An empty list, which is also what a failed fetch delivers, keeps the old
                // operators and speaks an error instead.
                if (RCFusion.isEmpty(list)) {
                    RCFusion.syncTTS(mActivity.getString(R.string.failed_to_refresh_t));
                    return;
                }

                // Replaces the contents in place; refreshListView then rebuilds the rows through
                // fillListView.
                mRemoteItems.clear();
                mRemoteItems.addAll(list);
                refreshListView();
            });
        }
    }

    @Override
    public void onCmdItemClicked(CmdListItem item) {
        // The region row is the only command item here, because operators are added as data items.
        if (item.cmdStrId == LIST_CHANGE_LOCATION) {
            AreaSelectorActivity.start(mActivity, PageContext.RET_OPERATOR_LOCATION);
        }
    }

    @Override
    public void onDataItemClicked(ListItem item) {
        Operator operator = (Operator) item;
        int spType = operator.type;
        // Type 1 goes through the vendor list from getIPTV. Any other type asks for controller ids
        // by operator and area directly.
        if (spType == 1) {
            if (!inRequest) {
                inRequest = true;
                PageContext.getInstance().requestVendorList(operator.getId(), list -> {
                    // Cleared before the empty check, so a failed fetch still lets the user tap
                    // again.
                    inRequest = false;
                    if (RCFusion.isEmpty(list)) {
                        RCFusion.syncTTS(mActivity.getString(R.string.failed_to_refresh_b_1));
                        return;
                    }

                    // Vendors reached through an operator are always treated as STB, and so are
                    // the controllers opened from them.
                    mActivity.enter(new KooVendorListPage(mActivity, ProductEnum.STB, list));
                });
            }
        } else {
            if (!inRequest) {
                inRequest = true;

                PageContext.getInstance().requestControllerList(operator.getId(), list -> {
                    inRequest = false;
                    if (RCFusion.isEmpty(list)) {
                        RCFusion.syncTTS(mActivity.getString(R.string.failed_to_refresh_r));
                        return;
                    }

                    mActivity.enter(new KooControllerListPage(mActivity, ProductEnum.STB, list));
                });
            }
        }
    }
}
