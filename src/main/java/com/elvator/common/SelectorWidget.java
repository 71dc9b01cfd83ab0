/*
 * Runs a full-screen picker for one to three integer values, each with its own range, start value,
 * spoken prompt and suffix. The user changes the active value by dragging vertically or with the
 * up and down keys. A left-to-right swipe or the centre/enter key moves to the next selector, or
 * returns every value with RESULT_OK after the last one. A right-to-left swipe or back moves to
 * the previous selector, or cancels from the first. Slot 0 of the value arrays is the working copy
 * of the active selector, and slots 1 to 3 hold each selector's saved state. Intent flags make
 * each committed change play a speech sample or set and preview a stream volume.
 */
package com.elvator.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads its whole configuration from the launching intent in onCreate, so every extra has to be
 * set before the activity starts; results come back through setResult as SelectResult1 to
 * SelectResult3.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class SelectorWidget extends TouchFormActivity {
    /**
     * Intent extra key for the number of selectors; onCreate defaults it to 1 when absent, and
     * only selectors 1 to 3 are ever loaded or returned.
     */
    public final static String GET_INTENT_SELECTERS = "Selectors";
    /**
     * Lowest volume used when previewing with STREAM_MUSIC, so moving the value to 0 still leaves
     * the ringtone audible.
     */
    private static final int LEAST_VOLUME = 1;
    /**
     * Touch samples from one down-to-up sequence, cleared on ACTION_DOWN and passed to
     * Util.getGesture on ACTION_UP to classify a swipe.
     */
    protected List<TouchPoint> points = new ArrayList<>();
    /**
     * Index 0 is the range start of the active selector; indexes 1 to 3 belong to selectors 1 to
     * 3. The same layout holds for endValue, currentValue, counterPrompt and promptSuffix.
     */
    private int[] startValue = new int[4];
    private int[] endValue = new int[4];
    private int[] currentValue = new int[4];
    /**
     * One-based index of the active selector, kept between 1 and selectors by the forward and
     * backward handlers.
     */
    private int currentSelector;
    private int selectors;
    private String[] counterPrompt = new String[4];
    private String[] promptSuffix = new String[4];
    private TextView displayedTextView;
    private int currentY;
    private int currentX;
    /**
     * Reference point of the drag. pressedY moves to the current Y after each value change, so the
     * next step is measured from there rather than from the first touch.
     */
    private int pressedX;
    private int pressedY;
    /**
     * Working value captured at ACTION_DOWN; ACTION_UP compares against it to decide whether
     * valueChanged must run.
     */
    private int lastValue;
    /**
     * Last step computed by one of the next-value methods: the drag distance divided by 80 pixels,
     * or the key direction.
     */
    private int step;
    private boolean specialForVoiceSpeed = false;
    private boolean specialForVoiceSpeed_b = false;
    private boolean specialForVoiceSize = false;
    private int specialForStreamType;
    /**
     * When true, values stop at the ends of the range; otherwise they wrap from end to start and
     * back.
     */
    private boolean nextValueWithLimit = false;
    private boolean specialForVoiceVolume = false;
    private boolean specialForVoicePitch = false;
    private boolean specialForDate = false;
    private boolean specialForVoiceVolumeInCall = false;
    private AudioManager mAudioManager;
    /**
     * Stream whose volume valueChanged sets. It is the SpecialForStreamType extra in volume-size
     * mode and STREAM_MUSIC in in-call mode, and is left at 0 otherwise.
     */
    private int mStreamType;
    /**
     * Ringtone preview for volume-size mode. It is replaced only when absent or finished, and is
     * stopped on each new touch, on cancel and in onStop.
     */
    private Ringtone mRingtone;
    /**
     * Created only for normal users; the text watcher speaks every change of the displayed text
     * through it, and onDestroy shuts it down.
     */
    private TextToSpeech tts;
    /**
     * Static, so it is shared by all instances. Callers set it before starting the activity, and
     * onDestroy clears it.
     */
    private static onValueChangedListener mValueChangedListener;

    /**
     * Loads the mode flags and selector ranges from the intent, speaks the first prompt, and
     * installs the touch and hover handlers. Selector 1 is copied into both slot 0 and slot 1, so
     * the working copy starts out equal to selector 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectwidget);
        Intent intent = getIntent();
        specialForVoiceSpeed = intent.getBooleanExtra("SpecialForVoiceSpeed", false);
        specialForVoiceSpeed_b = intent.getBooleanExtra("SpecialForVoiceSpeed_b", false);
        specialForVoiceSize = intent.getBooleanExtra("SpecialForVoiceSize", false);
        specialForStreamType = intent.getIntExtra("SpecialForStreamType", -1);
        nextValueWithLimit = intent.getBooleanExtra("NextValueWithLimit", false);
        specialForVoiceVolume = intent.getBooleanExtra("SpecialForVoiceVolume", false);
        specialForVoicePitch = intent.getBooleanExtra("SpecialForVoicePitch", false);
        specialForDate = intent.getBooleanExtra("SpecialForDate", false);
        specialForVoiceVolumeInCall = intent.getBooleanExtra("specialForVoiceVolumeInCall", false);
        if (specialForVoiceSize) {
            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            mStreamType = specialForStreamType;
        } else if (specialForVoiceVolumeInCall) {
            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            mStreamType = AudioManager.STREAM_MUSIC;
        }
        // Selector 1 always exists; selectors 2 and 3 are read only when this count exceeds 1 or
        // 2.
        selectors = intent.getIntExtra(GET_INTENT_SELECTERS, 1);
        currentSelector = 1;
        startValue[0] = startValue[1] = intent.getIntExtra("StartValue1", 0);
        endValue[0] = endValue[1] = intent.getIntExtra("EndValue1", 9);
        // The speech-speed modes ignore EndValue1 and fix the upper bound at 25 for both the
        // working and the stored range.
        if (specialForVoiceSpeed || specialForVoiceSpeed_b) {
            endValue[1] = 25;
            endValue[0] = 25;
        }
        // Without a CurrentValue1 extra, the value starts at the range start (StartValue1, default
        // 0).
        currentValue[0] = currentValue[1] = intent.getIntExtra("CurrentValue1", startValue[currentSelector]);
        counterPrompt[0] = counterPrompt[1] = intent.getStringExtra("CounterPrompt1");
        promptSuffix[0] = promptSuffix[1] = intent.getStringExtra("PromptSuffix1");
        // The opening announcement is spoken only when CounterPrompt1 is given. It is the prompt,
        // the tagged current value, the optional suffix, and a drag hint when the
        // ReportOperateTipLevel setting is 2.
        if (counterPrompt[1] != null) {

            StringBuilder builder = new StringBuilder();
            builder.append(counterPrompt[0]);
            builder.append("[n2]");
            builder.append(currentValue[0]);
            if (promptSuffix[0] != null) {
                builder.append(promptSuffix[0]);
            }
            if (SessionManager.getInstance().GInt("ReportOperateTipLevel", 0) == 2) {
                builder.append(",");
                builder.append(getString(R.string.drag_up_and_down_wi));
            }

            String prompt = builder.toString();


            SessionManager.getInstance()
                    .speakNowNoBindService(SelectorWidget.this, prompt);
        }
        if (selectors > 1) {
            startValue[2] = intent.getIntExtra("StartValue2", 0);
            endValue[2] = intent.getIntExtra("EndValue2", 9);
            currentValue[2] = intent.getIntExtra("CurrentValue2", startValue[2]);
            counterPrompt[2] = intent.getStringExtra("CounterPrompt2");
            promptSuffix[2] = intent.getStringExtra("PromptSuffix2");
        }
        if (selectors > 2) {
            startValue[3] = intent.getIntExtra("StartValue3", 0);
            endValue[3] = intent.getIntExtra("EndValue3", 9);
            currentValue[3] = intent.getIntExtra("CurrentValue3", startValue[3]);
            counterPrompt[3] = intent.getStringExtra("CounterPrompt3");
            promptSuffix[3] = intent.getStringExtra("PromptSuffix3");
        }
        displayedTextView = (TextView) findViewById(R.id.displayedtext);
        // The watcher is added before the setText below, so normal users also hear the initial
        // value as soon as it is displayed.
        if (SingtonSettings.isForNormalUser()) {
            tts = new TextToSpeech(this, null);

            displayedTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            });
        }
        // A null suffix is shown as nothing, so a value of 5 with no suffix displays as "5".
        displayedTextView.setText(currentValue[currentSelector] + (promptSuffix[currentSelector] != null ? promptSuffix[currentSelector] : ""));
        View view = findViewById(R.id.linearlayout);

        // Handles the whole gesture. Down records the start point, move changes the value during
        // mostly vertical drags, and up classifies the stroke as a swipe or a plain release.
        View.OnTouchListener listener = new View.OnTouchListener() {


            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Clearing here keeps the gesture classification to the current stroke
                        // only.
                        points.clear();
                        points.add(new TouchPoint((int) event.getX(), (int)
                                event.getY(), event.getEventTime()));
                        pressedX = (int) event.getX();
                        pressedY = (int) event.getY();
                        lastValue = currentValue[0];
                        // Stops a playing preview, so the next committed change can start a fresh
                        // ringtone at the new volume.
                        if (specialForVoiceSize) {
                            stopSample();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        points.add(new TouchPoint((int) event.getX(), (int) event
                                .getY(), event.getEventTime()));
                        currentX = (int) event.getX();
                        currentY = (int) event.getY();
                        // Only moves that are more vertical than horizontal change the value, so
                        // horizontal swipes meant for navigation leave it alone.
                        if (Math.abs(currentY - pressedY) > Math.abs(currentX
                                - pressedX)) {
                            int value;
                            if (nextValueWithLimit) {
                                value = getNextValueWithLimit();
                            } else {
                                value = getNextValue();
                            }
                            // The next-value methods return -1 while the drag is shorter than 80
                            // pixels, because integer division gives a step of 0; such moves
                            // change nothing.
                            if (value >= 0) {
                                if (value != currentValue[0]) {
                                    currentValue[0] = value;
                                    displayedTextView
                                            .setText(value
                                                    + (promptSuffix[currentSelector] != null ? promptSuffix[currentSelector] : ""));
                                    SessionManager.getInstance()
                                            .speakNow(
                                                    "[n2]" + value
                                                            + (promptSuffix[currentSelector] != null ? promptSuffix[currentSelector] : ""));
                                    Util.notifyVibrate(mContext);
                                    Util.speakEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
                                    // Resetting the reference point means that each further 80
                                    // pixels of drag gives one more step, instead of the whole
                                    // distance being applied again.
                                    pressedY = currentY;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        points.add(new TouchPoint((int) event.getX(), (int) event.getY(), event.getEventTime()));
                        // The existing comment names the two codes. Both swipe branches end with
                        // break before the lastValue comparison, so valueChanged runs only on a
                        // release that is not one of these swipes.
                        int gesture = Util.getGesture(points, null);
                        // 258: 从右向左滑动，257: 从左向右滑动
                        if (gesture == 258) {
                            // Same step back as onBackPressed, minus its volume restore: save the
                            // working value into the current slot, then load the previous
                            // selector's value and range into slot 0 and announce it.
                            if (currentSelector > 1) {
                                currentValue[currentSelector] = currentValue[0];//1.保存当前值
                                currentSelector--;//2.向前一个设置值加载
                                currentValue[0] = currentValue[currentSelector];
                                startValue[0] = startValue[currentSelector];
                                endValue[0] = endValue[currentSelector];
                                displayedTextView.setText(currentValue[0] + (promptSuffix[currentSelector] != null ? promptSuffix[currentSelector] : ""));
                                String prompt = "[n2]" + currentValue[0];
                                if (counterPrompt[currentSelector] != null) {
                                    prompt = counterPrompt[currentSelector] + prompt;
                                }
                                if (promptSuffix[currentSelector] != null) {
                                    prompt = prompt + promptSuffix[currentSelector];
                                }
                                SessionManager.getInstance().speakNow(prompt);
                                break;
                            } else {
                                // From the first selector this swipe cancels without returning any
                                // values, after saying the back string to the end.
                                setResult(RESULT_CANCELED);
                                SessionManager.getInstance().speakNowToEnd(getString(R.string.back));
                                finish();
                                break;
                            }
                        } else if (gesture == 257) {
                            // Advances to the next selector, or returns all values from the last
                            // one.
                            handleGoGesture();
                            break;
                        }
                        // A drag that ends where it started, such as going up two steps and down
                        // two, triggers no side effects.
                        if (lastValue != currentValue[0]) {
                            valueChanged();
                        }
                        break;
                }
                return true;
            }
        };
        view.setOnTouchListener(listener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Hover events arrive instead of touches while touch exploration is on. They are
            // converted to touch events and routed through the same listener, and the converted
            // copy is recycled afterwards.
            view.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    if (SessionManager.getInstance().isTouchExplorationEnabled()) {
                        MotionEvent motionEvent = MotionEventCompatUtils.convertHoverToTouch(event);
                        boolean consume = listener.onTouch(v, motionEvent);
                        motionEvent.recycle();
                        return consume;
                    }
                    // When exploration is off, hovers are still consumed, so they never reach
                    // other handlers.
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static listener prevents a later instance from calling back into the caller
        // that set it.
        mValueChangedListener = null;
        if (tts != null) {
            tts.shutdown();
        }
    }

    /**
     * Keys mirror the touch controls: centre/enter confirms, up lowers the value by one, and down
     * raises it by one. Unlike dragging, each key change calls valueChanged at once, and the event
     * is always passed to super.onKeyUp as well.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == getCenterKeyCode() || keyCode == getEnterKeyCode())
            handleGoGesture();
        else if (keyCode == getUpKeyCode()) {
            int value;
            if (nextValueWithLimit) {
                value = getNextValueWithLimit(-1);
            } else {
                value = getNextValue(-1);
            }
            if (value >= 0) {
                if (value != currentValue[0]) {
                    currentValue[0] = value;
                    displayedTextView.setText(value + (promptSuffix[currentSelector] != null ? promptSuffix[currentSelector] : ""));
                    SessionManager.getInstance()
                            .speakNow(
                                    "[n2]" + value + (promptSuffix[currentSelector] != null ? promptSuffix[currentSelector] : ""));
                    Util.notifyVibrate(mContext);
                    Util.speakEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
                    valueChanged();
                }
            }
        } else if (keyCode == getDownKeyCode()) {
            int value;
            if (nextValueWithLimit) {
                value = getNextValueWithLimit(1);
            } else {
                value = getNextValue(1);
            }
            if (value >= 0) {
                if (value != currentValue[0]) {
                    currentValue[0] = value;
                    displayedTextView.setText(value + (promptSuffix[currentSelector] != null ? promptSuffix[currentSelector] : ""));
                    SessionManager.getInstance()
                            .speakNow(
                                    "[n2]" + value + (promptSuffix[currentSelector] != null ? promptSuffix[currentSelector] : ""));
                    Util.notifyVibrate(mContext);
                    Util.speakEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
                    valueChanged();
                }
            }

        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Saves the working value into the current selector's slot. It then loads the next selector
     * into slot 0 and announces it with its prompt and suffix, or, on the last selector, returns
     * the values.
     */
    private void handleGoGesture() {
        if (currentSelector < selectors) {//1.点击确定后，当前选择数值保存：向后一个待设置值加载
            // 存储上个选择器的值
            currentValue[currentSelector] = currentValue[0];

            currentSelector++;
            // In date mode, selector 1 must be the year and selector 2 the one-based month,
            // because Calendar months count from 0. The third selector's upper bound becomes the
            // length of that month, so February of a leap year gives an end value of 29.
            if(specialForDate && currentSelector == 3){//月份变更日期
                Calendar calendar = Calendar.getInstance();
                calendar.set(currentValue[1], currentValue[2] - 1, 1);
                endValue[0] = calendar.getActualMaximum(Calendar.DATE);
                // Both the saved day and the range start are capped at the month length. A saved
                // day of 31 moving to a 30-day month becomes 30, while endValue[3] itself is not
                // used here.
                currentValue[0] = Math.min(currentValue[currentSelector], endValue[0]);
                startValue[0] = Math.min(startValue[currentSelector], endValue[0]);
            }else{
                // 加载下一个选择器的值
                currentValue[0] = currentValue[currentSelector];
                startValue[0] = startValue[currentSelector];
                endValue[0] = endValue[currentSelector];
            }


            displayedTextView.setText(currentValue[0] + (promptSuffix[currentSelector] != null ? promptSuffix[currentSelector] : ""));
            String prompt = "[n2]" + currentValue[0];

            if (counterPrompt[currentSelector] != null) {
                prompt = counterPrompt[currentSelector] + prompt;
            }
            if (promptSuffix[currentSelector] != null) {
                prompt = prompt + promptSuffix[currentSelector];
            }
            SessionManager.getInstance().speakNow(prompt);

        } else {
            // 确定并退出，返回所有选择器的值
            Intent iExit = new Intent();
            Util.Log("UtilBug", "currentSelector:" + currentSelector + ", 0:"
                    + currentValue[0] + ", 1:" + currentValue[1]);
            // Slot 0 is written back first, so the result for the last selector includes any
            // change made since it was loaded.
            currentValue[currentSelector] = currentValue[0];
            iExit.putExtra("SelectResult1", currentValue[1]);
            if (selectors > 1) {
                iExit.putExtra("SelectResult2", currentValue[2]);
            }
            if (selectors > 2) {
                iExit.putExtra("SelectResult3", currentValue[3]);
            }
            setResult(RESULT_OK, iExit);
            finish();

        }
    }

    /**
     * Static setter: the listener is shared and must be set before the activity starts so that
     * valueChanged can report to it.
     */
    public static void setmValueChangedListener(
            onValueChangedListener mValueChangedListener) {
        SelectorWidget.mValueChangedListener = mValueChangedListener;
    }

    /**
     * Stops and drops the preview, so valueChanged will create a new one.
     */
    private void stopSample() {
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
    }

    /**
     * Applies the current working value in whichever special mode is active, then reports it to
     * the listener. At most one mode branch runs, checked in the order speed, volume, pitch,
     * volume size, in-call volume; with no flag set, only the listener is called.
     */
    private void valueChanged() {
        int value = currentValue[0];
        // The speed value is passed inside a bracketed tag to speakSample; the volume and pitch
        // branches below use a different tag prefix before the test phrase.
        if ((specialForVoiceSpeed && specialForVoiceSpeed) || specialForVoiceSpeed_b) {
            SessionManager.getInstance().speakSample(0, "[s"
                    + value + "]");
        } else if (specialForVoiceVolume) {
            SessionManager
                    .getInstance()
                    .speakSingleVoice(
                            "[s"
                                    + value
                                    + "]"
                                    + getString(R.string.speek_test_text),
                            2, null);
        } else if (specialForVoicePitch) {
            SessionManager.getInstance().speakSingleVoice(
                    "[t" + value + "]"
                            + getString(R.string.speek_test_text), 2,
                    null);
        } else if (specialForVoiceSize) {
            // Picks the system default sound to preview for the chosen stream. STREAM_MUSIC
            // previews with the alarm sound, and voice-call or DTMF streams get no preview, so
            // only the volume is set for them.
            Uri uri = null;
            switch (specialForStreamType) {
                case AudioManager.STREAM_ALARM:
                    uri = Settings.System.DEFAULT_ALARM_ALERT_URI;
                    break;
                case AudioManager.STREAM_RING:
                    uri = Settings.System.DEFAULT_RINGTONE_URI;
                    break;
                case AudioManager.STREAM_NOTIFICATION:
                    uri = Settings.System.DEFAULT_NOTIFICATION_URI;
                    break;
                case AudioManager.STREAM_MUSIC:
                    // The clamp changes currentValue[0] after value was copied, so the listener
                    // still receives the unclamped number; a 0 sets volume 1 but reports 0.
                    uri = Settings.System.DEFAULT_ALARM_ALERT_URI;
                    // 铃声从最小值1开始试听
                    if (currentValue[0] < LEAST_VOLUME) {
                        currentValue[0] = LEAST_VOLUME;
                    }
                    break;
                case AudioManager.STREAM_VOICE_CALL:
                    break;
                case AudioManager.STREAM_DTMF:
                    break;
                default:
                    break;
            }
            ;
            Util.Log("Util_", "valuechange:: "+mStreamType );
            // Flag 0 means the volume changes silently, without the system volume UI or sound.
            mAudioManager.setStreamVolume(mStreamType,
                    currentValue[0], 0);
            if (uri != null) {
                // A preview that is still playing is kept, because its stream volume has already
                // changed; a new one starts only after it ends or has been stopped.
                if (mRingtone == null || !mRingtone.isPlaying()) {
                    mRingtone = RingtoneManager.getRingtone(mContext, uri);
                    if (mRingtone != null) {
                        mRingtone.setStreamType(mStreamType);
                        mRingtone.play();
                    }
                }

            }
        } else if (specialForVoiceVolumeInCall) {
            // In-call mode always adjusts STREAM_MUSIC and then speaks the test phrase so the new
            // level can be heard.
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    currentValue[0], 0);
            SessionManager.getInstance().speakSingleVoice(
                    "[v10]"
                            + getString(
                            R.string.speek_test_text), 2,
                    null);
        }
        // Listeners receive slot 0 as captured at the top of this method.
        if (mValueChangedListener != null) {
            mValueChangedListener.onValueChanged(value);
        }
    }

    /**
     * Converts the drag distance into a step of one value per 80 pixels, truncated toward zero,
     * and wraps past the ends. In the range 0..9, value 8 with a 240-pixel downward drag gives 11,
     * which wraps to 0 + 2 - 1 = 1. Value 1 dragged up 240 pixels gives -2, which wraps to 9 - 2 +
     * 1 = 8.
     */
    int getNextValue() {
        int value = -1;

        step = (currentY - pressedY) / 80;
        if (step != 0) {
            if (step > 0) {
                value = currentValue[0] + step;
                if (value > endValue[0]) {
                    // Wrapping is done once, so a step larger than the range cannot wrap twice;
                    // the two clamps below keep the result within start and end.
                    value = startValue[0] + (value - endValue[0]) - 1;
                    if (value < startValue[0]) {
                        value = startValue[0];
                    }
                    if (value > endValue[0]) {
                        value = endValue[0];
                    }
                }
            } else {
                value = currentValue[0] + step;
                if (value < startValue[0]) {
                    value = endValue[0] + (value - startValue[0]) + 1;
                    if (value < startValue[0]) {
                        value = startValue[0];
                    }
                    if (value > endValue[0]) {
                        value = endValue[0];
                    }
                }
            }
        }
        return value;
    }

    /**
     * Same wrapping as the drag version, with the step given directly by the key direction: -1 or
     * 1. Value 9 in 0..9 with step 1 becomes 0.
     */
    int getNextValue(int i) {
        int value = -1;

        step = i;
        if (step != 0) {
            if (step > 0) {
                value = currentValue[0] + step;
                if (value > endValue[0]) {
                    value = startValue[0] + (value - endValue[0]) - 1;
                    if (value < startValue[0]) {
                        value = startValue[0];
                    }
                    if (value > endValue[0]) {
                        value = endValue[0];
                    }
                }
            } else {
                value = currentValue[0] + step;
                if (value < startValue[0]) {
                    value = endValue[0] + (value - startValue[0]) + 1;
                    if (value < startValue[0]) {
                        value = startValue[0];
                    }
                    if (value > endValue[0]) {
                        value = endValue[0];
                    }
                }
            }
        }
        return value;
    }

    /**
     * Clamping version of the drag step. In 0..9, value 8 dragged 240 pixels down gives 11, which
     * is clamped to 9; a drag under 80 pixels returns -1.
     */
    int getNextValueWithLimit() {
        int value = -1;

        step = (currentY - pressedY) / 80;
        if (step != 0) {
            if (step > 0) {
                value = currentValue[0] + step;
                if (value > endValue[0]) {
                    value = endValue[0];
                }
            } else {
                value = currentValue[0] + step;
                if (value < startValue[0]) {
                    value = startValue[0];
                }
            }
        }
        return value;
    }

    /**
     * Clamping version for keys: the direction is the step, so value 0 with -1 stays at the range
     * start instead of wrapping.
     */
    int getNextValueWithLimit(int direction) {
        int value = -1;

        step = direction;
        if (step != 0) {
            if (step > 0) {
                value = currentValue[0] + step;
                if (value > endValue[0]) {
                    value = endValue[0];
                }
            } else {
                value = currentValue[0] + step;
                if (value < startValue[0]) {
                    value = startValue[0];
                }
            }
        }
        return value;
    }

    /**
     * Moves back one selector, keeping the value just chosen in its slot. From the first selector
     * it cancels; in volume-size mode it first sets the stream back to the value in slot 1, which
     * for a single selector is the value the screen opened with, and stops the preview.
     */
    @Override
    public void onBackPressed() {
        if (currentSelector > 1) {
            // 存储当前选择器的值
            currentValue[currentSelector] = currentValue[0];
            currentSelector--;
            // 加载上一个选择器的值
            currentValue[0] = currentValue[currentSelector];
            startValue[0] = startValue[currentSelector];
            endValue[0] = endValue[currentSelector];
            displayedTextView.setText(currentValue[0] + (promptSuffix[currentSelector] != null ? promptSuffix[currentSelector] : ""));
            String prompt = "[n2]" + currentValue[0];
            if (counterPrompt[currentSelector] != null) {
                prompt = counterPrompt[currentSelector] + prompt;
            }
            if (promptSuffix[currentSelector] != null) {
                prompt = prompt + promptSuffix[currentSelector];
            }
            SessionManager.getInstance().speakNow(prompt);
        } else {
            if (specialForVoiceSize) {
                mAudioManager.setStreamVolume(mStreamType,
                        currentValue[1], 0);
                stopSample();
            }
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Stops a preview when the activity leaves the screen, so the ringtone does not keep playing
     * in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 终止当前铃声
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
    }

    /**
     * Callback for value changes, called from valueChanged after the mode-specific effect.
     */
    public interface onValueChangedListener {
        void onValueChanged(int value);
    }
}
