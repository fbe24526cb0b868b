package com.braneza.tvmtv.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.braneza.tvmtv.R;
import com.braneza.tvmtv.adapter.LiveEPGAdapter;
import com.braneza.tvmtv.protocol.PROGRAM;

import java.util.ArrayList;

/**
 * One day's programmes in LiveDetailActivity. A row's state (past, on air, upcoming) depends on the
 * clock, so the list is redrawn every minute until stopTimer().
 */
public class LiveEPGListView extends LinearLayout {
    private static final int REFRESH_TIME = 60 * 1000;

    private ListView mListView;
    private LiveEPGAdapter mAdapter;
    private Handler mHandler = new Handler();

    private Runnable mRefresh = new Runnable() {
        public void run() {
            // The rows are redrawn so their past, on-air or upcoming state is worked out again
            // against the clock.
            mAdapter.notifyDataSetChanged();
            mHandler.postDelayed(mRefresh, REFRESH_TIME);
        }
    };

    public LiveEPGListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mListView = (ListView) findViewById(R.id.live_epg_list_view);
    }

    /** isBlack: dark text for the list under the video, white text for the landscape overlay. */
    public void bindData(ArrayList<PROGRAM> programs, boolean isBlack) {
        // "-1" starts the list with the programme now on air highlighted.
        mAdapter = new LiveEPGAdapter(getContext(), programs, isBlack, "-1");
        mListView.setAdapter(mAdapter);
        // Any pending refresh is removed first, so binding again does not stack a second minute
        // chain.
        mHandler.removeCallbacks(mRefresh);
        mHandler.postDelayed(mRefresh, REFRESH_TIME);
    }

    /** "-1" highlights the programme on air; any other value the programme starting then. */
    public void notifyData(String startTime) {
        // This needs bindData first, because mAdapter is only created there.
        mAdapter.startTime = startTime;
        mAdapter.notifyDataSetChanged();
    }

    public void stopTimer() {
        // After this call the rows stop following the clock until bindData runs again.
        mHandler.removeCallbacks(mRefresh);
    }
}
