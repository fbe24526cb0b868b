/*
 * Lists the VOD items the user saved, read from the TOP table for the session uid. Each row is
 * rebuilt from its stored JSON text. Clear deletes the rows and announces it with message 13 on
 * the EventBus. The tab does not redraw itself after a clear. A tapped row is routed to one of
 * four detail screens by its sharetype and sharemode.
 */
package com.braneza.tvmtv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.external.activeandroid.query.Delete;
import com.external.activeandroid.query.Select;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.activity.SpecialDetailConciseActivity;
import com.braneza.tvmtv.activity.SpecialDetailDimensionActivity;
import com.braneza.tvmtv.activity.SpecialDetailTimeActivity;
import com.braneza.tvmtv.activity.TrecommendDetailActivity;
import com.braneza.tvmtv.adapter.CollectionVodAdapter;
import com.braneza.tvmtv.protocol.TOP;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * VOD tab of the favourites screen: the TOP rows the detail headers saved for the current uid. A
 * row opens its detail screen as TodayAdapter does; "清空" empties the list (what == 13).
 */
public class CollectionVodView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    private TextView mClear;
    private TextView mEmpty;
    private CollectionVodAdapter mAdapter;

    public CollectionVodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.collection_vod_view, this);
        mListView = (ListView) findViewById(R.id.collection_vod_list);
        mClear = (TextView) findViewById(R.id.collection_vod_clear);
        mEmpty = (TextView) findViewById(R.id.collection_vod_empty);
        mClear.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    /** Reads the list again, newest first; replaces, never appends to, what is shown. */
    public void bindData() {
        // The query gives only the stored columns; the loop below refills each TOP from its saved
        // JSON.
        List<TOP> list = new Select().from(TOP.class).where("uid = ?", SESSION.getInstance().uid).orderBy("Id DESC").execute();
        for (TOP top : list) {
            try {
                top.fromJson(new JSONObject(top.json));   // the whole item the star saved: entries, mode
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter is built once; later binds hand it the fresh list and redraw.
        if (mAdapter == null) {
            mAdapter = new CollectionVodAdapter(getContext(), list, false);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.mList = list;
            mAdapter.notifyDataSetChanged();
        }
        // All three visibilities depend on one size test, so the list, the clear button and the
        // empty text never disagree.
        mListView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
        mClear.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
        mEmpty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.collection_vod_clear) {
            // The rows go before the message is posted, so any receiver that re-reads the table
            // finds them gone.
            new Delete().from(TOP.class).where("uid = ?", SESSION.getInstance().uid).execute();
            // 点播收藏删完了
            Message msg = new Message();
            msg.what = 13;
            EventBus.getDefault().post(msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is used as the list index directly; the list has no header views.
        TOP top = mAdapter.mList.get(position);
        Class<?> target;
        // Example: sharetype "2" with sharemode "23" opens the time screen, and "2" with "21"
        // opens the concise one. Any other sharetype, null included, opens the recommend detail.
        if ("2".equals(top.sharetype)) {
            if ("22".equals(top.sharemode)) {
                target = SpecialDetailDimensionActivity.class;
            } else if ("23".equals(top.sharemode)) {
                target = SpecialDetailTimeActivity.class;
            } else {
                target = SpecialDetailConciseActivity.class;
            }
        } else {
            target = TrecommendDetailActivity.class;
        }
        Intent intent = new Intent(getContext(), target);
        intent.putExtra("string_top", top);
        // The transition call after this casts the context to Activity, so this view must be
        // inflated in an Activity.
        getContext().startActivity(intent);
        ((Activity) getContext()).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
