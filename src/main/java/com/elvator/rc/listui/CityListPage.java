/*
 * Middle step of the location picker: it lists the cities of one province and, when a city is
 * picked, opens AreaListPage for that province and city. The province is kept so the next page can
 * send the full province, city and area names to the area-id lookup.
 */
package com.elvator.rc.listui;

import com.apkfuns.logutils.LogUtils;
import com.elvator.common.ListItem;
import com.elvator.rc.dao.City;
import com.elvator.rc.dao.Province;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.RCFusion;

import java.util.List;

public class CityListPage extends CommonList {

    private final Province province;

    public CityListPage(CommonListActivity activity,Province province){
        super(activity);
        this.province = province;
    }

    @Override
    public void fillListView(List<ListItem> listItems) {
        List<City> city = this.province.getCity();
        // A province without cities backs out at once rather than showing an empty list.
        if(RCFusion.isEmpty(city)){
            mActivity.back();
            return;
        }
        // City objects go in as data items, so clicks arrive in onDataItemClicked rather than the
        // command handler.
        listItems.addAll(city);
    }

    @Override
    public void onDataItemClicked(ListItem listItem) {
        // The cast holds because fillListView adds only City objects as data rows.
        City city = (City) listItem;
        LogUtils.d(city);
        mActivity.enter(new AreaListPage(mActivity,province, city));
    }

    @Override
    public String getPromptText() {
        return "";
    }
}
