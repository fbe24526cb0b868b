/*
 * Plays one TV channel in a Vitamio VideoView and shows that channel's program guide as day tabs
 * over paged program lists. The guide is built twice: one tab row and pager below the video for
 * portrait, and one inside the mVideoEpgList panel over the video for landscape. Each pair's page
 * listener moves both cursors and recolours both tab rows so the two stay in step. onCreate starts
 * two LiveModel requests, and OnMessageResponse chains their answers from login string to token to
 * stream URL, and builds the guide when the EPG arrives. A program picked through EventBus
 * switches between live and catch-up playback and restarts that chain; the player callbacks manage
 * the loading view, error image and clock.
 */
package com.braneza.tvmtv.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.Utils.TimeUtil;
import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.Utils.Utils;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.adapter.LivePageAdapter;
import com.braneza.tvmtv.model.LiveModel;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.CHANNEL;
import com.braneza.tvmtv.protocol.PROGRAM;
import com.braneza.tvmtv.protocol.WEEK;
import com.braneza.tvmtv.protocol.approvecaptureRequest;
import com.braneza.tvmtv.protocol.approveliveRequest;
import com.braneza.tvmtv.protocol.approvevodRequest;
import com.braneza.tvmtv.protocol.livegetloginstringResponse;
import com.braneza.tvmtv.protocol.tokenuatokenResponse;
import com.braneza.tvmtv.view.LiveEPGListView;
import com.braneza.tvmtv.view.LiveTabView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnSeekCompleteListener;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, model response listener and player listener, so the
 * views, LiveModel and VideoView all call back into this one object.
 */
public class LiveDetailActivity extends BaseActivity implements OnClickListener,BusinessResponse,OnCompletionListener, OnInfoListener,OnErrorListener {

	private VideoView mVideoView;
	/**
	 * Layout mode passed to every setVideoLayout call below; nothing in this class changes it.
	 */
	private int mLayout = 1;
	private CHANNEL mChannel;
	
	private ImageView mBack;
	private ImageView mCollection;
	private ImageView mMenu;
	private ImageView mPlay;
	private TextView mVideoTime;
	private ImageView mZoom;
	private LinearLayout mBottomView;
	private TextView mTitle;
	private ImageView mErrorImage;
	
	private LinearLayout mTabLinear;
	private FrameLayout mTabLinearView;
	private ViewPager mPager;
	private LinearLayout mCursor;
	
	private LinearLayout mVideoTabLinear;
	private FrameLayout mVideoTabLinearView;
	private ViewPager mVideoPager;
	private LinearLayout mVideoCursor;
	private LinearLayout mVideoEpgList;
	
	/**
	 * Intent extra key for the serialized CHANNEL to play. onCreate reads its fields straight
	 * away, so callers must always supply it.
	 */
	public static final String CHANNEL_STR = "channel_str";
	
	private View mVideoBg;
	
	/**
	 * One seventh of the screen width, set in initTabView and used for tab widths, cursor widths
	 * and cursor offsets; for example, a 1080 px wide screen gives 154 px.
	 */
	private int mTabWidth;
	private TranslateAnimation mTranslateAnimation;
	
	/**
	 * One guide page per day for each pager. They stay null until the EPG response builds them,
	 * which is why onEvent and onDestroy check for null.
	 */
	private List<LiveEPGListView> mLiveList;
	private List<LiveEPGListView> mVideoLiveList;
	
	private LiveModel mLiveModel;
	
	private FrameLayout mLoadingView;
	private ImageView mLoading;
	private AnimationDrawable animationDrawable = null;
	
	private FrameLayout mTopView;
	private FrameLayout mVideoFrame;
	/**
	 * Portrait height of the video frame in dp, converted to pixels with Utils.Dp2Px whenever the
	 * frame is sized.
	 */
	private static final int ZOOM_HEIGHT = 240;
	
	/**
	 * The two tab lists are filled side by side in initTabView. The page listeners index both with
	 * the same loop counter, so the lists must keep the same length.
	 */
	private ArrayList<LiveTabView> mArrayTabView = new ArrayList<LiveTabView>();
	private ArrayList<LiveTabView> mArrayVideoTabView = new ArrayList<LiveTabView>();
	
	/**
	 * Program last chosen through onEvent; null until then. The catch-up URL and the catch-up
	 * clock read its start_time.
	 */
	private PROGRAM program;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the Vitamio check fails, onCreate returns before any view is bound, so mVideoView
		// stays null; onPause, onResume and onDestroy guard against that case.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.live_detail);
		
		// Base time for the live clock in timeRunnable; onEvent resets it whenever a program that
		// is on air now is chosen.
		mSystemTime = System.currentTimeMillis();
		
