/*
 * Plays key groups from KKSingleMatchManager to find which of the given controllers fits the
 * appliance. After the prompt finishes, handler message 0 starts getMatchKey with the product id
 * and the controllers' ids joined by commas. Each onNextGroupKey replaces currentKeyList, resets
 * index and total, sends the group's first key and starts a two-second MSG_NEXT chain that stops
 * after the group's last key. Flings, D-pad keys and a double tap cancel the pending step; since
 * they post none of their own, the chain stays stopped until the next group arrives. getController
 * maps the key at index back to a controller by its first remote id.
 */
package com.elvator.rc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextSwitcher;

import com.apkfuns.logutils.LogUtils;
import com.elvator.rc.ProductEnum;
import com.elvator.rc.dao.KooController;
import com.elvator.remotecontroller.R;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Log;
import com.elvator.support.RCFusion;
import com.elvator.voice.IrRaid;
import com.hzy.tvmao.KKSingleMatchManager;
import com.hzy.tvmao.interf.ISingleMatchResult;
import com.seldeno.app.data.RcTestRemoteKeyV3;

import java.util.List;

public class KooAutoMatchDialog extends FullScreenDialog implements GestureDetector.OnDoubleTapListener {
    private static final int MSG_DISPLAY = 1;
    private static final int MSG_NEXT = 2;
    private final List<KooController> mControllers;
    private TextSwitcher mText;
    /**
     * total starts at 0 and later holds the size of the current key group, not the controller
     * count; before any group, sendNext and sendPrev only speak their prompts.
     */
    private int index = 0, total = 0;
    private ProductEnum product;
    /**
     * Built once from the controller ids; the start message rebuilds the same string from
     * mControllers.
     */
    private final String remoteIds;

    /**
     * Null until the first group arrives through onNextGroupKey.
     */
    private List<RcTestRemoteKeyV3> currentKeyList;

    KKSingleMatchManager singleMatch = new KKSingleMatchManager();

    public KooAutoMatchDialog(Context context, List<KooController> controllers, ProductEnum product) {
        super(context);

        this.mControllers = controllers;
        this.product = product;
        remoteIds = getRemoteIds();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setCancelable(false);
    }

