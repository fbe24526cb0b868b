/*
 * Plays one video at the top of the screen and shows three tabbed pages under it: details, past
 * episodes and related videos. The FEED_ENTRY passed in the intent under "service_type" supplies
 * the video's id, title, description, thumbnail, column id and stream URL; initData copies these
 * into fields and playVideo starts playback. An EventBus Message whose what is 4 carries another
 * entry and replaces the current video in place. While a video is prepared, a Timer sends message
 * 1 every second to mHandler, which updates the time label and seek bar; hideRunnable hides the
 * overlay controls 5 seconds after they were last shown. Rotations swap the pre-draw listener that
 * sizes the video frame.
 */
package com.braneza.tvmtv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.BeeFramework.Utils.TimeUtil;
import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.Utils.Utils;
import com.BeeFramework.activity.BaseActivity;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.adapter.Bee_PageAdapter;
import com.braneza.tvmtv.model.VstatModel;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;
import com.braneza.tvmtv.view.ColsListView;
import com.braneza.tvmtv.view.ColsListXGView;
import com.braneza.tvmtv.view.ColsTextView;
import com.braneza.tvmtv.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ColumnsynoActivity extends BaseActivity implements View.OnClickListener {
    // top部分
    private LinearLayout mTabLinear;        // tab视图的容器
    private LinearLayout mTabCursor;        // tab下的光标
    private HorizontalScrollView mTabScroll;// tab的ScrollView布局
    private ViewPager mPager;                // 滚动视图

    private FrameLayout mVideoFrame;        // 视频的父布局
    private FrameLayout mTopView;            // 头部视图
    private ImageView mBack;                // 后退按钮
    private ImageView mShare;                // 分享按钮

    private ImageView mPlay;                // 播放/暂停按钮
    private SeekBar mSeekBar;                // 播放条
    private ImageView mZoom;                // 放大/缩小按钮
    private TextView mPlayTime;                // 播放时间
    private TextView mTotalTime;            // 视频总时间

    private LinearLayout mBottomView;        // 底部视图
    private VideoView mVideoView;            // 视频

    private FrameLayout mLoadingView;        // Loading提示视图
    private ImageView mLoading;                // Loading图标
    private View mVideoBg;                    // 视频背景色

    // 竖屏时视频区域的高度（dp）
    private static final int ZOOM_HEIGHT = 240;
    // Sizes the video frame before each draw; each rotation replaces it.
    private ViewTreeObserver.OnPreDrawListener mFrameSizer;
    /**
     * Delay in milliseconds before hideRunnable hides the overlay; it is posted again each time
     * the controls are shown, when a video is prepared and when a seek-bar drag ends.
     */
    private static final int HIDE_TIME = 5 * 1000;

    private String mVideoId;    // 视频id
    private String mVideoTitle;    // 视频title
    private String mVideoContent;// 视频描述信息
    private String mVideoImage; // 视频缩略图
    private String mVideoUrl = ""; // 视频播放地址

    private AnimationDrawable animationDrawable = null;
    /**
     * Last selected page, used only to choose the direction of the cursor animation; it starts at
     * 0 even though the pager opens on page 1.
     */
    private int mCurrentIndex = 0;            // 当前页面位置
    private int mTabWidth;                    // Tab每一项的宽度
    /**
     * Tab labels in tab order, so index i is the label of page i; filled by addTabView and cleared
     * again in initTabView.
     */
    private ArrayList<TextView> mArrayTextView = new ArrayList<TextView>();
    /**
     * Only the element at index 0 of this list and the next two is ever read; initViewPager adds
     * one view to each.
     */
    private ArrayList<ColsTextView> mChildTextView = new ArrayList<ColsTextView>();
    private ArrayList<ColsListView> mChildView = new ArrayList<ColsListView>();
    private ArrayList<ColsListXGView> mCXGView = new ArrayList<ColsListXGView>();
    private ColsTextView mColsTextView;        // 详情
    private ArrayList<View> mViewList;

    private String[] mTabTitle;
    private Timer mTimer;
    /**
     * Set by the play button and by seek-bar drags; onResume reads it to decide whether to resume
     * or stay paused.
     */
    private boolean mIsPause = false;        // 是否暂停

    private FEED_ENTRY mFeedEntry;
    private VstatModel mVstatModel;

    private String mId;
    private String mColumnId;
    /**
     * Playback position in milliseconds, saved in onPause; onPrepared seeks back to it and
     * onResume resumes only when it is above zero.
     */
    private int playTime;
    /**
     * Playback progress as a percentage from 0 to 100, written by mHandler for the seek bar.
     */
    private int progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initVideo must run before initData, because playVideo uses the loading view and
        // animationDrawable that initVideo sets up; with no entry in the intent only the player
        // controls are prepared and nothing plays.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_synopsis);

        mTabLinear = (LinearLayout) findViewById(R.id.syno_tab_linear);
        mTabScroll = (HorizontalScrollView) findViewById(R.id.syno_tab_scroll);
        mTabCursor = (LinearLayout) findViewById(R.id.syno_tab_cursor);
        mPager = (ViewPager) findViewById(R.id.syno_viewpager);

        mVstatModel = new VstatModel(this);
        mTabTitle = new String[]{"详情", "往期", "相关"};
        mFeedEntry = (FEED_ENTRY) getIntent().getSerializableExtra("service_type");

        initVideo();
        if (mFeedEntry != null) {
            initTabView();
            initData();
        }

        // Registers once, even if onCreate runs again on the same instance, so onEvent is not
        // delivered twice; onDestroy undoes this.
        if (!(EventBus.getDefault().isregister(this))) {
            EventBus.getDefault().register(this);
        }
    }

    // 初始化视频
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

        mLoading.setImageResource(R.anim.loading_animation);
        // The cast requires loading_animation to be a frame-animation resource; the drawable loops
        // until a prepared video or a load failure stops it.
        animationDrawable = (AnimationDrawable) mLoading.getDrawable();
        animationDrawable.setOneShot(false);
        animationDrawable.start();

        ViewTreeObserver vto_one = mVideoFrame.getViewTreeObserver();
        // Runs before every draw, so the frame keeps the full screen width and a ZOOM_HEIGHT-dp
        // height (converted to pixels by Utils.Dp2Px) even after other layout changes; returning
        // true lets the draw go ahead.
        vto_one.addOnPreDrawListener(mFrameSizer = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
                params.width = getResources().getDisplayMetrics().widthPixels;
                params.height = Utils.Dp2Px(ColumnsynoActivity.this, ZOOM_HEIGHT);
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

    // 显示或隐藏头部视图和底部视图
    private void showOrHide() {

        // The top view's visibility decides both directions; the bottom view is assumed to follow
        // it. Because the views turn GONE only when the leave animation ends, a tap during that
        // animation still sees VISIBLE and starts the hide again.
        if (mTopView.getVisibility() == View.VISIBLE) {
            // 隐藏头部视图
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
            //添加监听事件
            animation.setAnimationListener(new ColumnsynoActivity.AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mTopView.setVisibility(View.GONE);
                }
            });
            mTopView.startAnimation(animation);

            // 隐藏底部视图
            mBottomView.clearAnimation();
            Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
            animation1.setAnimationListener(new ColumnsynoActivity.AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(animation1);

            //移除延时隐藏动画
            mHandler.removeCallbacks(hideRunnable);
        } else {
            // 显示头部视图
            mTopView.setVisibility(View.VISIBLE);
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
            mTopView.startAnimation(animation);

            // 显示底部视图
            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(animation2);

            //移除并重新开始延时隐藏动画
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    @Override
    public void onPause() {
        // 设置播放时间
        playTime = mVideoView.getCurrentPosition();
        mVideoView.pause();
        mPlay.setImageResource(R.drawable.b1_play);
        super.onPause();
    }

    @Override
    public void onResume() {
        // 重新获取焦点
        mVideoView.requestFocus();
        // playTime is still zero on the first resume after onCreate, so playback begun by
        // playVideo is not touched here.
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

    // 获取视频信息并开始播放
    private void initData() {

        // The id arrives with a "urn:uuid:" prefix that is stripped, e.g. "urn:uuid:abc" becomes
        // "abc"; the same stripped form is used for sharing and for the related page.
        mVideoId = mFeedEntry.feed.entry.id.$t;
        mVideoId = mVideoId.replaceAll("urn:uuid:", "");

        // 获取视频title
        if (mFeedEntry.feed.entry.t$props.size() > 1 && mFeedEntry.feed.entry.t$props.get(1) != null) {
            mVideoTitle = mFeedEntry.feed.entry.t$props.get(1).t$propvalue.label;
        }

        // 获取视频描述信息
        if (mFeedEntry.feed != null && mFeedEntry.feed.entry != null
                && mFeedEntry.feed.entry.content != null) {
            mVideoContent = mFeedEntry.feed.entry.content.$t;
        }

        // 获取视频图片
        if (mFeedEntry.feed != null && mFeedEntry.feed.entry != null
                && mFeedEntry.feed.entry.media$group != null
                && mFeedEntry.feed.entry.media$group.media$thumbnail != null) {
            mVideoImage = mFeedEntry.feed.entry.media$group.media$thumbnail.url;
        }

        //获取相关的ID
        if (mFeedEntry.feed != null && mFeedEntry.feed.entry != null && mFeedEntry.feed.entry.t$props.size() > 1 && mFeedEntry.feed.entry.t$props.get(1) != null) {
            mColumnId = mFeedEntry.feed.entry.t$props.get(1).t$propvalue.term;
        }

        // Playback starts only when the first media$content entry has a URL; otherwise a toast is
        // shown and the loading indicator is removed, because onPrepared will never hide it.
        if (mFeedEntry.feed.entry != null && mFeedEntry.feed.entry.media$group != null
                && mFeedEntry.feed.entry.media$group.media$content != null &&
                mFeedEntry.feed.entry.media$group.media$content.size() > 0 &&
                mFeedEntry.feed.entry.media$group.media$content.get(0) != null &&
                mFeedEntry.feed.entry.media$group.media$content.get(0).url != null) {
            // 获取播放地址
            mVideoUrl = mFeedEntry.feed.entry.media$group.media$content.get(0).url;
            // 播放视频
            playVideo();
        } else {
            ToastUtil.toastShow(this, "视频出错");
            mLoadingView.setVisibility(View.GONE);
            animationDrawable.stop();
        }

    }


    /**
     * EventBus passes every posted object here, and the cast assumes each one is a Message. For
     * what 4, arg1 0 refreshes the related list and any other value the past list; obj then holds
     * an entry whose fields sit directly on it, not under feed.entry.
     */
    public void onEvent(Object object) {
        Message message = (Message) object;

        if (message.what == 4) {
            int flag = message.arg1;
            if (flag == 0) {
                mCXGView.get(0).notifyAdapter();
            } else {
                mChildView.get(0).notifyAdapter();
            }

            FEED_ENTRY mFeed = (FEED_ENTRY) message.obj;

            mVideoId = mFeed.id.$t;
            mVideoId = mVideoId.replaceAll("urn:uuid:", "");
            mVideoTitle = mFeed.title.$t;
            mVideoContent = mFeed.content.$t;
            if (mFeed.media$group != null && mFeed.media$group.media$thumbnail != null) {
                mVideoImage = mFeed.media$group.media$thumbnail.url;
            }
            if (mFeed.t$props.size() > 1 && mFeed.t$props.get(1).t$propvalue != null) {
                mColumnId = mFeed.t$props.get(1).t$propvalue.term;
            }
            if (mFeed.media$group != null && mFeed.media$group.media$content != null && mFeed.media$group.media$content.size() > 0) {
                mVideoUrl = mFeed.media$group.media$content.get(0).url;
                //初始化时间
                playTime = 0;
                mVideoView.seekTo(playTime);
                playVideo();
                mPlay.setImageResource(R.drawable.b1_pause);
            }
        }
    }

    // 播放视频
    private void playVideo() {
        // Clears both time labels and shows the loading indicator until the new stream is
        // prepared.
        mPlayTime.setText("");
        mTotalTime.setText("");
        mVideoView.setVideoPath(mVideoUrl);
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A non-zero playTime means playback was interrupted earlier, so the prepared
                // stream jumps back to it.
                if (playTime != 0) {
                    mVideoView.seekTo(playTime);
                }
                mTotalTime.setText(TimeUtil.formatTime(mVideoView
                        .getDuration()));
                //移除隐藏动画
                mHandler.removeCallbacks(hideRunnable);
                // 重新开始隐藏动画
                mHandler.postDelayed(hideRunnable, HIDE_TIME);

                // Cancels any earlier Timer before a new one is made, so only one ticker sends
                // updates even when a video is replaced through onEvent.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mTimer = new Timer();
                // The task runs on the Timer's own thread and only sends message 1; mHandler does
                // the view updates on the main thread, first at once and then every 1000 ms.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                }, 0, 1 * 1000);

                mLoadingView.setVisibility(View.GONE);
                animationDrawable.stop();
            }
        });
        mVideoView
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //播放完毕，重置信息
                        mPlay.setImageResource(R.drawable.b1_play);
                        // Resets the play button, label and bar at the end of the video; the Timer
                        // keeps running, but mHandler ignores its ticks while nothing plays.
                        mPlayTime.setText("00:00");
                        mSeekBar.setProgress(0);
                    }
                });
        mVideoView.start();
        mLoadingView.setVisibility(View.VISIBLE);
        animationDrawable.start();

        // Runs on every playVideo call, including videos switched in through onEvent.
        mVstatModel.tvmfusion(mVideoId);
    }

    // 配置Tab
    public void initTabView() {
        // At most three tabs share the screen width, e.g. 1080 px / 3 = 360 px per tab; with more
        // than three the strip scrolls horizontally.
        DisplayMetrics dm = getResources().getDisplayMetrics();

        if (mTabTitle.length >= 3) {
            mTabWidth = dm.widthPixels / 3;
        } else {
            mTabWidth = dm.widthPixels / mTabTitle.length;
        }

        // Clearing both the layout and the label list keeps label index i matched to page i if
        // this method runs again.
        mTabLinear.removeAllViews();
        mArrayTextView.clear();

        for (int i = 0; i < mTabTitle.length; i++) {
            mTabLinear.addView(addTabView(mTabTitle[i], i));
        }

        // initViewPager reads the label at index 1, so the tabs must be added first.
        initViewPager();
        initImageView();
    }

    // 增加Tab标签
    private View addTabView(String name, final int index) {
        // Each tab is inflated, set to mTabWidth, and its label added to mArrayTextView at the
        // same index as its page.
        View view = getLayoutInflater().inflate(R.layout.tab_cols_item, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.tab_cols_add_linear);

        TextView textView = (TextView) view.findViewById(R.id.tab_cols_name);
        textView.setText(name);

        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.width = mTabWidth;
        linearLayout.setLayoutParams(params);

        mArrayTextView.add(textView);
        linearLayout.setTag(index);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Switching pages also fires onPageSelected, which recolors the labels and binds
                // the page; the recoloring here also covers a tap on the tab already selected.
                mPager.setCurrentItem(index);

                for (int i = 0; i < mArrayTextView.size(); i++) {
                    mArrayTextView.get(i).setTextColor(Color.parseColor("#40494F"));
                    mArrayTextView.get(i).getPaint().setFakeBoldText(false);
                }

                mArrayTextView.get(index).setTextColor(Color.parseColor("#1f73f1"));
                mArrayTextView.get(index).getPaint().setFakeBoldText(true);
            }
        });

        return view;
    }

    // 设置滚动切换
    private void initViewPager() {
        // Page order is fixed by position: 0 is the details text view, 1 the past-episodes list
        // and 2 the related list; other titles would get no page.
        mViewList = new ArrayList<View>();
        mChildView.clear();
        mCXGView.clear();
        LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());

        for (int i = 0; i < mTabTitle.length; i++) {
            if (i == 0) {
                mColsTextView = (ColsTextView) mInflater.inflate(R.layout.cols_syno_view, null);
                mChildTextView.add(mColsTextView);
                mViewList.add(mColsTextView);
            } else if (i == 1) {
                ColsListView colsListView = (ColsListView) mInflater.inflate(R.layout.cols_syno_child_view, null);
                mChildView.add(colsListView);
                mViewList.add(colsListView);
            } else if (i == 2) {
                ColsListXGView colsListXGView = (ColsListXGView) mInflater.inflate(R.layout.cols_syno_child_xg_view, null);
                mCXGView.add(colsListXGView);
                mViewList.add(colsListXGView);
            }
        }

        mPager.setAdapter(new Bee_PageAdapter(mViewList));
        // The pager opens on page 1 before the page listener is set, so onPageSelected does not
        // run for it, and the highlight and data binding for page 1 are done here by hand.
        mPager.setCurrentItem(1);
        mArrayTextView.get(1).setTextColor(Color.parseColor("#1f73f1"));
        mArrayTextView.get(1).getPaint().setFakeBoldText(true);

        if (mFeedEntry.feed.entry.t$props.size() > 1) {
            mId = mFeedEntry.feed.entry.t$props.get(1).t$propvalue.term;
            mId = mId.replaceAll("urn:uuid:", "");
            mChildView.get(0).bindData(mId);
        }

        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        //初始化Tab
        Animation animation = new TranslateAnimation(0, mTabWidth, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        mTabCursor.startAnimation(animation);
    }

    // 设置Tab光标的宽度
    private void initImageView() {
        // The cursor is one tab wide, so each move of mTabWidth pixels lines it up under the next
        // tab.
        ViewGroup.LayoutParams cursorParams = mTabCursor.getLayoutParams();
        cursorParams.width = mTabWidth;
        mTabCursor.setLayoutParams(cursorParams);
    }

    // TabPage的切换事件
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int arg0) {
            Animation animation;
            // The cursor slides in from the next tab when moving left and from the previous tab
            // when moving right; e.g. with 360 px tabs, going from page 1 to 2 animates from 360
            // to 720.
            if (mCurrentIndex > arg0) {
                animation = new TranslateAnimation(mTabWidth * (arg0 + 1), mTabWidth * arg0, 0, 0);
            } else {
                animation = new TranslateAnimation(mTabWidth * (arg0 - 1), mTabWidth * arg0, 0, 0);
            }

            // Scrolls the strip so that the tab two places to the left of the selection is at the
            // left edge; for pages 0 to 2 this is at or below zero, so the strip stays at its
            // start.
            mTabScroll.smoothScrollTo(mTabWidth * (arg0 - 2), 0);
            mCurrentIndex = arg0;
            animation.setFillAfter(true);
            animation.setDuration(300);
            mTabCursor.startAnimation(animation);

            for (int i = 0; i < mArrayTextView.size(); i++) {
                mArrayTextView.get(i).setTextColor(Color.parseColor("#40494F"));
                mArrayTextView.get(i).getPaint().setFakeBoldText(false);
            }

            mArrayTextView.get(arg0).setTextColor(Color.parseColor("#1f73f1"));
            mArrayTextView.get(arg0).getPaint().setFakeBoldText(true);

            // Each page is rebound every time it is selected. Page 0 gets the title and content,
            // page 1 the column id, and page 2 the playing video's id together with the column id.
            if (arg0 == 0) {
                mChildTextView.get(0).bindData(mVideoTitle,mVideoContent);
            }

            if (arg0 == 1 && mFeedEntry.feed.entry.t$props.size() > 1) {
                mId = mFeedEntry.feed.entry.t$props.get(1).t$propvalue.term;
                mId = mId.replaceAll("urn:uuid:", "");
                mChildView.get(0).bindData(mId);
            }

            if (arg0 == 2) {
                mCXGView.get(0).bindData(mVideoId, mColumnId);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    // 动画实现类：注意实现接口时部分方法不实现要给出空实现
    private class AnimationImp implements Animation.AnimationListener {
        /**
         * Empty listener so the anonymous classes in showOrHide override only onAnimationEnd.
         */
        @Override
        public void onAnimationEnd(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }
    }

    // 隐藏的动画
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Only hides: controls already hidden stay hidden.
            if (mTopView.getVisibility() == View.VISIBLE) {
                showOrHide();
            }
        }
    };

    // 播放进度条改变拖拉监听
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Auto-hide was cancelled when the drag began, so it is restarted only when the finger
            // lifts.
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser) {
                // The bar is read as 0 to 100 percent, the same scale mHandler writes; e.g. 25 on
                // a 200000 ms video seeks to 50000 ms. A drag always resumes playback.
                progress = progress * mVideoView.getDuration() / 100;
                mVideoView.seekTo(progress);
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
                    if (mVideoView.isPlaying()) {
                        if (mVideoView.getCurrentPosition() > 0) {
                            // 实时刷新播放时刻
                            mPlayTime.setText(TimeUtil.formatTime(mVideoView.getCurrentPosition()));
                            // Integer percentage of the way through, e.g. 30000 ms of 120000 ms
                            // gives 25.
                            progress = mVideoView.getCurrentPosition() * 100 / mVideoView.getDuration();
                            // 实时更新播放进度条
                            mSeekBar.setProgress(progress);
                            // In the last 100 ms the display is reset early, so the bar and label
                            // show a cleared state as the video ends.
                            if (mVideoView.getCurrentPosition() > mVideoView.getDuration() - 100) {
                                mPlayTime.setText("00:00");
                                mSeekBar.setProgress(0);
                            }
                            // 设置视频缓冲进度
                            mSeekBar.setSecondaryProgress(mVideoView.getBufferPercentage());
                        } else {
                            // 当前播放位置为0时重置显示
                            mPlayTime.setText("00:00");
                            mSeekBar.setProgress(0);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(0);
        // Removing every callback and message drops any pending hideRunnable and queued progress
        // ticks; the Timer is then cancelled so no new ticks arrive.
        mHandler.removeCallbacksAndMessages(null);

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 横竖屏切换的监听函数，直接修改视频的设置
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the resources' current orientation, not newConfig; landscape turns on full screen
        // and sizes the frame to the whole display, portrait restores the ZOOM_HEIGHT frame.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 全屏
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mZoom.setImageResource(R.drawable.b1_small);
            // 设置视频区域的大小
            ViewTreeObserver vto_one = mVideoFrame.getViewTreeObserver();
            // Each orientation change replaces the pre-draw listener, so one listener sets the size
            // for each frame.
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
            // 非全屏
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mZoom.setImageResource(R.drawable.b1_big);
            // 设置视频区域的大小
            ViewTreeObserver vto_one = mVideoFrame.getViewTreeObserver();
            // The previous sizer is removed first; otherwise the old portrait and landscape
            // listeners would set different sizes on the same frame before each draw.
            vto_one.removeOnPreDrawListener(mFrameSizer);
            vto_one.addOnPreDrawListener(mFrameSizer = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
                    params.width = getResources().getDisplayMetrics().widthPixels;
                    params.height = Utils.Dp2Px(ColumnsynoActivity.this, ZOOM_HEIGHT);
                    mVideoFrame.setLayoutParams(params);
                    return true;
                }
            });
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_bg:
                // 显示或隐藏头部视图和底部视图
                showOrHide();
                break;
            case R.id.video_back:
                // In requested landscape, back first returns to portrait; only from portrait does
                // it close the activity.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
                break;
            case R.id.video_share:
                // Passes the current video's details to WXEntryActivity; the "portrait" extra is
                // set to false only when landscape was requested.
                Intent intent = new Intent(this, WXEntryActivity.class);
                intent.putExtra("VIDEO_ID", mVideoId);
                intent.putExtra("VIDEO_TITLE", mVideoTitle);
                intent.putExtra("VIDEO_CONTENT", mVideoContent);
                intent.putExtra("VIDEO_IMAGE", mVideoImage);
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    intent.putExtra("portrait", false);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                break;
            case R.id.video_play_btn:
                // mIsPause records a pause chosen by the user, so onResume keeps the video paused
                // after the app returns.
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
                // Zoom only flips between an orientation already requested; while none has been
                // requested it does nothing. The frame is resized in onConfigurationChanged when
                // the rotation is delivered there.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    // 未指定方向时不切换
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

}
