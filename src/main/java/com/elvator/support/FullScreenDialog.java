/*
 * A full-screen, title-less dialog base that turns swipes, taps and hardware keys into confirm,
 * cancel and scroll actions and announces each outcome through SessionManager speech. Touch events
 * go through a GestureDetector to the OnGestureListener callbacks here, and hover events can be
 * rerouted into the same path when touch exploration is on. A right fling or centre key speaks the
 * OK text, reports true to the optional listener and dismisses; a left fling or back press speaks
 * the cancel text, reports false and dismisses. Subclasses supply the prompt and help text, and
 * may override the scroll, fling and prompt-done hooks.
 */
package com.elvator.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elvator.common.MotionEventCompatUtils;
import com.elvator.common.SessionManager;
import com.elvator.common.Util;
import com.elvator.remotecontroller.RemoteControllerApplication;

/**
 * 全屏手势对话框
 */
public abstract class FullScreenDialog extends Dialog implements GestureDetector.OnGestureListener, ViewSwitcher.ViewFactory {
	/** Y轴上最小滑动距离 */
	protected static float MinYDelta = 100;
	/** X轴上最小滑动距离 */
	protected static float MinXDelta = 240;
	/** Y轴上的滑动记录 */
	private float mScrollDeltaY = 0;
	/** X轴上的滑动记录 */
	private float mScrollDeltaX = 0;

	/**
	 * Created in onCreate, so onTouchEvent must not be called before the dialog has been created.
	 */
	protected GestureDetector mGestureDetector;

	/**
	 * Optional receiver of the outcome; when null, confirm and cancel still speak and dismiss but
	 * report nothing.
	 */
	private onResultListener listener = null;
	/**
	 * Extra words appended to the spoken cancel message; null or empty adds nothing.
	 */
	private String cancelText;

	/**
	 * Size handed to each TextView built by makeView, so it must be set before optTextViewText
	 * installs the factory.
	 */
	private int textSize = 32;
	private final DisplayMetrics displayMetrics;

	/**
	 * The context is cast to Activity, so it must be one or the constructor throws. Each
	 * construction overwrites the shared static thresholds from the screen size: on a 1080x1920
	 * screen MinYDelta becomes 1920/8 = 240 and MinXDelta 1080/4 = 270, and these apply to every
	 * instance.
	 */
	public FullScreenDialog(Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		setOwnerActivity((Activity) context);
		
		displayMetrics = getDisplayMetrics(context);
		MinYDelta = displayMetrics.heightPixels / 8;
		MinXDelta = displayMetrics.widthPixels / 4;
		
		this.setCancelable(true);
	}

	/**
	 * Call after setContentView, since resId must exist in the content view. On API 14 and up,
	 * when touch exploration is on, hover events are turned into touch events, fed to onTouchEvent
	 * and then recycled; otherwise the hover is consumed and ignored.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void compatIceCream(int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			View view = findViewById(resId);
			view.setOnHoverListener(new View.OnHoverListener() {
				@Override
				public boolean onHover(View v, MotionEvent event) {
					if (SessionManager.getInstance().isTouchExplorationEnabled()) {
						MotionEvent touchEvent = MotionEventCompatUtils.convertHoverToTouch(event);
						boolean result = onTouchEvent(touchEvent);
						touchEvent.recycle(); // Never use touch event again
						return result;
					} else {
						return true;
					}
				}
			});
		}
	}

	public DisplayMetrics getDisplayMetrics(Context cx) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) cx.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A fling is horizontal only when its x travel is more than twice its y travel and passes
	 * MinXDelta. For example, dx 300 and dy 100 on a 1080-wide screen (threshold 270) counts as a
	 * left or right fling by the sign of the movement. Mixed diagonals match neither branch and
	 * are ignored.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		final float xDistance = Math.abs(e2.getX() - e1.getX());
		final float yDistance = Math.abs(e2.getY() - e1.getY());

		if (xDistance > 2 * yDistance && xDistance > MinXDelta) {
			if (e2.getX() < e1.getX()) {
				onFlingLeft();
			} else {
				onFlingRight();
			}
		} else if (yDistance > 2 * xDistance && yDistance > MinXDelta) {
			if (e2.getY() < e1.getY()) {
				onFlingUp();
			} else {
				onFlingDown();
			}
		}

		return false;
	}

	public void onFlingDown() {
	}

	/**
	 * Default left fling is the same as cancelling.
	 */
	public void onFlingLeft() {
		onBackPressed();
	}

