/*
 * Last step of the location picker: it lists the area names of the chosen city and, on a click,
 * asks the Kookong SDK for that area's numeric id. On success it saves province, city, area and id
 * through PrefUtils, then closes the picker activity with result 1. A city with no areas sends the
 * user straight back to the previous level.
 */
package com.elvator.rc.listui;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.rc.dao.City;
import com.elvator.rc.dao.Province;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.PrefUtils;
import com.elvator.support.RCFusion;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;

import java.util.List;

public class AreaListPage extends CommonList {

    private final City city;
    private final Province province;

    public AreaListPage(CommonListActivity activity,Province province, City city) {
        super(activity);
        this.city = city;
        this.province = province;
    }

    @Override
    public void fillListView(List<ListItem> listItems) {
        // With no areas there is nothing to pick, so the page backs out before adding any rows.
        List<String> area = city.getArea();
        if(RCFusion.isEmpty(area)){
            mActivity.back();
            return;
        }

        for (String arr : area) {
            // Each area becomes a command row with id 0; its text is kept in cmdStr, which the
            // click handler reads back as the area name.
            listItems.add(new CommandListItem(0,arr));
        }
    }

    @Override
    public void onCmdItemClicked(CmdListItem item) {
        String area = item.cmdStr;
        // The lookup is asynchronous; onFail is empty, so on failure the page stays open and
        // nothing is saved or announced.
        KookongSDK.getAreaId(province.getName(),city.getName(), area, new IRequestResult<Integer>() {
            @Override
            public void onSuccess(String msg, Integer result) {
                PrefUtils.setLocation(province.getName(),city.getName(),area,result);

                // Result code 1 lets the calling activity tell a completed location choice apart
                // from a cancel.
                mActivity.setResult(1);
                mActivity.finish();
            }

            @Override
            public void onFail(Integer errorcode, String msg) {
            }
        });
    }

    @Override
    public String getPromptText() {
        return "";
    }

}
