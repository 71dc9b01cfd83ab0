/*
 * Root page listing every product type except STB as a command. Choosing one fetches its brands
 * through PageContext and opens a vendor page. The STB branch leads to the operator list, which
 * needs a saved area. Without one it opens the area selector, and onActivityResult resumes the
 * same step once a positive result returns.
 */
package com.elvator.rc.listui;

import android.content.Intent;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.rc.AreaSelectorActivity;
import com.elvator.rc.ProductEnum;
import com.elvator.remotecontroller.R;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.PrefUtils;
import com.elvator.support.RCFusion;

import java.util.List;

public class KooProductListPage extends CommonList {

    /**
     * Blocks a second brand fetch while one is pending; it is cleared in the callback, which
     * PageContext runs on success and failure alike.
     */
    private boolean inRequest = false;

    public KooProductListPage(CommonListActivity activity) {
        super(activity);
    }

    @Override
    public String getPromptText() {
        return mActivity.getString(R.string.please_select_appli);
    }

    @Override
    public void fillListView(List<ListItem> list) {
        for (ProductEnum product : ProductEnum.values()) {
            if (product != ProductEnum.STB) {
                // The product id is used as the command id, so ProductEnum.getById can recover the
                // product on click.
                list.add(new CommandListItem(product.getId(), product.getName()));
            }
        }
    }

    @Override
    public void onCmdItemClicked(CmdListItem item) {
        ProductEnum product = ProductEnum.getById(item.cmdStrId);

        if (ProductEnum.STB.equals(product)) {
            enterOperatorList();
        } else {
            if (!inRequest) {
                inRequest = true;

                PageContext.getInstance().requestVendorList(product, list -> {
                    inRequest = false;
                    if (RCFusion.isEmpty(list)) {
                        RCFusion.syncTTS(mActivity.getString(R.string.failed_to_refresh_b));
                        return;
                    }

                    mActivity.enter(new KooVendorListPage(mActivity, product, list));
                });
            }
        }
    }

    private void enterOperatorList() {
        // An area id above 0 counts as an area already chosen. Otherwise the selector opens with
        // RET_LOCATION, and its result comes back to onActivityResult.
        if (PrefUtils.getAreaId() > 0) {
            PageContext.getInstance().requestOperatorList(list -> {
                if (RCFusion.isEmpty(list)) {
                    RCFusion.syncTTS(mActivity.getString(R.string.failed_to_refresh_t));
                    return;
                }

                // A non-empty operator list opens the operator page; an empty one only speaks the
                // failure prompt.
                mActivity.enter(new KooOperatorListPage(mActivity, list));
            });
        } else {
            AreaSelectorActivity.start(mActivity, PageContext.RET_LOCATION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs enterOperatorList again, which reads the area id afresh after the selector returns.
        if (requestCode == PageContext.RET_LOCATION && resultCode > 0) {
            enterOperatorList();
        }
    }
}