	/**
	 * Confirms: speaks onOkText, reports true, then dismisses.
	 */
	public void onFlingRight() {
		SessionManager.getInstance().speakNow(onOkText());
		if (listener != null)
			listener.onResult(true);
		dismiss();
	}

	public void onFlingUp() {
	}

	/**
	 * Maps hardware keys onto the gesture hooks, then always passes the event on to Dialog's own
	 * handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case  KeyEvent.KEYCODE_DPAD_UP:
			onScrollDown(1);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			onScrollUp(1);
			break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onFlingRight();
			break;
		case KeyEvent.KEYCODE_MENU:
			RCFusion.syncTTS(optHelpText());
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Localized cancel phrase followed by cancelText when it is set.
	 */
	public String onCanelText() {
		return getContext().getString(R.string.cancel_return) + (RCFusion.isEmpty(cancelText)?"":cancelText);
	}

	public String onOkText() {
		return getContext().getString(com.elvator.remotecontroller.R.string.confirm);
	}

	public abstract String  optHelpText();

	public abstract String  optPromptText();
	
	/**
	 * 
	 * 通知用户该Dialog已初始化完毕，可进行后续操作，由子类决定是否应该重载
	 * 
	 */
	public void onPromptDone() {
	}

	/**
	 * Speaks the cancel phrase, reports false, then dismisses.
	 */
	@Override
	public void onBackPressed() {
		SessionManager.getInstance().speakNow(onCanelText());

		if (listener != null)
			listener.onResult(false);
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGestureDetector = new GestureDetector(getContext(), this);
		// In the default cancelable mode the prompt is only spoken and onPromptDone is never
		// called. Otherwise onPromptDone runs at once when the named package is not installed, or
		// only after the prompt has been spoken to the end.
		if (optPromptCancelable()) {
			RCFusion.syncTTS(optPromptText());
		} else {
			if (!Util.isAppInstalled(RemoteControllerApplication.getContext(), "com.elvator.phoneapp")) {
				onPromptDone();
			} else {
				SessionManager sessionManager = SessionManager.getInstance();
				sessionManager.speakNowToEndWithRunnable(optPromptText(), this::onPromptDone);
			}
		}
	}

	public void onScrollDown(int y) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// GestureDetector gives each distance as previous minus current position, so distanceY
		// grows when the finger moves upward. The deltas accumulate across calls until a threshold
		// fires or the drag is rejected.
		mScrollDeltaY += distanceY;
		mScrollDeltaX += distanceX;

		// 水平方向的偏移量不能超过垂直方向偏移量的一定比例
		if (Math.abs(mScrollDeltaX) * 2 > Math.abs(mScrollDeltaY)) {
			mScrollDeltaY = mScrollDeltaX = 0;
			return false;
		}

		// Example with MinYDelta 240: steps adding up to dy 250 and dx 50 pass the ratio check
		// (100 < 250) and call onScrollDown once, then both sums reset so the next call must build
		// up a fresh 240.
		if (mScrollDeltaY > MinYDelta) { // Scroll down
			onScrollDown((int) e1.getX());

			mScrollDeltaY = mScrollDeltaX = 0;
		} else if (mScrollDeltaY < 0 - MinYDelta) { // Scroll up
			onScrollUp((int) e1.getX());

			mScrollDeltaY = mScrollDeltaX = 0;
		}

		return false;
	}

	public void onScrollUp(int y) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * A single tap repeats the prompt.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		RCFusion.syncTTS(optPromptText());
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Needs the layout's title view to be a TextSwitcher, so call it after setContentView.
	 */
	public void optTextViewText() {
		TextSwitcher tsText = (TextSwitcher) findViewById(com.elvator.remotecontroller.R.id.title);
		tsText.setFactory(this);

		tsText.setText(optPromptText());
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setOnResultListener(onResultListener listener) {
		this.listener = listener;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Factory for the TextSwitcher; setFactory builds the switcher's views immediately, so later
	 * textSize changes do not affect them.
	 */
	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setTextSize(textSize);
		return t;
	}

	/**
	 * Subclasses return false to make onCreate wait for the spoken prompt before onPromptDone.
	 */
	public boolean optPromptCancelable() {
		return true;
	}

	public interface onResultListener {
		public void onResult(boolean status);
	}
}