		mVideoFrame = (FrameLayout)findViewById(R.id.live_video_frame);
		mTopView = (FrameLayout)findViewById(R.id.live_video_top_layout);
		mBack = (ImageView)findViewById(R.id.live_video_back);
		mTitle = (TextView)findViewById(R.id.live_video_title);
		mCollection = (ImageView)findViewById(R.id.live_video_collection);
		mMenu = (ImageView)findViewById(R.id.live_video_menu);
		mPlay = (ImageView)findViewById(R.id.live_video_play_btn);
		mVideoTime = (TextView)findViewById(R.id.live_video_time);
		mZoom = (ImageView)findViewById(R.id.live_video_zoom);
		mBottomView = (LinearLayout)findViewById(R.id.live_video_bottom_layout);
		mVideoView = (VideoView)findViewById(R.id.live_video_videoview);
		mLoadingView = (FrameLayout)findViewById(R.id.live_video_loading_bg);
		mLoading = (ImageView)findViewById(R.id.live_video_loading);
		mVideoBg = findViewById(R.id.live_video_bg);
		mErrorImage = (ImageView)findViewById(R.id.live_video_error_image);
		
		mVideoEpgList = (LinearLayout)findViewById(R.id.video_detail_epg_list);
		mVideoTabLinearView = (FrameLayout)findViewById(R.id.video_detail_tab_linear_view);
		mVideoTabLinear = (LinearLayout)findViewById(R.id.video_detail_tab_linear);
		mVideoPager = (ViewPager)findViewById(R.id.video_detail_viewPage);
		mVideoCursor = (LinearLayout)findViewById(R.id.video_detail_tab_cursor);
		
		mTabLinearView = (FrameLayout)findViewById(R.id.live_detail_tab_linear_view);
		mTabLinear = (LinearLayout)findViewById(R.id.live_detail_tab_linear);
		mPager = (ViewPager)findViewById(R.id.live_detail_viewPage);
		mCursor = (LinearLayout)findViewById(R.id.live_detail_tab_cursor);
		
		// The loading frames loop until onInfo or onError hides mLoadingView.
		mLoading.setImageResource(R.anim.loading_animation);
		animationDrawable = (AnimationDrawable)mLoading.getDrawable();  
		animationDrawable.setOneShot(false);
		animationDrawable.start();    
		
