/*
 * Full-screen confirmation prompt answered by touch gestures, keys or Back, with spoken feedback.
 * onCreate takes the kind of confirmation from the intent's type, defaulting to delete, and builds
 * the displayed and spoken prompts by appending a gesture hint for that kind. It then registers
 * three touch actions: confirm, cancel and repeat the prompt. Confirming places a phone call for
 * the call kind and otherwise reports RESULT_OK, while cancelling or Back reports RESULT_CANCELED.
 * onResume speaks the prompt each time the screen comes to the front.
 */
package com.elvator.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvator.common.gesture.TouchActionObserver;
import com.elvator.common.gesture.TouchEventInfoTracker;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class DialogActivity extends TouchFormActivity {

    /**
     * Intent extra keys: TextSize is read as an int, PromptString is displayed, and
     * PromptStringForSpeak, when present, is spoken in its place.
     */
    public final static String TEXTSIZE = "TextSize";

    public final static String PROMPTSTRINGFORSPEAK = "PromptStringForSpeak";

    public final static String PROMPTSTRING = "PromptString";

    /**
     * These values are compared with the intent's type to pick the kind of dialog.
     */
    public final static String TYPE_OF_CALL = "Call";

    public final static String TYPE_OF_WEIBO = "Weiboregister";

    public final static String TYPE_OF_ALARM = "Alarm";

    public final static String TYPE_OF_DEFAULT = "Delete";

    String featureType = null;

    String phoneNumber = null;

    /**
     * -1 means the layout's own text size is kept.
     */
    float textSize = -1;

    private String promptString = null;

    private String promptStringForSpeak = null;

    TouchActionObserver mTouchActionObserver = null;

    long startUpTime;
    boolean cancelled = false;

	@Override
	public void onBackPressed() {
		// Speaks the cancel message with speakNowToEnd before reporting cancellation, the same as
		// the cancel gesture.
		SessionManager.getInstance().speakNowToEnd(getString(R.string.cancel_return));
        setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);

        startUpTime = System.currentTimeMillis();

        Intent intent = getIntent();

        // getIntExtra returns an int that is widened to float; the -1 default leaves the size
        // unchanged.
        textSize = intent.getIntExtra(TEXTSIZE, -1);

        // The kind travels in the intent's MIME type slot rather than in an extra.
        featureType = intent.getType();
        if (featureType == null) {
            featureType = TYPE_OF_DEFAULT;
        }

        // Only alarm dialogs show over the lock screen and turn the screen on.
        if (featureType.equals(TYPE_OF_ALARM)) {
            Window win = getWindow();
            // 允许在锁屏上显示Activity并解除锁屏
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            // 允许锁屏状态下点亮屏幕并保持常亮
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        promptString = intent.getStringExtra(PROMPTSTRING);
        promptStringForSpeak = intent.getStringExtra(PROMPTSTRINGFORSPEAK);

        View linearLayout = findViewById(R.id.linearlayout);
        TextView textView = (TextView) findViewById(R.id.text);

        // Each kind appends a hint to the displayed prompt. The spoken prompt gets the continue
        // hint only if one was supplied; otherwise onResume falls back to the displayed text. A
        // delete dialog with no prompt shows a fixed question and no hint.
        if (featureType.equals(TYPE_OF_DEFAULT)) {
            if (promptString != null) {
                promptString = promptString + getString(R.string.stroke_right_to_con);
            } else {
                promptString = getString(R.string.are_you_sure_del);
            }
            if (promptStringForSpeak != null) {
                promptStringForSpeak = promptStringForSpeak + getString(R.string.stroke_right_to_con);
            }
        } else if (featureType.equals(TYPE_OF_CALL)) {
            // Only the call kind reads this extra, and the confirm action dials it.
            phoneNumber = intent.getStringExtra("PhoneNumber");
            promptString = promptString + getString(R.string.right_stroke_call);
            if (promptStringForSpeak != null) {
                promptStringForSpeak = promptStringForSpeak + getString(R.string.stroke_right_to_con);
            }
        } else if (featureType.equals(TYPE_OF_WEIBO)) {
            promptString = promptString + getString(R.string.stroke_right_to_con);
            if (promptStringForSpeak != null) {
                promptStringForSpeak = promptStringForSpeak + getString(R.string.stroke_right_to_con);
            }
        }

        textView.setText(promptString);

        if (textSize != -1) {
            textView.setTextSize(textSize);
        }

        // The inherited help text is a fixed resource string, a comma, then the final displayed
        // prompt.
        mContextHelpString = getString(R.string.confirmdialog_w) + "," + promptString;

        // The observer watches the root layout; actions 4, 3 and 20 are registered below as
        // confirm, cancel and repeat.
        mTouchActionObserver = new TouchActionObserver(this, linearLayout);
        mTouchActionObserver.setAdjustTouchActionListenerByCursorMovementMode(false);
        // 确认
        mTouchActionObserver.registerOnTouchActionListener(4,
                new TouchActionObserver.OnTouchActionListener() {
                    @Override
                    public void onTouchActionPerformed(MotionEvent event,
                                                       TouchEventInfoTracker.TouchEventInfo info) {
                        // The call kind finishes without setting a result, and an empty number
                        // finishes without calling.
                        if (featureType.equals(TYPE_OF_CALL)) {
                            if (phoneNumber.length() > 0) {
                                Util.makePhoneCall(DialogActivity.this, mContext, phoneNumber, -1);
                            }
                        } else {
                            SessionManager.getInstance().speakNow(getString(R.string.ok));
                            setResult(Activity.RESULT_OK);
                        }
                        finish();
                    }
                });
        // 取消
        mTouchActionObserver.registerOnTouchActionListener(3,
                new TouchActionObserver.OnTouchActionListener() {
			        @Override
			        public void onTouchActionPerformed(MotionEvent event,
                                                       TouchEventInfoTracker.TouchEventInfo info) {
				        SessionManager.getInstance().speakNowToEnd(getString(R.string.cancel_return));
                        setResult(Activity.RESULT_CANCELED);
				        finish();
			        }
		        });
        // 重复提示
        mTouchActionObserver.registerOnTouchActionListener(20,
                new TouchActionObserver.OnTouchActionListener() {
			        @Override
			        public void onTouchActionPerformed(MotionEvent event,
                                                       TouchEventInfoTracker.TouchEventInfo info) {
				        if (promptString != null) {
					        // Repeats the displayed prompt, not the spoken variant.
					        SessionManager.getInstance().speakNow("[n1]" + promptString);
				        }
			        }
		        });
	}

	/**
	 * The center and Enter keys confirm exactly like touch action 4; other keys go to the parent
	 * class.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == getCenterKeyCode() || keyCode == getEnterKeyCode()) {
			if (featureType.equals(TYPE_OF_CALL)) {
                if (phoneNumber.length() > 0) {
                    Util.makePhoneCall(DialogActivity.this, mContext, phoneNumber, -1);
                }
            } else {
                SessionManager.getInstance().speakNow(getString(R.string.ok));
                setResult(Activity.RESULT_OK);
            }
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

    /**
     * Speaks on every resume, so returning to the dialog repeats the prompt, preferring the spoken
     * variant over the displayed one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (promptStringForSpeak != null) {
            SessionManager.getInstance().speakNow("[n1]" + promptStringForSpeak);
        } else if (promptString != null) {
            SessionManager.getInstance().speakNow("[n1]" + promptString);
        }
    }
}
