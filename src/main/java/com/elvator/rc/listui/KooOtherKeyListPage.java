/*
 * Lists the keys of a controller that its product layout does not cover, so they can still be sent
 * by tapping. Rows come from the controller's keys, filtered against the product layouts read at
 * construction. A tap maps the row id back to a key and sends that key's pulse through IrRaid at
 * the frequency of the first IR data entry.
 */
package com.elvator.rc.listui;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.rc.dao.KooController;
import com.elvator.rc.dao.KooLayoutElement;
import com.elvator.remotecontroller.R;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.voice.IrRaid;
import com.seldeno.app.data.IrData;

import java.util.List;

public class KooOtherKeyListPage extends CommonList {

    private final List<KooLayoutElement> mLayouts;
    private final KooController mController;


    public KooOtherKeyListPage(CommonListActivity activity, KooController controller) {
        super(activity);
        mController = controller;

        // Read once here; fillListView filters each key against this list.
        mLayouts = mController.getProduct().getLayouts();
    }

    @Override
    public String getPromptText() {
        return mActivity.getString(R.string.remote_control) + mController.getName() + mActivity.getString(R.string.list_of_other_keys);
    }

    @Override
    public void fillListView(List<ListItem> mItems) {
        List<IrData.IrKey> keys = mController.getAllKeys();
        // Air conditioners add no key rows, so for them only the placeholder below appears.
        if (!mController.isAirCondition()) {
            for (IrData.IrKey key : keys) {
                if (!KooLayoutElement.inLayout(mLayouts, key.fid)) {
                    // The key's fid doubles as the command id, which lets onCmdItemClicked find
                    // the key again through getKeyById.
                    mItems.add(new CommandListItem(key.fid, key.fname));
                }
            }
        }

        // With nothing added, a single row with id 0 tells the user the controller has no other
        // keys.
        if (mItems.isEmpty()) {
            mItems.add(new CmdListItem(0, mActivity.getString(R.string.list_controller_nokeys)));
        }
    }

    @Override
    public void onCmdItemClicked(CmdListItem item) {
        IrData.IrKey key = mController.getKeyById(item.cmdStrId);
        if (key != null) {
            // The first IrData supplies the carrier frequency for every key, so the controller
            // needs at least one IR data entry.
            IrData irDatum = mController.getIrData().get(0);
            IrRaid.getInstance().sendCIRWaveDirect(irDatum.fre, key.pulse);
        }
    }
}
