package com.braneza.tvmtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.tvmtv.R;

/**
 * One day tab in the programme-guide strips of LiveDetailActivity: weekday above the day label.
 */
public class LiveTabView extends LinearLayout {
    /**
     * These are public so the owner fills in the weekday and day label directly. Both stay null
     * until inflation has finished.
     */
    public TextView mWeek;
    public TextView mTime;

    public LiveTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWeek = (TextView) findViewById(R.id.live_tab_week);
        mTime = (TextView) findViewById(R.id.live_tab_time);
    }
}
