/*
 * Shows a column's name and description in two text views found once inflation finishes.
 */
package com.braneza.tvmtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.tvmtv.R;

/**
 * "详情" page of the column screen: the column name and its description.
 */
public class ColsTextView extends LinearLayout {
    private TextView mTitle;
    private TextView mContent;

    public ColsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The lookups happen only after inflation, so bindData called before then finds null
        // views.
        mTitle = (TextView) findViewById(R.id.cols_syno_title);
        mContent = (TextView) findViewById(R.id.cols_syno_content);
        super.onFinishInflate();
    }

    /**
     * Each call overwrites both texts; nothing is kept between calls.
     */
    public void bindData(String title, String content) {
        mTitle.setText(title);
        mContent.setText(content);
    }
}
