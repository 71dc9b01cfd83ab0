/*
 * Detail page for one Kookong remote, built as a list of command rows whose negative ids are
 * dispatched by onCmdItemClicked. A remote with stored keys gets rename, favourite, desktop
 * shortcut, use, delete and clear-all rows; one without keys gets only a download row; both get a
 * test row. Changes are written with save() or LocalStorage, spoken aloud, and reported through
 * PageContext.setControllerUpdated(true) so other pages know the stored remotes changed. Testing
 * fires up to three infrared codes straight through IrRaid, taking a different SDK path for air
 * conditioners.
 */
package com.elvator.rc.listui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.apkfuns.logutils.LogUtils;
import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.rc.KooControllerLayoutActivity;
import com.elvator.rc.LocalStorage;
import com.elvator.rc.dao.KooController;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.ShortCutReceiver;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.InputDialog;
import com.elvator.support.RCFusion;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.voice.IrRaid;
import com.hzy.tvmao.KKSingleMatchManager;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.interf.ISingleMatchResult;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RcTestRemoteKeyV3;

import java.util.ArrayList;
import java.util.List;

public class KooControllerInfoPage extends CommonList {

    /**
     * 遥控器
     */
    private final KooController mController;

    public KooControllerInfoPage(CommonListActivity activity, KooController controller) {
        super(activity);
        mController = controller;
    }

    /**
     * The ids chosen here must match the case labels in onCmdItemClicked; a row whose id has no
     * case does nothing when clicked.
     */
    @Override
    public void fillListView(List<ListItem> listItems) {
        // 本地遥控器
        if(mController.hasKeys()){
            // The rename row shows the current name, or a "not set" text when the name is empty,
            // as its description; the rename handler rewrites that same field after a change.
            listItems.add(new CommandListItem(-2, mActivity.getString(R.string.list_controller_rename), RCFusion.isEmpty(mController.getName()) ? mActivity.getString(R.string.not_set) : mController.getName(), mActivity.getString(R.string.give_your_remote_a)));
            listItems.add(new CommandListItem(-6, getFavouriteDescription(), "", mActivity.getString(R.string.you_can_put_it_on_t)));
            listItems.add(new CommandListItem(-21, mActivity.getString(R.string.send_to_desktop), "", mActivity.getString(R.string.add_to_desktop_shor)));
            listItems.add(new CommandListItem(-18, mActivity.getString(R.string.list_controller_use), "", mActivity.getString(R.string.use_this_remote_con)));
            listItems.add(new CommandListItem(-3, mActivity.getString(R.string.list_controller_delete), "", mActivity.getString(R.string.you_can_delete_this)));
            listItems.add(new CommandListItem(-20, mActivity.getString(R.string.list_controller_clear), "", mActivity.getString(R.string.delete_all_local_re)));
        } else {
            // Without keys, none of the local actions make sense, so only the download row is
            // offered.
            listItems.add(new CommandListItem(-15, mActivity.getString(R.string.direct_download), "", mActivity.getString(R.string.download_the_data_o)));
        }

        listItems.add(new CommandListItem(-16, mActivity.getString(R.string.test), "", mActivity.getString(R.string.test_here_whether_t)));
    }

    @Override
    public String getPromptText() {
        return mActivity.getString(R.string.remote_remote_contr);
    }

    private String getFavouriteDescription() {
        if (mController.isFavourite()) {
            return mActivity.getString(R.string.list_controller_favorite_on);
        } else {
            return mActivity.getString(R.string.list_controller_favorite_off);
        }
    }

