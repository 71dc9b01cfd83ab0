/*
 * Lists the provinces held in LocalStorage and opens a CityListPage for the one tapped; the prompt
 * is empty.
 */
package com.elvator.rc.listui;

import com.elvator.common.ListItem;
import com.elvator.rc.LocalStorage;
import com.elvator.rc.dao.Province;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;

import java.util.List;

public class ProvinceListPage extends CommonList {


    public ProvinceListPage(CommonListActivity activity) {
        super(activity);
    }


    @Override
    public String getPromptText() {
        return "";
    }

    @Override
    public void fillListView(List<ListItem> mItems) {
        // Adds the shared province list, so the page shows whatever LocalStorage holds when the
        // rows are built.
        mItems.addAll(LocalStorage.provinceList);
    }

    @Override
    public void onDataItemClicked(ListItem item) {
        // The cast holds because fillListView adds only Province items.
        Province province = (Province) item;
        mActivity.enter(new CityListPage(mActivity, province));
    }


}
