/*
 * Shows a tab strip and a pager of ColsView pages, one per top label fetched through PropsModel.
 * onCreateView starts the label request. When OnMessageResponse gets a reply with labels, it
 * builds the tabs, the pager and the cursor; a null reply shows a reload panel instead. The tab
 * texts in mArrayTextView and the pages in mChildView share the label's position as index, so tab
 * clicks, page selection and data binding all use one index. A page loads data only when bindData
 * gets its label id, first for page 0 and then on each selection.
 */
package com.braneza.tvmtv.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.adapter.Bee_PageAdapter;
import com.braneza.tvmtv.model.PropsModel;
import com.braneza.tvmtv.view.ColsView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.braneza.tvmtv.protocol.ApiInterface;

public class ColumnFragment extends Fragment implements BusinessResponse{

	private HorizontalScrollView mScroll;
	private LinearLayout mLinear;
	private LinearLayout mCursor;
	private ViewPager mPager;
	/**
	 * Width of every tab and of the cursor; set in initTabView before any tab is built.
	 */
	private int mTabWidth;
	private List<View> mListView;
	private View mView;
	private PropsModel mPropsModel;
	private LinearLayout mTabView;
	private LinearLayout mNetEmpty;
	private TextView mNetReload;

	private ArrayList<TextView> mArrayTextView = new ArrayList<TextView>();
	private ArrayList<ColsView> mChildView = new ArrayList<ColsView>();
	/**
	 * Last selected page, used to choose which side the cursor animation starts from.
	 */
	private int mCurrentIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.column, null);

		// 防止穿透
		mView.setOnClickListener(null);

		mTabView = (LinearLayout) mView.findViewById(R.id.col_tab_view);
		mScroll = (HorizontalScrollView) mView.findViewById(R.id.col_tab_scroll);
		mLinear = (LinearLayout) mView.findViewById(R.id.col_tab_linear);
		mCursor = (LinearLayout) mView.findViewById(R.id.col_tab_cursor);
		mPager = (ViewPager) mView.findViewById(R.id.col_viewpager);

		mNetEmpty = (LinearLayout) mView.findViewById(R.id.net_empty);
		mNetReload = (TextView) mView.findViewById(R.id.net_empty_reload);

		mPropsModel = new PropsModel(getActivity());
		mPropsModel.addResponseListener(this);
		mPropsModel.getPropsTopLabels();

		// Hides the reload panel and repeats the label request; the result comes back through
		// OnMessageResponse.
		mNetReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNetEmpty.setVisibility(View.GONE);
				mPropsModel.getPropsTopLabels();
			}
		});

		return mView;
	}

	/**
	 * Must run only with a nonempty toplabels list, since the screen width is divided by its size;
	 * OnMessageResponse checks this before calling.
	 */
	public void initTabView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// at most five tabs share the screen width
		if (mPropsModel.toplabels.size() >= 5) {
			// Example: a 1080-pixel screen gives 216 pixels per tab with seven labels, or 360 with
			// three.
			mTabWidth = dm.widthPixels / 5;
		}else {
			mTabWidth = dm.widthPixels / mPropsModel.toplabels.size();
		}

		// Old tabs and their text views are dropped first, so a repeated response rebuilds the
		// strip instead of appending to it.
		mLinear.removeAllViews();

		mArrayTextView.clear();

		for (int i = 0; i < mPropsModel.toplabels.size(); i++) {
			mLinear.addView(addTabView(mPropsModel.toplabels.get(i).label, i));
		}

		initViewPager();

		// initImageView reads mTabWidth, so it must follow the width computation above.
		initImageView();

		mScroll.smoothScrollTo(mTabWidth*(-2), 0);
	}

	public View addTabView(String name, final int index){
		View view = getActivity().getLayoutInflater().inflate(R.layout.tab_item, null);

		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.tab_add_linear);
		TextView textView = (TextView) view.findViewById(R.id.tab_name);
		textView.setText(name);

		ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
		params.width = mTabWidth;
		linearLayout.setLayoutParams(params);

		mArrayTextView.add(textView);

		// mArrayTextView was cleared before the loop, so index 0 is this tab; the first tab starts
		// highlighted to match the pager's first page.
		if (index == 0) {
			mArrayTextView.get(0).setTextColor(Color.parseColor("#1f73f1"));
			mArrayTextView.get(0).getPaint().setFakeBoldText(true);
		}

		linearLayout.setTag(index);

		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When the page changes, this also fires onPageSelected, which moves the cursor,
				// scrolls the strip and binds that page's data.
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

	private void initViewPager() {
		mListView = new ArrayList<View>();

		mChildView.clear();

		LayoutInflater mInflater = LayoutInflater.from(getActivity());

		for (int i = 0; i < mPropsModel.toplabels.size(); i++) {
			ColsView mColsView = (ColsView) mInflater.inflate(R.layout.cols_child_view, null);
			mChildView.add(mColsView);
			mListView.add(mColsView);
		}

		mPager.setAdapter(new Bee_PageAdapter(mListView));

		// The page listener is attached after this call, so page 0 gets no onPageSelected callback
		// here and its data is bound explicitly below.
		mPager.setCurrentItem(0);

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mScroll.smoothScrollTo(mTabWidth*(-2), 0);

		if (mChildView.size()>0 && mPropsModel.toplabels.size()>0) {
			mChildView.get(0).bindData(mPropsModel.toplabels.get(0).id);
		}
	}

	private void initImageView() {
		ViewGroup.LayoutParams params = mCursor.getLayoutParams();
		params.width = mTabWidth;
		mCursor.setLayoutParams(params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// A reply that comes after the screen has gone has no views left to fill.
		if (!isAdded()) return;
		// A null JSON object shows the reload panel; a reply with an empty label list leaves the
		// tabs hidden.
		if (url.startsWith(ApiInterface.PROPS_TOPLABELS)) {
			if (jo!=null) {
				mNetEmpty.setVisibility(View.GONE);
				if (mPropsModel.toplabels.size()>0) {
					mTabView.setVisibility(View.VISIBLE);
					initTabView();
				}
			} else {
				if (mNetEmpty.getVisibility()==View.GONE) {
					mNetEmpty.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation;
			if (mCurrentIndex > arg0) {
				// The cursor slides from the neighbouring tab's offset to the selected one: from
				// the right when moving left, and from the left otherwise. Example: with 216-pixel
				// tabs, going from page 1 to page 2 animates from 216 to 432.
				animation = new TranslateAnimation(mTabWidth * (arg0 + 1), mTabWidth * arg0, 0, 0);
			} else {
				animation = new TranslateAnimation(mTabWidth * (arg0 - 1), mTabWidth * arg0, 0, 0);
			}

			// Keeps the selected tab about third from the left: with 216-pixel tabs, page 4
			// scrolls to 432. For pages 0 and 1 the target is negative, which HorizontalScrollView
			// clamps to the strip's start.
			mScroll.smoothScrollTo(mTabWidth*(arg0-2), 0);

			mCurrentIndex = arg0;

			// Fill-after holds the cursor at the animation's end offset, because the animation
			// does not change its layout position.
			animation.setFillAfter(true);
			animation.setDuration(300);

			mCursor.startAnimation(animation);

			for (int i = 0; i < mArrayTextView.size(); i++) {
				mArrayTextView.get(i).setTextColor(Color.parseColor("#40494F"));
				mArrayTextView.get(i).getPaint().setFakeBoldText(false);
			}

			mArrayTextView.get(arg0).setTextColor(Color.parseColor("#1f73f1"));
			mArrayTextView.get(arg0).getPaint().setFakeBoldText(true);

			// Each selection rebinds the page with its label id, so a page is loaded again every
			// time it is selected.
			mChildView.get(arg0).bindData(mPropsModel.toplabels.get(arg0).id);

		}

	}

}
