package com.braneza.tvmtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.adapter.TodayAdapter;
import com.braneza.tvmtv.model.TrecommendModel;
import com.braneza.tvmtv.protocol.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the daily-focus screen: the recommended items of one day, 20 at a time.
 */
public class TodayView extends LinearLayout implements IXListViewListener, BusinessResponse {
    private Context mContext;
    private TrecommendModel mTrecommendModel;
    private TodayAdapter mTodayAdapter;
    private XListView mListView;
    // The page's day as sent to the server, "yyyy-MM-dd"
    private String mDay;

    public TodayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is kept for the model and for the adapter created on the first reply.
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    public void init() {
        mListView = (XListView) findViewById(R.id.today_child_list);

        mTrecommendModel = new TrecommendModel(mContext);
        mTrecommendModel.addResponseListener(this);

        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this, 0);
        // The list has no adapter until the first successful reply creates one.
        mListView.setAdapter(null);
    }

    /** Loads the items of the given day. */
    public void bindData(Date day) {
        // Locale.US keeps the digits in the day string the same whatever the device locale is.
        mDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day);
        // Every bind reloads through the header refresh, even when the day has not changed.
        mListView.startHeaderRefresh();
    }

    @Override
    public void onRefresh(int id) {
        // mDay must be set by bindData before a refresh or load-more can ask for anything.
        mTrecommendModel.trecommend(mDay);
    }

    @Override
    public void onLoadMore(int id) {
        mTrecommendModel.trecommendMore(mDay);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // Only replies for this screen's requests are handled. A failed reply leaves the list as
        // it was.
        if (url.startsWith(ApiInterface.RECORD_TRECOMMEND)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            if (jo != null) {
                if (mTodayAdapter == null) {
                    mTodayAdapter = new TodayAdapter(mContext, mTrecommendModel.topList);
                    mListView.setAdapter(mTodayAdapter);
                } else {
                    mTodayAdapter.mList = mTrecommendModel.topList;
                    mTodayAdapter.notifyDataSetChanged();
                }
                // Load-more turns off once the loaded count reaches the total. For example, 40 of
                // 40 turns it off, and 20 of 40 keeps it on.
                if (mTrecommendModel.topList.size() >= mTrecommendModel.total) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            }
        }
    }
}