		// The pre-draw listener is never removed, so it sets the frame to full width by
		// ZOOM_HEIGHT dp before every draw pass, not only the first one. Returning true lets each
		// draw go ahead.
		ViewTreeObserver vtoVideoFrame = mVideoFrame.getViewTreeObserver();
		vtoVideoFrame.addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
				params.width = getResources().getDisplayMetrics().widthPixels;
				params.height = Utils.Dp2Px(LiveDetailActivity.this, ZOOM_HEIGHT);
				mVideoFrame.setLayoutParams(params);
				return true;
			}
		});
		
		mBack.setOnClickListener(this);
		mCollection.setOnClickListener(this);
		mMenu.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mZoom.setOnClickListener(this);
		mVideoBg.setOnClickListener(this);
		// Passing null still makes the overlay panel clickable, so taps on its empty areas are
		// consumed by the panel itself.
		mVideoEpgList.setOnClickListener(null);
		
		mChannel = (CHANNEL)getIntent().getSerializableExtra(CHANNEL_STR);
		mTitle.setText(mChannel.chinese_name);
		mLiveModel = new LiveModel(LiveDetailActivity.this);
		mLiveModel.addResponseListener(this);
		// Both requests answer through OnMessageResponse: the login string leads on to the token
		// and then the stream, and the EPG leads to the tabs. The two answers can arrive in either
		// order.
		mLiveModel.getloginstring();
		mLiveModel.getEPG(mChannel.english_name);
		
		// For channels whose English name begins with "a", the channel icon is shown in the error
		// image from the start, and onInfo leaves it visible for them.
		if(mChannel.english_name.subSequence(0, 1).equals("a")){
			mErrorImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mChannel.icon,mErrorImage,BeeFrameworkApp.options);
		}
		
		// Registering only when not yet registered avoids a double registration; onDestroy undoes
		// it.
		if(!EventBus.getDefault().isregister(this)){
			EventBus.getDefault().register(this);
		}
		
		// Favourites live in a local ActiveAndroid table keyed by English name and session uid, so
		// each user has their own set. The star shows whether such a row exists, and the
		// collection click runs the same query.
		CHANNEL mCollectChannel = new Select().from(CHANNEL.class).where("english_name = ? and uid = ?", mChannel.english_name,SESSION.getInstance().uid).executeSingle();
		if(mCollectChannel != null){
			mCollection.setImageResource(R.drawable.b1_star_solid_white);
		}else{
			mCollection.setImageResource(R.drawable.b1_star_white);
		}

	}
	
	/**
	 * Runs on every EPG response. It clears both tab rows and both tab lists first, so a repeated
	 * response rebuilds the guide instead of adding a second set of tabs. mTabWidth must be set
	 * before the tabs are built, because addTabView and addVideoTabView size each tab with it.
	 */
	private void initTabView(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mTabWidth = dm.widthPixels / 7;
		
		mTabLinear.removeAllViews();
		mVideoTabLinear.removeAllViews();
		mArrayTabView.clear();
		mArrayVideoTabView.clear();
		
		ViewGroup.LayoutParams params = mVideoEpgList.getLayoutParams();
		params.width = dm.widthPixels;
		mVideoEpgList.setLayoutParams(params);
		
		// Each day index i gets one tab in each row. initViewPager then reads epgList.get(i) for
		// the same indexes, so epgList needs at least as many entries as mWeekList.
		for(int i=0;i<mLiveModel.mWeekList.size();i++){
			mTabLinear.addView(addTabView(mLiveModel.mWeekList.get(i),i));
			mVideoTabLinear.addView(addVideoTabView(mLiveModel.mWeekList.get(i),i));
		}
		
		initViewPager();
		initVideoViewPager();
		
		initImageView();
		initVideoImageView();
	}
	
	/**
	 * Builds one portrait tab one mTabWidth wide. Tapping it moves both pagers to this day; the
	 * page listeners then run and move the cursors, and this handler recolours the portrait row
	 * itself.
	 */
	public View addTabView(WEEK week,final int index){
		LiveTabView mTabView = (LiveTabView) getLayoutInflater().inflate(R.layout.live_tab_item, null);
		LinearLayout mLinear = (LinearLayout)mTabView.findViewById(R.id.live_tab_add_linear);
		TextView mWeek = (TextView)mTabView.findViewById(R.id.live_tab_week);
		TextView mTime = (TextView)mTabView.findViewById(R.id.live_tab_time);
		mWeek.setText(week.week);
		mTime.setText(week.time);

		ViewGroup.LayoutParams params = mLinear.getLayoutParams();
		params.width = mTabWidth;
		mLinear.setLayoutParams(params);
		
		mArrayTabView.add(mTabView);
		// The last day starts highlighted because initViewPager opens both pagers on the last
		// page.
		if(index == mLiveModel.mWeekList.size() - 1){
			// The view just added sits at position index in the cleared list, so this entry is
			// mTabView itself.
			mArrayTabView.get(index).mWeek.setTextColor(Color.parseColor("#1f73f1"));
			mArrayTabView.get(index).mTime.setTextColor(Color.parseColor("#1f73f1"));
		}
		
		mLinear.setTag(index);
		mLinear.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				mPager.setCurrentItem(index);
				mVideoPager.setCurrentItem(index);
				
				for(int i=0;i<mArrayTabView.size();i++){
					mArrayTabView.get(i).mWeek.setTextColor(Color.parseColor("#40494F"));
					mArrayTabView.get(i).mTime.setTextColor(Color.parseColor("#40494F"));
				}
				mArrayTabView.get(index).mWeek.setTextColor(Color.parseColor("#1f73f1"));
				mArrayTabView.get(index).mTime.setTextColor(Color.parseColor("#1f73f1"));
			}
		});
		
		return mTabView;
	}
	
	/**
	 * Overlay version of addTabView. The default text is white for the dark video background, and
	 * the last day is again highlighted to match the pager's opening page.
	 */
	public View addVideoTabView(WEEK week,final int index){
		LiveTabView mTabView = (LiveTabView) getLayoutInflater().inflate(R.layout.live_tab_item, null);
		LinearLayout mLinear = (LinearLayout)mTabView.findViewById(R.id.live_tab_add_linear);
		TextView mWeek = (TextView)mTabView.findViewById(R.id.live_tab_week);
		TextView mTime = (TextView)mTabView.findViewById(R.id.live_tab_time);
		mWeek.setText(week.week);
		mTime.setText(week.time);

		ViewGroup.LayoutParams params = mLinear.getLayoutParams();
		params.width = mTabWidth;
		mLinear.setLayoutParams(params);
		mArrayVideoTabView.add(mTabView);
		mArrayVideoTabView.get(index).mWeek.setTextColor(Color.parseColor("#FFFFFF"));
		mArrayVideoTabView.get(index).mTime.setTextColor(Color.parseColor("#FFFFFF"));
		if(index == mLiveModel.mWeekList.size() - 1){
			mArrayVideoTabView.get(index).mWeek.setTextColor(Color.parseColor("#1f73f1"));
			mArrayVideoTabView.get(index).mTime.setTextColor(Color.parseColor("#1f73f1"));
		}
		mLinear.setTag(index);
		mLinear.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				mPager.setCurrentItem(index);
				mVideoPager.setCurrentItem(index);
				
				for(int i=0;i<mArrayVideoTabView.size();i++){
					mArrayVideoTabView.get(i).mWeek.setTextColor(Color.parseColor("#FFFFFF"));
					mArrayVideoTabView.get(i).mTime.setTextColor(Color.parseColor("#FFFFFF"));
				}
				mArrayVideoTabView.get(index).mWeek.setTextColor(Color.parseColor("#1f73f1"));
				mArrayVideoTabView.get(index).mTime.setTextColor(Color.parseColor("#1f73f1"));
			}
		});
		
		return mTabView;
	}
	
	/**
	 * Day shown by the portrait pager. onPageSelected reads it to choose the cursor's direction,
	 * and a switch to landscape copies it to the overlay pager.
	 */
	private int mCurrIndex = 0;
	
    /**
     * One LiveEPGListView per day, bound to that day's programs with the flag true; the overlay
     * copy passes false. The pager opens on the last day before its listener is attached, so
     * mCurrIndex is set by hand rather than by onPageSelected.
     */
    private void initViewPager(){
    	mLiveList = new ArrayList<LiveEPGListView>();
		LayoutInflater mInflater = LayoutInflater.from(LiveDetailActivity.this);
		for(int i = 0;i<mLiveModel.mWeekList.size();i++){
			LiveEPGListView child = (LiveEPGListView)mInflater.inflate(R.layout.live_epg_list, null);
			mLiveList.add(child);
			child.bindData(mLiveModel.epgList.get(i).program,true);
		}
		mPager.setAdapter(new LivePageAdapter(mLiveList));
		mPager.setCurrentItem(mLiveModel.mWeekList.size()-1);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mCurrIndex = mLiveModel.mWeekList.size()-1;
		
		// A zero-duration translation with fill-after moves the cursor under the last tab at once;
		// for example, 7 days and 154 px tabs put it at 6 × 154 = 924 px.
		mTranslateAnimation = new TranslateAnimation(0,mTabWidth*(mLiveModel.mWeekList.size()-1),0,0);
		mTranslateAnimation.setDuration(0);
		mTranslateAnimation.setFillEnabled(false);
		mTranslateAnimation.setFillAfter(true);
		mCursor.startAnimation(mTranslateAnimation);
	}
    
    /**
     * Day shown by the overlay pager; a switch to portrait copies it to the portrait pager.
     */
    private int mVideoCurrIndex = 0;
    
    private void initVideoViewPager(){
    	mVideoLiveList = new ArrayList<LiveEPGListView>();
		LayoutInflater mInflater = LayoutInflater.from(LiveDetailActivity.this);
		for(int i = 0;i<mLiveModel.mWeekList.size();i++){
			LiveEPGListView child = (LiveEPGListView)mInflater.inflate(R.layout.live_epg_list, null);
			mVideoLiveList.add(child);
			child.bindData(mLiveModel.epgList.get(i).program,false);
		}
		mVideoPager.setAdapter(new LivePageAdapter(mVideoLiveList));
		mVideoPager.setCurrentItem(mLiveModel.mWeekList.size()-1);
		mVideoPager.setOnPageChangeListener(new MyOnVideoPageChangeListener());
		mVideoCurrIndex = mLiveModel.mWeekList.size()-1;
		
		mTranslateAnimation = new TranslateAnimation(0,mTabWidth*(mLiveModel.mWeekList.size()-1),0,0);
		mTranslateAnimation.setDuration(0);
		mTranslateAnimation.setFillEnabled(false);
		mTranslateAnimation.setFillAfter(true);
		mVideoCursor.startAnimation(mTranslateAnimation);
	}
    
    /**
     * Only onPageSelected does work. It slides both cursors to the new tab and recolours both tab
     * rows, so the portrait and overlay guides always agree.
     */
    public class MyOnPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {


		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {


		}

		@Override
		public void onPageSelected(int index) {
			
			Animation animation;
			if(mCurrIndex > index){
				// The slide starts one tab to the side of the target; for example, going back to
				// day 5 with 154 px tabs animates from 924 px to 770 px over 200 ms.
				animation = new TranslateAnimation(mTabWidth*(index+1), mTabWidth*index, 0, 0);
			}else{
				animation = new TranslateAnimation(mTabWidth*(index-1), mTabWidth*index, 0, 0);
			}
			mCurrIndex = index;
			animation.setFillAfter(true);
			animation.setDuration(200);
			mCursor.startAnimation(animation);
			// One animation object drives both cursors, so they move together.
			mVideoCursor.startAnimation(animation);
			
			for(int i=0;i<mArrayTabView.size();i++){
				mArrayTabView.get(i).mWeek.setTextColor(Color.parseColor("#40494F"));
				mArrayTabView.get(i).mTime.setTextColor(Color.parseColor("#40494F"));
				mArrayVideoTabView.get(i).mWeek.setTextColor(Color.parseColor("#FFFFFF"));
				mArrayVideoTabView.get(i).mTime.setTextColor(Color.parseColor("#FFFFFF"));
			}
			mArrayTabView.get(index).mWeek.setTextColor(Color.parseColor("#1f73f1"));
			mArrayTabView.get(index).mTime.setTextColor(Color.parseColor("#1f73f1"));
			mArrayVideoTabView.get(index).mWeek.setTextColor(Color.parseColor("#1f73f1"));
			mArrayVideoTabView.get(index).mTime.setTextColor(Color.parseColor("#1f73f1"));
		}
    	
    }
    
    /**
     * Mirror of MyOnPageChangeListener for the overlay pager. It updates mVideoCurrIndex instead
     * of mCurrIndex but still moves and recolours both guides.
     */
    public class MyOnVideoPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {


		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {


		}

		@Override
		public void onPageSelected(int index) {
			
			Animation animation;
			if(mVideoCurrIndex > index){
				animation = new TranslateAnimation(mTabWidth*(index+1), mTabWidth*index, 0, 0);
			}else{
				animation = new TranslateAnimation(mTabWidth*(index-1), mTabWidth*index, 0, 0);
			}
			mVideoCurrIndex = index;
			animation.setFillAfter(true);
			animation.setDuration(200);
			mCursor.startAnimation(animation);
			mVideoCursor.startAnimation(animation);
			
			for(int i=0;i<mArrayTabView.size();i++){
				mArrayTabView.get(i).mWeek.setTextColor(Color.parseColor("#40494F"));
				mArrayTabView.get(i).mTime.setTextColor(Color.parseColor("#40494F"));
				mArrayVideoTabView.get(i).mWeek.setTextColor(Color.parseColor("#FFFFFF"));
				mArrayVideoTabView.get(i).mTime.setTextColor(Color.parseColor("#FFFFFF"));
			}
			mArrayTabView.get(index).mWeek.setTextColor(Color.parseColor("#1f73f1"));
			mArrayTabView.get(index).mTime.setTextColor(Color.parseColor("#1f73f1"));
			
			mArrayVideoTabView.get(index).mWeek.setTextColor(Color.parseColor("#1f73f1"));
			mArrayVideoTabView.get(index).mTime.setTextColor(Color.parseColor("#1f73f1"));
			
		}
    	
    }
	
    /**
     * Makes the portrait cursor exactly one tab wide so it lines up under a single day.
     */
    private void initImageView(){
    	ViewGroup.LayoutParams cursorParams = mCursor.getLayoutParams();
		cursorParams.width = mTabWidth;
		mCursor.setLayoutParams(cursorParams);
    }
    
    /**
     * Gives the overlay cursor the width of one tab.
     */
    private void initVideoImageView(){
    	ViewGroup.LayoutParams cursorParams = mCursor.getLayoutParams();
		cursorParams.width = mTabWidth;
		mVideoCursor.setLayoutParams(cursorParams);
    }
    
	/**
	 * Called once per token response, so each new token starts a new stream. A path starting with
	 * "http:" goes in as a Uri, any other path as a plain path, and a null path falls back to the
	 * intent's data URI if there is one.
	 */
	private void initVideo(String path) {

		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setKeepScreenOn(true);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnSeekCompleteListener(new OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
			}
		});
		
		if (path != null) {
			if(path.startsWith("http:")){
				mVideoView.setVideoURI(Uri.parse(path));
			}else{
				mVideoView.setVideoPath(path);
			}
		} else if (getIntent().getData() != null) {
			mVideoView.setVideoPath(getIntent().getData().toString());
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the video first closes the overlay guide if it is open; only when it is closed
		// does the tap show or hide the control bars.
		case R.id.live_video_bg: {
			if(mVideoEpgList.getVisibility() == View.VISIBLE){
				mVideoEpgList.setVisibility(View.GONE);
			}else{
				showOrHide();
			}
		}
			break;
		case R.id.live_video_back: {
			// In landscape, Back returns to portrait instead of leaving the activity.
			if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        	mVideoView.setVideoLayout(mLayout, 0);
			}else{
				finish();
			}
		}
			break;
		case R.id.live_video_collection: {
			// Toggles the favourite. A new row copies the channel fields and adds the session uid,
			// matching the lookup in onCreate; an existing row is deleted.
			CHANNEL mCollectChannel = new Select().from(CHANNEL.class).where("english_name = ? and uid = ?", mChannel.english_name,SESSION.getInstance().uid).executeSingle();
			if(mCollectChannel == null){//如果没有
				CHANNEL mChannelTemp = new CHANNEL();
				mChannelTemp.chinese_name = mChannel.chinese_name;
				mChannelTemp.english_name = mChannel.english_name;
				mChannelTemp.livetype = mChannel.livetype;
				mChannelTemp.icon = mChannel.icon;
				mChannelTemp.picture = mChannel.picture;
				mChannelTemp.uid = SESSION.getInstance().uid;
				mChannelTemp.save();
				mCollection.setImageResource(R.drawable.b1_star_solid_white);
				ToastUtil.toastShow(LiveDetailActivity.this, "已收藏");
			}else{
				mCollectChannel.delete();
				mCollection.setImageResource(R.drawable.b1_star_white);
				ToastUtil.toastShow(LiveDetailActivity.this, "取消收藏");
			}
		}
			break;
		// Menu only opens the overlay guide. It is closed by a tap on the video, by picking a
		// program, or by turning to portrait.
		case R.id.live_video_menu:{
			if(mVideoEpgList.getVisibility() == View.GONE){
				mVideoEpgList.setVisibility(View.VISIBLE);
			}
		}
			break;
		// The button shows the action that is available next: play while paused, pause while
		// playing.
		case R.id.live_video_play_btn:{
			if(mVideoView.isPlaying()){
				mVideoView.pause();
				mPlay.setImageResource(R.drawable.b1_play);
			}else{
				mVideoView.start();
				mPlay.setImageResource(R.drawable.b1_pause);
			}
		}
			break;
		case R.id.live_video_zoom:{
			
			// When no orientation has been requested, the tap does nothing. Otherwise it flips
			// between portrait and landscape, and onConfigurationChanged then resizes the frame.
			if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
				
			}else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        	mVideoView.setVideoLayout(mLayout, 0);
			}else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mVideoView.setVideoLayout(mLayout, 0);
			}
		}
			break;
		default:
			break;
		}
	}
	

	/**
	 * Hides the control bars again; showOrHide posts it HIDE_TIME ms after showing them.
	 */
	private Runnable hideRunnable = new Runnable() {
		public void run() {
			showOrHide();
		}
	};
	
	private static final int HIDE_TIME = 5000;
	
	private Handler handler = new Handler();
	
	/**
	 * Toggles both control bars. When hiding, each bar is set to GONE only in onAnimationEnd, so
	 * it stays drawn while it slides out, and any pending auto-hide is cancelled. When showing,
	 * the earlier post is removed before a new one, so only one auto-hide is ever pending.
	 */
	private void showOrHide(){
		if (mTopView.getVisibility() == View.VISIBLE) {
			
			mTopView.clearAnimation();
			Animation anim = AnimationUtils.loadAnimation(LiveDetailActivity.this, R.anim.option_leave_from_top);
			anim.setAnimationListener(new AnimationImp(){
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(anim);
			
			mBottomView.clearAnimation();
			anim = AnimationUtils.loadAnimation(LiveDetailActivity.this, R.anim.option_leave_from_bottom);
			anim.setAnimationListener(new AnimationImp(){
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(anim);
			
			handler.removeCallbacks(hideRunnable);
			
		} else {
			
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation anim = AnimationUtils.loadAnimation(LiveDetailActivity.this, R.anim.option_entry_from_top);
			mTopView.startAnimation(anim);
			
			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			anim = AnimationUtils.loadAnimation(LiveDetailActivity.this, R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(anim);
			
			handler.removeCallbacks(hideRunnable);
			handler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}
	
	/**
	 * A no-op listener, so the anonymous subclasses in showOrHide override only onAnimationEnd.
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
	
	/**
	 * Answers are matched by URL prefix. A login string is passed on to uatoken; a token with
	 * access builds an approve request whose fields Utils.toGetUrl turns into a query suffix for
	 * the live or catch-up base URL; an EPG answer shows both tab areas and builds the guide.
	 */
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.startsWith(ApiInterface.LIVE_GETLOGINSTRING)) {				
			livegetloginstringResponse response = new livegetloginstringResponse();
			response.fromJson(jo);
			mLiveModel.uatoken(response.data);
		}else if(url.startsWith(ApiInterface.TOKEN_UATOKEN)){
			tokenuatokenResponse response = new tokenuatokenResponse();
			response.fromJson(jo);
			if(response.access != null){
				// isVod stays false until the first onEvent, so the token answer from onCreate
				// always starts the live stream, and program is set before this branch can run.
				if(isVod){
					
					approvevodRequest request = new approvevodRequest();
					request.access_token = response.access.token;
					request.channel = mChannel.english_name;
					// The stream type depends only on whether the channel's English name starts
					// with "a".
					if(mChannel.english_name.substring(0, 1).equals("a")){
						request.type = "iphone";
					}else{
						request.type = "iptv";
					}
					request.starttime = program.start_time;
					// If serialisation fails, the suffix stays empty and the bare base URL is
					// played.
					String videoUrl = "";
					try {
						videoUrl = Utils.toGetUrl(request.toJson());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					initVideo(ApiInterface.APPROVE_VOD + videoUrl);
				}else{
					
					approveliveRequest request = new approveliveRequest();
					request.access_token = response.access.token;
					request.channel = mChannel.english_name;
					if(mChannel.english_name.substring(0, 1).equals("a")){
						request.type = "iphone";
					}else{
						request.type = "iptv";
					}
					String videoUrl = "";
					try {
						videoUrl = Utils.toGetUrl(request.toJson());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					initVideo(ApiInterface.APPROVE_LIVE + videoUrl);
				}
			}	
		}else if(url.startsWith(ApiInterface.APPROVE_EPGINFO)){
			mTabLinearView.setVisibility(View.VISIBLE);
			mVideoTabLinearView.setVisibility(View.VISIBLE);
			initTabView();
		}
	}

	/**
	 * Runs when the orientation changes. Landscape hides the status bar, fills the display with
	 * the frame, shows the menu and clock, and opens the overlay pager on the portrait pager's
	 * day. Portrait reverses this, closes the overlay guide, and opens the portrait pager on the
	 * overlay pager's day.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mZoom.setImageResource(R.drawable.b1_small);
			
			ViewTreeObserver vtoVideoFrame = mVideoFrame.getViewTreeObserver();
			vtoVideoFrame.addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {
					ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
					params.width = getResources().getDisplayMetrics().widthPixels;
					params.height = getResources().getDisplayMetrics().heightPixels;
					mVideoFrame.setLayoutParams(params);
					return true;
				}
			});
			mVideoView.setVideoLayout(mLayout, 0);
			mMenu.setVisibility(View.VISIBLE);
			mVideoTime.setVisibility(View.VISIBLE);
			mVideoPager.setCurrentItem(mCurrIndex);
			
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mZoom.setImageResource(R.drawable.b1_big);
			
			ViewTreeObserver vtoVideoFrame = mVideoFrame.getViewTreeObserver();
			vtoVideoFrame.addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {
					ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
					params.width = getResources().getDisplayMetrics().widthPixels;
					params.height = Utils.Dp2Px(LiveDetailActivity.this, ZOOM_HEIGHT);
					mVideoFrame.setLayoutParams(params);
					return true;
				}
			});
			mVideoView.setVideoLayout(mLayout, 0);
			mMenu.setVisibility(View.GONE);
			mVideoTime.setVisibility(View.GONE);
			mVideoEpgList.setVisibility(View.GONE);
			mPager.setCurrentItem(mVideoCurrIndex);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onPause() {
		// Pauses playback when the activity leaves the foreground; onResume resumes and restarts
		// it.
		super.onPause();
		if (mVideoView != null)
			mVideoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoView != null) {
			mVideoView.resume();
			mVideoView.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops playback, the clock runnable, the EventBus subscription and every guide page's
		// timer, so none of them outlive the activity.
		super.onDestroy();
		if (mVideoView != null)
			mVideoView.stopPlayback();
		
		handler.removeCallbacks(timeRunnable);
		
		if(EventBus.getDefault().isregister(this)){
			EventBus.getDefault().unregister(this);
		}
		
		if(mLiveList != null){
			for(int j=0;j<mLiveList.size();j++){
				mLiveList.get(j).stopTimer();
			}
		}
		
		if(mVideoLiveList != null){
			for(int j=0;j<mVideoLiveList.size();j++){
				mVideoLiveList.get(j).stopTimer();
			}
		}

	}
	
	/**
	 * Back in landscape is consumed and returns to portrait; in portrait it finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        	mVideoView.setVideoLayout(mLayout, 0);
	        	return true;
			}else{
				finish();
			}
		}
		return false;
	}
	
	/**
	 * Refreshes the on-screen clock every 1000 ms once onInfo first posts it. In catch-up mode it
	 * is the program start in seconds times 1000 plus the playback position in ms; for example,
	 * start 3600 and position 5000 give 3,605,000 ms. In live mode it is mSystemTime plus the
	 * position.
	 */
	private Runnable timeRunnable = new Runnable() {
		
		@Override
		public void run() {
			String currentTime = "";
			if(isVod){
				currentTime = TimeUtil.timeMillisToTime(Long.valueOf(program.start_time) * 1000 + mVideoView.getCurrentPosition());
			}else{
				currentTime = TimeUtil.timeMillisToTime(mSystemTime + mVideoView.getCurrentPosition());
			}
			mVideoTime.setText(currentTime);
			handler.postDelayed(timeRunnable, 1000);
		}
	};

	private long mSystemTime;
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
	}
	
	private void startPlayer(){
		if(mVideoView != null){
			mVideoView.start();
		}
	}
	
	/**
	 * False both when the player is stopped and when mVideoView was never bound.
	 */
	private boolean isPlaying(){
		if(mVideoView != null && mVideoView.isPlaying()){
			return true;
		}
		return false;
	}
	
	/**
	 * On buffering start it starts playback, hides the loading view, hides the error image except
	 * for channels whose name starts with "a", and starts the clock. On buffering end it restarts
	 * playback if needed. It returns true for every code.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				startPlayer();
				mLoadingView.setVisibility(View.GONE);
				if(!mChannel.english_name.subSequence(0, 1).equals("a"))
					mErrorImage.setVisibility(View.GONE);
				handler.post(timeRunnable);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				if (!isPlaying())
					startPlayer();
				mLoadingView.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Only MEDIA_ERROR_UNKNOWN is acted on. It shows either the channel icon (livetype "4") or a
	 * capture image requested with the current time in ms, hides the loading view, and calls
	 * getloginstring again, which runs the token chain and starts a new stream.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			mErrorImage.setVisibility(View.VISIBLE);
			
			approvecaptureRequest request = new approvecaptureRequest();
			request.type = "iphone";
			request.channel = mChannel.english_name;
			request.time = String.valueOf(System.currentTimeMillis());
			String urlImage = "";
			try {
				urlImage = Utils.toGetUrl(request.toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			
			if(mChannel.livetype.equals("4")){
				ImageLoader.getInstance().displayImage(mChannel.icon,mErrorImage,BeeFrameworkApp.options);
			}else{
				ImageLoader.getInstance().displayImage(ApiInterface.APPROVE_CAPTURE + urlImage,mErrorImage,BeeFrameworkApp.options_live);
			}
			mLoadingView.setVisibility(View.GONE);
			mLiveModel.getloginstring();
			break;
		}
		return true;
	}
	
	/**
	 * Chooses between the catch-up and live approve URLs in OnMessageResponse and between the two
	 * clock formulas in timeRunnable.
	 */
	private boolean isVod;
	
	/**
	 * Handles posted Messages whose what is 7, each carrying the chosen PROGRAM in obj.
	 */
	public void onEvent(Object event){
		Message message=(Message)event;
    	if(message.what == 7){
    		mLoadingView.setVisibility(View.VISIBLE);
    		program = (PROGRAM)message.obj;
    		// The program counts as live when the current time in ms lies in the closed range from
    		// start_time × 1000 to end_time × 1000. For example, start 1000 and end 2000 with a
    		// current time of 1,500,000 ms is live, and anything outside the range is catch-up.
    		if(Long.valueOf(program.start_time)*1000 <= System.currentTimeMillis() && System.currentTimeMillis()<=Long.valueOf(program.end_time)*1000){
    			isVod = false;
    			mSystemTime = System.currentTimeMillis();
    		}else{
    			isVod = true;
    		}
    		// A new login string leads to a new token and then to initVideo, so the stream changes
    		// to match isVod.
    		mLiveModel.getloginstring();
    		if(mVideoEpgList.getVisibility() == View.VISIBLE)
    			mVideoEpgList.setVisibility(View.GONE);
    		
    		if(mLiveList != null){
    			for(int j=0;j<mLiveList.size();j++){
    				if(!isVod){//直播
    					// Every page is told which program is playing: "-1" for live, or the
    					// program's start time for catch-up.
    					mLiveList.get(j).notifyData("-1");
    				}else{//点播
    					mLiveList.get(j).notifyData(program.start_time);
    				}
    				
    			}
    		}
    		
    		if(mVideoLiveList != null){
    			for(int j=0;j<mVideoLiveList.size();j++){
    				if(!isVod){//直播
    					mVideoLiveList.get(j).notifyData("-1");
    				}else{//点播
    					mVideoLiveList.get(j).notifyData(program.start_time);
    				}
    			}
    		}

    	}
	}

}
