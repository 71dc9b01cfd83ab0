/*
 * Draws a grid of remote-control keys for one layout level and lets the user move focus between
 * them with the D-pad, touch or hover, speaking each newly focused key. setElement keeps the
 * elements of one level and derives the grid size from them. It also clears the paints, so the
 * next onDraw runs ensureSize to turn each element's row and column span into a pixel rect and
 * rebuilds the paints. An element named "_STATE_" shows the controller's last air-condition state,
 * or a fixed bitmap when there is none. Keys are activated through the send listener, which can
 * read the current target from getFocusedItem.
 */
package com.elvator.remotecontroller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.common.MotionEventCompatUtils;
import com.elvator.common.SessionManager;
import com.elvator.common.Util;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.air.AirCondition;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.LayoutElement;
import com.elvator.support.Fusion;
import com.elvator.support.Log;

import java.util.ArrayList;
import java.util.List;

public class ControllerView extends View {
    /**
     * Elements of the current level only, in the order setElement received them; D-pad focus
     * cycles through them in this order.
     */
    private List<LayoutElement> mLayoutElements = new ArrayList<LayoutElement>();
    /**
     * mRows and mColumn hold the grid size in cells: the largest row+rowSize and column+columnSize
     * among the kept elements; 0 means there is nothing to lay out or draw.
     */
    private int mRows = 0;
    private int mColumn = 0;
    private int mCellWidth = 0;
    private int mCellHeight = 0;
    private int mLevel = 0;
    private Paint mKeyPaint = null;
    private Paint mStatusLayoutPaint = null;
    private Paint mTemperaturePaint = null;
    /**
     * Element last chosen by key, touch or hover input; null after setElement, and after a back
     * swipe it is a new element that is not in mLayoutElements and has no rect.
     */
    private LayoutElement mFocusedItem = null;
    /**
     * Pixels trimmed from each side of every element rect, which leaves a 4 px gap between
     * neighbouring keys.
     */
    private static final int padding = 2;
    View.OnClickListener sendListener = null;
    /**
     * Each height is derived from the font metrics when its paint is built and used to place text
     * baselines; fontKeyHeight and fontTemperatorHeight are bottom plus top, where top is
     * negative.
     */
    private int fontKeyHeight;
    private int fontTemperatorHeight;
    private int fontOtherHeight;
    private Controller mController;
    private Typeface sTypeface;
    /**
     * Copy of the last ACTION_DOWN, kept so ACTION_UP can measure the gesture; the old copy is
     * recycled when a new DOWN replaces it.
     */
    private MotionEvent lastDownEvent;

    /**
     * Image drawn in the state element when no air-condition state exists; srcRect spans the whole
     * bitmap, so it is scaled into the target rect.
     */
    Bitmap bitmap;
    Rect srcRect;

    /**
     * The shorter constructors chain to the three-argument one, which loads the state bitmap.
     */
    public ControllerView(Context context) {
        this(context, null);
    }

