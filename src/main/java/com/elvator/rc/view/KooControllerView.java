/*
 * Lays out a grid of remote-control keys for one level, paints them, and lets the user move focus
 * by touch, hover or D-pad, then hands the choice to a single click listener. setElement keeps the
 * elements of one level and records the grid extent. The first onDraw after that computes each
 * element's pixel rectangle and creates the paints, so rectangles exist only after a draw. Touch,
 * hover and keys all update one shared focused element, which the listener reads through
 * getFocusedItem. A quick horizontal swipe replaces it with a synthetic back element, and an
 * optional air-condition status is painted inside the element named _STATE_.
 */
package com.elvator.rc.view;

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
import com.elvator.rc.dao.KooLayoutElement;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.air.AirCondition;
import com.elvator.support.Log;
import com.elvator.support.RCFusion;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制单个table的View，依赖SessionManager.getInstance().isTouchExplorationEnabled()
 */
public class KooControllerView extends View {
    /**
     * Elements of the current level only, in input order; this order defines how D-pad focus steps
     * and wraps.
     */
    private List<KooLayoutElement> mLayoutElements = new ArrayList<KooLayoutElement>();
    /**
     * Grid extent in cells: the largest row+rowSize and column+columnSize among the level's
     * elements, e.g. an element at row 2 spanning 2 rows makes mRows at least 4.
     */
    private int mRows = 0;
    private int mColumn = 0;

    /**
     * Pixel size of one cell, from integer division of the view size by the grid extent; pixels
     * left over at the right and bottom stay unused.
     */
    private int mCellWidth = 0;
    private int mCellHeight = 0;
    private int mLevel = 0;

    /**
     * A null mKeyPaint tells onDraw that layout and fonts must be recomputed, which is why
     * setElement clears these paints.
     */
    private Paint mKeyPaint = null;
    private Paint mTemperaturePaint = null;


    /**
     * May be an element of mLayoutElements or a synthetic back element created by a swipe, which
     * is not in the list.
     */
    private KooLayoutElement mFocusedItem = null;
    /**
     * Copy of the last ACTION_DOWN, owned by this view and recycled when replaced; ACTION_UP
     * measures the swipe against it.
     */
    private MotionEvent lastDownEvent;
    /**
     * Inset in pixels on each side of an element's cell rectangle, so adjacent keys show a gap.
     */
    private static final int padding = 2;
    /**
     * When null, the _STATE_ element shows the bitmap instead of status text.
     */
    private AirCondition airCondition;

    public KooControllerView(Context context) {
        this(context, null);
    }

    public KooControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * srcRect covers the whole bitmap, so drawBitmap scales the full image into the _STATE_
     * element's rectangle.
     */
    Bitmap bitmap;
    Rect srcRect;

    public KooControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bitmap = ((BitmapDrawable) (context.getResources().getDrawable(R.drawable.ir))).getBitmap();
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Keeps only the elements of es whose level equals level and recomputes the grid extent from
     * them. It clears focus and the cached paints, so the next draw lays everything out again. If
     * no element matches, mRows and mColumn stay zero and onDraw draws nothing.
     */
    public void setElement(List<KooLayoutElement> es, int level) {
        mLevel = level;
        mLayoutElements.clear();
        mRows = 0;
        mColumn = 0;
        for (int i = 0; i < es.size(); i++) {
            KooLayoutElement kle = es.get(i);
            if (kle.getLevel() == level) {
                int maxRow = kle.getRow() + kle.getRowSize();
                mRows = mRows > maxRow ? mRows : maxRow;
                int maxCol = kle.getColumn() + kle.getColumnSize();
                mColumn = mColumn > maxCol ? mColumn : maxCol;
                mLayoutElements.add(kle);
            }
        }
        mKeyPaint = null;
        mStatusLayoutPaint = null;
        mTemperaturePaint = null;
        mFocusedItem = null;
        invalidate();
    }

    /**
     * Text offsets from font metrics: key and temperature use bottom+top, so (height - value)/2
     * moves the baseline to roughly centre the glyphs; status text uses 2 minus top so its top
     * sits about two pixels below the element edge.
     */
    private int fontTemperatorHeight, fontKeyHeight, fontOtherHeight;

    /**
     * Turns grid cells into pixel rectangles stored on each element and loads the temperature
     * typeface; it needs mColumn and mRows above zero, which onDraw checks first. Example: a
     * 400x300 view with 4 columns and 3 rows gives 100x100 cells, so an element at column 1, row
     * 0, spanning 2 columns and 1 row gets Rect(102, 2, 298, 98).
     */
    private void ensureSize(int w, int h) {
        mCellWidth = w / mColumn;
        mCellHeight = h / mRows;

        for (int i = 0; i < mLayoutElements.size(); i++) {
            KooLayoutElement e = mLayoutElements.get(i);
            int l = mCellWidth * e.getColumn() + padding;
            int t = mCellHeight * e.getRow() + padding;
            int r = mCellWidth * e.getColumn() + mCellWidth * e.getColumnSize() - padding;
            int b = mCellHeight * e.getRow() + mCellHeight * e.getRowSize() - padding;
            e.setRect(new Rect(l, t, r, b));
        }
        // Loaded here, before drawElement builds mTemperaturePaint, because that paint takes
        // sTypeface.
        sTypeface = Typeface
                .createFromAsset(getContext().getAssets(),
                        "fonts/Clockopia.ttf");
    }

