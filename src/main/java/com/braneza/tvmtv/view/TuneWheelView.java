/*
 * Draws a horizontal day ruler whose position is a single float, mPos, and turns touches into
 * changes of that position. initViewParam sets the range, the labels and the chosen value. A drag
 * moves mPos directly within the range. Releasing the finger picks a whole value from the position
 * plus a fling projection, and moveTo animates mPos there through the Scroller, which
 * computeScroll reads each frame. A tap converts its x back to a value with the inverse of the
 * drawing formula. mValue changes only in initViewParam and moveTo, and the listeners are called
 * only from touch handling.
 */
package com.braneza.tvmtv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.braneza.tvmtv.protocol.WEEK;

import java.util.ArrayList;

/**
 * Date ruler of the daily-focus screen: one major mark per day, labelled with WEEK.time, and the
 * chosen day under the centre line. Dragging or flinging snaps to a day and reports it through
 * OnValueChangeListener; tapping a label moves there and reports it through
 * OnItemWheelClickListener. Values grow to the right.
 */
public class TuneWheelView extends View {

    /**
     * Five intervals lie between two days, so four minor ticks are drawn at spacing / 5 steps.
     */
    private static final int MINOR_MARKS = 5;

    private int mValue;
    private int mMinValue;
    private int mMaxValue;
    private ArrayList<WEEK> mData = new ArrayList<WEEK>();

    // Scroll position in px: value v sits under the centre line when mPos == v * mSpacing
    private float mPos;
    private float mSpacing;
    private float mDensity;

    private Paint mLinePaint;
    private Paint mTextPaint;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFling;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    private OnValueChangeListener mValueListener;
    private OnItemWheelClickListener mItemClickListener;

    public TuneWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        // Days are 70 dp apart; at density 2 that is 140 px.
        mSpacing = 70 * mDensity;
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(1 * mDensity);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // scaledDensity makes the label size follow the user's font scale.
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mScroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFling = config.getScaledMinimumFlingVelocity();
    }

    /** Shows value under the centre line at once; no listener is told. */
    public void initViewParam(int value, int minValue, int maxValue, ArrayList<WEEK> data) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        // The value is clamped into the range; for example, 9 with a range of 0..6 becomes 6.
        mValue = Math.max(minValue, Math.min(maxValue, value));
        // Labels are indexed by value, so values at or past data.size() draw no label.
        mData = data;
        // Any running animation is stopped so that computeScroll does not overwrite the new mPos.
        mScroller.forceFinished(true);
        mPos = mValue * mSpacing;
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mValueListener = listener;
    }

    public void setOnItemClickListener(OnItemWheelClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centre = width / 2f;
        float markTop = 4 * mDensity;
        canvas.drawColor(Color.parseColor("#F4F6F8"));

        mLinePaint.setColor(Color.parseColor("#B0B8BE"));
        canvas.drawLine(0, markTop, width, markTop, mLinePaint);
        for (int i = mMinValue; i <= mMaxValue; i++) {
            // Value i is drawn at centre + i * spacing - mPos. With a width of 720, spacing 140
            // and mPos 280, value 2 lands at 360 on the centre line and value 3 at 500.
            float x = centre + i * mSpacing - mPos;
            canvas.drawLine(x, markTop, x, markTop + 14 * mDensity, mLinePaint);
            // No minor ticks are drawn after the last day.
            if (i < mMaxValue) {
                for (int j = 1; j < MINOR_MARKS; j++) {
                    float mx = x + j * mSpacing / MINOR_MARKS;
                    canvas.drawLine(mx, markTop, mx, markTop + 7 * mDensity, mLinePaint);
                }
            }
            if (i < mData.size() && mData.get(i).time != null) {
                // Only mValue is highlighted, so the highlight stays on the old day during a drag
                // until moveTo runs.
                mTextPaint.setColor(Color.parseColor(i == mValue ? "#1f73f1" : "#40494F"));
                canvas.drawText(mData.get(i).time, x, height - 10 * mDensity, mTextPaint);
            }
        }

        mLinePaint.setColor(Color.parseColor("#1f73f1"));
        // The centre line is drawn thicker, and the width is reset afterwards so the next frame's
        // marks are 1 dp again.
        mLinePaint.setStrokeWidth(3 * mDensity);
        canvas.drawLine(centre, 0, centre, markTop + 20 * mDensity, mLinePaint);
        mLinePaint.setStrokeWidth(1 * mDensity);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is obtained on the first event and released on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // a touch stops the wheel where it is now
            if (mScroller.computeScrollOffset()) {
                // The animated position is read before the Scroller is stopped, so the wheel halts
                // where it is shown instead of jumping.
                mPos = mScroller.getCurrX();
            }
            mScroller.forceFinished(true);
            mDownX = x;
            mLastX = x;
            mDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // The finger must move past the touch slop before the gesture counts as a drag;
            // anything smaller ends as a tap.
            if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                mDragging = true;
            }
            if (mDragging) {
                float min = mMinValue * mSpacing;
                float max = mMaxValue * mSpacing;
                // Moving the finger right lowers mPos, clamped to the range ends. For example, 30
                // px right from mPos 280 gives 250.
                mPos = Math.max(min, Math.min(max, mPos - (x - mLastX)));
                invalidate();
            }
            mLastX = x;
            break;
        case MotionEvent.ACTION_UP:
            if (mDragging) {
                // Velocity is measured in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                float target = mPos;
                if (Math.abs(velocity) > mMinFling) {
                    // A fling adds a quarter second of travel. For example, a velocity of -800
                    // px/s moves the target 200 px further; from 280 with spacing 140, 480 / 140
                    // rounds to value 3.
                    target -= velocity * 0.25f;
                }
                moveTo(Math.round(target / mSpacing));
                // The listener gets the clamped value, even when it equals the previous one.
                if (mValueListener != null) {
                    mValueListener.onValueChange(mValue);
                }
            } else {
                performClick();
                // This inverts the drawing formula. A tap at x 500, with centre 360, mPos 280 and
                // spacing 140, gives (500 - 360 + 280) / 140 = 3.
                int position = Math.round((x - getWidth() / 2f + mPos) / mSpacing);
                // Taps that land outside the range select nothing.
                if (position >= mMinValue && position <= mMaxValue) {
                    moveTo(position);
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            }
            releaseTracker();
            break;
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                // A cancelled drag snaps back to the last chosen value without calling either
                // listener.
                moveTo(mValue);
            }
            releaseTracker();
            break;
        }
        // Every event is consumed, so the rest of each gesture is delivered here.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The Scroller drives mPos during an animation, and each invalidate asks for another
            // frame until it finishes.
            mPos = mScroller.getCurrX();
            invalidate();
        }
    }

    private void moveTo(int value) {
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        // The Scroller takes int positions, so both ends are rounded.
        int from = Math.round(mPos);
        int to = Math.round(mValue * mSpacing);
        // The animation always lasts 250 ms, whatever the distance.
        mScroller.startScroll(from, 0, to - from, 0, 250);
        invalidate();
    }

    private void releaseTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        // Resetting the flag keeps the next gesture from starting as a drag.
        mDragging = false;
    }

    public interface OnValueChangeListener {
        void onValueChange(int value);
    }

    public interface OnItemWheelClickListener {
        void onItemClick(int position);
    }
}
