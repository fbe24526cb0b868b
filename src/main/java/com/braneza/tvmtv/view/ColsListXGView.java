/*
 * Shows videos related to one video in its column, paged through CorrelationModel. Refresh and
 * load-more requests use mVideoId and mColumnId, so bindData must run first. The reply is handled
 * in OnMessageResponse, which builds the adapter over the model's feed once and then only redraws.
 * A tap highlights the row and posts it on the EventBus with arg1 1.
 */
package com.braneza.tvmtv.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.adapter.ColumnSynoXGAdapter;
import com.braneza.tvmtv.model.CorrelationModel;
import com.braneza.tvmtv.protocol.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "相关" page of the column screen: videos related to one video within its column. A tapped video
 * is highlighted and posted as message 4 with arg1 1, so the activity plays it and clears the
 * highlight of the past-episodes list.
 */
public class ColsListXGView extends LinearLayout implements IXListViewListener, BusinessResponse {
    private Context mContext;
    private XListView mListView;
    private CorrelationModel mCorrelationModel;
    /**
     * Null until the first successful reply; bindData treats that as nothing loaded yet.
     */
    private ColumnSynoXGAdapter mColumnSynoXGAdapter;
    private String mVideoId;
    private String mColumnId;

    public ColsListXGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // init runs here because the list view is a child that exists only once inflation has
        // finished.
        init();
        super.onFinishInflate();
    }

    private void init() {
        mListView = (XListView) findViewById(R.id.cols_syno_xg_list);
        mCorrelationModel = new CorrelationModel(mContext);
        mCorrelationModel.addResponseListener(this);

        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this, 0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header count. Example: position 1 with one header is index 0. Taps
                // outside the list range do nothing.
                int index = position - mListView.getHeaderViewsCount();
                if (mColumnSynoXGAdapter == null || index < 0 || index >= mColumnSynoXGAdapter.mList.size()) {
                    return;
                }
                mColumnSynoXGAdapter.mPosition = index;
                mColumnSynoXGAdapter.notifyDataSetChanged();

                Message msg = new Message();
                msg.what = 4;
                // arg1 1 marks this list as the source, telling the receiver which list's
                // highlight to keep.
                msg.arg1 = 1;
                msg.obj = mColumnSynoXGAdapter.mList.get(index);
                EventBus.getDefault().post(msg);
            }
        });
    }

    // Loads the first page of related videos, unless they are already shown for this video.
    public void bindData(String videoId, String columnId) {
        // String.valueOf lets a null column id compare: null against null counts as equal, while
        // null against "7" does not. videoId must not be null.
        if (mColumnSynoXGAdapter != null && videoId.equals(mVideoId)
                && String.valueOf(columnId).equals(String.valueOf(mColumnId))) {
            return;
        }
        // Both ids are stored before the refresh because onRefresh and onLoadMore send them.
        mVideoId = videoId;
        mColumnId = columnId;
        mListView.startHeaderRefresh();
    }

    // Clears this list's highlight (the other list started a video).
    public void notifyAdapter() {
        if (mColumnSynoXGAdapter != null) {
            // -1 leaves no row highlighted.
            mColumnSynoXGAdapter.mPosition = -1;
            mColumnSynoXGAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(int id) {
        mCorrelationModel.videoCorrelation(mVideoId, mColumnId);
    }

    @Override
    public void onLoadMore(int id) {
        mCorrelationModel.videoCorrelationMore(mVideoId, mColumnId);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        if (url.startsWith(ApiInterface.FEED_REL_FEED)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // A null reply only stops the spinners; the list and load-more state stay as they
            // were.
            if (jo != null) {
                if (mColumnSynoXGAdapter == null) {
                    mColumnSynoXGAdapter = new ColumnSynoXGAdapter(mContext, mCorrelationModel.feed);
                    mListView.setAdapter(mColumnSynoXGAdapter);
                } else {
                    mColumnSynoXGAdapter.notifyDataSetChanged();
                }
                // Load-more stays on while fewer items than total are loaded, for example 10 of
                // 12.
                mListView.setPullLoadEnable(mCorrelationModel.feed.size() < mCorrelationModel.total);
            }
        }
    }
}