    /**
     * Paints one element into the rect computed by ensureSize; elements without a rect or a name
     * are skipped.
     */
    private void drawElement(Canvas canvas, LayoutElement item) {
        if (item == null || item.getRect() == null
                || Fusion.isEmpty(item.getName())) {
            return;
        }
        Rect rect = item.getRect();
        // The key paint is built once per layout; its text size is a fifth of the smaller cell
        // side, so 200x120 px cells give 24 px text.
        if (mKeyPaint == null) {
            mKeyPaint = new Paint();
            mKeyPaint.setTextSize(Math.min(mCellWidth, mCellHeight) / 5);
            Paint.FontMetrics fontMetrics = mKeyPaint.getFontMetrics();
            fontKeyHeight = (int) (fontMetrics.bottom + fontMetrics.top);
            mKeyPaint.setTextAlign(Paint.Align.CENTER);
            Log.d("Key  height : " + fontKeyHeight);
        }
        if (item.getName().equals("_STATE_")) {
            // State text sizes come from a tenth of the rect height: a 200 px tall rect gives 20,
            // so 40 px status text and 100 px temperature digits; only the first draw after
            // setElement sets them, because the paints are then non-null.
            int fontSize = rect.height() / 10;
            if (mStatusLayoutPaint == null) {
                mStatusLayoutPaint = new Paint();
                mStatusLayoutPaint.setTextSize(fontSize * 2);
                mStatusLayoutPaint.setColor(Color.GREEN);
                Paint.FontMetrics fontMetrics = mStatusLayoutPaint
                        .getFontMetrics();
                // Baseline offset from the rect top that fits the text's ascent below a 2 px
                // margin.
                fontOtherHeight = (int) (1 * padding - fontMetrics.top);
                Log.d("Key  fontOtherHeight : " + fontOtherHeight);
            }
            if (mTemperaturePaint == null) {
                mTemperaturePaint = new Paint();
                mTemperaturePaint.setTextSize(fontSize * 5);
                mTemperaturePaint.setColor(Color.GREEN);
                mTemperaturePaint.setTypeface(sTypeface);
                mTemperaturePaint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fontMetrics = mTemperaturePaint
                        .getFontMetrics();
                fontTemperatorHeight = (int) (fontMetrics.bottom + fontMetrics.top);
                Log.d("Key  fontTemperatorHeight : " + fontTemperatorHeight);
            }
            // Dark gray background for the state panel; regular keys reset this paint's color
            // before drawing, so it does not carry over.
            mKeyPaint.setColor(Color.DKGRAY);
            AirCondition lastAirCondition = mController.getLastAirCondition();
            if (lastAirCondition != null) {
                canvas.drawRect(rect, mKeyPaint);
                // The temperature is centred horizontally, wind speed sits at the top left, mode
                // at the bottom right and on/off at the bottom left, the last two on the rect's
                // bottom edge.
                int vertical = (rect.height() - fontTemperatorHeight) / 2;
                canvas.drawText(lastAirCondition.getTemperature() + "",
                        rect.left + rect.width() / 2, rect.top + vertical,
                        mTemperaturePaint);
                mStatusLayoutPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("" + lastAirCondition.getWindSpeed().getName(),
                        rect.left, rect.top + fontOtherHeight,
                        mStatusLayoutPaint);
                mStatusLayoutPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(lastAirCondition.getMode().getName(), rect.right,
                        rect.bottom, mStatusLayoutPaint);
                mStatusLayoutPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(lastAirCondition.isPower() ? "开" : "关", rect.left,
                        rect.bottom, mStatusLayoutPaint);
            } else {
                canvas.drawBitmap(bitmap, srcRect, rect, mTemperaturePaint);
            }
        } else {
            // Regular keys get a white background when focused and light gray otherwise, with blue
            // text centred horizontally.
            int vertical = (rect.height() - fontKeyHeight) / 2;
            mKeyPaint.setColor(item == mFocusedItem ? Color.WHITE : Color.LTGRAY);
            canvas.drawRect(rect, mKeyPaint);
            mKeyPaint.setColor(Color.BLUE);
            canvas.drawText(item.getDisplayText(), rect.left + rect.width() / 2,
                    rect.top + vertical, mKeyPaint);
        }
    }

    public LayoutElement getFocusedItem() {
        return mFocusedItem;
    }


    public int getLevel(){
        return mLevel;
    }


