/*
 * Hosts a four-button bar that switches among news, live, column and profile fragments in one
 * container. Each tab fragment is created on its first selection and added with a tag. After that
 * it is shown or hidden rather than replaced, so its views and state persist. onCreateView
 * recovers existing fragments by those tags before selecting the news tab, so a restored manager
 * gets no duplicates. Every switch runs in a single transaction: hide all known tabs, add or show
 * the chosen one, then mark its button selected.
 */
package com.braneza.tvmtv.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braneza.tvmtv.R;

public class MainTabFragment extends Fragment implements View.OnClickListener {

	/**
	 * Tab codes passed to onTabSelected; any other value changes nothing.
	 */
	private static final int FLAG_TAB_ONE = 1;
	private static final int FLAG_TAB_TWO = 2;
	private static final int FLAG_TAB_THREE = 3;
	private static final int FLAG_TAB_FOUR = 4;

	private FragmentManager fragmentManager;
	/**
	 * Holds only the latest transaction; each selection begins and commits its own.
	 */
	private FragmentTransaction transaction;

	// 控件
	private LinearLayout mNews;
	private LinearLayout mLive;
	private LinearLayout mColumn;
	private LinearLayout mProfile;

	// fragment
	private NewsFragment mNewsFragment;
	private LiveFragment mLiveFragment;
	private ColumnFragment mColumnFragment;
	private ProfileFragment mProfileFragment;
	private SharedPreferences mShared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the framework attaches the returned view itself.
		View mainView = inflater.inflate(R.layout.main_toolbar, container,
				false);
		init(mainView);

		fragmentManager = getFragmentManager();
		// After a recreation the manager has restored the tab fragments; take them up again by tag.
		mNewsFragment = (NewsFragment) fragmentManager.findFragmentByTag("news");
		mLiveFragment = (LiveFragment) fragmentManager.findFragmentByTag("live");
		mColumnFragment = (ColumnFragment) fragmentManager.findFragmentByTag("column");
		mProfileFragment = (ProfileFragment) fragmentManager.findFragmentByTag("profile");
		// Each view creation reselects the news tab, hiding whichever tab was showing.
		onTabSelected(FLAG_TAB_ONE);
		mShared = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return mainView;
	}


	private void init(View view) {
		mNews = (LinearLayout) view.findViewById(R.id.main_tool_news);
		mLive = (LinearLayout) view.findViewById(R.id.main_tool_live);
		mColumn = (LinearLayout) view.findViewById(R.id.main_tool_column);
		mProfile = (LinearLayout) view.findViewById(R.id.main_tool_profile);
		mNews.setOnClickListener(this);
		mLive.setOnClickListener(this);
		mColumn.setOnClickListener(this);
		mProfile.setOnClickListener(this);

		// Matches the news tab that onCreateView selects right after init.
		mNews.setSelected(true);
		
	}

	@Override
	public void onClick(View v) {
		// Maps each button's id to its tab code; clicks from any other view hit default and do
		// nothing.
		switch (v.getId()) {
		case R.id.main_tool_news:
			onTabSelected(FLAG_TAB_ONE);
			break;
		case R.id.main_tool_live:
			onTabSelected(FLAG_TAB_TWO);
			break;
		case R.id.main_tool_column:
			onTabSelected(FLAG_TAB_THREE);
			break;
		case R.id.main_tool_profile:
			onTabSelected(FLAG_TAB_FOUR);
			break;
		default:
			break;
		}
	}

	private void onTabSelected(int flagTab) {
		if (flagTab == FLAG_TAB_ONE) {
			transaction = fragmentManager.beginTransaction();
			// Hiding comes before the add or show, so an existing chosen fragment is hidden and
			// then shown within the same transaction and ends up visible.
			hideFragments(transaction);
			if (mNewsFragment == null) {
				mNewsFragment = new NewsFragment();
				// This tag must match the onCreateView lookup, or a recreated screen would add a
				// second news fragment.
				transaction.add(R.id.main_fragment_container, mNewsFragment, "news");
			} else {
				transaction.show(mNewsFragment);
			}
			transaction.commit();

			// Exactly one button is marked selected, the one for the tab now shown.
			mNews.setSelected(true);
			mLive.setSelected(false);
			mColumn.setSelected(false);
			mProfile.setSelected(false);

		} else if (flagTab == FLAG_TAB_TWO) {
			transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);
			if (mLiveFragment == null) {
				mLiveFragment = new LiveFragment();
				transaction.add(R.id.main_fragment_container, mLiveFragment, "live");
			} else {
				transaction.show(mLiveFragment);
			}
			transaction.commit();

			mNews.setSelected(false);
			mLive.setSelected(true);
			mColumn.setSelected(false);
			mProfile.setSelected(false);
			
		} else if (flagTab == FLAG_TAB_THREE) {
			transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);

			if (mColumnFragment == null) {
				mColumnFragment = new ColumnFragment();
				transaction
						.add(R.id.main_fragment_container, mColumnFragment, "column");
			} else {
				transaction.show(mColumnFragment);
			}
			transaction.commit();

			mNews.setSelected(false);
			mLive.setSelected(false);
			mColumn.setSelected(true);
			mProfile.setSelected(false);
			
		} else if (flagTab == FLAG_TAB_FOUR) {
			transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);

			if (mProfileFragment == null) {
				mProfileFragment = new ProfileFragment();
				transaction.add(R.id.main_fragment_container,
						mProfileFragment, "profile");
			} else {
				transaction.show(mProfileFragment);
			}
			transaction.commit();
			
			mNews.setSelected(false);
			mLive.setSelected(false);
			mColumn.setSelected(false);
			mProfile.setSelected(true);
		}
	}

	/**
	 * Hides every tab fragment created so far; a null field has nothing to hide. Hiding
	 * LiveFragment triggers its onHiddenChanged, which stops its adapter's timer.
	 */
	private void hideFragments(FragmentTransaction transaction){
		if (mNewsFragment != null) {
			transaction.hide(mNewsFragment);
		}
		if (mLiveFragment != null) {
			transaction.hide(mLiveFragment);
		}
		if (mColumnFragment != null) {
			transaction.hide(mColumnFragment);
		}
		if (mProfileFragment != null) {
			transaction.hide(mProfileFragment);
		}
	}
}