    /**
     * Controllers with ids 12, 34 and 56 give "12,34,56", with no trailing comma.
     */
    private String getRemoteIds() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mControllers.size(); ++i) {
            sb.append(mControllers.get(i).getId());

            if (i < mControllers.size() - 1) {
                sb.append(","); // 逗号分开
            }
        }
        return sb.toString();
    }

    @Override
    public boolean optPromptCancelable() {
        return false;
    }

    @Override
    public String optPromptText() {
        return getContext().getString(R.string.will_start_to_match);
    }

    @Override
    public String optHelpText() {
        return optPromptText();
    }

    @Override
    public String onOkText() {
        // Before the first group the list is null, so the end-of-match label is shown.
        return currentKeyList == null || index < 0 || index >= currentKeyList.size()
                ? onCanelText() : getContext().getString(R.string.ready_to_download);
    }

    @Override
    public String onCanelText() {
        return getContext().getString(R.string.auto_match_end);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confirm);

        optTextViewText();

        mText = (TextSwitcher) findViewById(R.id.title);

        compatIceCream(R.id.RelativeLayout);

        mGestureDetector.setOnDoubleTapListener(this);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the two-second chain once the dialog is dismissed.
                synchronized (KooAutoMatchDialog.this) {
                    Log.d("===KooAutoMatchDialog 结束===");
                    handler.removeMessages(MSG_NEXT);
                }
            }
        });
    }

    @Override
    public void onFlingDown() {
        handler.removeMessages(MSG_NEXT);
        sendPrev(); // 上一条
    }

    @Override
    public void onFlingUp() {
        handler.removeMessages(MSG_NEXT);
        sendNext(); // 下一条
    }

    @Override
    public void onFlingRight() {
        // With no key group received yet, a right fling goes to the parent's left-fling handling
        // instead of its right-fling handling.
        if (RCFusion.isEmpty(currentKeyList)) {
            super.onFlingLeft();
        } else {
            super.onFlingRight();
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Cancels the pending automatic step without moving index; no new step is posted.
        handler.removeMessages(MSG_NEXT);
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // D-pad up steps back and D-pad down steps forward, like the fling handlers.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                onFlingDown();
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                onFlingUp();
                return true;
            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPromptDone() {
        // Message 0 starts the match after 100 ms.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!isShowing()) { //对话框没在显示
                return;
            }

            switch (msg.what) {
                case 0: // 开始自动匹配
                    // Results, including each key group, arrive in matchResult.
                    singleMatch.getMatchKey(product.getId(), getRemoteIds(), false, matchResult);
                    break;

                case MSG_DISPLAY: // 显示
                    mText.setText(product.getName() + "\n"
                            + getContext().getString(R.string.current_product_info, index + 1, total));
                    break;

                case MSG_NEXT: // 下一条信号
                    if (!isShowing()) { //对话框没在显示
                        return;
                    }
                    // With a group of 4 keys, key 0 is sent on arrival, then keys 1, 2 and 3 at
                    // two-second intervals; at index 3 sendNext returns false and the chain ends.
                    if (sendNext()) {
                        handler.sendEmptyMessageDelayed(MSG_NEXT, 2000);
                    }
                    break;
            }
        }
    };

    private final ISingleMatchResult matchResult = new ISingleMatchResult() {
        @Override
        public void onError() {
            // Errors only announce a prompt; no message is posted, so playback stops.
            RCFusion.syncTTS(getContext().getString(R.string.error_matching_no));
        }

        @Override
        public void onMatchedIR(String result) {
            // Matched and unmatched outcomes both speak the same end-of-match prompt.
            RCFusion.syncTTS(getContext().getString(R.string.end_of_match_no_ma));
        }

        @Override
        public void onNotMatchIR() {
            RCFusion.syncTTS(getContext().getString(R.string.end_of_match_no_ma));
        }

        @Override
        public void onNextGroupKey(List<RcTestRemoteKeyV3> list) {
            // A new group replaces the previous one and restarts at its first key.
            currentKeyList = list;
            RCFusion.syncTTS(getContext().getString(R.string.if_the_appliance_re));

            total = currentKeyList.size();
            index = 0;

            // Sends the group's first key right away and starts the 2 s chain handled by
            // MSG_NEXT.
            sendTestKeys();
            handler.sendEmptyMessageDelayed(MSG_NEXT, 2000);
        }
    };

    // 控制发射下一条码
    private boolean sendNext() {
        if (index < total - 1) {
            ++index;
            sendTestKeys();
            return true;
        } else {
            RCFusion.syncTTS(getContext().getString(R.string.it_s_the_last_remot));
            return false;
        }
    }

    // 控制发射前一条码
    private void sendPrev() {
        if (index > 0) {
            --index;
            sendTestKeys();
        } else {
            RCFusion.syncTTS(getContext().getString(R.string.this_is_the_first_r));
        }
    }

    // 发送测试码
    private void sendTestKeys() {
        handler.sendEmptyMessage(MSG_DISPLAY);

        // Without a group, or with index past the end, nothing is emitted, but the title still
        // refreshes.
        if (index < total && !RCFusion.isEmpty(currentKeyList)) {
            RcTestRemoteKeyV3 nextKey = currentKeyList.get(index);
            LogUtils.d(getContext().getString(com.elvator.support.R.string.send) + nextKey.remoteIds);
            // Sends the key's pulse data directly at the key's own carrier frequency.
            IrRaid.getInstance().sendCIRWaveDirect(nextKey.frequency, nextKey.pulseData);
        }
    }

    public int getIndex() {
        return index;
    }

    public KooController getController() {
        // A key may list several remote ids separated by commas, and only the first is compared,
        // so "34,56" resolves to the controller with id 34; null is returned when no id matches,
        // and currentKeyList must already hold a group.
        String remoteIds = currentKeyList.get(index).remoteIds;
        if (remoteIds.contains(",")) {
            String[] split = remoteIds.split(",");
            if (split.length > 0) {
                remoteIds = split[0]; // 取第一个
            }
        }

        KooController kc = null;
        for (KooController kk : mControllers) {
            if (remoteIds.equals(String.valueOf(kk.getId()))) {
                kc = kk;
                break;
            }
        }

        return kc;
    }

}
