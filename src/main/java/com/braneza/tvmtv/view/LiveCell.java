/*
 * Shows one live channel as a tile and keeps its picture fresh through a Handler on the thread
 * that built the view. bindData sets the name and the first image, then starts the timer.
 * mSnapshot then runs every SNAPSHOT_PERIOD: it loads a capture URL into the same ImageView and
 * posts itself again, until stopTimer removes it. mTimerOn stops a second bindData or startTimer
 * from queuing a second copy of the runnable.
 */
package com.braneza.tvmtv.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.Utils.Utils;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.CHANNEL;
import com.braneza.tvmtv.protocol.approvecaptureRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;

/**
 * Channel tile of the Live grid: the channel's picture (its icon for livetype "4") and name. While
 * its timer runs, the picture is replaced every minute by a fresh snapshot of the channel.
 */
public class LiveCell extends LinearLayout {

    /**
     * 60 * 1000 ms, so one snapshot load per minute.
     */
    private static final long SNAPSHOT_PERIOD = 60 * 1000;

    private ImageView mImage;
    private TextView mName;
    private CHANNEL mChannel;
    private boolean mTimerOn;

    private Handler mHandler = new Handler();
    private Runnable mSnapshot = new Runnable() {
        @Override
        public void run() {
            // A livetype "4" channel keeps its icon, but the runnable still reposts itself below,
            // so the timer keeps running for it.
            if (mChannel != null && !"4".equals(mChannel.livetype)) {
                approvecaptureRequest request = new approvecaptureRequest();
                request.type = "iphone";
                request.channel = mChannel.english_name;
                // The current millis make each tick's URL differ from the one before.
                request.time = String.valueOf(System.currentTimeMillis());
                try {
                    ImageLoader.getInstance().displayImage(ApiInterface.APPROVE_CAPTURE + Utils.toGetUrl(request.toJson()),
                            mImage, BeeFrameworkApp.options_live);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The repost at the end is what makes the load repeat. stopTimer's removeCallbacks
            // cancels the pending post.
            mHandler.postDelayed(this, SNAPSHOT_PERIOD);
        }
    };

    public LiveCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImage = (ImageView) findViewById(R.id.live_item_img);
        mName = (TextView) findViewById(R.id.live_item_name);
    }

    public void bindData(CHANNEL channel) {
        mChannel = channel;
        mName.setText(channel.chinese_name);
        if ("4".equals(channel.livetype)) {
            ImageLoader.getInstance().displayImage(channel.icon, mImage, BeeFrameworkApp.options);
        } else {
            ImageLoader.getInstance().displayImage(channel.picture, mImage, BeeFrameworkApp.options);
        }
        // When the timer is already on, startTimer does nothing, so a rebound cell keeps its
        // single pending snapshot, which then reads the new mChannel.
        startTimer();
    }

    public void startTimer() {
        if (!mTimerOn) {
            mTimerOn = true;
            // The first snapshot comes one full period after start; until then the bound picture
            // stays.
            mHandler.postDelayed(mSnapshot, SNAPSHOT_PERIOD);
        }
    }

    public void stopTimer() {
        // Clearing the flag lets the next startTimer post again.
        mTimerOn = false;
        mHandler.removeCallbacks(mSnapshot);
    }
}
