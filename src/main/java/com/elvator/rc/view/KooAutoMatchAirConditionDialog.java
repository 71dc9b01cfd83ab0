/*
 * Steps through a list of controllers one at a time, fetching each one's test IR data from
 * KookongSDK and emitting the returned pulses through IrRaid, so the user can see which code the
 * appliance reacts to. After the prompt finishes, handler message 0 tests the controller at index.
 * Each fetch result, success or failure, posts MSG_NEXT two seconds later, which advances index
 * and fetches again until the last controller or until the user takes over. Flings, D-pad keys and
 * a double tap set manual and cancel the pending step, and index is what getIndex and
 * getController report to the caller.
 */
package com.elvator.rc.view;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.elvator.support.RCFusion;
import com.elvator.voice.IrRaid;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;

import java.util.ArrayList;
import java.util.List;

public class KooAutoMatchAirConditionDialog extends FullScreenDialog implements GestureDetector.OnDoubleTapListener {
    private static final int MSG_DISPLAY = 1;
    private static final int MSG_NEXT = 2;
    private final List<KooController> mControllers;
    private TextSwitcher mText;
    /**
     * index is the zero-based position in mControllers being tested; total is the list size taken
     * once in the constructor.
     */
    private int index = 0, total = 0;
    private ProductEnum product;
    /**
     * Once set by a fling, D-pad key or double tap, nothing here clears it, so automatic advancing
     * stays off for the rest of the dialog.
     */
    private boolean manual = false;

    public KooAutoMatchAirConditionDialog(Context context, List<KooController> controllers, ProductEnum product) {
        super(context);

        this.mControllers = controllers;
        this.product = product;

        total = controllers.size();

        // Keeps the screen on while codes play; with setCancelable(false) the back key does not
        // dismiss the dialog mid-match.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setCancelable(false);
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
        // Shows the download label while index points into the list, otherwise the end-of-match
        // label; with an empty list, size 0 makes index 0 fail the check.
        return index >= 0 && index < mControllers.size() ? getContext().getString(R.string.ready_to_download)
                : onCanelText();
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

        // Dropping the pending MSG_NEXT on dismiss stops the two-second chain from firing after
        // the dialog closes.
        setOnDismissListener(dialog -> {
            synchronized (KooAutoMatchAirConditionDialog.this) {
                handler.removeMessages(MSG_NEXT);
            }
        });
    }

    @Override
    public void onFlingDown() {
        // Removing the pending automatic step first keeps the timer from moving index a second
        // time right after this manual step.
        handler.removeMessages(MSG_NEXT);
        manual = true;
        sendPrev(); // 上一条
    }

    @Override
    public void onFlingUp() {
        handler.removeMessages(MSG_NEXT);
        manual = true;
        sendNext(); // 下一条
    }

    @Override
    public void onFlingRight() {
        super.onFlingRight();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        handler.removeMessages(MSG_NEXT);
        manual = true;
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The key code is read from the event, not the keyCode argument; D-pad up steps back and
        // D-pad down steps forward, matching the fling directions.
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
        handler.sendEmptyMessageDelayed(0, 100);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages delivered after the dialog has closed are dropped, so no codes are sent
            // once it is gone.
            if (!isShowing()) { //对话框没在显示
                return;
            }

            switch (msg.what) {
                case 0:
                    sendTestKeys();
                    break;
                case MSG_DISPLAY:
                    // For index 2 of 10 controllers the title shows the product name with the
                    // numbers 3 and 10.
                    mText.setText(product.getName() + "\n"
                            + getContext().getString(R.string.current_product_info, index + 1, total));
                    break;
                case MSG_NEXT:
                    if (!isShowing()) { // 对话框没在显示
                        return;
                    }
                    sendNext();
                    break;
            }
        }
    };

    // 控制发射下一条码
    private boolean sendNext() {
        // With total 10, index 8 moves to 9 and returns true; at 9 it only announces the last
        // remote, makes no fetch, and so no further MSG_NEXT is posted.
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
        // The title refresh is queued on the handler, then test data for the controller's id is
        // requested; the reply arrives in acMatchHandler.
        handler.sendEmptyMessage(MSG_DISPLAY);

        KookongSDK.getTestNoStateIRDataById(String.valueOf(mControllers.get(index).getId()), 5,
                false, acMatchHandler);
    }

    /**
     * Plays the data of every returned entry whose key list is present, each key sent at its
     * entry's frequency, then schedules the next controller unless manual is set.
     */
    private final IRequestResult<IrDataList> acMatchHandler = new IRequestResult<IrDataList>() {
        @Override
        public void onSuccess(String requestId, IrDataList t) {
            List<IrData> irList = t.getIrDataList();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < irList.size(); ++i) {
                IrData ir = irList.get(i);
                ArrayList<IrData.IrKey> irKeyList = ir.keys;
                if (irKeyList != null) {
                    sb.append(ir.rid)
                            .append(getContext().getString(R.string.number_of_combined))
                            .append(irKeyList == null ? "0" : irKeyList.size()).append("\n");
                    // At most the first three keys of each entry are sent, so an entry with five
                    // keys emits keys 0, 1 and 2.
                    for (int j = 0, size = irKeyList.size(); j < size && j < 3; ++j) {
                        IrData.IrKey irKey = irKeyList.get(j);
                        LogUtils.d(getContext().getString(R.string.infrared_time_code) + irKey.fkey + "=" + irKey.pulse);
                        IrRaid.getInstance().sendCIRWaveDirect(ir.fre, irKey.pulse);
                    }
                }
            }

            if (!manual) { // 非手动时才自动发射
                handler.sendEmptyMessageDelayed(MSG_NEXT, 2000);
            }
        }

        @Override
        public void onFail(Integer errorCode, String msg) {
            // A failed request still schedules the next step, so one controller without data does
            // not stall automatic matching.
            if (!manual) {
                handler.sendEmptyMessageDelayed(MSG_NEXT, 2000);
            }
        }
    };

    public int getIndex() {
        return index;
    }

    public KooController getController() {
        // With an empty list there is no controller at index 0, and get throws
        // IndexOutOfBoundsException.
        return mControllers.get(index);
    }
}
