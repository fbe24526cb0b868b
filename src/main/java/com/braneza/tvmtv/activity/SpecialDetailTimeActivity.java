/*
 * Plays the clips of a TOP entry list in a VideoView above a ListView timeline, with top and
 * bottom control bars that hide themselves after a delay. onCreate binds the views through
 * initVideo, reads the TOP from the intent, and initData starts entry 0 through playVideo and
 * binds the header and timeline adapter. When a clip completes it advances to the next entry, and
 * EventBus messages with what 6 jump to the entry picked in the timeline; both paths update
 * mIndex, playTime and the isPlaying flags the adapter shows. Once a clip is prepared, a Timer
 * sends message 1 to mHandler every second, and the handler updates the seek bar and clock on the
 * main thread. The zoom and back controls request an orientation, and onConfigurationChanged swaps
 * the fullscreen flag and the frame-sizing listener to match it.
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
import com.braneza.tvmtv.adapter.SpecialTimelineAdapter;
import com.braneza.tvmtv.model.VstatModel;
import com.braneza.tvmtv.protocol.ENTRY;
import com.braneza.tvmtv.protocol.TOP;
import com.braneza.tvmtv.view.SpecialDetailHeaderView;
import com.braneza.tvmtv.wxapi.WXEntryActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SpecialDetailTimeActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Intent extra key under which the caller passes the serialized TOP that onCreate reads.
	 */
	public static final String STRING_TOP = "string_top";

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

	private AnimationDrawable animationDrawable = null;

	private FrameLayout mLoadingView;

	private ImageView mLoading;

	private View mVideoBg;

	/**
	 * Portrait height of the video frame in dp; the pre-draw sizers convert it with Utils.Dp2Px.
	 */
	private static final int ZOOM_HEIGHT = 240;
	// Sizes the video frame before each draw; each rotation replaces it.
	private ViewTreeObserver.OnPreDrawListener mFrameSizer;

	/**
	 * Delay in ms before hideRunnable runs, counted from a clip's prepare, a tap that shows the
	 * controls, or the end of a seek-bar drag.
	 */
	private static final int HIDE_TIME = 5000;

	/**
	 * Created in onPrepared, where any previous timer is cancelled first, and cancelled in
	 * onDestroy.
	 */
	private Timer mTimer;

	private TOP mTop;

	private String mVideoId;

	private String mVideoTitle;

	private String mVideoUrl = "";

	private String mVideoContent;

	private String mVideoImage;

	private VstatModel mVstatModel;

	/**
	 * Set by the play button and cleared by a seek. onResume reads it to decide whether to restart
	 * playback.
	 */
	private boolean mIsPause = false;

	private SpecialTimelineAdapter mSpecialTimelineAdapter;

	/**
	 * Last playback percentage, from 0 to 100, written to the seek bar by the handler.
	 */
	private int progress;

	/**
	 * Position in ms saved in onPause. onPrepared seeks to it when it is nonzero, and each switch
	 * to another entry resets it to 0.
	 */
	private int playTime;

	/**
	 * Index in mTop.entry of the clip now playing; onCompletion reads it to pick the next entry.
	 */
	private int mIndex;

	private ListView mListView;

	private SpecialDetailHeaderView mHeaderView;

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// The hide countdown restarts only when the drag ends, so the controls stay up while
			// the user is dragging.
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			// Cancels any pending hide so the bars cannot slide away under the user's finger.
			mHandler.removeCallbacks(hideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			if (fromUser)
			{
				// This inverts the timer's percentage: with a 120000 ms duration, dragging to 25
				// seeks to 120000*25/100 = 30000 ms. Seeking also restarts playback, even when the
				// user had paused, so the pause flag and icon follow.
				int time = (mVideoView.getDuration() * progress / 100);
				mVideoView.seekTo(time);
				mVideoView.start();
				mIsPause = false;
				mPlay.setImageResource(R.drawable.b1_pause);
			}
		}
	};

	/**
	 * The Timer runs on its own thread, so it only sends message 1 here. This Handler is created
	 * with the activity and runs the view updates on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
				case 1:
					// Updates happen only while playing, so a paused clip keeps its last bar
					// position and time.
					if (mVideoView.isPlaying())
					{
						if (mVideoView.getCurrentPosition() > 0)
						{
							mPlayTime.setText(TimeUtil.formatTime(mVideoView.getCurrentPosition()));
							// Example: position 30000 of a 120000 ms clip gives 30000*100/120000 =
							// 25.
							progress = mVideoView.getCurrentPosition() * 100 / mVideoView.getDuration();
							mSeekBar.setProgress(progress);
							// In the last 100 ms the clock and bar drop back to zero, matching
							// what onCompletion shows.
							if (mVideoView.getCurrentPosition() > (mVideoView.getDuration() - 100))
							{
								mPlayTime.setText("00:00");
								mSeekBar.setProgress(0);
							}
							// The secondary track shows how much of the stream has buffered, as a
							// percentage.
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
		}
	};

	private Runnable hideRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// Only hides: controls already hidden when a clip prepares stay hidden.
			if (mTopView.getVisibility() == View.VISIBLE)
				showOrHide();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_detail);
		initVideo();
		// The header is inflated without a parent and added to the list before any real adapter is
		// set.
		mHeaderView = (SpecialDetailHeaderView) getLayoutInflater().inflate(R.layout.special_detail_header, null);
		mListView = (ListView) findViewById(R.id.special_detail_listview);
		mListView.setAdapter(null);
		mListView.addHeaderView(mHeaderView);
		mVstatModel = new VstatModel(this);

		// Without a TOP extra, initData is skipped, so no clip plays and the list shows only the
		// header.
		mTop = (TOP) this.getIntent().getSerializableExtra(STRING_TOP);
		if (mTop != null)
		{

			initData();
		}

		// Registers only if not already registered, so each event with what 6 reaches onEvent
		// once. onDestroy unregisters.
		if (!EventBus.getDefault().isregister(this))
		{
			EventBus.getDefault().register(this);
		}

	}

	private void initVideo()
	{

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

		// Loading frame animation, set to loop. It keeps running until onPrepared or the error
		// branch of initData stops it.
		mLoading.setImageResource(R.anim.loading_animation);
		animationDrawable = (AnimationDrawable) mLoading.getDrawable();
		animationDrawable.setOneShot(false);
		animationDrawable.start();

		ViewTreeObserver vto = mVideoFrame.getViewTreeObserver();
		// Returning true lets the draw go ahead. The listener stays until a rotation replaces it, so
		// the frame width and height are reapplied before every draw.
		vto.addOnPreDrawListener(mFrameSizer = new ViewTreeObserver.OnPreDrawListener()
		{

			@Override
			public boolean onPreDraw()
			{
				ViewGroup.LayoutParams layoutParams = mVideoFrame.getLayoutParams();
				layoutParams.width = getResources().getDisplayMetrics().widthPixels;
				layoutParams.height = Utils.Dp2Px(SpecialDetailTimeActivity.this, ZOOM_HEIGHT);
				mVideoFrame.setLayoutParams(layoutParams);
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

	private void initData()
	{
		// Only entry 0 is checked here. If it has no media content, a toast shows and nothing
		// plays, but the header, stats call and list still run below.
		if (mTop.entry.size() > 0 && mTop.entry.get(0).media != null && mTop.entry.get(0).media.content != null)
		{
			mVideoUrl = mTop.entry.get(0).media.content.url;
			mVideoId = mTop.entry.get(0).guid;
			mVideoTitle = mTop.entry.get(0).title;
			mVideoContent = mTop.entry.get(0).content;
			if (mTop.entry.get(0).media != null && mTop.entry.get(0).media.thumbnail != null)
				mVideoImage = mTop.entry.get(0).media.thumbnail.url;
			playVideo();
			mIndex = 0;
			// Marks entry 0 as playing and every other entry as not playing; the adapter renders
			// these flags.
			for (int i = 0; i < mTop.entry.size(); i++)
			{
				if (i == 0)
				{
					mTop.entry.get(i).isPlaying = 1;
				}
				else
				{
					mTop.entry.get(i).isPlaying = 0;
				}
			}
		}
		else
		{
			ToastUtil.toastShow(this, "视频出错");
			mLoadingView.setVisibility(View.GONE);
			animationDrawable.stop();
		}
		mHeaderView.bindData(mTop, null, false);
		// Reports a view of the whole TOP by its shareid, whether or not a clip started.
		mVstatModel.view(mTop.shareid);

		// The adapter gets the same entry list, so isPlaying changes made later show after
		// notifyDataSetChanged.
		mSpecialTimelineAdapter = new SpecialTimelineAdapter(this, mTop.entry);
		mListView.setAdapter(mSpecialTimelineAdapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.video_bg:
				showOrHide();
				break;
			case R.id.video_back:
				// Back first leaves landscape and only finishes the activity from portrait, the
				// same rule as onKeyDown.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				{

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				else
				{
					finish();
				}
				break;
			case R.id.video_share:
				// Passes the current clip's id, title, text and thumbnail; mVideoImage may be null
				// when the entry has no thumbnail.
				Intent share = new Intent(SpecialDetailTimeActivity.this, WXEntryActivity.class);
				share.putExtra("VIDEO_ID", mVideoId);
				share.putExtra("VIDEO_TITLE", mVideoTitle);
				share.putExtra("VIDEO_CONTENT", mVideoContent);
				share.putExtra("VIDEO_IMAGE", mVideoImage);
				// The extra is added only when landscape is requested; otherwise the receiver gets
				// no portrait flag at all.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				{
					share.putExtra("portrait", false);
				}
				startActivity(share);
				this.overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
				break;
			case R.id.video_play_btn:
				// Toggles playback, and mIsPause records the user's choice so onResume can respect
				// it.
				if (mVideoView.isPlaying())
				{
					mIsPause = true;
					mVideoView.pause();
					mPlay.setImageResource(R.drawable.b1_play);
				}
				else
				{
					mIsPause = false;
					mVideoView.start();
					mPlay.setImageResource(R.drawable.b1_pause);
				}
				break;
			case R.id.video_zoom:
				// Zoom toggles only after an orientation has been requested as portrait or
				// landscape; while the request is UNSPECIFIED it does nothing.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
				{

				}
				else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
		}
	}

	@SuppressLint("NewApi")
	private void playVideo()
	{
		// Times stay blank until onPrepared fills in the total and the timer fills in the
		// position.
		mPlayTime.setText("");
		mTotalTime.setText("");

		mVideoView.setVideoPath(mVideoUrl);
		mVideoView.requestFocus();

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{

			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// Resumes a saved position, for example 42000 ms saved by onPause, when the clip
				// is prepared again.
				if (playTime != 0)
				{
					mVideoView.seekTo(playTime);
				}
				mTotalTime.setText(TimeUtil.formatTime(mVideoView.getDuration()));
				// Removing before posting keeps a single hide pending, so controls shown from a
				// previous clip hide 5000 ms after this prepare.
				mHandler.removeCallbacks(hideRunnable);
				mHandler.postDelayed(hideRunnable, HIDE_TIME);

				// Cancelling the old timer keeps one timer, not one per prepared clip, sending
				// message 1.
				if (mTimer != null)
				{
					mTimer.cancel();
					mTimer = null;
				}
				// refresh the playback progress once a second
				mTimer = new Timer();
				mTimer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						mHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);

				// The spinner is hidden only once the clip is ready.
				mLoadingView.setVisibility(View.GONE);
				animationDrawable.stop();
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{

			@Override
			public void onCompletion(MediaPlayer mp)
			{
				mPlay.setImageResource(R.drawable.b1_play);
				mPlayTime.setText("00:00");
				mSeekBar.setProgress(0);

				// Auto-advance moves to the next entry only while one exists and, as in initData
				// and onEvent, has media content; otherwise playback just stops and the controls
				// show the play state.
				if (mIndex + 1 < mTop.entry.size() && mTop.entry.get(mIndex + 1).media != null && mTop.entry.get(mIndex + 1).media.content != null)
				{
					mIndex = mIndex + 1;
					mVideoUrl = mTop.entry.get(mIndex).media.content.url;
					mVideoId = mTop.entry.get(mIndex).guid;
					mVideoTitle = mTop.entry.get(mIndex).title;
					mVideoContent = mTop.entry.get(mIndex).content;
					mVideoImage = mTop.entry.get(mIndex).media.thumbnail != null ? mTop.entry.get(mIndex).media.thumbnail.url : null;

					// Resetting to 0 stops onPrepared from seeking the new clip to the old clip's
					// position.
					playTime = 0;
					mVideoView.seekTo(playTime);

					playVideo();
					mPlay.setImageResource(R.drawable.b1_pause);

					for (int i = 0; i < mTop.entry.size(); i++)
					{
						if (i == mIndex)
						{
							mTop.entry.get(i).isPlaying = 1;
						}
						else
						{
							mTop.entry.get(i).isPlaying = 0;
						}
					}
					// Reassigns the same list the adapter already holds, then redraws the rows so
					// the new isPlaying flags show.
					mSpecialTimelineAdapter.mList = mTop.entry;
					mSpecialTimelineAdapter.notifyDataSetChanged();
				}
			}
		});

		// VideoView accepts start before preparation and begins playing once the clip is prepared.
		mVideoView.start();

		// The spinner shows from here until onPrepared hides it.
		mLoadingView.setVisibility(View.VISIBLE);
		animationDrawable.start();

		// Reports a play of the clip whose id was set before this call.
		mVstatModel.tvmfusion(mVideoId);
	}

	/**
	 * Toggles the bars. Hiding animates both bars out and sets them GONE when each animation ends.
	 * Showing sets them VISIBLE, animates them in and restarts the hide countdown.
	 */
	private void showOrHide()
	{
		if (mTopView.getVisibility() == View.VISIBLE)
		{
			// Clearing first cancels an animation still running from the previous toggle.
			mTopView.clearAnimation();
			Animation set = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
			set.setAnimationListener(new AnimationImp()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(set);

			mBottomView.clearAnimation();
			Animation set2 = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
			set2.setAnimationListener(new AnimationImp()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(set2);

			// The bars are already leaving, so any pending auto-hide is dropped.
			mHandler.removeCallbacks(hideRunnable);
		}
		else
		{
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation set = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
			mTopView.startAnimation(set);

			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation set2 = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(set2);

			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}

	@Override
	public void onPause()
	{
		// The position is saved before pausing, so onResume and a later prepare can continue from
		// it.
		playTime = mVideoView.getCurrentPosition();
		mVideoView.pause();
		mPlay.setImageResource(R.drawable.b1_play);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		mVideoView.requestFocus();
		// Nothing is resumed until some playback has been saved. A clip the user paused stays
		// paused, and any other clip restarts.
		if (playTime > 0)
		{
			if (mIsPause)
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
	 * EventBus can deliver any posted object here. This handler casts it to Message and acts only
	 * on what 6, whose obj must be an ENTRY.
	 */
	public void onEvent(Object event)
	{
		Message msg = (Message) event;

		// switch playback to the entry picked from the timeline
		if (msg.what == 6)
		{
			ENTRY entry = (ENTRY) msg.obj;
			if (entry.media != null && entry.media.content != null)
			{
				mVideoUrl = entry.media.content.url;
				mVideoId = entry.guid;
				mVideoTitle = entry.title;
				mVideoContent = entry.content;
				// Cleared first, so an entry without a thumbnail does not share the previous
				// clip's image.
				mVideoImage = null;
				if (entry.media != null && entry.media.thumbnail != null)
					mVideoImage = entry.media.thumbnail.url;
				playTime = 0;
				mVideoView.seekTo(playTime);
				playVideo();
				mPlay.setImageResource(R.drawable.b1_pause);
				for (int i = 0; i < mTop.entry.size(); i++)
				{
					// Entries are matched by guid. The match becomes mIndex, so auto-advance
					// continues from the picked entry.
					if (mTop.entry.get(i).guid.equals(entry.guid))
					{
						mIndex = i;
						mTop.entry.get(i).isPlaying = 1;
					}
					else
					{
						mTop.entry.get(i).isPlaying = 0;
					}
				}
				mSpecialTimelineAdapter.mList = mTop.entry;
				mSpecialTimelineAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// removeCallbacksAndMessages(null) drops every pending message and runnable, including
		// message 1 and hideRunnable.
		mHandler.removeMessages(0);
		mHandler.removeCallbacksAndMessages(null);
		// Stops the Timer so no more messages are queued after destroy.
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		if (EventBus.getDefault().isregister(this))
		{
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * No-op listener, so the show/hide code overrides only onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener
	{

		@Override
		public void onAnimationStart(Animation animation)
		{
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Reads the orientation from the current resources. Landscape sets fullscreen, shows the
		// small icon and sizes the frame to the whole display.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mZoom.setImageResource(R.drawable.b1_small);
			ViewTreeObserver vto = mVideoFrame.getViewTreeObserver();
			// Each rotation removes the previous pre-draw listener before adding this one, so only
			// one size rule runs on every draw.
			vto.removeOnPreDrawListener(mFrameSizer);
			vto.addOnPreDrawListener(mFrameSizer = new ViewTreeObserver.OnPreDrawListener()
			{
				@Override
				public boolean onPreDraw()
				{
					ViewGroup.LayoutParams layoutParams = mVideoFrame.getLayoutParams();
					layoutParams.width = getResources().getDisplayMetrics().widthPixels;
					layoutParams.height = getResources().getDisplayMetrics().heightPixels;
					mVideoFrame.setLayoutParams(layoutParams);
					return true;
				}
			});
		}
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Portrait clears fullscreen, shows the big icon and restores the 240 dp frame height.
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mZoom.setImageResource(R.drawable.b1_big);
			ViewTreeObserver vto = mVideoFrame.getViewTreeObserver();
			vto.removeOnPreDrawListener(mFrameSizer);
			vto.addOnPreDrawListener(mFrameSizer = new ViewTreeObserver.OnPreDrawListener()
			{
				@Override
				public boolean onPreDraw()
				{
					ViewGroup.LayoutParams layoutParams = mVideoFrame.getLayoutParams();
					layoutParams.width = getResources().getDisplayMetrics().widthPixels;
					layoutParams.height = Utils.Dp2Px(SpecialDetailTimeActivity.this, ZOOM_HEIGHT);
					mVideoFrame.setLayoutParams(layoutParams);
					return true;
				}
			});
		}
		// The superclass is called after the frame listener has been swapped.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only a back press that leaves landscape reports the key as handled. Other keys return
		// false without calling the superclass.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				result = true;
			}
			else
			{
				finish();
			}
		}
		return result;
	}

}
