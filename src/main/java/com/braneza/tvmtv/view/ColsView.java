/*
 * Lists the columns of one label through PropsModel, with pull-to-refresh and load-more. bindData
 * stores the label id that every later request sends. Replies arrive in OnMessageResponse, which
 * builds the adapter once and afterwards points it at the model's current entryList. A failed
 * first load shows a reload panel that repeats the request.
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
import com.braneza.tvmtv.adapter.ColumnListAdapter;
import com.braneza.tvmtv.model.PropsModel;
import com.braneza.tvmtv.protocol.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Column page per top label: the label's columns, two per row, each with its latest video.
 */
public class ColsView extends LinearLayout implements IXListViewListener, BusinessResponse {

    private XListView mListView;
    private LinearLayout mNetEmpty;
    private TextView mNetReload;

    private PropsModel mPropsModel;
    private ColumnListAdapter mAdapter;
    /**
     * Set by bindData; refresh, load-more and reload all send whatever it holds.
     */
    private String mLabelId;

    public ColsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The child views exist only after super has run, so the lookups follow it.
        super.onFinishInflate();
        mListView = (XListView) findViewById(R.id.cols_child_list);
        mNetEmpty = (LinearLayout) findViewById(R.id.net_empty);
        mNetReload = (TextView) findViewById(R.id.net_empty_reload);

        mPropsModel = new PropsModel(getContext());
        mPropsModel.addResponseListener(this);

        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this, 0);

        mNetReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the retry; a further failure with no adapter shows it
                // again.
                mNetEmpty.setVisibility(View.GONE);
                mPropsModel.getPropsList(mLabelId);
            }
        });
    }

    /** Loads the first page of the label's columns; called on every selection of the page. */
    public void bindData(String labelId) {
        // Each call fetches page one again, even for the same label.
        mLabelId = labelId;
        mPropsModel.getPropsList(mLabelId);
    }

    @Override
    public void onRefresh(int id) {
        mPropsModel.getPropsList(mLabelId);
    }

    @Override
    public void onLoadMore(int id) {
        mPropsModel.getMorePropsList(mLabelId);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        if (url.startsWith(ApiInterface.PROPS_LIST)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // A null reply with data already shown keeps the old list and no panel. Only a first
            // load that fails shows the panel.
            if (jo != null) {
                mNetEmpty.setVisibility(View.GONE);
                if (mAdapter == null) {
                    mAdapter = new ColumnListAdapter(getContext(), mPropsModel.entryList);
                    mListView.setAdapter(mAdapter);
                } else {
                    // The adapter is re-pointed at the list each time, in case the model replaced
                    // it rather than appending.
                    mAdapter.list = mPropsModel.entryList;
                    mAdapter.notifyDataSetChanged();
                }
                // Example: 8 of 30 columns loaded enables load-more; 30 of 30 disables it.
                mListView.setPullLoadEnable(mPropsModel.entryList.size() < mPropsModel.total);
            } else if (mAdapter == null) {
                mNetEmpty.setVisibility(View.VISIBLE);
            }
        }
    }
}
