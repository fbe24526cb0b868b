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
import com.braneza.tvmtv.adapter.SearchResultAdapter;
import com.braneza.tvmtv.model.SearchModel;
import com.braneza.tvmtv.protocol.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One News page per subscribed keyword: the search hits for the keyword in a pull-to-refresh
 * list that loads more pages while the server has more.
 */
public class TabChildView extends LinearLayout implements IXListViewListener, BusinessResponse {

    private XListView mListView;
    private LinearLayout mNetEmpty;
    private TextView mNetReload;

    private SearchModel mSearchModel;
    private SearchResultAdapter mAdapter;
    private String mKeyword;

    public TabChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mListView = (XListView) findViewById(R.id.tab_child_list);
        mNetEmpty = (LinearLayout) findViewById(R.id.net_empty);
        mNetReload = (TextView) findViewById(R.id.net_empty_reload);

        mSearchModel = new SearchModel(getContext());
        mSearchModel.addResponseListener(this);

        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this, 0);

        mNetReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty state is hidden before retrying. It returns only if the search fails
                // again while no list exists.
                mNetEmpty.setVisibility(View.GONE);
                mSearchModel.search(mKeyword, false);
            }
        });
    }

    /**
     * Searches the keyword when the page is new or shows another keyword; refresh searches again
     * with the pull-to-refresh header.
     */
    public void bindData(String keyword, boolean refresh) {
        // keyword must not be null, since equals is called on it. The first call always counts as
        // changed, because mKeyword starts null.
        boolean changed = !keyword.equals(mKeyword);
        mKeyword = keyword;
        if (refresh) {
            mListView.startHeaderRefresh();
        } else if (changed || mAdapter == null) {
            mSearchModel.search(mKeyword, false);
        }
    }

    @Override
    public void onRefresh(int id) {
        mSearchModel.search(mKeyword, false);
    }

    @Override
    public void onLoadMore(int id) {
        mSearchModel.searchMore(mKeyword, false);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // Only search replies are handled. Matching on the prefix ignores whatever follows the
        // base URL.
        if (url.startsWith(ApiInterface.FUSION_V3_QUERY)) {
            // Both indicators stop whether the reply succeeded or failed.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            if (jo != null) {
                mNetEmpty.setVisibility(View.GONE);
                if (mAdapter == null) {
                    mAdapter = new SearchResultAdapter(getContext(), mSearchModel.searchList, mKeyword);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.mList = mSearchModel.searchList;
                    // The adapter is reused across keywords, so its keyword is updated along with
                    // the list.
                    mAdapter.mSearch = mKeyword;
                    mAdapter.notifyDataSetChanged();
                }
                // Load-more stays on only while fewer hits than the total are loaded. For example,
                // 20 of 45 keeps it on, and 45 of 45 turns it off.
                mListView.setPullLoadEnable(mSearchModel.searchList.size() < mSearchModel.total);
            } else if (mAdapter == null) {
                // A failed search keeps the results already shown. The empty state appears only
                // when nothing is shown yet.
                mNetEmpty.setVisibility(View.VISIBLE);
            }
        }
    }
}
