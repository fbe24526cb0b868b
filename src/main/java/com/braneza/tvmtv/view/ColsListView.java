/*
 * Shows one column's past episodes with pull-to-refresh and load-more. XListView callbacks call
 * PropsSynoModel, which answers through OnMessageResponse. The adapter is built over the model's
 * entryList on the first reply. bindData must run before any refresh, because the requests use
 * mColumnId. A tap sets the adapter's highlight and posts the entry on the EventBus for the screen
 * that plays it.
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
import com.braneza.tvmtv.adapter.ColumnSynoAdapter;
import com.braneza.tvmtv.model.PropsSynoModel;
import com.braneza.tvmtv.protocol.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "往期" page of the column screen: the past episodes of one column. A tapped episode is
 * highlighted and posted as message 4 with arg1 0, so the activity plays it and clears the
 * highlight of the related list.
 */
public class ColsListView extends LinearLayout implements IXListViewListener, BusinessResponse {
    private Context mContext;
    private XListView mListView;
    private PropsSynoModel mPropsSynoModel;
    /**
     * Null until the first reply, which is also what bindData checks to decide whether the list
     * was ever loaded.
     */
    private ColumnSynoAdapter mColumnSynoAdapter;
    private String mColumnId;

    public ColsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation finishes, so the lookups in init must happen
        // here, not in the constructor.
        init();
        super.onFinishInflate();
    }

    private void init() {
        mListView = (XListView) findViewById(R.id.cols_syno_list);
        mPropsSynoModel = new PropsSynoModel(mContext);
        mPropsSynoModel.addResponseListener(this);

        mListView.setPullRefreshEnable(true);
        // The id 0 comes back in onRefresh and onLoadMore; this view ignores it.
        mListView.setXListViewListener(this, 0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with one header, tapping position 3 gives index 2. Header and footer
                // taps fall outside the range and are ignored.
                int index = position - mListView.getHeaderViewsCount();
                if (mColumnSynoAdapter == null || index < 0 || index >= mColumnSynoAdapter.mList.size()) {
                    return;
                }
                // mPosition marks the highlighted row; -1 means none.
                mColumnSynoAdapter.mPosition = index;
                mColumnSynoAdapter.notifyDataSetChanged();

                Message msg = new Message();
                msg.what = 4;
                // arg1 0 tells the receiver the tap came from this list rather than the related
                // list.
                msg.arg1 = 0;
                msg.obj = mColumnSynoAdapter.mList.get(index);
                EventBus.getDefault().post(msg);
            }
        });
    }

    // Loads the first page of the column's episodes, unless this column is already shown.
    public void bindData(String columnId) {
        // Skips reloading the same column once data is shown; the first call always loads.
        // columnId must not be null.
        if (mColumnSynoAdapter != null && columnId.equals(mColumnId)) {
            return;
        }
        // Set before the refresh starts because onRefresh reads it for the request.
        mColumnId = columnId;
        mListView.startHeaderRefresh();
    }

    // Clears this list's highlight (the other list started a video).
    public void notifyAdapter() {
        if (mColumnSynoAdapter != null) {
            mColumnSynoAdapter.mPosition = -1;
            mColumnSynoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(int id) {
        // Asks for the first page; the reply arrives in OnMessageResponse.
        mPropsSynoModel.getPropsSynoList(mColumnId);
    }

    @Override
    public void onLoadMore(int id) {
        mPropsSynoModel.getMorePropsSynoList(mColumnId);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // Only replies whose URL starts with the feed query are handled.
        if (url.startsWith(ApiInterface.FEED_QUERY)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            if (mColumnSynoAdapter == null) {
                mColumnSynoAdapter = new ColumnSynoAdapter(mContext, mPropsSynoModel.entryList);
                mListView.setAdapter(mColumnSynoAdapter);
            } else {
                // Later pages land in the same model list, so a redraw is enough.
                mColumnSynoAdapter.notifyDataSetChanged();
            }
            // Example: 20 of 45 loaded keeps load-more on; 45 of 45 turns it off.
            mListView.setPullLoadEnable(mPropsSynoModel.entryList.size() < mPropsSynoModel.total);
        }
    }
}