    private Typeface sTypeface;

    // Draw a single layout element into the canvas
    private void drawElement(Canvas canvas, KooLayoutElement elment) {
        // Elements without a rectangle yet, or whose name RCFusion.isEmpty rejects, are not drawn.
        if (elment == null || elment.getRect() == null || RCFusion.isEmpty(elment.getName())) return;
        Rect rct = elment.getRect();
        if (mKeyPaint == null) {
            mKeyPaint = new Paint();
            // Key text is a fifth of the smaller cell side, e.g. 20px for 100x120 cells.
            mKeyPaint.setTextSize(Math.min(mCellWidth, mCellHeight) / 5);
            Paint.FontMetrics fontMetrics = mKeyPaint.getFontMetrics();
            fontKeyHeight = (int) (fontMetrics.bottom + fontMetrics.top);
            mKeyPaint.setTextAlign(Paint.Align.CENTER);
            Log.d("Key " + " height : " + fontKeyHeight);
        }
        if (elment.getName().equals("_STATE_")) {
            // The status panel splits its own height into tenths: a 200px panel gives cellh 20,
            // 40px labels and 100px temperature digits.
            int cellh = rct.height() / 10;
            if (mStatusLayoutPaint == null) {
                mStatusLayoutPaint = new Paint();
                mStatusLayoutPaint.setTextSize(cellh * 2);
                mStatusLayoutPaint.setColor(Color.GREEN);
                Paint.FontMetrics fontMetrics = mStatusLayoutPaint.getFontMetrics();
                fontOtherHeight = (int) (2 - fontMetrics.top);
                Log.d("Key " + " fontOtherHeight : " + fontOtherHeight);
            }
            if (mTemperaturePaint == null) {
                mTemperaturePaint = new Paint();
                mTemperaturePaint.setTextSize(cellh * 5);
                mTemperaturePaint.setColor(Color.GREEN);
                mTemperaturePaint.setTypeface(sTypeface);
                mTemperaturePaint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fontMetrics = mTemperaturePaint.getFontMetrics();
                fontTemperatorHeight = (int) (fontMetrics.bottom + fontMetrics.top);
            }

            // The key paint doubles as the panel background; the key branch sets its own colours
            // before use.
            mKeyPaint.setColor(Color.DKGRAY);
            if (airCondition != null) {
                canvas.drawRect(rct, mKeyPaint);
                int y = (rct.height() - fontTemperatorHeight) / 2;
                // Temperature is centred horizontally; wind speed goes top-left, mode bottom-right
                // and power state bottom-left.
                canvas.drawText(airCondition.getTemperature() + "", rct.left + rct.width() / 2, rct.top + y, mTemperaturePaint);
                // Alignment is set before each label because one status paint draws both left- and
                // right-aligned text.
                mStatusLayoutPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(airCondition.getWindSpeed().getName() + "", rct.left, rct.top + fontOtherHeight, mStatusLayoutPaint);
                mStatusLayoutPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(airCondition.getMode().getName(), rct.right, rct.bottom, mStatusLayoutPaint);
                mStatusLayoutPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(airCondition.isPower() ? getContext().getString(R.string.on) : getContext().getString(R.string.off), rct.left, rct.bottom, mStatusLayoutPaint);
            } else {
                canvas.drawBitmap(bitmap, srcRect, rct, mTemperaturePaint);
            }
        } else {
            int ty = (rct.height() - fontKeyHeight) / 2;
            // The focused key is filled white and the others light grey, with the label drawn in
            // blue on top.
            mKeyPaint.setColor(elment == mFocusedItem ? Color.WHITE : Color.LTGRAY);
            canvas.drawRect(rct, mKeyPaint);
            // Draw the label text
            mKeyPaint.setColor(Color.BLUE);
            canvas.drawText(elment.getDisplayText(), rct.left + rct.width() / 2, rct.top + ty, mKeyPaint);
        }

    }

    private Paint mStatusLayoutPaint = null;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (mRows <= 0 || mColumn <= 0) return;
        if (mKeyPaint == null) ensureSize(w, h);
        for (int i = 0; i < mLayoutElements.size(); i++) {
            KooLayoutElement key = mLayoutElements.get(i);
            drawElement(canvas, key);
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (SessionManager.getInstance().isTouchExplorationEnabled()) {
            MotionEvent touchEvent = MotionEventCompatUtils.convertHoverToTouch(event);
            boolean result = onTouchEvent(touchEvent);
            touchEvent.recycle();
            return result;
        }
        return true;
    }