    @Override
    public void onCmdItemClicked(CmdListItem item) {
        int cmdstrid = item.cmdStrId;
        switch (cmdstrid) {
            case -15:
                // After the download finishes the whole list is rebuilt, so the row set switches
                // to the local remote's options if keys arrived.
                PageContext.getInstance().download(mController, (controller) -> refreshListView());
                break;

            case -18:
                mController.enterLayoutUI(mActivity);
                break;

            case -2:
                // The cancel text reuses this page's prompt, and the default validator decides
                // which input may be committed.
                final InputDialog dialog = new InputDialog(mActivity, mActivity.getString(R.string.enter_a_new_name_fo));
                dialog.setInput(mController.getName());
                dialog.setCancelText(getPromptText());
                dialog.setValidator(InputDialog.DefaultValidator);
                dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
                    @Override
                    public void onResult(boolean isCommit) {
                        if (isCommit) {
                            mController.setName(dialog.getInput());
                            mController.save();
                            // The visible row is patched in place and then redrawn with
                            // refreshModel, so the list is not rebuilt.
                            item.cmdDes = RCFusion.isEmpty(mController.getName()) ? mActivity.getString(R.string.not_set) : mController.getName();
                            refreshModel();
                            RCFusion.syncForceTTS(mActivity.getString(R.string.name_modified_succe));
                            PageContext.getInstance().setControllerUpdated(true);
                        }
                    }
                });
                dialog.show();
                break;

            case -6:
                LogUtils.d(mController.isFavourite());
                // The flag is flipped and saved first, so the new label and the spoken message
                // both describe the new state.
                mController.setFavourite(!mController.isFavourite());
                mController.save();
                item.cmdStr = getFavouriteDescription();
                LogUtils.d(mController.isFavourite());
                RCFusion.syncForceTTS(mController.isFavourite() ? mActivity.getString(R.string.added_to_homepage_s) : mActivity.getString(R.string.cancel_home_page_di));
                refreshModel();
                break;

