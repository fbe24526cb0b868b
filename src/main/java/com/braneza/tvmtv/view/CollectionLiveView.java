/*
 * Shows the user's stored CHANNEL rows in a grid. The rows are read from the local table filtered
 * by the session uid each time bindData runs. The manage label flips the adapter's mIsManage flag
 * and redraws the grid. An empty result hides the grid and the label and shows the empty text.
 */
package com.braneza.tvmtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.activeandroid.query.Select;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.adapter.CollectionLiveAdapter;
import com.braneza.tvmtv.protocol.CHANNEL;

import java.util.List;

/**
 * Live tab of the favourites screen: the CHANNEL rows of the current uid, a manage toggle that
 * shows each row's delete icon, and an empty state.
 */
public class CollectionLiveView extends LinearLayout implements View.OnClickListener {

    private GridView mGridView;
    private TextView mManage;
    private TextView mEmpty;
    /**
     * Created by the first bindData; later calls only swap its list.
     */
    private CollectionLiveAdapter mAdapter;

    public CollectionLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.collection_live_view, this);
        mGridView = (GridView) findViewById(R.id.collection_live_grid);
        mManage = (TextView) findViewById(R.id.collection_live_manage);
        mEmpty = (TextView) findViewById(R.id.collection_live_empty);
        // Clicks before bindData are ignored by the null check in onClick.
        mManage.setOnClickListener(this);
    }

    /** Reads the list again; replaces, never appends to, what is shown. */
    public void bindData() {
        // Filters on the session uid, so switching users shows only the new user's channels.
        List<CHANNEL> list = new Select().from(CHANNEL.class).where("uid = ?", SESSION.getInstance().uid).execute();
        if (mAdapter == null) {
            mAdapter = new CollectionLiveAdapter(getContext(), list);
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.mList = list;
            mAdapter.notifyDataSetChanged();
        }
        // With nothing left, manage mode is switched off and the label reset. A later non-empty
        // list then starts in normal mode.
        if (list.size() == 0) {
            mAdapter.mIsManage = false;
            mManage.setText("管理");
            mManage.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mManage.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The label toggles between the two texts in step with mIsManage, so the text always
        // matches the mode.
        if (v.getId() == R.id.collection_live_manage && mAdapter != null) {
            mAdapter.mIsManage = !mAdapter.mIsManage;
            mManage.setText(mAdapter.mIsManage ? "完成" : "管理");
            mAdapter.notifyDataSetChanged();
        }
    }
}
