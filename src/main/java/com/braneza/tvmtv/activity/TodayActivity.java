/*
 * Shows a swipeable page per recent day, kept in step with a wheel ruler listing the same days.
 * onCreate fills the day list through initDate, sizes the ruler from it, then builds one page per
 * day. Ruler scrolls and clicks move the pager, and pager swipes move the ruler back. The
 * mIsItemClick flag stops a click-driven page change from moving the ruler again.
 */
package com.braneza.tvmtv.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.Utils.TimeUtil;
import com.BeeFramework.activity.BaseActivity;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.adapter.Bee_PageAdapter;
import com.braneza.tvmtv.protocol.WEEK;
import com.braneza.tvmtv.view.TodayView;
import com.braneza.tvmtv.view.TuneWheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TodayActivity extends BaseActivity {

	private ImageView mBack;
	private TextView mTitle;
	private TuneWheelView mRuler;
	private ViewPager mPager;
	private ArrayList<WEEK> mTimeData = new ArrayList<WEEK>();
	private List<View> mViewList;
	private ArrayList<TodayView> mChildView = new ArrayList<TodayView>();
	/**
	 * Set by a ruler click and cleared by the next onPageSelected.
	 */
	private boolean mIsItemClick;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.today);
		mBack = (ImageView) findViewById(R.id.top_view_back);
		mTitle = (TextView) findViewById(R.id.top_view_title);
		mRuler = (TuneWheelView) findViewById(R.id.today_ruler);
		mPager = (ViewPager) findViewById(R.id.today_viewPage);
		mTitle.setText("每日聚焦");
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TodayActivity.this.finish();
			}
		});
		// Must run before initViewParam, whose upper bound is mTimeData.size() - 1; before 10
		// o'clock the list holds 6 days, so the bound is 5.
		initDate();
		mRuler.initViewParam(0, 0, mTimeData.size() - 1, mTimeData);
		mRuler.setValueChangeListener(new TuneWheelView.OnValueChangeListener() {

			@Override
			public void onValueChange(int value) {
				mPager.setCurrentItem(value);
			}
		});
		mRuler.setOnItemClickListener(new TuneWheelView.OnItemWheelClickListener() {
			
			@Override
			public void onItemClick(int position) {
				// Only set when the page will really change, since selecting the current page
				// fires no onPageSelected to clear the flag, and a set flag would stop the next
				// swipe from moving the ruler.
				mIsItemClick = position != mPager.getCurrentItem();
				mPager.setCurrentItem(position);
			}
		});
		initViewPager();
	}
	
	/**
	 * 初始化最近几天的时间集合（10点前不含今天）
	 */
	private void initDate(){
		mTimeData.clear();
		int startIndex = 0;
		Date date = new Date();
		int hours = date.getHours();
		// Before 10 o'clock today is skipped, so i runs 1..6 instead of 0..6.
		if (hours < 10) {
			startIndex = 1;
		}
		for (int i = startIndex; i < 7; i++) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.add(Calendar.DATE, -i);
			Date d = c.getTime();
			WEEK week = new WEEK();
			// i counts days back from now; the first three offsets get fixed labels, older days a
			// formatted date.
			if (i == 0) {
				week.time = "今天";
			} else if (i == 1) {
				week.time = "昨天";
			} else if (i == 2) {
				week.time = "前天";
			}else{
				week.time = TimeUtil.dateformatTime(d);
			}
			week.date = d;
			mTimeData.add(week);
		}
	}
	/**
	 * 初始化viewpager界面
	 */
	private void initViewPager(){
		mViewList = new ArrayList<View>();
		mChildView.clear();
		LayoutInflater mInflater = LayoutInflater.from(this);
        for (int i = 0; i < mTimeData.size(); i++) {
        	TodayView child = (TodayView) mInflater.inflate(R.layout.today_child, null);
        	mChildView.add(child);
			mViewList.add(child);
		}
        mPager.setAdapter(new Bee_PageAdapter(mViewList));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The first page is bound here because the listener was attached after setCurrentItem(0),
        // so no selection event covers it.
        mChildView.get(0).bindData(mTimeData.get(0).date);
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// 点击刻度触发的翻页不再回写刻度位置
			if (!mIsItemClick) {
				
				// The ruler is moved to the swiped position.
				mRuler.initViewParam(position, 0, mTimeData.size() - 1, mTimeData);
			}
			mIsItemClick = false;
			// Binding happens on every selection, so a page is bound again each time it is
			// revisited.
			mChildView.get(position).bindData(mTimeData.get(position).date);
		}
		
	}
}