    /**
     * Cell size is the view size divided by the grid size using integer division; each element
     * then gets a rect covering its span, inset by padding. Example: a 400x300 view with 4 columns
     * and 3 rows gives 100x100 cells, so an element at column 1, row 2, spanning 2 columns and 1
     * row, gets Rect(102, 202, 298, 298). Requires positive mRows and mColumn, which onDraw
     * checks.
     */
    private void ensureSize(int w, int h) {
        mCellWidth = w / mColumn;
        mCellHeight = h / mRows;
        for (int i = 0; i < mLayoutElements.size(); i++) {
            LayoutElement item = mLayoutElements.get(i);
            int x = mCellWidth * item.getColumn() + padding;
            int y = mCellHeight * item.getRow() + padding;
            int right = mCellWidth * item.getColumn() + mCellWidth
                    * item.getColumnSize() - padding;
            int bottom = mCellHeight * item.getRow() + mCellHeight
                    * item.getRowSize() - padding;
            item.setRect(new Rect(x, y, right, bottom));
        }
        // The typeface is loaded here, before the temperature paint that uses it is built on the
        // same draw.
        sTypeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Clockopia.ttf");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Nothing is laid out until setElement has kept at least one element.
        if (mRows <= 0 || mColumn <= 0) {
            return;
        }
        // A null key paint marks the layout as stale, either initially or after setElement, so the
        // rects are recomputed only on the first draw after that.
        if (mKeyPaint == null) {
            ensureSize(w, h);
        }
        for (LayoutElement item : mLayoutElements) {
            drawElement(canvas, item);
        }

    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // With touch exploration on, hover events are converted to touch events and handled by
        // onTouchEvent, so hovering moves focus like touching; the converted event is recycled
        // afterwards. Otherwise hover is consumed and has no effect.
        if (SessionManager.getInstance().isTouchExplorationEnabled()) {
            MotionEvent mev = MotionEventCompatUtils.convertHoverToTouch(event);
            boolean result = onTouchEvent(mev);
            mev.recycle();
            return result;
        } else {
            return true;
        }
    }

    /**
     * Acts only on key release and always reports the key as handled; Enter and D-pad centre pass
     * the current focus to the send listener.
     */
    public boolean onKey(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if(sendListener!=null)
                        sendListener.onClick(this);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    int index = 0;
                    if (mFocusedItem == null) {
                        // With no focus, forward starts at the first element and backward at the
                        // last, without the switch sound.
                        mFocusedItem = mLayoutElements.get(0);
                    } else {
                        // Wraps forward: with 5 elements, index 4 goes to (4+1)%5 = 0; a focus
                        // missing from the list (indexOf -1) goes to 0.
                        index = (mLayoutElements.indexOf(mFocusedItem) + 1)
                                % mLayoutElements.size();
                        // The old rect is invalidated so it repaints unhighlighted, then the new
                        // one so it repaints highlighted, and the new key's speak string is read
                        // out.
                        if (mFocusedItem.getRect() != null) invalidate(mFocusedItem.getRect());
                        mFocusedItem = mLayoutElements.get(index);
                        Util.speakEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
                    }
                    if (mFocusedItem != null) {
                        if (mFocusedItem.getRect() != null) invalidate(mFocusedItem.getRect());
                        Fusion.syncTTS(mFocusedItem.getSpeakString());
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    int index1 = 0;
                    if (mFocusedItem == null) {
                        mFocusedItem = mLayoutElements
                                .get(mLayoutElements.size() - 1);
                    } else {
                        // Adding the size keeps the dividend non-negative: with 5 elements, index
                        // 0 goes to (0-1+5)%5 = 4.
                        index1 = (mLayoutElements.indexOf(mFocusedItem) - 1 + mLayoutElements
                                .size()) % mLayoutElements.size();
                        if (mFocusedItem.getRect() != null) invalidate(mFocusedItem.getRect());
                        mFocusedItem = mLayoutElements.get(index1);
                        Util.speakEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
                    }
                    if (mFocusedItem != null) {
                        if (mFocusedItem.getRect() != null) invalidate(mFocusedItem.getRect());
                        Fusion.syncTTS(mFocusedItem.getSpeakString());
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("synchronized-------->" + event.getX() + "   " + event.getY());
        // An empty layout leaves the event unconsumed.
        if (mLayoutElements == null || mLayoutElements.isEmpty())
            return false;

        // DOWN only records the gesture start; an UP after a DOWN always triggers the send
        // listener and returns before the focus search below, so a tap sends whichever key the
        // DOWN or MOVE events focused.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (lastDownEvent != null) lastDownEvent.recycle();
            lastDownEvent = MotionEvent.obtain(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (lastDownEvent != null) {
                // The gesture is measured from the stored DOWN; on a 720 px wide view, a 400 px
                // horizontal move with 50 px vertical drift in 200 ms counts as a back swipe.
                float dx = event.getX() - lastDownEvent.getX();
                float dy = event.getY() - lastDownEvent.getY();
                long duration = event.getEventTime()
                        - lastDownEvent.getEventTime();
                // a fast horizontal swipe across half the view acts as "back"
                if (Math.abs(dx) > getWidth() / 2 && Math.abs(dy) < 100
                        && duration < 250) {
                    // The focus becomes a synthetic "返回" element that is not in mLayoutElements
                    // and has no rect. Below level 0 it targets level 0 with action 1, at level 0
                    // it uses action 3. It is then sent like a tapped key.
                    mFocusedItem = new LayoutElement();
                    if(mLevel>0) {
                        mFocusedItem.setName("返回");
                        mFocusedItem.setDstLevel(0);
                        mFocusedItem.setAction(1);
                    }else{
                        mFocusedItem.setName("返回");
                        mFocusedItem.setAction(3);
                    }

                }
                // Fires for a swipe and for an ordinary tap alike.
                if(sendListener!=null){
                    sendListener.onClick(this);
                }
            }
            return true;
        }

        // For DOWN, MOVE and converted hover events, focus moves to the first element whose rect
        // contains the pointer.
        synchronized (this) {
            for (LayoutElement item : mLayoutElements) {
                if (item == null || item.getRect() == null) {
                    continue;
                }
                Rect rect = item.getRect();

                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    // Touching the focused key changes nothing; in blink mode a DOWN on it repeats
                    // the sound and speech.
                    if (item == mFocusedItem) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (mFocusedItem != null && Fusion.BLINK_MODE) {
                                Util.speakEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
                                Fusion.syncTTS(mFocusedItem.getSpeakString());
                            }
                        }
                        continue;
                    }
                    // The previous focus is repainted; the new focus is only spoken and repainted
                    // when Fusion.BLINK_MODE is set.
                    if (mFocusedItem != null && mFocusedItem.getRect() != null)
                        invalidate(mFocusedItem.getRect());
                    mFocusedItem = item;
                    if (mFocusedItem != null && Fusion.BLINK_MODE) {
                        Util.speakEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
                        Fusion.syncTTS(mFocusedItem.getSpeakString());
                        invalidate(mFocusedItem.getRect());
                    }
                    break;
                }
            }
        }

        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setController(Controller mController) {
        this.mController = mController;
    }

