/*
 * Pager adapter over a fixed list of LiveEPGListView pages, one per day. Each list item is itself
 * the page key, so the pager gets the same view instance back every time a page returns.
 */
package com.braneza.tvmtv.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.braneza.tvmtv.view.LiveEPGListView;

import java.util.List;

/**
 * Pages of LiveDetailActivity's programme guide, one LiveEPGListView per day.
 */
public class LivePageAdapter extends PagerAdapter {
    private List<LiveEPGListView> mListViews;

    public LivePageAdapter(List<LiveEPGListView> listViews) {
        this.mListViews = listViews;
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mListViews.get(position), 0);
        return mListViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position from the list, which is the same view instantiateItem returned for
        // that position.
        container.removeView(mListViews.get(position));
    }
}
