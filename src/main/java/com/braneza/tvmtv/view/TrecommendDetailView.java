package com.braneza.tvmtv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.tvmtv.R;
import com.braneza.tvmtv.protocol.TOP;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;

/**
 * Shows a channel, column and content summary built from the first entry of a TOP or from a feed
 * entry.
 */
public class TrecommendDetailView extends LinearLayout {
    private TextView mText;

    public TrecommendDetailView(Context context) {
        super(context);
    }

    public TrecommendDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public TrecommendDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // The child TextView only exists once inflation has finished, so the lookup runs here.
        init();
        super.onFinishInflate();
    }

    public void init() {
        mText = (TextView) findViewById(R.id.trecommed_detail_content);
    }

    public void bindData(TOP top) {
        String content = "";
        // Every part is optional: an empty entry list, too few props or a null propvalue just
        // drops that line, and the text can end up empty.
        if (top.entry.size() > 0
                && top.entry.get(0).props.size() > 0
                && top.entry.get(0).props.get(0).propvalue != null
                ) {
            content += "频道：" + top.entry.get(0).props.get(0).propvalue.label + "\n";
        }
        // The column label is read from the second prop, so it needs at least two props.
        if (top.entry.size() > 0
                && top.entry.get(0).props.size() > 1
                && top.entry.get(0).props.get(1).propvalue != null
                ) {
            content += "栏目：" + top.entry.get(0).props.get(1).propvalue.label + "\n";
        }
        if (top.entry.size() > 0
                && top.entry.get(0).content != null) {
            content += "内容：" + top.entry.get(0).content;
        }

        mText.setText(content);

    }

    /**
     * Feed entries carry the same layout under t$ names, with content wrapped in $t.
     */
    public void bindData(FEED_ENTRY entry) {
        String content = "";
        if (entry.t$props.size() > 0
                && entry.t$props.get(0).t$propvalue != null
                ) {
            content += "频道：" + entry.t$props.get(0).t$propvalue.label + "\n";
        }
        if (entry.t$props.size() > 1
                && entry.t$props.get(1).t$propvalue != null
                ) {
            content += "栏目：" + entry.t$props.get(1).t$propvalue.label + "\n";
        }
        if (entry.content != null) {
            content += "内容：" + entry.content.$t;
        }

        mText.setText(content);

    }
}
