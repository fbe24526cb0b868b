/*
 * Lists the current user's ten newest saved search words (SEARCH rows filtered by SESSION uid,
 * ordered by time DESC), lets the user clear them, and opens SearchResultActivity when the
 * keyboard's search action is pressed. Each submitted word is saved as a SEARCH row before the
 * result screen opens, so the reload in onResume shows it on return. The header and footer views
 * are attached to the list only while rows exist, and the footer click deletes this user's rows.
 * The activity registers with EventBus in onCreate, unregisters in onDestroy, and reloads the list
 * when a Message with what 8 arrives.
 */
package com.braneza.tvmtv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.activity.BaseActivity;
import com.external.activeandroid.query.Delete;
import com.external.activeandroid.query.Select;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.adapter.SearchAdapter;
import com.braneza.tvmtv.protocol.SEARCH;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchActivity extends BaseActivity {

	private ImageView mBack;
	private EditText mInput;
	private ListView mListView;
	private LinearLayout mEmpty;
	private SearchAdapter mSearchAdapter;
	/**
	 * Each query replaces this list object, so the adapter's mList is reassigned after every query
	 * to keep both pointing at the same rows.
	 */
	private List<SEARCH> mSearchList = new ArrayList<SEARCH>();
	private View mHeaderView;
	private View mFooterView;
	private Typeface mTypeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		mTypeface = Typeface.createFromAsset(this.getAssets(), "font.TTF");
		
		mBack = (ImageView) findViewById(R.id.search_back);
		mInput = (EditText) findViewById(R.id.search_input);
		mListView = (ListView) findViewById(R.id.search_list);
		mEmpty = (LinearLayout) findViewById(R.id.search_empty);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		mInput.setTypeface(mTypeface);
		// Inflated without a parent so the same views can be added to and removed from the list
		// repeatedly.
		mHeaderView = getLayoutInflater().inflate(R.layout.search_header, null);
		mFooterView = getLayoutInflater().inflate(R.layout.search_footer, null);
		mFooterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空历史搜索记录
				new Delete().from(SEARCH.class).where("uid = ?", SESSION.getInstance().uid).execute();
				
				mSearchList.clear();
				// With this user's rows just deleted, the re-query normally comes back empty and
				// the else branch runs.
				mSearchList = new Select().from(SEARCH.class).orderBy("time DESC").where("uid = ?", SESSION.getInstance().uid).limit(10).execute();
				if (mSearchList.size() > 0) {
					mEmpty.setVisibility(View.GONE);
					// The footer is only attached after onResume has set mSearchAdapter, so the
					// adapter is not null inside this listener.
					mSearchAdapter.mList = mSearchList;
					mSearchAdapter.notifyDataSetChanged();
				} else {
					mEmpty.setVisibility(View.VISIBLE);
					// Removing the header and footer leaves only mEmpty visible; onResume adds
					// them back once rows exist again.
					mListView.removeHeaderView(mHeaderView);
					mListView.removeFooterView(mFooterView);
					mSearchAdapter.mList = mSearchList;
					mSearchAdapter.notifyDataSetChanged();
				}
			}
			
		});
		
		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Only fully empty text is rejected; text made of spaces passes and is saved.
					if (mInput.getText().toString().equals("")) {
						ToastUtil.toastShow(SearchActivity.this, "请输入搜索内容");
					} else {
						closeKeyBoard();
						
						SEARCH search = new SEARCH();
						search.search = mInput.getText().toString();
						search.uid = SESSION.getInstance().uid;
						// Epoch milliseconds, which the "time DESC" ordering uses to put the
						// newest word first.
						search.time = (new Date()).getTime();
						search.save();
						
						Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
						// The key "search" matches SearchResultActivity.SEARCH, which that
						// activity reads in onCreate.
						intent.putExtra("search", mInput.getText().toString());
						startActivity(intent);
					}
					// The search action is consumed whether or not the text was empty; other
					// editor actions fall through.
					return true;
				}
				return false;
			}
		});
		
		// The isregister check keeps the activity from registering twice.
		if (!EventBus.getDefault().isregister(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mSearchList.clear();
		mSearchList = new Select().from(SEARCH.class).orderBy("time DESC").where("uid = ?", SESSION.getInstance().uid).limit(10).execute();
		if (mSearchList.size() > 0) {
			mEmpty.setVisibility(View.GONE);
			// Removing before adding keeps repeated resumes from stacking duplicate header and
			// footer views. On the first pass they are also added before setAdapter, which older
			// ListView versions require.
			mListView.removeHeaderView(mHeaderView);
			mListView.removeFooterView(mFooterView);
			mListView.addHeaderView(mHeaderView);
			mListView.addFooterView(mFooterView);
			// The adapter is created only on the first non-empty result, so with no history the
			// ListView has no adapter at all.
			if (mSearchAdapter == null) {
				mSearchAdapter = new SearchAdapter(SearchActivity.this, mSearchList);
				mListView.setAdapter(mSearchAdapter);
			} else {
				mSearchAdapter.mList = mSearchList;
				mSearchAdapter.notifyDataSetChanged();
			}
		} else {
			mEmpty.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only messages with what == 8 are handled. Like onResume, this query shows the current user's
	 * words; with no adapter yet there is no list to empty.
	 */
	public void onEvent(Object event) {
		Message message = (Message) event;
		if (message.what == 8) {
			mSearchList.clear();
			mSearchList = new Select().from(SEARCH.class).orderBy("time DESC").where("uid = ?", SESSION.getInstance().uid).limit(10).execute();
			// Unlike onResume, the non-empty branch leaves the header and footer as they are.
			if (mSearchList.size() > 0) {
				mEmpty.setVisibility(View.GONE);
				if (mSearchAdapter == null) {
					mSearchAdapter = new SearchAdapter(SearchActivity.this, mSearchList);
					mListView.setAdapter(mSearchAdapter);
				} else {
					mSearchAdapter.mList = mSearchList;
					mSearchAdapter.notifyDataSetChanged();
				}
			} else {
				mEmpty.setVisibility(View.VISIBLE);
				mListView.removeHeaderView(mHeaderView);
				mListView.removeFooterView(mFooterView);
				if (mSearchAdapter != null) {
					mSearchAdapter.mList = mSearchList;
					mSearchAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (EventBus.getDefault().isregister(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	/**
	 * Clears focus from the input and hides the soft keyboard for its window; called before a word
	 * is saved and the result screen opens.
	 */
	public void closeKeyBoard() {
		mInput.clearFocus();
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
	}
}