    /**
     * Acts only on ACTION_UP and consumes every key event. Up/left and down/right step focus
     * backward or forward through the list, wrapping around and speaking the new element;
     * centre/enter passes the current focus to the send listener. Example: with 5 elements and
     * focus at index 0, left gives (0 - 1 + 5) % 5 = 4.
     */
    public boolean onKey(int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP)
            return true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // With no focus yet, the first press picks the last element (up/left) or the first
                // (down/right), without the switch sound.
                if (mFocusedItem == null) {
                    mFocusedItem = mLayoutElements.get(mLayoutElements.size() - 1);
                } else {
                    int index = (mLayoutElements.indexOf(mFocusedItem) - 1 + mLayoutElements.size()) % mLayoutElements.size();
                    // The old rectangle is invalidated before focus moves so its highlight is
                    // redrawn in the normal colour.
                    if (mFocusedItem.getRect() != null) invalidate(mFocusedItem.getRect());
                    mFocusedItem = mLayoutElements.get(index);
                    Util.speakEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
                }
                if (mFocusedItem != null) {
                    if (mFocusedItem.getRect() != null) invalidate(mFocusedItem.getRect());
                    RCFusion.syncTTS(mFocusedItem.getSpeakString());
                }

                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (mFocusedItem == null) {
                    mFocusedItem = mLayoutElements.get(0);
                } else {
                    int index = (mLayoutElements.indexOf(mFocusedItem) + 1) % mLayoutElements.size();
                    if (mFocusedItem.getRect() != null) invalidate(mFocusedItem.getRect());
                    mFocusedItem = mLayoutElements.get(index);
                    Util.speakEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
                }
                if (mFocusedItem != null) {
                    if (mFocusedItem.getRect() != null) invalidate(mFocusedItem.getRect());
                    RCFusion.syncTTS(mFocusedItem.getSpeakString());
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                if (sendListener != null) {
                    sendListener.onClick(this);
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLayoutElements == null || mLayoutElements.isEmpty()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (lastDownEvent != null) lastDownEvent.recycle();
            lastDownEvent = MotionEvent.obtain(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (lastDownEvent != null) {
                float dx = event.getX() - lastDownEvent.getX();
                float dy = event.getY() - lastDownEvent.getY();
                long dt = event.getEventTime() - lastDownEvent.getEventTime();
                // A fast horizontal swipe across half the view acts as "back"
                if (Math.abs(dx) > getWidth() / 2 && Math.abs(dy) < 100 && dt < 250) {
                    // The swipe must move more than half the view width, less than 100px
                    // vertically, within 250 ms.
                    mFocusedItem = new KooLayoutElement();
                    // On a sub-level the back element targets level 0 with action 1; on level 0 it
                    // uses action 3; the listener interprets these.
                    if (mLevel > 0) {
                        mFocusedItem.setName(getContext().getString(R.string.back));
                        mFocusedItem.setDstLevel(0);
                        mFocusedItem.setAction(1);
                    } else {
                        mFocusedItem.setName(getContext().getString(R.string.back));
                        mFocusedItem.setAction(3);
                    }
                }
                // Called on every ACTION_UP that has a recorded down, swipe or not, so lifting a
                // finger sends whatever is focused.
                if (sendListener != null) {
                    sendListener.onClick(this);
                }

            }
            return true;
        }
        // The first element containing the point wins. On a change the old rectangle is
        // invalidated, but the new element is spoken and redrawn only in RCFusion.BLINK_MODE;
        // touching the focused element again repeats its speech on ACTION_DOWN in that mode.
        synchronized (this) {
            for (KooLayoutElement e : mLayoutElements) {
                if (e == null || e.getRect() == null) continue;
                if (e.getRect().contains((int) event.getX(), (int) event.getY())) {
                    if (e != mFocusedItem) {
                        if (mFocusedItem != null && mFocusedItem.getRect() != null)
                            invalidate(mFocusedItem.getRect());
                        mFocusedItem = e;
                        if (mFocusedItem != null && RCFusion.BLINK_MODE) {
                            Util.speakEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
                            RCFusion.syncTTS(mFocusedItem.getSpeakString());
                            invalidate(mFocusedItem.getRect());
                        }
                        break;
                    } else {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (mFocusedItem != null && RCFusion.BLINK_MODE) {
                                Util.speakEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
                                RCFusion.syncTTS(mFocusedItem.getSpeakString());
                            }
                        }
                    }
                }
            }
            return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Invoked with this view as argument; the receiver reads the choice through getFocusedItem.
     */
    View.OnClickListener sendListener = null;

    public void setSendListener(OnClickListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * Returns the view's own list, so changes made by the caller affect drawing and focus.
     */
    public List<KooLayoutElement> getmLayoutElements() {
        return mLayoutElements;
    }

    public KooLayoutElement getFocusedItem() {
        return mFocusedItem;
    }

    public int getLevel() {
        return mLevel;
    }

    /**
     * Sets the note on the first element named _STATE_ and does nothing if there is none; no
     * redraw is requested.
     */
    public void setStateNote(String desc) {
        for (KooLayoutElement kle : mLayoutElements) {
            if (kle.getName().equals("_STATE_")) {
                kle.setNote(desc);
                break;
            }
        }
    }

    /**
     * Passing null makes the _STATE_ panel show the bitmap again.
     */
    public void setAirCondition(AirCondition airCondition) {
        this.airCondition = airCondition;
        invalidate();
    }

}
