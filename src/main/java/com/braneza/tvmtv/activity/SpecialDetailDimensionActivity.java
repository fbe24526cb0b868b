/*
 * Plays the videos of one TOP item in a video frame, with a list below that groups the same
 * entries by dimension. onCreate reads the TOP from the intent, builds the grouped list through
 * initPropvaue and starts the first playable entry with playVideo. Playback then moves along
 * mTop.entry when a video completes, or jumps to an entry named in an EventBus message, and each
 * change rebuilds the list so the isPlaying flags show. After a video is prepared, a Timer ticks
 * mHandler each second to refresh time and seek bar, while hideRunnable hides the controls after
 * HIDE_TIME; zoom, back and onConfigurationChanged switch between a 240 dp frame and full screen.
 */
package com.braneza.tvmtv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.BeeFramework.Utils.TimeUtil;
import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.Utils.Utils;
import com.BeeFramework.activity.BaseActivity;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.adapter.SpecialAdapter;
import com.braneza.tvmtv.model.VstatModel;
import com.braneza.tvmtv.protocol.ENTRY;
import com.braneza.tvmtv.protocol.PROPVAUE;
import com.braneza.tvmtv.protocol.SPECIAL_LIST;
import com.braneza.tvmtv.protocol.TOP;
import com.braneza.tvmtv.view.SpecialDetailHeaderView;
import com.braneza.tvmtv.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialDetailDimensionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the serialized TOP; without it the screen
     * shows no data and plays nothing.
     */
    public static final String STRING_TOP = "string_top";
    /**
     * Delay in milliseconds before the top and bottom controls hide themselves, used with
     * Handler.postDelayed.
     */
    private static final int HIDE_TIME = 5000;
    /**
     * Portrait height of the video frame, converted to pixels with Utils.Dp2Px before it is
     * applied.
     */
    private static final int ZOOM_HEIGHT = 240; // dp
    // Sizes the video frame before each draw; each rotation replaces it.
    private ViewTreeObserver.OnPreDrawListener mFrameSizer;

    private FrameLayout mVideoFrame;
    private VideoView mVideoView;
    private FrameLayout mLoadingView;
    private ImageView mLoading;

    private FrameLayout mTopView;
    private ImageView mBack;
    private ImageView mShare;

    private ImageView mPlay;
    private ImageView mZoom;
    private SeekBar mSeekBar;
    private TextView mPlayTime;
    private TextView mTotalTime;
    private LinearLayout mBottomView;

    private View mVideoBg;

    private AnimationDrawable animationDrawable = null;
    private String mVideoUrl = "";
    /**
     * Playback position in milliseconds saved by onPause; the prepared listener seeks back to it,
     * and a track change resets it to 0 so the next video starts at its beginning.
     */
    private int playTime;
    /**
     * Last percentage (0 to 100) written to the seek bar by the tick handler.
     */
    private int progress;
    private String mVideoId;
    private String mVideoTitle;
    private String mVideoImage;
    private String mVideoContent;

    private ListView mListView;
    private SpecialDetailHeaderView mHeaderView;
    private ArrayList<PROPVAUE> propvaueList = new ArrayList<PROPVAUE>();
    private ArrayList<SPECIAL_LIST> mSpecialList = new ArrayList<SPECIAL_LIST>();
    private SpecialAdapter mSpecialAdapter;

    private TOP mTop;
    /**
     * Position in mTop.entry of the video now playing; the completion listener plays mIndex + 1
     * next.
     */
    private int mIndex;

    /**
     * Read by onResume to decide whether to restart playback or leave it paused.
     */
    private boolean mIsPause = false;// 是否按了暂停按钮

    private VstatModel mVstatModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.special_detail);

        initVideo();

        // The header is inflated with no parent and added to the list, so list positions are
        // shifted by one from data positions.
        mHeaderView = (SpecialDetailHeaderView) getLayoutInflater().inflate(R.layout.special_detail_header, null);

        mListView = (ListView) findViewById(R.id.special_detail_listview);
        mListView.setAdapter(null);
        mListView.addHeaderView(mHeaderView);

        // 数据统计
        mVstatModel = new VstatModel(this);

        // A missing extra leaves mTop null, so initData is skipped and the later mTop uses are
        // never reached from this path.
        mTop = (TOP) getIntent().getSerializableExtra(STRING_TOP);
        if (mTop != null) {
            initData();
        }

        // Guarded registration so the activity gets onEvent calls at most once; onDestroy undoes
        // it.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Created afresh on each video preparation; its thread only posts tick messages and never
     * touches views itself.
     */
    private Timer mTimer;

    private void initVideo() {
        mVideoFrame = (FrameLayout) findViewById(R.id.video_frame);
        mTopView = (FrameLayout) findViewById(R.id.video_top_layout);
        mBack = (ImageView) findViewById(R.id.video_back);
        mShare = (ImageView) findViewById(R.id.video_share);
        mPlay = (ImageView) findViewById(R.id.video_play_btn);
        mSeekBar = (SeekBar) findViewById(R.id.video_seekbar);
        mZoom = (ImageView) findViewById(R.id.video_zoom);
        mPlayTime = (TextView) findViewById(R.id.video_play_time);
        mTotalTime = (TextView) findViewById(R.id.video_total_time);
        mBottomView = (LinearLayout) findViewById(R.id.video_bottom_layout);
        mVideoView = (VideoView) findViewById(R.id.video_videoview);
        mLoadingView = (FrameLayout) findViewById(R.id.video_loading_bg);
        mLoading = (ImageView) findViewById(R.id.video_loading);
        mVideoBg = findViewById(R.id.video_bg);

        // The looping loading animation runs from the start, until the first video is prepared or
        // no playable entry is found.
        mLoading.setImageResource(R.anim.loading_animation);
        animationDrawable = (AnimationDrawable) mLoading.getDrawable();
        animationDrawable.setOneShot(false);
        animationDrawable.start();

        ViewTreeObserver vto_one = mVideoFrame.getViewTreeObserver();
        // Sizes the frame for portrait: full display width in pixels and ZOOM_HEIGHT dp, for
        // example 240 dp at density 2.0 gives 480 px, assuming Dp2Px multiplies by density.
        vto_one.addOnPreDrawListener(mFrameSizer = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
                params.width = getResources().getDisplayMetrics().widthPixels;// 必须使用像素做单位，不能使用dp
                params.height = Utils.Dp2Px(SpecialDetailDimensionActivity.this, ZOOM_HEIGHT);
                mVideoFrame.setLayoutParams(params);
                return true;
            }
        });

        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mZoom.setOnClickListener(this);

        mVideoBg.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    /**
     * Builds the list, then plays the first entry only if it has media content; otherwise it shows
     * an error toast and stops the loading animation instead of playing.
     */
    private void initData() {
        initPropvaue();

        // An empty entry list, or a first entry without media or content, falls into the error
        // branch; later entries are not searched for a playable one.
        if (mTop.entry.size() > 0 && mTop.entry.get(0).media != null && mTop.entry.get(0).media.content != null) {
            mVideoUrl = mTop.entry.get(0).media.content.url;
            mVideoId = mTop.entry.get(0).guid;
            mVideoTitle = mTop.entry.get(0).title;
            mVideoContent = mTop.entry.get(0).content;
            if (mTop.entry.get(0).media != null && mTop.entry.get(0).media.thumbnail != null) {
                mVideoImage = mTop.entry.get(0).media.thumbnail.url;
            }
            playVideo();
            mIndex = 0;
            // Marks only the first entry as playing so the adapter can highlight it.
            for (int i = 0; i < mTop.entry.size(); i++) {
                if (i == 0) {
                    mTop.entry.get(i).isPlaying = 1;
                } else {
                    mTop.entry.get(i).isPlaying = 0;
                }
            }
        } else {
            ToastUtil.toastShow(SpecialDetailDimensionActivity.this, "视频出错");
            mLoadingView.setVisibility(View.GONE);
            animationDrawable.stop();
        }

        // 数据统计
        mVstatModel.view(mTop.shareid);
    }

    /**
     * Rebuilds both lists from scratch, so it is safe to call after each track change to refresh
     * the highlighted entry.
     */
    private void initPropvaue() {
        propvaueList.clear();
        mSpecialList.clear();
        try {
            // sharedimension is a JSON object whose keys become terms and whose values become
            // labels; if parsing fails, the exception is printed and only the pairs read so far
            // are kept.
            JSONObject json = new JSONObject(mTop.sharedimension);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.getString(key);
                PROPVAUE pro = new PROPVAUE();
                pro.term = key;
                pro.label = value;
                propvaueList.add(pro);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Terms sort by String.compareTo, so they order by characters, not by number: "10" comes
        // before "2".
        Collections.sort(propvaueList, new Comparator<PROPVAUE>() {
            @Override
            public int compare(PROPVAUE tl1, PROPVAUE tl2) {
                return tl1.term.compareTo(tl2.term);
            }
        });

        mHeaderView.bindData(mTop, propvaueList, false);

        // One section per term, holding the entries whose dimension equals that term, in
        // mTop.entry order; an entry whose dimension matches no key appears in no section.
        for (int i = 0; i < propvaueList.size(); i++) {
            SPECIAL_LIST special = new SPECIAL_LIST();
            special.label = propvaueList.get(i).label;
            special.term = propvaueList.get(i).term;
            ArrayList<ENTRY> entry = new ArrayList<ENTRY>();
            for (int j = 0; j < mTop.entry.size(); j++) {
                if (mTop.entry.get(j).dimension.equals(propvaueList.get(i).term)) {
                    entry.add(mTop.entry.get(j));
                }
            }
            special.entry.addAll(entry);
            mSpecialList.add(special);
        }

        // The adapter is created once; later calls swap its list and notify it, so scroll position
        // is kept.
        if (mSpecialAdapter == null) {
            mSpecialAdapter = new SpecialAdapter(this, mSpecialList);
            mListView.setAdapter(mSpecialAdapter);
        } else {
            mSpecialAdapter.mList = mSpecialList;
            mSpecialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_bg:
                showOrHide();
                break;
            case R.id.video_back:
                // Back in landscape first returns to portrait; only in portrait does it close the
                // screen.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
                break;
            case R.id.video_share:
                // Hands the current video's details to the share screen; mVideoImage may be null
                // when the entry has no thumbnail.
                Intent intent = new Intent(this, WXEntryActivity.class);
                intent.putExtra("VIDEO_ID", mVideoId);
                intent.putExtra("VIDEO_TITLE", mVideoTitle);
                intent.putExtra("VIDEO_CONTENT", mVideoContent);
                intent.putExtra("VIDEO_IMAGE", mVideoImage);
                // The portrait extra is sent only as false, and only when landscape is requested.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    intent.putExtra("portrait", false);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                break;
            case R.id.video_play_btn:
                // mIsPause records a pause chosen by the user, so onResume can tell it apart from
                // the pause forced by onPause.
                if (mVideoView.isPlaying()) {
                    mIsPause = true;
                    mVideoView.pause();
                    mPlay.setImageResource(R.drawable.b1_play);
                } else {
                    mIsPause = false;
                    mVideoView.start();
                    mPlay.setImageResource(R.drawable.b1_pause);
                }
                break;
            case R.id.video_zoom:
                // Nothing happens while no orientation is requested; otherwise it toggles between
                // landscape and portrait, and the actual resize happens in onConfigurationChanged.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                } else {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
                break;
        }
    }

    /**
     * Points the VideoView at mVideoUrl, installs the prepared and completion listeners, and
     * starts playback with the loading view shown until preparation ends.
     */
    private void playVideo() {
        mPlayTime.setText("");
        mTotalTime.setText("");
        mVideoView.setVideoPath(mVideoUrl);
        mVideoView.requestFocus();

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A nonzero playTime is a position saved earlier, so playback resumes there
                // instead of at zero.
                if (playTime != 0) {
                    mVideoView.seekTo(playTime);
                }
                mTotalTime.setText(TimeUtil.formatTime(mVideoView.getDuration()));

                // 定时隐藏
                mHandler.removeCallbacks(hideRunnable);
                // Controls are scheduled to hide HIDE_TIME after each preparation; any earlier
                // pending hide is dropped first.
                mHandler.postDelayed(hideRunnable, HIDE_TIME);

                // The old timer is cancelled before a new one, so only one tick runs at a time.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer thread; the message moves the UI update onto the main
                        // thread through mHandler.
                        mHandler.sendEmptyMessage(1);
                    }
                }, 0, 1000);

                mLoadingView.setVisibility(View.GONE);
                animationDrawable.stop();
            }
        });

        // At the end of a video the controls reset, and playback goes on to the next entry only if
        // it has media content; otherwise it stops here.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlay.setImageResource(R.drawable.b1_play);
                mPlayTime.setText("00:00");
                mSeekBar.setProgress(0);

                // Example: with three entries and mIndex 2, 3 < 3 fails and playback stops after
                // the last video.
                if (mIndex + 1 < mTop.entry.size() && mTop.entry.get(mIndex + 1).media != null && mTop.entry.get(mIndex + 1).media.content != null) {
                    mIndex++;
                    mVideoUrl = mTop.entry.get(mIndex).media.content.url;
                    mVideoId = mTop.entry.get(mIndex).guid;
                    mVideoTitle = mTop.entry.get(mIndex).title;
                    mVideoContent = mTop.entry.get(mIndex).content;
                    mVideoImage = mTop.entry.get(mIndex).media.thumbnail != null ? mTop.entry.get(mIndex).media.thumbnail.url : null;
                    // The next video must start at zero, not at a position saved for the previous
                    // one.
                    playTime = 0;
                    mVideoView.seekTo(playTime);
                    playVideo();
                    mPlay.setImageResource(R.drawable.b1_pause);

                    for (int i = 0; i < mTop.entry.size(); i++) {
                        if (i == mIndex) {
                            mTop.entry.get(i).isPlaying = 1;
                        } else {
                            mTop.entry.get(i).isPlaying = 0;
                        }
                    }
                    // Rebuilds the grouped list so the new isPlaying flags reach the adapter.
                    initPropvaue();
                }
            }
        });

        mVideoView.start();
        mLoadingView.setVisibility(View.VISIBLE);
        animationDrawable.start();

        // 数据统计
        mVstatModel.tvmfusion(mVideoId);
    }

    /**
     * Runs on the main thread and handles tick message 1 from the timer; other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (mVideoView.isPlaying()) {

                        if (mVideoView.getCurrentPosition() > 0) {
                            mPlayTime.setText(TimeUtil.formatTime(mVideoView.getCurrentPosition()));
                            // Percentage of the duration played: at 30000 ms of 120000 ms this
                            // gives 30000 * 100 / 120000 = 25.
                            progress = mVideoView.getCurrentPosition() * 100 / mVideoView.getDuration();
                            mSeekBar.setProgress(progress);
                            // Within the last 100 ms the display snaps back to 00:00 and 0.
                            if (mVideoView.getCurrentPosition() > mVideoView.getDuration() - 100) {
                                mPlayTime.setText("00:00");
                                mSeekBar.setProgress(0);
                            }
                            // The secondary bar shows how much has buffered, as a percentage.
                            mSeekBar.setSecondaryProgress(mVideoView.getBufferPercentage());
                        } else {
                            mPlayTime.setText("00:00");
                            mSeekBar.setProgress(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Toggles the controls based on the top bar's visibility; the bottom bar always follows the
     * top bar.
     */
    private void showOrHide() {
        if (mTopView.getVisibility() == View.VISIBLE) {
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(SpecialDetailDimensionActivity.this,
                    R.anim.option_leave_from_top);
            animation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // GONE is set only when the leave animation ends, so the bar stays visible
                    // while it slides out.
                    mTopView.setVisibility(View.GONE);
                }
            });
            mTopView.startAnimation(animation);

            mBottomView.clearAnimation();
            Animation animation1 = AnimationUtils.loadAnimation(SpecialDetailDimensionActivity.this,
                    R.anim.option_leave_from_bottom);
            animation1.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(animation1);

            // Hiding by hand cancels the pending automatic hide.
            mHandler.removeCallbacks(hideRunnable);

        } else {
            // Views are made visible before the entry animation starts so the animation can be
            // seen.
            mTopView.setVisibility(View.VISIBLE);
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(SpecialDetailDimensionActivity.this,
                    R.anim.option_entry_from_top);
            mTopView.startAnimation(animation);

            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation animation1 = AnimationUtils.loadAnimation(SpecialDetailDimensionActivity.this,
                    R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(animation1);

            // 定时隐藏
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    /**
     * Only ever hides: if the controls are already hidden when it fires, it does nothing rather
     * than showing them.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // 定时隐藏 (only hides: controls already hidden when a video prepares stay hidden)
            if (mTopView.getVisibility() == View.VISIBLE) {
                showOrHide();
            }
        }
    };

    /**
     * Stops the auto hide while the user drags, schedules it again on release, and seeks during
     * user drags.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Converts the 0 to 100 bar value to milliseconds: duration 200000 ms at 40 gives
                // 80000 ms.
                int time = mVideoView.getDuration() * progress / 100;
                mVideoView.seekTo(time);
                mVideoView.start();
                mIsPause = false;
                mPlay.setImageResource(R.drawable.b1_pause);
            }
        }
    };

    /**
     * Empty AnimationListener, so callers override only onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Saves the position before pausing so that onResume or a later preparation can return to it.
     */
    @Override
    public void onPause() {
        playTime = mVideoView.getCurrentPosition();
        mVideoView.pause();
        mPlay.setImageResource(R.drawable.b1_play);
        super.onPause();
    }

    /**
     * playTime > 0 means playback had begun; a user pause is kept, otherwise playback restarts.
     */
    @Override
    public void onResume() {
        mVideoView.requestFocus();
        if (playTime > 0) {
            if (mIsPause) {
                mVideoView.pause();
                mPlay.setImageResource(R.drawable.b1_play);
            } else {
                mVideoView.start();
                mPlay.setImageResource(R.drawable.b1_pause);
            }
        }
        super.onResume();
    }

    /**
     * EventBus calls this with an Object that is cast to Message: code 5 scrolls the list and code
     * 6 plays the entry in obj.
     */
    @SuppressLint("NewApi")
    public void onEvent(Object event) {
        Message message = (Message) event;
        if (message.what == 5) {
            int index = message.arg1;
            // Adds one because the header view takes list position 0.
            mListView.setSelection(index + 1);
        } else if (message.what == 6) {
            ENTRY entry = (ENTRY) message.obj;
            if (entry.media != null && entry.media.content != null) {
                mVideoUrl = entry.media.content.url;
                mVideoId = entry.guid;
                mVideoTitle = entry.title;
                mVideoContent = entry.content;
                mVideoImage = null;
                if (entry.media != null && entry.media.thumbnail != null) {
                    mVideoImage = entry.media.thumbnail.url;
                }

                // A chosen entry starts from its beginning.
                playTime = 0;
                mVideoView.seekTo(playTime);
                playVideo();
                mPlay.setImageResource(R.drawable.b1_pause);

                // mIndex is found by matching guid, so completion continues from the chosen entry;
                // with no match mIndex keeps its old value.
                for (int i = 0; i < mTop.entry.size(); i++) {
                    if (mTop.entry.get(i).guid.equals(entry.guid)) {
                        mIndex = i;
                        mTop.entry.get(i).isPlaying = 1;
                    } else {
                        mTop.entry.get(i).isPlaying = 0;
                    }
                }
                // Refreshes the list so the chosen entry shows as playing.
                initPropvaue();
            }
        }
    }

    /**
     * Clears pending hides and ticks and stops the timer, so no tick reaches the views after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(0);
        mHandler.removeCallbacksAndMessages(null);

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // Undoes the registration made in onCreate.
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reads the new orientation from the current resources, then sets full screen and the zoom
     * icon and replaces the frame sizer to match.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mZoom.setImageResource(R.drawable.b1_small);

            ViewTreeObserver vto_one = mVideoFrame.getViewTreeObserver();
            // The old sizer is removed first; otherwise both would run before each draw and keep
            // setting opposite heights.
            vto_one.removeOnPreDrawListener(mFrameSizer);
            vto_one.addOnPreDrawListener(mFrameSizer = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
                    params.width = getResources().getDisplayMetrics().widthPixels;// 必须使用像素做单位，不能使用dp
                    // In landscape the frame fills the whole display height.
                    params.height = getResources().getDisplayMetrics().heightPixels;
                    mVideoFrame.setLayoutParams(params);
                    return true;
                }
            });
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Back in portrait, the frame returns to ZOOM_HEIGHT and the status bar is shown
            // again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mZoom.setImageResource(R.drawable.b1_big);

            ViewTreeObserver vto_one = mVideoFrame.getViewTreeObserver();
            vto_one.removeOnPreDrawListener(mFrameSizer);
            vto_one.addOnPreDrawListener(mFrameSizer = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
                    params.width = getResources().getDisplayMetrics().widthPixels;// 必须使用像素做单位，不能使用dp
                    params.height = Utils.Dp2Px(SpecialDetailDimensionActivity.this, ZOOM_HEIGHT);
                    mVideoFrame.setLayoutParams(params);
                    return true;
                }
            });
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Back in landscape only returns to portrait and consumes the key; in portrait it finishes the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            } else {
                finish();
            }
            return false;
        }
        // Keys other than back return false without calling the superclass handler.
        return false;
    }

}
