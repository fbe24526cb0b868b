package com.braneza.tvmtv.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a list of ready-made page views; the owner may replace mListViews and then
 * call notifyDataSetChanged.
 */
public class Bee_PageAdapter extends PagerAdapter {

	public List<View> mListViews;

	public Bee_PageAdapter(List<View> listViews) {
		this.mListViews = listViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// A view can have only one parent, so a listed view must not be attached elsewhere when
		// its page is shown.
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
