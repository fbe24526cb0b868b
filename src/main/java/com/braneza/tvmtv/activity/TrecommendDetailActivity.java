/*
 * Plays one video with custom overlay controls, and lists related feed entries below a header
 * view. onCreate builds the player first, then either plays a TOP or FEED_ENTRY taken from the
 * intent, or fetches a TOP by URL and resumes in OnMessageResponse. The list's refresh and
 * load-more callbacks ask CorrelationModel for related entries, and its responses feed a
 * FeedAdapter. During playback a Timer sends message 1 to mHandler each second to move the clock
 * and seek bar, while hideRunnable hides the controls after HIDE_TIME of no input. An EventBus
 * message with what 4 switches to another entry, and rotation swaps the listener that sizes the
 * video frame.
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.BeeFramework.Utils.TimeUtil;
import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.Utils.Utils;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.adapter.FeedAdapter;
import com.braneza.tvmtv.model.CorrelationModel;
import com.braneza.tvmtv.model.VstatModel;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.TOP;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;
import com.braneza.tvmtv.view.TrecommendDetailHeaderView;
import com.braneza.tvmtv.wxapi.WXEntryActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TrecommendDetailActivity extends BaseActivity implements View.OnClickListener, IXListViewListener, BusinessResponse {
    /**
     * Intent extra keys: a TOP_URL string, a serialized TOP under STRING_TOP, or a serialized
     * FEED_ENTRY under FEED.
     */
    public static final String TOP_URL = "top_url";
    public static final String STRING_TOP = "string_top";
    public static final String FEED = "feed";

    /**
     * Delay in milliseconds (5000) before visible controls hide on their own; every reschedule
     * removes the pending hide first or restarts the count.
     */
    private final static int HIDE_TIME = 5 * 1000;

    private XListView mListView;

    private TrecommendDetailHeaderView mHeaderView;
    
    private CorrelationModel mCorrelationModel;

    private FeedAdapter mFeedAdapter;

    private VstatModel mVstatModel;

    /**
     * Current video id, sent with related-list requests and stat calls and passed on when sharing.
     */
    private String mVideoId;

    private String mVideoUrl = "";

    /**
     * Taken from the second prop of the current entry; it stays null, or keeps the previous
     * video's value, when the entry has fewer than two props.
     */
    private String mColumnId;

    private ImageView mBack;

    private FrameLayout mVideoFrame;

    private ImageView mZoom;

    private FrameLayout mTopView;

    private FrameLayout mLoadingView;

    private LinearLayout mBottomView;

    private ImageView mShare;

    private ImageView mPlay;

    private TextView mPlayTime;

    private SeekBar mSeekBar;

    private TextView mTotalTime;

    /**
     * Posts a progress tick each second once a video is prepared; onPrepared replaces it and
     * onDestroy cancels it.
     */
    private Timer mTimer;

    private VideoView mVideoView;

    private ImageView mLoading;

    private AnimationDrawable animationDrawable = null;

    private TOP mTop;
    
    private String mVideoTitle;
    
    private String mVideoContent;
    
    private String mVideoImage;

    /**
     * Playback position in milliseconds saved by onPause; onPrepared seeks to it when nonzero, and
     * onResume only resumes when it is above zero.
     */
    private int playTime;

    /**
     * Last computed progress as a percentage of duration, 0 to 100.
     */
    private int progress;
    
    private FEED_ENTRY mFeed;
    
    private View mVideoBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trecommend_detail);

        initVideo();

        mHeaderView = (TrecommendDetailHeaderView) getLayoutInflater().inflate(R.layout.trecommend_detail_header, null);

        mListView = (XListView) findViewById(R.id.trecommed_detail_feed_list);

        mCorrelationModel = new CorrelationModel(this);
        mCorrelationModel.addResponseListener(this);

        mVstatModel = new VstatModel(this);

        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this, 0);
        mListView.setAdapter(null);
        mListView.addHeaderView(mHeaderView);
        
        // A TOP_URL extra means the activity was opened from the message list, so the video data
        // is fetched first and initData runs from OnMessageResponse. Otherwise the TOP or FEED
        // passed in is used directly.
        if (getIntent().getStringExtra(TOP_URL) == null) {
            mTop = (TOP) getIntent().getSerializableExtra(STRING_TOP);
            mFeed = (FEED_ENTRY) getIntent().getSerializableExtra(FEED);
            if (mTop != null) {
                initData();
                mHeaderView.bindData(mTop);
            }
            // When both extras are present, the FEED entry runs second and its id, title, column
            // and header binding overwrite those taken from the TOP.
            if (mFeed!=null) {
                initFeedData();
                mHeaderView.bindData(mFeed);
            }
            // Refreshing triggers onRefresh at once, so it runs once mVideoId and mColumnId are set.
            mListView.startHeaderRefresh();
        } else {
            // 从消息列表进入时需要获取视频信息
            mCorrelationModel.getTopFromMessage(getIntent().getStringExtra(TOP_URL));
        }
        // Registering lets onEvent receive entry switches; onDestroy unregisters.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Looks up the player views, starts the loading spinner, installs the portrait frame sizer,
     * and wires all control clicks to onClick.
     */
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

        // The spinner loops until onPrepared or an error path stops it.
        mLoading.setImageResource(R.anim.loading_animation);
        animationDrawable = (AnimationDrawable) mLoading.getDrawable();
        animationDrawable.setOneShot(false);
        animationDrawable.start();

        ViewTreeObserver vto_one = mVideoFrame.getViewTreeObserver();
        // The listener returns true and stays until a rotation replaces it, so it resets the frame
        // to full width and 240 dp before every draw, overriding layout changes made elsewhere.
        vto_one.addOnPreDrawListener(mFrameSizer = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
                params.width = getResources().getDisplayMetrics().widthPixels;
                params.height = Utils.Dp2Px(TrecommendDetailActivity.this, ZOOM_HEIGHT);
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
     * Reads only the first entry of the TOP; with an empty entry list the id, title and URL stay
     * unset and the error toast path runs.
     */
    private void initData() {
        if (mTop.entry.size() > 0) {
            mVideoId = mTop.entry.get(0).guid;
            mVideoTitle = mTop.entry.get(0).title;
            mVideoContent = mTop.entry.get(0).content;
            if (mTop.entry.get(0).media != null &&
                    mTop.entry.get(0).media.thumbnail != null) {
                mVideoImage = mTop.entry.get(0).media.thumbnail.url;
            }
        }

        // 筛选出频道ID
        if (mTop.entry.size() > 0 && mTop.entry.get(0).props != null && mTop.entry.get(0).props.size() > 1) {
            mColumnId = mTop.entry.get(0).props.get(1).propvalue.term;
        }

        if (mTop.entry.size() > 0 && mTop.entry.get(0).media != null && mTop.entry.get(0).media.content != null) {
            // 播放视频
            mVideoUrl = mTop.entry.get(0).media.content.url;
            playVideo();
        } else {
            ToastUtil.toastShow(TrecommendDetailActivity.this, "视频出错");
            mLoadingView.setVisibility(View.GONE);
            animationDrawable.stop();
        }

        // The view stat is reported with the TOP's shareid whether or not a playable URL was
        // found.
        mVstatModel.view(mTop.shareid);
    }
    
    private void initFeedData(){
        // Strips the "urn:uuid:" prefix from the feed id, so "urn:uuid:abc" becomes "abc".
        mVideoId = mFeed.id.$t;
        mVideoId=mVideoId.replaceAll("urn:uuid:", "");
        mVideoTitle = mFeed.title.$t;
        mVideoContent = mFeed.content.$t;
        if (mFeed.media$group!=null && mFeed.media$group.media$thumbnail!=null) {
            mVideoImage = mFeed.media$group.media$thumbnail.url;
        }
        if (mFeed.t$props.size()>1 && mFeed.t$props.get(1).t$propvalue!=null) {
            mColumnId = mFeed.t$props.get(1).t$propvalue.term;
        }
        if (mFeed.media$group!=null && mFeed.media$group.media$content!=null && mFeed.media$group.media$content.size()>0) {
            mVideoUrl = mFeed.media$group.media$content.get(0).url;
            // Resetting playTime to 0 keeps onPrepared from seeking to a position saved from an
            // earlier video.
            playTime = 0;
            mVideoView.seekTo(playTime);
            playVideo();
            mPlay.setImageResource(R.drawable.b1_pause);
        } else {
            ToastUtil.toastShow(TrecommendDetailActivity.this, "视频出错");
            mLoadingView.setVisibility(View.GONE);
            animationDrawable.stop();
        }  
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.video_bg:
            showOrHide();
            break;
        case R.id.video_back:
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
            break;
        case R.id.video_share:
            Intent intent = new Intent(TrecommendDetailActivity.this, WXEntryActivity.class);
            intent.putExtra("VIDEO_ID",mVideoId);
            intent.putExtra("VIDEO_TITLE",mVideoTitle);
            intent.putExtra("VIDEO_CONTENT",mVideoContent);
            intent.putExtra("VIDEO_IMAGE",mVideoImage);
            // The "portrait" extra is only added, as false, while landscape is requested.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                intent.putExtra("portrait",false);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
            break;
        case R.id.video_play_btn:
            if (mVideoView.isPlaying()) {
                // mIsPause records the user's choice so onResume keeps a paused video paused.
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
            // While the requested orientation is unspecified, the zoom button does nothing; it
            // only flips between landscape and portrait once one of them was requested.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {

            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            break;

        default:
            break;
        }
    }

    /**
     * Empty listener, so the anonymous subclasses in showOrHide need to override only
     * onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

    }

    /**
     * Loads mVideoUrl into the VideoView, starts it and shows the loading overlay; onPrepared
     * later hides the overlay, seeks, shows the duration and starts the progress timer.
     */
    private void playVideo() {
        mPlayTime.setText("");
        mTotalTime.setText("");

        mVideoView.setVideoPath(mVideoUrl);
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Only a nonzero saved position is restored, which lets a fresh video start at the
                // beginning.
                if (playTime != 0) {
                    mVideoView.seekTo(playTime);
                }

                mTotalTime.setText(TimeUtil.formatTime(mVideoView.getDuration()));

                mHandler.removeCallbacks(hideRunnable);
                mHandler.postDelayed(hideRunnable, HIDE_TIME);

                // Any earlier timer is cancelled so only one tick stream drives the handler.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }

                // The timer runs on its own thread, so it only posts message 1 and leaves the view
                // updates to mHandler on the main thread.
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                }, 0, 1000);

                mLoadingView.setVisibility(View.GONE);
                animationDrawable.stop();
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the controls show the finished state: play icon, full duration and
                // a full seek bar.
                mPlay.setImageResource(R.drawable.b1_play);
                mPlayTime.setText(TimeUtil.formatTime(mVideoView.getDuration()));
                mSeekBar.setProgress(100);
            }
        });

        mVideoView.start();

        mLoadingView.setVisibility(View.VISIBLE);
        animationDrawable.start();

        // Reports a play stat for the current id each time a video is loaded.
        mVstatModel.tvmfusion(mVideoId);
    }

    /**
     * The top bar's visibility is the only state: visible means animate both bars out and cancel
     * the pending hide; hidden means show both and schedule a hide after HIDE_TIME.
     */
    private void showOrHide() {
        if (mTopView.getVisibility() == View.VISIBLE) {
            mTopView.clearAnimation();
            Animation topAnimation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
            topAnimation.setAnimationListener(new AnimationImp() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // GONE is set after the exit animation ends, so the bars stay on screen while
                    // they slide out.
                    mTopView.setVisibility(View.GONE);
                }
            });
            mTopView.startAnimation(topAnimation);

            mBottomView.clearAnimation();
            Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
            bottomAnimation.setAnimationListener(new AnimationImp() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(bottomAnimation);
            mHandler.removeCallbacks(hideRunnable);
        } else {
            mTopView.setVisibility(View.VISIBLE);
            mTopView.clearAnimation();
            Animation topAnimation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
            mTopView.startAnimation(topAnimation);

            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(bottomAnimation);

            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    /**
     * True after the user pauses with the play button, false after play or a seek.
     */
    private boolean mIsPause = false;

    @Override
    public void onPause() {
        // Saves the position before pausing so onResume and onPrepared can pick up from it.
        playTime = mVideoView.getCurrentPosition();
        mVideoView.pause();
        mPlay.setImageResource(R.drawable.b1_play);
        super.onPause();
    }

    @Override
    public void onResume() {
        mVideoView.requestFocus();
        // At the first resume playTime is still 0, so playback started by playVideo is left alone.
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
     * Dragging cancels the auto-hide and releasing reschedules it, so the controls stay while the
     * user seeks.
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
                // Maps the percentage to milliseconds; with a 200000 ms duration, progress 25
                // seeks to 50000 ms.
                int time = (mVideoView.getDuration() * progress) / 100;
                mVideoView.seekTo(time);
                // A seek also resumes playback even if it was paused, so the pause flag and icon
                // follow.
                mVideoView.start();
                mIsPause = false;
                mPlay.setImageResource(R.drawable.b1_pause);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                if(mVideoView.isPlaying()){
                    if (mVideoView.getCurrentPosition() > 0) {
                        mPlayTime.setText(TimeUtil.formatTime(mVideoView.getCurrentPosition()));
                        // Integer percentage: 30000 ms into a 120000 ms video gives (30000 * 100)
                        // / 120000 = 25.
                        progress = (mVideoView.getCurrentPosition() * 100) / mVideoView.getDuration();
                        mSeekBar.setProgress(progress);
                        // Within the last 100 ms the display snaps to the full duration and 100,
                        // as ticks may stop before the exact end.
                        if (mVideoView.getCurrentPosition() > mVideoView.getDuration() - 100) {
                            mPlayTime.setText(TimeUtil.formatTime(mVideoView.getDuration()));
                            mSeekBar.setProgress(100);
                        }
                        // The secondary track shows how much of the stream is buffered, as a
                        // percentage.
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

    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            // 短时间无操作，取消topview以及bottomview的显示 (controls already hidden stay hidden)
            if (mTopView.getVisibility() == View.VISIBLE) {
                showOrHide();
            }
        }
    };

    /**
     * Every event is cast to Message; what 4 carries a FEED_ENTRY and switches the page to that
     * entry.
     */
    public void onEvent(Object event) {
        Message message = (Message) event;
        if (message.what==4) {
            FEED_ENTRY feed = (FEED_ENTRY) message.obj;
            mVideoId = feed.id.$t;
            mVideoId=mVideoId.replaceAll("urn:uuid:", "");
            // With no content URL the previous video keeps playing, while the header, title and
            // share fields below still change to the new entry.
            if (feed.media$group!=null && feed.media$group.media$content!=null && feed.media$group.media$content.size()>0) {
                mVideoUrl = feed.media$group.media$content.get(0).url;
                playTime = 0;
                mVideoView.seekTo(playTime);
                // The clock and both seek bar tracks are zeroed at once so the old video's
                // progress is not shown while the new one loads.
                mPlayTime.setText("00:00");
                mSeekBar.setProgress(0);
                mSeekBar.setSecondaryProgress(0);
                playVideo();
                mPlay.setImageResource(R.drawable.b1_pause);
            } 
            mHeaderView.bindData(feed);
            mVideoTitle = feed.title.$t;
            mVideoContent = feed.content.$t;
            // Cleared first so a thumbnail from the previous entry is not shared with the new one.
            mVideoImage = null;
            if (feed.media$group!=null && feed.media$group.media$thumbnail!=null) {
                mVideoImage = feed.media$group.media$thumbnail.url;
            }
            if (feed.t$props.size()>1 && feed.t$props.get(1).t$propvalue!=null) {
                mColumnId = feed.t$props.get(1).t$propvalue.term;
            }
            // Dropping the adapter makes the next related-feed response build a new one for the
            // new entry.
            mFeedAdapter=null;
            mListView.setAdapter(null);
            mListView.loadMoreHide();
            mListView.startHeaderRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(hideRunnable);
        mHandler.removeMessages(1);
        mHandler.removeCallbacksAndMessages(null);

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Portrait height of the video frame in dp, converted to pixels by the sizers.
     */
    private static final int ZOOM_HEIGHT = 240;
    // Sizes the video frame before each draw; each rotation replaces it.
    private ViewTreeObserver.OnPreDrawListener mFrameSizer;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mZoom.setImageResource(R.drawable.b1_small);

            // Each configuration change removes the previous pre-draw listener before adding the
            // one for the new orientation, so a single listener decides the size on every draw.
            ViewTreeObserver vto_one = mVideoFrame.getViewTreeObserver();
            vto_one.removeOnPreDrawListener(mFrameSizer);
            vto_one.addOnPreDrawListener(mFrameSizer = new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
                    params.width = getResources().getDisplayMetrics().widthPixels;
                    params.height = getResources().getDisplayMetrics().heightPixels;
                    mVideoFrame.setLayoutParams(params);
                    return true;
                }
            });
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mZoom.setImageResource(R.drawable.b1_big);

            ViewTreeObserver vto_one = mVideoFrame.getViewTreeObserver();
            vto_one.removeOnPreDrawListener(mFrameSizer);
            vto_one.addOnPreDrawListener(mFrameSizer = new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
                    params.width = getResources().getDisplayMetrics().widthPixels;
                    params.height = Utils.Dp2Px(TrecommendDetailActivity.this, ZOOM_HEIGHT);
                    mVideoFrame.setLayoutParams(params);
                    return true;
                }
            });
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape returns to portrait and consumes the key; otherwise it finishes and
        // returns false, and any other key returns false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh(int id) {
        mCorrelationModel.videoCorrelation(mVideoId, mColumnId);
    }

    @Override
    public void onLoadMore(int id) {
        mCorrelationModel.videoCorrelationMore(mVideoId, mColumnId);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

        if (url.startsWith(ApiInterface.FEED_REL_FEED)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();

            // The first page creates the adapter; later pages swap in the model's growing list and
            // redraw.
            if (mFeedAdapter == null) {
                mFeedAdapter = new FeedAdapter(this, mCorrelationModel.feed);
                mListView.setAdapter(mFeedAdapter);
            } else {
                mFeedAdapter.mList = mCorrelationModel.feed;
                mFeedAdapter.notifyDataSetChanged();
            }

            // Load-more turns off once every entry is loaded, for example 20 loaded of a total of
            // 20.
            if (mCorrelationModel.feed.size() >= mCorrelationModel.total) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }

        } else if (url.startsWith(getIntent().getStringExtra(TOP_URL)) && mCorrelationModel.top != null) {
            // With the TOP in hand, this path finishes what onCreate does for a TOP passed
            // directly: play, bind header, then load related entries.
            mTop = mCorrelationModel.top;

            initData();
            mHeaderView.bindData(mTop);

            mListView.stopRefresh();
            // The related list is refreshed now that the video id is known.
            mListView.startHeaderRefresh();

        }

    }
}
