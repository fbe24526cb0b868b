package com.braneza.tvmtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.activeandroid.query.Select;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.adapter.LabelSubAdapter;
import com.braneza.tvmtv.adapter.LabelTabAdapter;
import com.braneza.tvmtv.protocol.CATEGORY;
import com.braneza.tvmtv.protocol.SUBSCRIBE;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down label panel of the News tab: every stored category, tapped to show or hide its tab,
 * and the subscribed keywords, which the edit switch lets the user delete.
 */
public class LabelManagementView extends LinearLayout {

    private GridView mTabGrid;
    private GridView mSubGrid;
    private TextView mSubEdit;
    private TextView mSubEmpty;
    private LabelSubAdapter mSubAdapter;

    public LabelManagementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTabGrid = (GridView) findViewById(R.id.label_tab_grid);
        mSubGrid = (GridView) findViewById(R.id.label_sub_grid);
        mSubEdit = (TextView) findViewById(R.id.label_sub_edit);
        mSubEmpty = (TextView) findViewById(R.id.label_sub_empty);
        // The panel lies over the pages; taps on its empty parts must not reach them.
        setClickable(true);

        mSubEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first bindData there is no adapter, and taps are ignored.
                if (mSubAdapter != null) {
                    mSubAdapter.mIsDel = !mSubAdapter.mIsDel;
                    mSubEdit.setText(mSubAdapter.mIsDel ? "完成" : "编辑");
                    mSubAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows the stored categories and the given subscriptions. The list is handed on as it is, so
     * a keyword the adapter removes is gone from the caller's list too.
     */
    public void bindData(ArrayList<SUBSCRIBE> subscribe) {
        // Every stored CATEGORY row is read again on each bind, with no filter.
        List<CATEGORY> categories = new Select().from(CATEGORY.class).execute();
        mTabGrid.setAdapter(new LabelTabAdapter(getContext(), categories));

        // Each bind makes a new adapter with delete mode off, and the label is reset to match.
        mSubAdapter = new LabelSubAdapter(getContext(), subscribe, false);
        mSubGrid.setAdapter(mSubAdapter);
        mSubEdit.setText("编辑");
        // The sizes are read once here and are not updated as the adapter removes keywords.
        mSubEdit.setVisibility(subscribe.size() > 0 ? View.VISIBLE : View.GONE);
        mSubEmpty.setVisibility(subscribe.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