            case -3:
                ConfirmDialog.open(mActivity, mActivity.getString(R.string.do_you_want_to_dele), mActivity.getString(R.string.delete), (confirmed) -> {
                    if (confirmed) {
                        RCFusion.syncForceTTS(mActivity.getString(R.string.deleted_successfull));
                        PageContext.getInstance().setControllerUpdated(true);
                        // The record is removed from LocalStorage before the emptiness check, so
                        // deleting the last remote finds the list empty.
                        LocalStorage.deleteById(mController.getId());

                        // 如果为空，直接返回遥控器选择界面
                        if (RCFusion.isEmpty(LocalStorage.localControllers)) {
                            // With no remotes left the local list would have nothing to show, so
                            // this goes back two levels instead of one.
                            mActivity.notifyBackToPreviousLevel(mActivity, 2);
                        } else {
                            mActivity.notifyBackToPreviousLevel(mActivity);
                        }
                    }
                });
                break;
            case -20:
                ConfirmDialog.open(mActivity, mActivity.getString(R.string.do_you_want_to_eras), mActivity.getString(R.string.empty), (confirmed) -> {
                    if (confirmed) {
                        RCFusion.syncForceTTS(mActivity.getString(R.string.empty_successfully));
                        PageContext.getInstance().setControllerUpdated(true);
                        // Clearing removes every local remote, so the page always returns two
                        // levels, as delete does when the list ends up empty.
                        LocalStorage.clear();
                        mActivity.notifyBackToPreviousLevel(mActivity,2);
                    }
                });
                break;
            case -16:
                test();
                break;
            case -21:
                addShortCut();
                break;
        }
    }

    /**
     * 测试遥控器是否能用
     */
    private void test() {
        // Air conditioners use the stateless test data call by remote id; every other product goes
        // through single-key matching with the product id.
        if (mController.isAirCondition()) {//空调
            KookongSDK.getTestNoStateIRDataById(String.valueOf(mController.getId()), 5, false, new IRequestResult<IrDataList>() {
                @Override
                public void onFail(Integer errorcode, String msg) {
                    RCFusion.syncTTS(mActivity.getString(R.string.cannot_get_valid_te));
                }

                @Override
                public void onSuccess(String msg, IrDataList result) {
                    List<IrData> irDataList = result.getIrDataList();

                    for (int i = 0; i < irDataList.size(); i++) {
                        IrData irData = irDataList.get(i);
                        ArrayList<IrData.IrKey> irKeys = irData.keys;
                        if (irKeys != null) {
                            // At most the first three keys of each returned IrData are sent, each
                            // with that entry's frequency; an entry with five keys sends three,
                            // one with two sends two.
                            int max = irKeys.size() > 3 ? 3 : irKeys.size();
                            for (int j = 0; j < max; j++) {
                                IrData.IrKey keyData = irKeys.get(j);
                                LogUtils.d(mActivity.getString(R.string.infrared_time_code) + keyData.fkey + "=" + keyData.pulse);
                                IrRaid.getInstance().sendCIRWaveDirect(irData.fre, keyData.pulse);
                            }
                        }
                    }
                }
            });
        } else { // 其他
            KKSingleMatchManager manager = new KKSingleMatchManager();
            // Only onNextGroupKey acts here; matched and not-matched results are ignored, and
            // onError speaks the same failure message as the air-conditioner path.
            manager.getMatchKey(mController.getProduct().getId(), String.valueOf(mController.getId()), false, new ISingleMatchResult() {
                public void onNextGroupKey(List<RcTestRemoteKeyV3> keyV3List) {
                    if (!RCFusion.isEmpty(keyV3List)) {
                        // As above, each key group is capped at three codes, each sent with its
                        // own frequency and pulse data.
                        int max = keyV3List.size() > 3 ? 3 : keyV3List.size();
                        for (int i = 0; i < max; i++) {
                            RcTestRemoteKeyV3 keyV3 = keyV3List.get(i);
                            IrRaid.getInstance().sendCIRWaveDirect(keyV3.frequency, keyV3.pulseData);
                        }
                    }
                }

                public void onMatchedIR(String result) {
                }

                public void onNotMatchIR() {
                }

                @Override
                public void onError() {
                    RCFusion.syncTTS(mActivity.getString(R.string.cannot_get_valid_te));
                }
            });
        }
    }

    /**
     * 添加桌面快捷方式
     */
    private void addShortCut() {
        // The same icon and the remote's name are used on both platform paths; the name is not
        // checked, so an empty name gives an empty label.
        Bitmap iconBit = BitmapFactory.decodeResource(mActivity.getResources(), com.elvator.support.R.drawable.icon);
        String controllerName = mController.getName();

        Intent shortCutIntent = new Intent(mActivity, KooControllerLayoutActivity.class);
        // Adding the current time and the remote id to the action keeps each shortcut intent
        // distinct, and the cid extra tells the layout activity which remote to open.
        shortCutIntent.setAction("KooController_" + System.currentTimeMillis() + "_" + mController.getId());
        shortCutIntent.putExtra("cid", mController.getId());
        // From Android O on, pinned shortcuts must go through ShortcutManager; older launchers
        // take the legacy INSTALL_SHORTCUT broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = (ShortcutManager) mActivity.getSystemService(Context.SHORTCUT_SERVICE);
            if (shortcutManager.isRequestPinShortcutSupported()) {
                String pinShortcutId = "KooController_" + System.currentTimeMillis() + "_" + mController.getId();
                ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(mActivity, pinShortcutId).setShortLabel(controllerName).setIcon(Icon.createWithBitmap(iconBit)).setIntent(shortCutIntent).build();

                Intent pinnedShortcutCallbackIntent = new Intent("com.elvator.action.INSTALL_SHORTCUT");
                pinnedShortcutCallbackIntent.setClass(mActivity, ShortCutReceiver.class);
                // ShortCutReceiver gets this broadcast only once the user accepts the pin;
                // FLAG_IMMUTABLE stops the sender from altering the intent, and
                // FLAG_UPDATE_CURRENT makes a reused pending intent take the new extras.
                PendingIntent successCallback = PendingIntent.getBroadcast(mActivity,0, pinnedShortcutCallbackIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // When the request is accepted, success is left to the callback; falling through
                // means the launcher cannot pin or refused, and failure is spoken.
                if (shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender())) {
                    return;
                }
            }

            Fusion.syncForceTTS(mActivity.getString(R.string.failed_to_send_icon));
        } else {
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, controllerName);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBit);
            // The "duplicate" extra set to false asks the launcher not to add a second icon with
            // the same name.
            intent.putExtra("duplicate", false);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
            mActivity.sendBroadcast(intent);
            // The broadcast gives no reply, so success is announced without any confirmation that
            // the launcher added the icon.
            Fusion.syncForceTTS(mActivity.getString(R.string.icon_sent_successfu));
        }
    }
}
