/*
 * Shows a horizontally scrolling strip of category tabs over a ViewPager, one page per tab, with
 * an underline cursor that follows the selected page. Categories come from local CATEGORY rows
 * with isadd = 1. When there are none, they come from a CategoryModel request whose reply arrives
 * in OnMessageResponse. Subscribed keywords from SubscribeModel are then appended as extra tabs
 * backed by TabChildView pages. mCategoryModel.categoryList, mArrayTextView and mViewList stay
 * index-aligned, because each rebuild goes through initTabView before anything is appended.
 * EventBus messages and the private handler rebuild or extend the tabs, and a header button
 * toggles a label panel listing the subscriptions.
 */
package com.braneza.tvmtv.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.Utils.AnimationUtil;
import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.model.BusinessResponse;
import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.activity.SearchActivity;
import com.braneza.tvmtv.activity.TodayActivity;
import com.braneza.tvmtv.adapter.Bee_PageAdapter;
import com.braneza.tvmtv.model.CategoryModel;
import com.braneza.tvmtv.model.SubscribeModel;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.CATEGORY;
import com.braneza.tvmtv.protocol.SUBSCRIBE;
import com.braneza.tvmtv.view.LabelManagementView;
import com.braneza.tvmtv.view.NewsView;
import com.braneza.tvmtv.view.TabChildView;
import com.braneza.tvmtv.view.TrecommendView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements View.OnClickListener, BusinessResponse{

	private View mView;
	
	/**标签栏**/
	private ViewPager mPager;
	private HorizontalScrollView mTabScroll;
	private LinearLayout mTabView;
	private LinearLayout mTabLinear;
	/**
	 * Tab titles in tab order, so index i is tab i; used to reset every tab to grey and mark the
	 * chosen one blue and bold.
	 */
	private ArrayList<TextView> mArrayTextView = new ArrayList<TextView>();
	
	/**标签栏左右图标**/
	private ImageView mTabSearch;
	private ImageView mTabToday;
	
	/**标签下的内容页面**/
	private List<View> mViewList;
	/**
	 * Holds only the NewsView pages, in order; page 0 and keyword pages are not in it, so its
	 * indices do not match tab indices.
	 */
	private ArrayList<NewsView> mChildView = new ArrayList<NewsView>();
	private Bee_PageAdapter mPagerAdapter;
	/**
	 * Page 0, replaced by each initViewPager; it is bound only when tab 0 is clicked while already
	 * selected.
	 */
	private TrecommendView mTrecommend;
	
	private LinearLayout mCursor;
	/** 标签栏下划线宽度 **/
	private int mTabWidth;
	/**
	 * Pager position last seen by onPageSelected; compared with the new position to pick the
	 * underline's slide direction, and with a clicked tab to detect a repeat click.
	 */
	private int mCurrIndex = 0;
	
	/**没网时显示的页面**/
	private LinearLayout mNetEmpty;
	private TextView mNetReload;

	/**
	 * Rows read from the local CATEGORY table where isadd = 1; they are copied into
	 * mCategoryModel.categoryList, which is what the tabs are built from.
	 */
	private List<CATEGORY> mCategoryList = new ArrayList<CATEGORY>();
	
	private LinearLayout mShowLabel;
	private LabelManagementView mLabelView;
	private ImageView mDropDown;
	
	private CategoryModel mCategoryModel;
	private SubscribeModel mSubscribeModel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.news, null);
		// Setting a listener, even null, marks the root clickable, so touches on empty parts of
		// this screen are consumed instead of reaching views underneath.
		mView.setOnClickListener(null);
		
		mTabToday = (ImageView) mView.findViewById(R.id.tab_today);
		mTabSearch = (ImageView) mView.findViewById(R.id.tab_search);
		mTabView = (LinearLayout) mView.findViewById(R.id.tab_view);
		mTabLinear = (LinearLayout) mView.findViewById(R.id.tab_linear);
		mTabScroll=(HorizontalScrollView) mView.findViewById(R.id.tab_scroll);
		mCursor = (LinearLayout) mView.findViewById(R.id.tab_cursor);
		mPager = (ViewPager) mView.findViewById(R.id.tab_viewPage);
		mDropDown = (ImageView) mView.findViewById(R.id.news_drop_down);
		mShowLabel = (LinearLayout) mView.findViewById(R.id.news_show_label);
		mLabelView = (LabelManagementView) mView.findViewById(R.id.news_label);
		mNetEmpty = (LinearLayout) mView.findViewById(R.id.news_net_empty);
		mNetReload = (TextView) mView.findViewById(R.id.news_net_empty_reload);
		
		mCategoryModel = new CategoryModel(getActivity());
		mCategoryModel.addResponseListener(this);
		
		mSubscribeModel = new SubscribeModel(getActivity());
		mSubscribeModel.addResponseListener(this);
		
		// Stored categories are shown at once, and subscriptions are fetched to be appended; with
		// none stored, the reply to the network request builds the tabs instead.
		mCategoryList = new Select().from(CATEGORY.class).where("isadd = ?", 1).execute();
		if (mCategoryList.size() > 0) {
			mCategoryModel.categoryList.addAll(mCategoryList);
			mTabView.setVisibility(View.VISIBLE);
			initTabView();
			mSubscribeModel.select();
		} else {
			mCategoryModel.category();
		}
		
		mTabToday.setOnClickListener(this);
		mTabSearch.setOnClickListener(this);
		mShowLabel.setOnClickListener(this);
		mNetReload.setOnClickListener(this);
		
		// The fragment instance can outlive its view, so onCreateView may run again; the check
		// keeps it from being registered twice. onDestroy undoes this.
		if (!EventBus.getDefault().isregister(this)) {
			EventBus.getDefault().register(this);
		}
		return mView;
	}

	/**
	 * Rebuilds the whole tab strip and pager from mCategoryModel.categoryList, so the list must be
	 * final before this call. Tab i, its TextView in mArrayTextView and page i in mViewList always
	 * share the same index.
	 */
	public void initTabView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Five tabs fit across the screen; on a 1080-pixel-wide display each tab and the underline
		// are 216 pixels wide.
		mTabWidth = dm.widthPixels/5;
		// Clearing both first stops a repeat rebuild from stacking tabs or leaving stale TextViews
		// that would shift the indices.
		mTabLinear.removeAllViews();
		mArrayTextView.clear();
		for (int i = 0; i < mCategoryModel.categoryList.size(); i++) {
			CATEGORY category = mCategoryModel.categoryList.get(i);
			mTabLinear.addView(addTabView(category.title, i));
		}
		initViewPager();
		initImageView();
		// HorizontalScrollView clamps a negative target, so this returns the strip to its left
		// edge.
		mTabScroll.smoothScrollTo(mTabWidth*-2, 0);
	}
	
	/**
	 * Builds one fixed-width tab whose click handler captures index. Callers must pass the
	 * position the tab will occupy, which is categoryList.size() - 1 when appending.
	 */
	public View addTabView(String name, final int index) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.tab_item, null);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.tab_add_linear);
		TextView textView = (TextView) view.findViewById(R.id.tab_name);
		textView.setText(name);
		ViewGroup.LayoutParams item = linearLayout.getLayoutParams();
		item.width = mTabWidth;
		linearLayout.setLayoutParams(item);
		mArrayTextView.add(textView);
		// Tab 0 starts highlighted because initViewPager shows page 0 first.
		if (index ==0) {
			mArrayTextView.get(0).setTextColor(Color.parseColor("#1f73f1"));
			mArrayTextView.get(0).getPaint().setFakeBoldText(true);
		}
		
		linearLayout.setTag(index);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A click on the tab already shown reloads its page with the refresh flag true. A
				// click on another tab leaves loading to onPageSelected, which the setCurrentItem
				// call below triggers with the flag false.
				if (mCurrIndex == index) {
					if (index > 0) {
						if (mCategoryModel.categoryList.get(index).istab == 1) {
							// Page i of mViewList is the page of tab i, so a NewsView is found there
							// whatever kinds of pages come before it.
							((NewsView)mViewList.get(index)).bindData(mCategoryModel.categoryList.get(index).id, true);
						} else {
							((TabChildView)mViewList.get(index)).bindData(mCategoryModel.categoryList.get(index).title, true);
						}
					} else if (index == 0) {
						if (mTrecommend != null) {
							mTrecommend.bindData();
						}
					}
				}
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
	
	
	/**
	 * 初始化ViewPager里的控件
	 */
	private void initViewPager() {
		mViewList = new ArrayList<View>();
		mChildView.clear();
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < mCategoryModel.categoryList.size(); i++) {
			// Page 0 is always the recommendation view, whatever category sits first; each later
			// page follows its category's istab, NewsView for 1 and TabChildView otherwise.
			if (i == 0) {
				mTrecommend = (TrecommendView) mInflater.inflate(R.layout.trecommend, null);
				mViewList.add(mTrecommend);
				continue;
			}
			if (mCategoryModel.categoryList.get(i).istab == 1) {
				NewsView childView = (NewsView) mInflater.inflate(R.layout.news_child_view, null);
				mChildView.add(childView);
				mViewList.add(childView);
			} else {
				TabChildView childView = (TabChildView) (LayoutInflater.from(getActivity())).inflate(R.layout.tab_child_view, null);
				mViewList.add(childView);
			}
		}
		mPagerAdapter = new Bee_PageAdapter(mViewList);
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mTabScroll.smoothScrollTo(mTabWidth*-2, 0);
	}
	
	/**
	 * 初始化下划线宽度
	 */
	private void initImageView() {
		ViewGroup.LayoutParams cursorLayoutParams = mCursor.getLayoutParams();  
		// Sizing the underline to one tab lets onPageSelected place it at index times mTabWidth.
		cursorLayoutParams.width = mTabWidth;
		mCursor.setLayoutParams(cursorLayoutParams);
	}
	
	/**
	 * 布局切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// The underline slides in from the neighbouring tab on the side the user came from.
			// For example, moving from 2 to 3 animates x from 2 to 3 tab widths.
			if (mCurrIndex > arg0) {
				animation = new TranslateAnimation(mTabWidth * (arg0+1),
					mTabWidth * arg0, 0, 0);
			} else {
				animation = new TranslateAnimation(mTabWidth * (arg0-1),
						mTabWidth * arg0, 0, 0);
			}
			// Keeps the selected tab third of the five visible ones: selecting tab 4 with
			// 216-pixel tabs scrolls to 432, while for tabs 0 and 1 the negative target clamps to
			// 0.
			mTabScroll.smoothScrollTo(mTabWidth*(arg0-2), 0);
			// Updated only after the animation is chosen, since the comparison above needs the
			// previous position.
			mCurrIndex = arg0;
			animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
			animation.setDuration(300);// 动画持续时间0.3秒
			mCursor.startAnimation(animation);
			
			for (int i = 0; i < mArrayTextView.size(); i++) {
				mArrayTextView.get(i).setTextColor(Color.parseColor("#40494F"));
				mArrayTextView.get(i).getPaint().setFakeBoldText(false);
			}
			mArrayTextView.get(arg0).setTextColor(Color.parseColor("#1f73f1"));
			mArrayTextView.get(arg0).getPaint().setFakeBoldText(true);
			// Page 0 is not bound on a swipe; it loads only through a repeat click on tab 0.
			if (arg0 > 0) {
				if (mCategoryModel.categoryList.get(arg0).istab == 1) {
					((NewsView)mViewList.get(arg0)).bindData(mCategoryModel.categoryList.get(arg0).id, false);
				} else {
					((TabChildView)mViewList.get(arg0)).bindData(mCategoryModel.categoryList.get(arg0).title, false);
				}
			}
		}
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// A reply that comes after the screen has gone has no views left to fill.
		if (!isAdded()) return;
		// A null jo is treated as a failed request and shows the reload page; it is shown only
		// while hidden, so repeated failures change nothing.
		if (url.startsWith(ApiInterface.RECORD_TCATEGORY)) {
			if (jo != null) {
				mNetEmpty.setVisibility(View.GONE);
				// A successful reply is expected to have filled categoryList already. An empty list
				// builds no tabs at all.
				if (mCategoryModel.categoryList.size() > 0) {
					mTabView.setVisibility(View.VISIBLE);
					initTabView();
				} else {
					ToastUtil.toastShow(getActivity(), "没有标签");
				}
			} else {
				if (mNetEmpty.getVisibility() == View.GONE) {
					mNetEmpty.setVisibility(View.VISIBLE);
				}
			}
		} else if (url.startsWith(ApiInterface.SUBSCRIBE_INDEX)) {
			// Each subscribed keyword becomes a TabChildView tab with istab 0 and id "0", appended
			// after the tabs initTabView built. The new index is taken after the add, so tab,
			// title and page indices stay aligned.
			for (int i = 0; i < mSubscribeModel.subscribe.size(); i++) {
				CATEGORY category = new CATEGORY();
				category.istab = 0;
				category.isadd = 1;
				category.title = mSubscribeModel.subscribe.get(i).keyword;
				category.id = "0";
				mCategoryModel.categoryList.add(category);
				mTabLinear.addView(addTabView(category.title, mCategoryModel.categoryList.size() - 1));
				TabChildView childView = (TabChildView) (LayoutInflater.from(getActivity())).inflate(R.layout.tab_child_view, null);
				mViewList.add(childView);
				
				// The adapter is handed the same list and told it changed, so the pager picks up
				// the new page count.
				mPagerAdapter.mListViews = mViewList;
				mPagerAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab_today:
			Intent todayIntent = new Intent(getActivity(), TodayActivity.class);
			startActivity(todayIntent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.tab_search:
			Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
			startActivity(searchIntent);
			getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		case R.id.news_show_label:
			// The panel is rebound with the current subscriptions each time it opens, so it shows
			// changes made since it was last opened.
			if (mLabelView.getVisibility() == View.GONE) {
				mLabelView.bindData(mSubscribeModel.subscribe);
				mLabelView.setVisibility(View.VISIBLE);
				AnimationUtil.showAnimationFromTop(mLabelView);
				AnimationUtil.rotateUpAnim(mDropDown);
			} else {
				AnimationUtil.rotateDownAnim(mDropDown);
				AnimationUtil.backAnimationFromBottom(mLabelView);
				// 收起动画结束后再隐藏标签管理视图
				Handler backHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						mLabelView.setVisibility(View.GONE);
					}
				};
				// A new Handler is made for each collapse, and its single message fires once, 200
				// ms later.
				backHandler.sendEmptyMessageDelayed(0, 200);
			}
			break;
		case R.id.news_net_empty_reload:
			// If the new request fails, its reply shows this page again through OnMessageResponse.
			mNetEmpty.setVisibility(View.GONE);
			mCategoryModel.category();
			break;
		}
	}
	
	/**
	 * Every event delivered here must be an android.os.Message, since it is cast without a check;
	 * its what code picks the action.
	 */
	public void onEvent(Object event) {
		Message message = (Message) event;
		// Rebuilds the tabs from the stored categories, then re-appends keyword tabs from the
		// subscriptions already held, without fetching them again; with nothing stored it falls
		// back to the network request.
		if (message.what == 9) {
			mCategoryList.clear();
			mCategoryList = new Select().from(CATEGORY.class).where("isadd = ?", 1).execute();
			if (mCategoryList.size() > 0) {
				mCategoryModel.categoryList.clear();
				mCategoryModel.categoryList.addAll(mCategoryList);
				mTabView.setVisibility(View.VISIBLE);
				// initTabView returns the pager to page 0, so the cursor's leftover fill-after
				// translation is dropped and mCurrIndex is reset to match.
				mCursor.clearAnimation();
				mCurrIndex = 0;
				initTabView();
				
				for (int i = 0; i < mSubscribeModel.subscribe.size(); i++) {
					CATEGORY category = new CATEGORY();
					category.istab = 0;
					category.isadd = 1;
					category.title = mSubscribeModel.subscribe.get(i).keyword;
					category.id = "0";
					mCategoryModel.categoryList.add(category);
					mTabLinear.addView(addTabView(category.title, mCategoryModel.categoryList.size() - 1));
					TabChildView childView = (TabChildView) (LayoutInflater.from(getActivity())).inflate(R.layout.tab_child_view, null);
					mViewList.add(childView);
					
					mPagerAdapter.mListViews = mViewList;
					mPagerAdapter.notifyDataSetChanged();
				}
			} else {
				mCategoryModel.category();
			}
		} else if (message.what == 10) {
			// Appends the category carried in obj as a new last tab, backed by a TabChildView
			// page.
			CATEGORY category = (CATEGORY) message.obj;
			mCategoryModel.categoryList.add(category);
			mTabLinear.addView(addTabView(category.title, mCategoryModel.categoryList.size() - 1));
			TabChildView childView = (TabChildView) (LayoutInflater.from(getActivity())).inflate(R.layout.tab_child_view, null);
			mViewList.add(childView);
			
			mPagerAdapter.mListViews = mViewList;
			mPagerAdapter.notifyDataSetChanged();
		} else if (message.what == 11) {
			SUBSCRIBE sub = (SUBSCRIBE) message.obj;
			// After the deletion call, a background thread posts what 1 to handler, so the rebuild
			// runs later on the handler's thread rather than inside this call.
			mSubscribeModel.del(sub.id);
			Thread thread = new Thread(){  
		        public void run() {  
		            super.run();  
		            Message msg = new Message();  
		            msg.what = 1;  
		            handler.sendMessage(msg);
		        }  
		    }; 
		    thread.start();
		} else if (message.what == 12) {
			// Refreshes the label panel from the current subscriptions without touching the tabs.
			mLabelView.bindData(mSubscribeModel.subscribe);
		} else if (message.what == 1) {
			// Fetches subscriptions again; the reply in OnMessageResponse appends them as tabs.
			mSubscribeModel.select();
		}
	}
	
	/**
	 * Created with the fragment, so it is bound to the Looper of the thread that built it, and the
	 * rebuild runs there. Its what 1 branch repeats the stored-category rebuild in onEvent.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg){  
            if(msg.what == 1) {
            	mCategoryList.clear();
    			mCategoryList = new Select().from(CATEGORY.class).where("isadd = ?", 1).execute();
    			if (mCategoryList.size() > 0) {
    				mCategoryModel.categoryList.clear();
    				mCategoryModel.categoryList.addAll(mCategoryList);
    				mTabView.setVisibility(View.VISIBLE);
    				mCursor.clearAnimation();
    				mCurrIndex = 0;
    				initTabView();
    				
    				for (int i = 0; i < mSubscribeModel.subscribe.size(); i++) {
    					CATEGORY category = new CATEGORY();
    					category.istab = 0;
    					category.isadd = 1;
    					category.title = mSubscribeModel.subscribe.get(i).keyword;
    					category.id = "0";
    					mCategoryModel.categoryList.add(category);
    					mTabLinear.addView(addTabView(category.title, mCategoryModel.categoryList.size() - 1));
    					TabChildView childView = (TabChildView) (LayoutInflater.from(getActivity())).inflate(R.layout.tab_child_view, null);
    					mViewList.add(childView);
    					
    					mPagerAdapter.mListViews = mViewList;
    					mPagerAdapter.notifyDataSetChanged();
    				}
    			} else {
    				mCategoryModel.category();
    			}
            }  
        }  
    };
    
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes subscriptions each time the screen returns to the foreground.
		mSubscribeModel.selectResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the label panel without its animation and resets the arrow's rotation, so the
		// panel starts closed when the screen is shown again.
		if (mLabelView.getVisibility() == View.VISIBLE) {
			mDropDown.clearAnimation();
			mLabelView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView; the check avoids unregistering twice.
		if (EventBus.getDefault().isregister(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
}
