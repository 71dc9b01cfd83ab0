/*
 * Shows the brands for one product and, on tap, fetches that brand's controllers and opens a
 * controller page for the same product. On API 24 and later with Korean as the first locale, the
 * constructor moves a fixed set of common brand names to the top. Those names keep the order given
 * in the list.
 */
package com.elvator.rc.listui;

import android.os.Build;
import android.text.TextUtils;

import com.elvator.common.ListItem;
import com.elvator.rc.ProductEnum;
import com.elvator.rc.dao.Vendor;
import com.elvator.remotecontroller.R;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.RCFusion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KooVendorListPage extends CommonList {

    private List<Vendor> mRemoteItems = new ArrayList<>();
    /**
     * Passed unchanged to the controller page so the controllers keep their product type.
     */
    private final ProductEnum mProduct;

    private boolean inRequest = false;

    public KooVendorListPage(CommonListActivity commonListActivity, ProductEnum product, List<Vendor> data) {
        super(commonListActivity);
        mProduct = product;
        mRemoteItems.addAll(data);
        // getLocales and List.sort both need API 24, so older devices show the brands in the order
        // received.
        if (Build.VERSION.SDK_INT >= 24) {
            String language = commonListActivity.getResources().getConfiguration().getLocales().get(0).getLanguage();
            if (TextUtils.equals("ko", language)) {
                List<String> commons = new ArrayList<>(Arrays.asList("삼성", "LG", "동부전자", "대우그룹",
                        "위니아", "아남", "Philips", "브라운",
                        "Toshiba", "소니", "Panasonic", "TCL", "Haier", "캐리어"));
                // A brand at index n of commons scores size minus n; unlisted brands score 0, and
                // s2 - s1 puts higher scores first. With 14 names, "삼성" at index 0 scores 14 and
                // "LG" at index 1 scores 13, so 삼성 comes before LG. Two unlisted brands both score
                // 0 and compare equal, and List.sort is stable, so they keep their received order.
                mRemoteItems.sort((o1, o2) -> {
                    int s1 = 0;
                    int n1 = commons.indexOf(o1.getName());
                    if (n1 != -1) {
                        s1 = commons.size() - n1;
                    }

                    int s2 = 0;
                    int n2 = commons.indexOf(o2.getName());
                    if (n2 != -1) {
                        s2 = commons.size() - n2;
                    }

                    return s2 - s1;
                });
            }
        }
    }

    @Override
    public String getPromptText() {
        return mActivity.getString(R.string.please_select_appli_1);
    }

    @Override
    public void fillListView(List<ListItem> mItems) {
        mItems.addAll(mRemoteItems);
    }

    @Override
    public void onDataItemClicked(ListItem item) {
        Vendor vendor = (Vendor) item;
        // Only one controller fetch at a time; the callback clears the flag before anything else.
        if (!inRequest) {
            inRequest = true;
            // For vendors that already carry remotes, PageContext calls back before returning, so
            // the flag is set and cleared within this same call.
            PageContext.getInstance().requestControllerList(vendor, list1 -> {
                inRequest = false;
                if (RCFusion.isEmpty(list1)) {
                    RCFusion.syncTTS(mActivity.getString(R.string.failed_to_refresh_r_1));
                    return;
                }

                mActivity.enter(new KooControllerListPage(mActivity, mProduct, list1));
            });
        }
    }
}
