/*
 * Lists the remotes offered for one product type under an auto-match command row. The auto-match
 * row opens the air-conditioner matching dialog for the AC product and the general one otherwise;
 * when the user chooses to download, the matched controller is fetched through PageContext and the
 * list is rebuilt. Picking a remote opens its KooControllerInfoPage.
 */
package com.elvator.rc.listui;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.rc.ProductEnum;
import com.elvator.rc.dao.KooController;
import com.elvator.rc.view.KooAutoMatchAirConditionDialog;
import com.elvator.rc.view.KooAutoMatchDialog;
import com.elvator.remotecontroller.R;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;

import java.util.ArrayList;
import java.util.List;

public class KooControllerListPage extends CommonList {

    private final ProductEnum product;

    /**
     * 遥控器列表
     */
    private List<KooController> mRemoteItems = new ArrayList<>();

    public KooControllerListPage(CommonListActivity activity, ProductEnum product, List<KooController> remotelist) {
        super(activity);
        // The caller's list is copied into this page's own list, so later changes to it are not
        // seen here; a null list would throw.
        mRemoteItems.addAll(remotelist);
        this.product = product;
    }

    @Override
    public void fillListView(List<ListItem> listItems) {
        // The match command always sits first, above the remote data rows.
        listItems.add(new CommandListItem(-13, mActivity.getString(R.string.list_controller_match), "", mActivity.getString(R.string.start_automatic_mat)));
        listItems.addAll(mRemoteItems);
    }

    @Override
    public String getPromptText() {
        return mActivity.getString(R.string.please_select_remot);
    }

    @Override
    public void onCmdItemClicked(CmdListItem item) {
        int cmdstrid = item.cmdStrId;
        switch (cmdstrid) {
            case -13: {//自动匹配信号库
                // Only the AC product gets the air-conditioner dialog; both dialogs receive the
                // current remote list and the product.
                if(product.equals(ProductEnum.AC)){
                    KooAutoMatchAirConditionDialog dialog = new KooAutoMatchAirConditionDialog(mActivity, mRemoteItems, product);
                    dialog.setCancelText(getPromptText());
                    dialog.setOnResultListener((download) -> {
                        if (download){
                            // The matched controller is read from the dialog only when the result
                            // says download; a cancelled dialog leaves the page unchanged.
                            KooController controller = dialog.getController();
                            PageContext.getInstance().download(controller, (c)->{
                                refreshListView();
                            });

                        }
                    });
                    dialog.show();
                } else {
                    KooAutoMatchDialog dialog = new KooAutoMatchDialog(mActivity, mRemoteItems, product);
                    dialog.setCancelText(getPromptText());
                    dialog.setOnResultListener((download) -> {
                        if (download){
                            KooController controller = dialog.getController();
                            PageContext.getInstance().download(controller, (c)->{
                                refreshListView();
                            });
                        }
                    });
                    dialog.show();
                }

                break;

            }
        }
    }

    @Override
    public void onDataItemClicked(ListItem listItem) {
        // The cast holds because the only data rows added are KooController entries; the command
        // row goes to onCmdItemClicked.
        KooController controller = (KooController) listItem;
        mActivity.enter(new KooControllerInfoPage(mActivity, controller));
    }
}
