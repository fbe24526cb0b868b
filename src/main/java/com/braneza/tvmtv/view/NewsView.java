/*
 * Shows one news category as a pull-to-refresh list backed by NewsModel. bindData records the tag
 * and asks the model for the first page. onRefresh, onLoadMore and the reload button also call the
 * model, which answers through OnMessageResponse because this view registers itself in
 * onFinishInflate. The adapter is created on the first successful answer and is later only pointed
 * at the model's topList. Load-more stays enabled only while fewer items are held than the
 * server's total.
 */
package com.braneza.tvmtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.adapter.TrecommendAdapter;
import com.braneza.tvmtv.model.NewsModel;
import com.braneza.tvmtv.protocol.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One News page per category: the category's items in a pull-to-refresh list that loads more
 * pages while the server has more.
 */
public class NewsView extends LinearLayout implements IXListViewListener, BusinessResponse {

    private XListView mListView;
    private LinearLayout mNetEmpty;
    private TextView mNetReload;

    private NewsModel mNewsModel;
    private TrecommendAdapter mAdapter;
    private String mTagId;

    public NewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mListView = (XListView) findViewById(R.id.news_child_list);
        mNetEmpty = (LinearLayout) findViewById(R.id.net_empty);
        mNetReload = (TextView) findViewById(R.id.net_empty_reload);

        mNewsModel = new NewsModel(getContext());
        // Without this registration the model's replies would never reach OnMessageResponse.
        mNewsModel.addResponseListener(this);

        mListView.setPullRefreshEnable(true);
        // Id 0 is passed back to onRefresh and onLoadMore, which ignore it.
        mListView.setXListViewListener(this, 0);

        mNetReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetEmpty.setVisibility(View.GONE);
                // Reloads the current mTagId from the first page.
                mNewsModel.news(mTagId);
            }
        });
    }

    /**
     * Loads the category's first page when the page is new or shows another category; refresh
     * reloads it with the pull-to-refresh header.
     */
    public void bindData(String tagId, boolean refresh) {
        // tagId must not be null, since equals is called on it. mTagId is null on the first call,
        // so that call always counts as changed.
        boolean changed = !tagId.equals(mTagId);
        mTagId = tagId;
        if (refresh) {
            // In this branch the view only starts the header refresh; it makes no direct model
            // call.
            mListView.startHeaderRefresh();
        } else if (changed || mAdapter == null) {
            mNewsModel.news(mTagId);
        }
    }

    @Override
    public void onRefresh(int id) {
        mNewsModel.news(mTagId);
    }

    @Override
    public void onLoadMore(int id) {
        mNewsModel.newsMore(mTagId);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // Only category-list answers are handled. Both stop calls run on success and on failure,
        // so the header and footer never stay spinning.
        if (url.startsWith(ApiInterface.RECORD_TCATEGORY_LIST)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            if (jo != null) {
                mNetEmpty.setVisibility(View.GONE);
                if (mAdapter == null) {
                    mAdapter = new TrecommendAdapter(getContext(), mNewsModel.topList, false);
                    mListView.setAdapter(mAdapter);
                } else {
                    // The adapter follows the model's current list instead of keeping its own
                    // copy.
                    mAdapter.mList = mNewsModel.topList;
                    mAdapter.notifyDataSetChanged();
                }
                // With 20 items held of a total of 45, load-more is enabled; with 45 of 45 it is
                // disabled.
                mListView.setPullLoadEnable(mNewsModel.topList.size() < mNewsModel.total);
            } else if (mAdapter == null) {
                mNetEmpty.setVisibility(View.VISIBLE);
            }
        }
    }
}
