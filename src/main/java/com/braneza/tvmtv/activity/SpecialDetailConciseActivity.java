/*
 * Plays the entries of a TOP special in an embedded VideoView, above a ListView that holds the
 * special's header and its entries. onCreate reads the TOP from the intent, and initData starts
 * entry 0 if it has media content. From there, the completion listener advances to later entries,
 * and EventBus messages with what 6 jump to a chosen entry; each path updates the shared mIndex,
 * the current video fields and every entry's isPlaying flag before refreshing the adapter. A
 * one-second Timer posts message 1 to mHandler, which updates the time label and seek bar on the
 * main thread, while hideRunnable hides the controls HIDE_TIME ms after they are shown.
 * Orientation is requested through setRequestedOrientation and applied in onConfigurationChanged.
 */
package com.braneza.tvmtv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.BeeFramework.Utils.TimeUtil;
import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.Utils.Utils;
import com.BeeFramework.activity.BaseActivity;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.adapter.SpecialChildAdapter;
import com.braneza.tvmtv.model.VstatModel;
import com.braneza.tvmtv.protocol.ENTRY;
import com.braneza.tvmtv.protocol.TOP;
import com.braneza.tvmtv.view.SpecialDetailHeaderView;
import com.braneza.tvmtv.wxapi.WXEntryActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SpecialDetailConciseActivity extends BaseActivity implements OnClickListener{
	/**
	 * Intent extra key under which the caller passes the serialized TOP.
	 */
	public static final String STRING_TOP = "string_top";
	
	private SpecialDetailHeaderView mHeaderView;
	
	private SpecialChildAdapter mSpecialChildAdapter;
	
	private ListView mListView;
	
	private TOP mTop;
	
	private FrameLayout mVideoFrame;
	private FrameLayout mTopView;
	private ImageView mBack;
	private ImageView mShare;
	private LinearLayout mBottomView;
	private ImageView mPlay;
	private SeekBar mSeekBar;
	private ImageView mZoom;
	private TextView mPlayTime;
	private TextView mTotalTime;
	private VideoView mVideoView;
	private FrameLayout mLoadingView;
	private ImageView mLoading;
	private View mVideoBg;
	
	/**
	 * Position in mTop.entry of the clip now playing; completion advances from it and onEvent sets
	 * it by guid match.
	 */
	private int mIndex;
	/**
	 * Drives the once-a-second progress tick; replaced on every prepare and cancelled in
	 * onDestroy.
	 */
	private Timer mTimer;
	
	private String mVideoUrl;
	/**
	 * Millisecond position to resume at: saved in onPause, applied by onPrepared when nonzero, and
	 * reset to 0 whenever another entry is chosen.
	 */
	private int playTime;
	/**
	 * Last playback position as a percentage, 0 to 100, matching the seek bar scale that
	 * onProgressChanged also assumes.
	 */
	private int progress;
	
	private String mVideoId;
	private String mVideoTitle;
	private String mVideoContent;
	private String mVideoImage;
	/**
	 * True only after the user pauses with the play button, so onResume keeps the clip paused
	 * instead of restarting it.
	 */
	private boolean mIsPause = false;
	
	private VstatModel mVstatModel;
	/**
	 * Milliseconds the controls stay visible before hideRunnable hides them.
	 */
	private static final int HIDE_TIME = 5000;
	/**
	 * Portrait player height in dp, converted to pixels with Utils.Dp2Px.
	 */
	private static final int ZOOM_HEIGHT = 240;
	// Sizes the video frame before each draw; each rotation replaces it.
	private ViewTreeObserver.OnPreDrawListener mFrameSizer;
	private AnimationDrawable animationDrawable = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVideoUrl = "";
		this.setContentView(R.layout.special_detail);
		// Must follow setContentView, since every view it looks up comes from that layout.
		this.initVideo();
		mHeaderView = (SpecialDetailHeaderView) this.getLayoutInflater().inflate(R.layout.special_detail_header, null);
		mListView = (ListView) this.findViewById(R.id.special_detail_listview);
		// The real adapter is only set in initData, after the header has been added.
		mListView.setAdapter(null);
		mListView.addHeaderView(mHeaderView);
		mVstatModel = new VstatModel(this);
		
		mTop = (TOP) this.getIntent().getSerializableExtra(STRING_TOP);
		
		// Without the extra, nothing is bound and no playback starts.
		if(mTop != null)
		{
			initData();
		}
		// Registers for onEvent; the isregister check keeps a second registration from happening.
		if(!EventBus.getDefault().isregister(this)){
			EventBus.getDefault().register(this);
		}
	}
	
	private void initVideo()
	{
		mVideoFrame = (FrameLayout) this.findViewById(R.id.video_frame);
		mTopView = (FrameLayout) this.findViewById(R.id.video_top_layout);
		mBack = (ImageView) this.findViewById(R.id.video_back);
		mShare = (ImageView) this.findViewById(R.id.video_share);
		mPlay = (ImageView) this.findViewById(R.id.video_play_btn);
		mSeekBar = (SeekBar) this.findViewById(R.id.video_seekbar);
		mZoom = (ImageView) this.findViewById(R.id.video_zoom);
		mPlayTime = (TextView) this.findViewById(R.id.video_play_time);
		mTotalTime = (TextView) this.findViewById(R.id.video_total_time);
		mBottomView = (LinearLayout) this.findViewById(R.id.video_bottom_layout);
		mVideoView = (VideoView) this.findViewById(R.id.video_videoview);
		mLoadingView = (FrameLayout) findViewById(R.id.video_loading_bg);
		mLoading = (ImageView) findViewById(R.id.video_loading);
		mVideoBg = findViewById(R.id.video_bg);
		
		// The loading animation loops until a clip prepares, or until initData finds entry 0
		// unplayable.
		mLoading.setImageResource(R.anim.loading_animation);
		animationDrawable = (AnimationDrawable) mLoading.getDrawable();
		animationDrawable.setOneShot(false);
		animationDrawable.start();
		
		ViewTreeObserver vto_one = mVideoFrame.getViewTreeObserver(); 
		// Fixes the player to full screen width and ZOOM_HEIGHT dp in portrait. The listener stays
		// registered, until a rotation replaces it, and reapplies this before every draw.
		vto_one.addOnPreDrawListener(mFrameSizer = new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
				params.width = getResources().getDisplayMetrics().widthPixels;
				params.height = Utils.Dp2Px(SpecialDetailConciseActivity.this, ZOOM_HEIGHT);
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
	
	private void initData() {
		// Only entry 0 is checked; if it lacks media content, a toast is shown instead, but the
		// header and list are still bound below.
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
			
			// Marks only entry 0 as playing, so the adapter highlights it.
			for(int i = 0; i < mTop.entry.size(); i++)
			{
				if (i == 0) {
					mTop.entry.get(i).isPlaying = 1;
				}
				else
				{
					mTop.entry.get(i).isPlaying = 0;
				}
			}
		}
		else {
			ToastUtil.toastShow(this, "视频出错");
			mLoadingView.setVisibility(View.GONE);
			animationDrawable.stop();
		}
		// Records a view for the special by shareid, whether or not a clip could start.
		mVstatModel.view(mTop.shareid);
		
		mHeaderView.bindData(mTop, null, true);
		
		mSpecialChildAdapter = new SpecialChildAdapter(this, mTop.entry);
		
		mListView.setAdapter(mSpecialChildAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_bg: {
			showOrHide();
		}
			break;
		case R.id.video_back: {
			// In landscape, back returns to portrait instead of leaving the screen.
			if(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else
			{
				finish();
			}
		}
			break;
		case R.id.video_share: {
			Intent intent = new Intent(this, WXEntryActivity.class);
			intent.putExtra("VIDEO_ID", mVideoId);
			intent.putExtra("VIDEO_TITLE", mVideoTitle);
			intent.putExtra("VIDEO_CONTENT", mVideoContent);
			intent.putExtra("VIDEO_IMAGE", mVideoImage);
			
			// Only landscape adds portrait=false; in portrait no such extra is put.
			if(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				intent.putExtra("portrait",false);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.push_buttom_in,
					R.anim.push_buttom_out);
		}
			break;
		case R.id.video_play_btn: {
			// Toggles on the player's actual state and records a user pause in mIsPause for
			// onResume.
			if (mVideoView.isPlaying()) {
				mIsPause = true;
				mVideoView.pause();
				mPlay.setImageResource(R.drawable.b1_play);
			} else {
				mIsPause = false;
				mVideoView.start();
				mPlay.setImageResource(R.drawable.b1_pause);
			}
		}
			break;
		case R.id.video_zoom: {
			// Flips only between the two explicit orientations; any other requested value, such as
			// the unspecified default, leaves it unchanged.
			if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads mVideoUrl into the VideoView and reinstalls both listeners on every call, so they
	 * always read the current mIndex and video fields.
	 */
	private void playVideo(){
		mPlayTime.setText("");
		mTotalTime.setText("");
		mVideoView.setVideoPath(mVideoUrl);
		mVideoView.requestFocus();
		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Resumes where onPause left off; for example, playTime 42000 seeks to 42 s.
				if (playTime != 0) {
					mVideoView.seekTo(playTime);
				}
				mTotalTime.setText(TimeUtil.formatTime(mVideoView.getDuration()));
				// Restarts the auto-hide countdown each time a clip is ready.
				mHandler.removeCallbacks(hideRunnable);
				mHandler.postDelayed(hideRunnable, HIDE_TIME);
				// Cancels any earlier timer so only one tick stream reaches mHandler.
				if(mTimer != null){
					mTimer.cancel();
					mTimer = null;
				}
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						// Timer threads cannot touch views, so the tick is handed to the main
						// thread as message 1.
						mHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);
				mLoadingView.setVisibility(View.GONE);
		    	animationDrawable.stop();
			}
		});
		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mPlay.setImageResource(R.drawable.b1_play);
				mPlayTime.setText("00:00");
				mSeekBar.setProgress(0);
				// Advances to the next entry only while one remains and it has media content, as
				// initData and onEvent ask; otherwise playback stops and the play icon stays shown.
				if(mIndex + 1 < mTop.entry.size() && mTop.entry.get(mIndex + 1).media != null && mTop.entry.get(mIndex + 1).media.content != null){
					mIndex = mIndex + 1;
					mVideoUrl = mTop.entry.get(mIndex).media.content.url;
					mVideoId = mTop.entry.get(mIndex).guid;
					mVideoTitle = mTop.entry.get(mIndex).title;
					mVideoContent = mTop.entry.get(mIndex).content;
					mVideoImage = mTop.entry.get(mIndex).media.thumbnail != null ? mTop.entry.get(mIndex).media.thumbnail.url : null;
					playTime = 0;
					// Rewinds before loading the next clip so no old position carries over.
					mVideoView.seekTo(playTime);
					playVideo();
					
					mPlay.setImageResource(R.drawable.b1_pause);
					
					for (int i = 0; i < mTop.entry.size(); i++) {
						if (i == mIndex) {
							mTop.entry.get(i).isPlaying = 1;
						}
						else
						{
							mTop.entry.get(i).isPlaying = 0;
						}

					}
					
					// Hands the adapter the same list whose isPlaying flags were just changed,
					// then redraws it.
					mSpecialChildAdapter.mList = mTop.entry;
					
					mSpecialChildAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// Called before the clip is prepared; VideoView holds the start until preparation ends.
		mVideoView.start();
		mLoadingView.setVisibility(View.VISIBLE);
    	animationDrawable.start();
		
		// Records a play for the clip's guid each time playback is requested.
		mVstatModel.tvmfusion(mVideoId);
		
	}
	
	private void showOrHide() {
		// The top bar's visibility decides the state of both bars.
		if(mTopView.getVisibility() == View.VISIBLE){
			mTopView.clearAnimation();
			Animation topAnimation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
			// GONE is set only when the slide-out ends, so the animation stays visible while it
			// runs.
			topAnimation.setAnimationListener(new AnimationImp(){
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(topAnimation);
			
			mBottomView.clearAnimation();
			Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
			bottomAnimation.setAnimationListener(new AnimationImp()
			{
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(bottomAnimation);
			// Hiding by hand cancels the pending auto-hide, which has nothing left to hide.
			mHandler.removeCallbacks(hideRunnable);
		}else{
			// Made visible before animating in, otherwise the entry animation would not be seen.
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation topAnimation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
			mTopView.startAnimation(topAnimation);
			
			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(bottomAnimation);
			
			// Every show restarts the countdown from HIDE_TIME.
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}
	
	private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Restarts auto-hide after a drag ends, since onStartTrackingTouch cancelled it.
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.removeCallbacks(hideRunnable);
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				// Maps percent to milliseconds; for example, duration 200000 at progress 25 seeks
				// to 50000. A seek also resumes playback and clears mIsPause.
				int time = mVideoView.getDuration() * progress / 100;
				mVideoView.seekTo(time);
				mVideoView.start();
				mIsPause = false;
				mPlay.setImageResource(R.drawable.b1_pause);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){	
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				// Ticks change nothing while paused, so the labels keep the paused position.
				if (mVideoView.isPlaying()) {
					if (mVideoView.getCurrentPosition() > 0) {
						mPlayTime.setText(TimeUtil.formatTime(mVideoView.getCurrentPosition()));
						// Multiplying before dividing keeps integer precision; for example, 30000
						// * 100 / 120000 gives 25.
						progress = mVideoView.getCurrentPosition() * 100 / mVideoView.getDuration();
						mSeekBar.setProgress(progress);
						// Within the last 100 ms, the display is reset to zero ahead of
						// completion.
						if(mVideoView.getCurrentPosition() > mVideoView.getDuration() - 100){
							mPlayTime.setText("00:00");
							mSeekBar.setProgress(0);
						}
						// Shows the buffered share of the clip as secondary progress.
						mSeekBar.setSecondaryProgress(mVideoView.getBufferPercentage());
					} 
					else 
					{
						mPlayTime.setText("00:00");
						mSeekBar.setProgress(0);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private Runnable hideRunnable = new Runnable() {
		public void run() {
			// Only hides: controls already hidden when a clip prepares stay hidden.
			if (mTopView.getVisibility() == View.VISIBLE)
				showOrHide();
		}
	};

	@Override
	public void onPause() {
		// Saves the position before pausing, so onResume and onPrepared can return to it.
		playTime = mVideoView.getCurrentPosition();
		mVideoView.pause();
		mPlay.setImageResource(R.drawable.b1_play);
		super.onPause();
	}

	@Override
	public void onResume() {
		mVideoView.requestFocus();
		// Nonzero only once a clip has played; before that, resume leaves the player alone.
		if (playTime > 0) {
			if(mIsPause)
			{
				mVideoView.pause();
				mPlay.setImageResource(R.drawable.b1_play);
			}
			else
			{
				mVideoView.start();
				mPlay.setImageResource(R.drawable.b1_pause);
			}
		}
		super.onResume();
	}
	
	/**
	 * No-op AnimationListener, so the anonymous subclasses in showOrHide override only
	 * onAnimationEnd.
	 */
	private class AnimationImp implements AnimationListener{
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
	
	public void onEvent(Object obj) {
		// Every event posted to this subscriber is treated as a Message.
		Message msg = (Message)obj;
		// 6: another entry of this special was chosen for playback
		if (msg.what == 6) {
			ENTRY entry = (ENTRY)msg.obj;
			// Entries without media content are ignored, so the current clip keeps playing.
			if (entry.media != null && entry.media.content != null) {
				mVideoUrl = entry.media.content.url;
				mVideoId = entry.guid;
				mVideoTitle = entry.title;
				mVideoContent = entry.content;
				// Cleared first, so a thumbnail from the previous clip is not kept when this entry
				// has none.
				mVideoImage = null;
				if (entry.media != null && entry.media.thumbnail != null) {
					mVideoImage = entry.media.thumbnail.url;
				}
				
				playTime = 0;
				mVideoView.seekTo(playTime);
				playVideo();
				mPlay.setImageResource(R.drawable.b1_pause);
				
				for (int i = 0; i < mTop.entry.size(); i++) {
					// Matching by guid sets mIndex, so automatic advance continues from the chosen
					// entry.
					if(mTop.entry.get(i).guid.equals(entry.guid)) {
						mIndex = i;
						mTop.entry.get(i).isPlaying = 1;
					}
					else
						mTop.entry.get(i).isPlaying = 0;
				}
				
				mSpecialChildAdapter.mList = mTop.entry;
				
				mSpecialChildAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(0);
		// Drops every pending tick and hideRunnable, so none runs against a destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
		// Stops the tick thread, which would otherwise keep posting to mHandler.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		// Balances the registration made in onCreate.
		if(EventBus.getDefault().isregister(this))
			EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the orientation from the current resources; landscape goes full screen and sizes
		// the frame to the whole display.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			mZoom.setImageResource(R.drawable.b1_small);
			
			// Each rotation removes the previous pre-draw listener before adding the one for the new
			// orientation, so a single listener sets the size before each draw.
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
			
		} else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			// Portrait restores the window decorations and returns the frame to ZOOM_HEIGHT.
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			mZoom.setImageResource(R.drawable.b1_big);
			
			ViewTreeObserver vto_one = mVideoFrame.getViewTreeObserver(); 
			vto_one.removeOnPreDrawListener(mFrameSizer);
			vto_one.addOnPreDrawListener(mFrameSizer = new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
					params.width = getResources().getDisplayMetrics().widthPixels;
					params.height = Utils.Dp2Px(SpecialDetailConciseActivity.this, ZOOM_HEIGHT);
					mVideoFrame.setLayoutParams(params);
					return true;
				}
			});
		}
		super.onConfigurationChanged(newConfig);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in landscape is consumed and returns to portrait; otherwise the screen finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
			else
			{
				finish();
			}
		}
		// Every key other than a landscape back returns false, and super.onKeyDown is never
		// called.
		return false;
	}
}
