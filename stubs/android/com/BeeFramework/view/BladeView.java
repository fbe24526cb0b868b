// Stand-in for BeeFramework's BladeView (outside library): a vertical letter index bar. It draws
// the letters of mSections top to bottom and gives the touched letter to its listener.
package com.BeeFramework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BladeView extends View {

    public List<String> mSections = new ArrayList<String>();

    private OnItemBladeClickListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mChoose = -1;

    public interface OnItemBladeClickListener {
        void onItemClick(String key);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnItemClickListener(OnItemBladeClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSections == null || mSections.isEmpty()) {
            return;
        }
        float cell = (float) getHeight() / mSections.size();
        for (int i = 0; i < mSections.size(); i++) {
            mPaint.setColor(i == mChoose ? Color.rgb(0x1f, 0x73, 0xf1) : Color.DKGRAY);
            float y = cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mSections.get(i), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSections == null || mSections.isEmpty() || getHeight() == 0) {
            return false;
        }
        int index = (int) (event.getY() / getHeight() * mSections.size());
        index = Math.max(0, Math.min(mSections.size() - 1, index));
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            if (index != mChoose) {
                mChoose = index;
                if (mListener != null) {
                    mListener.onItemClick(mSections.get(index));
                }
                invalidate();
            }
            return true;
        case MotionEvent.ACTION_UP:
            performClick();
            // fall through
        case MotionEvent.ACTION_CANCEL:
            mChoose = -1;
            invalidate();
            return true;
        }
        return true;
    }
}
