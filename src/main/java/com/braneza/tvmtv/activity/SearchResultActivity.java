/*
 * Shows search results for the word passed under the "search" extra, paged through SearchModel
 * into an XListView, with a choice between relevancy and time order and a subscribe action.
 * Fetches are started only by mListView.startHeaderRefresh(). The list's onRefresh and onLoadMore
 * callbacks then call search or searchMore with mSearch and mIsSort, and OnMessageResponse builds
 * or updates the adapter and stops the spinners. The order choice is kept as "isSort" in the
 * "user_info" preferences, so it is restored on the next launch. A subscribe response posts a
 * CATEGORY on EventBus as a Message with what 10.
 */
package com.braneza.tvmtv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.adapter.SearchResultAdapter;
import com.braneza.tvmtv.model.SearchModel;
import com.braneza.tvmtv.model.SubscribeModel;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.CATEGORY;
import com.braneza.tvmtv.protocol.SEARCH;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements
		BusinessResponse, IXListViewListener, View.OnClickListener {

	/**
	 * Extra key also written by SearchActivity; in type positions below, SEARCH still names the
	 * imported protocol class.
	 */
	public static final String SEARCH = "search";
	/**
	 * false means relevancy order, true means time order; passed to every search and searchMore
	 * call.
	 */
	private boolean mIsSort = false;
	private ImageView mBack;
	private TextView mRelevancy;
	private TextView mTime;
	private XListView mListView;
	private TextView mCount;
	private EditText mInput;
	private SearchModel mSearchModel;
	private SearchResultAdapter mSearchResultAdapter;
	private String mSearch;
	private LinearLayout mSubscription;
	private SubscribeModel mSubscribeModel;
	private SharedPreferences mShared;
	/**
	 * One editor is reused for every sort change; commit writes it before onClick returns.
	 */
	private SharedPreferences.Editor mEditor;
	private Typeface mTypeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);

		mShared = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		mEditor = mShared.edit();

		mTypeface = Typeface.createFromAsset(this.getAssets(), "font.TTF");

		mBack = (ImageView) findViewById(R.id.search_result_back);
		mInput = (EditText) findViewById(R.id.search_result_input);
		mSubscription = (LinearLayout) findViewById(R.id.search_result_subscription);
		mRelevancy = (TextView) findViewById(R.id.search_result_relevancy);
		mTime = (TextView) findViewById(R.id.search_result_time);
		mListView = (XListView) findViewById(R.id.search_result_list);
		mCount = (TextView) findViewById(R.id.search_result_count);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		mInput.setTypeface(mTypeface);
		Intent intent = getIntent();
		// Without the extra, mSearch stays null and the input shows empty text, yet the first
		// refresh below still searches with it.
		mSearch = intent.getStringExtra(SEARCH);
		mInput.setText(mSearch);

		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (mInput.getText().toString().equals("")) {
						ToastUtil.toastShow(SearchResultActivity.this,
								"请输入搜索内容");
					} else {
						closeKeyBoard();

						SEARCH search = new SEARCH();
						search.search = mInput.getText().toString();
						search.uid = SESSION.getInstance().uid;
						search.time = (new Date()).getTime();
						search.save();

						// mSearch is updated before the refresh starts so onRefresh queries the
						// new word. The adapter is kept, so OnMessageResponse updates its mSearch
						// and mList instead of creating a new one.
						mSearch = mInput.getText().toString();
						mListView.startHeaderRefresh();
					}
					return true;
				}
				return false;
			}
		});

		// In both branches the selected tab gets the filled background with white text, and the
		// other gets the line background with blue text.
		mIsSort = mShared.getBoolean("isSort", false);
		if (mIsSort) {
			mRelevancy.setBackgroundResource(R.drawable.line);
			mTime.setBackgroundResource(R.drawable.block2);
			mRelevancy.setTextColor(Color.parseColor("#1f73f1"));
			mTime.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			mRelevancy.setBackgroundResource(R.drawable.block);
			mTime.setBackgroundResource(R.drawable.line2);
			mRelevancy.setTextColor(Color.parseColor("#FFFFFF"));
			mTime.setTextColor(Color.parseColor("#1f73f1"));
		}

		mSearchModel = new SearchModel(this);
		mSearchModel.addResponseListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this, 0);
		// No adapter is set until the first search response arrives.
		mListView.setAdapter(null);

		mListView.startHeaderRefresh();

		mSubscription.setOnClickListener(this);
		mRelevancy.setOnClickListener(this);
		mTime.setOnClickListener(this);

		mSubscribeModel = new SubscribeModel(this);
		mSubscribeModel.addResponseListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_result_subscription: {
			// Without a login the subscribe request is not sent; the user is sent to
			// A1_LoginActivity with a toast instead.
			boolean isLogin = mShared.getBoolean("isLogin", false);
			if (isLogin) {
				mSubscribeModel.add(mSearch);
			} else {
				Intent intent = new Intent(this, A1_LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_buttom_in,
						R.anim.push_buttom_out);
				ToastUtil.toastShow(this, "您还未登录，请先登录");
			}
			break;
		}

		case R.id.search_result_relevancy: {
			mIsSort = false;
			// Dropping the adapter makes the next response build a new one. mIsSort is set before
			// startHeaderRefresh so the refresh already uses the new order, and loadMoreHide keeps
			// the load-more footer hidden until the response decides it.
			mSearchResultAdapter = null;
			mListView.setAdapter(null);
			mListView.loadMoreHide();
			mListView.startHeaderRefresh();
			mRelevancy.setBackgroundResource(R.drawable.block);
			mTime.setBackgroundResource(R.drawable.line2);
			mRelevancy.setTextColor(Color.parseColor("#FFFFFF"));
			mTime.setTextColor(Color.parseColor("#1f73f1"));

			// Persisted so the next onCreate restores this order.
			mEditor.putBoolean("isSort", false);
			mEditor.commit();
			break;
		}

		case R.id.search_result_time: {
			mIsSort = true;
			mSearchResultAdapter = null;
			mListView.setAdapter(null);
			mListView.loadMoreHide();
			mListView.startHeaderRefresh();
			mRelevancy.setBackgroundResource(R.drawable.line);
			mTime.setBackgroundResource(R.drawable.block2);
			mRelevancy.setTextColor(Color.parseColor("#1f73f1"));
			mTime.setTextColor(Color.parseColor("#FFFFFF"));

			mEditor.putBoolean("isSort", true);
			mEditor.commit();
			break;
		}
		}
	}

	@Override
	public void onRefresh(int id) {
		mSearchModel.search(mSearch, mIsSort);
	}

	@Override
	public void onLoadMore(int id) {
		mSearchModel.searchMore(mSearch, mIsSort);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Handles every response whose URL starts with FUSION_V3_QUERY, whether from a refresh or
		// a load more.
		if (url.startsWith(ApiInterface.FUSION_V3_QUERY)) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (mSearchResultAdapter == null) {
				mSearchResultAdapter = new SearchResultAdapter(this,
						mSearchModel.searchList, mSearch);
				mListView.setAdapter(mSearchResultAdapter);
			} else {
				mSearchResultAdapter.mSearch = mSearch;
				mSearchResultAdapter.mList = mSearchModel.searchList;
				mSearchResultAdapter.notifyDataSetChanged();
			}
			// Load-more stays enabled while fewer rows are held than the server total. Example:
			// total 45 with 20 loaded enables it; with 45 loaded, or total 0 and an empty list, it
			// is disabled.
			if (mSearchModel.searchList.size() >= mSearchModel.total) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}

			// Html.fromHtml turns the font tag into a coloured span, so with a total of 45 only
			// "45" shows in blue.
			String count = "共<font color=#1f73f1>" + mSearchModel.total
					+ "</font>条内容";
			Spanned sp = Html.fromHtml(count);
			mCount.setText(sp);
		} else if (url.startsWith(ApiInterface.SUBSCRIBE_INDEX)) {
			ToastUtil.toastShow(this, "订阅成功");
			CATEGORY category = new CATEGORY();
			category.istab = 0;
			category.isadd = 1;
			category.title = mSearch;
			category.id = "0";
			
			// Carries the current word as the CATEGORY title to EventBus subscribers that handle
			// what 10.
			Message message = new Message();
			message.what = 10;
			message.obj = category;
			EventBus.getDefault().post(message);
		}
	}

	/**
	 * Same keyboard handling as in SearchActivity; called before the new word is saved and the
	 * list refreshed.
	 */
	public void closeKeyBoard() {
		mInput.clearFocus();
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
	}
}