    /**
     * Keeps only items of the given level and grows the grid to cover each kept item's span; an
     * item at row 2 with rowSize 2 makes at least 4 rows. Clearing the paints and focus forces
     * ensureSize and fresh highlighting on the next draw.
     */
    public void setElement(List<LayoutElement> items, int level) {
        mLevel = level;
        mLayoutElements.clear();
        mRows = mColumn = 0;
        for (int i = 0; i < items.size(); i++) {
            LayoutElement item = items.get(i);
            if (item.getLevel() != level)
                continue;
            int r = item.getRow() + item.getRowSize();
            int c = item.getColumn() + item.getColumnSize();
            mRows = mRows > r ? mRows : r;
            mColumn = mColumn > c ? mColumn : c;
            mLayoutElements.add(item);
        }
        mKeyPaint = null;
        mStatusLayoutPaint = null;
        mTemperaturePaint = null;
        mFocusedItem = null;
        invalidate();
    }


    public void setSendListener(View.OnClickListener l) {
        sendListener = l;
    }

    /**
     * Stores the note on the first element named "_STATE_"; drawElement does not read it.
     */
    public void setStateNote(String allNote) {
        for (LayoutElement item : mLayoutElements) {
            if (item.getName().equals("_STATE_")) {
                item.setNote(allNote);
                break;
            }
        }
    }


    public ControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loads the state fallback bitmap once; the drawable must be a BitmapDrawable for the cast to
     * succeed.
     */
    public ControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        BitmapDrawable drawable = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.ir);
        bitmap = drawable.getBitmap();
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
