/*
 * Fills the header of a detail screen from either a TOP or a feed entry, building the same
 * three-line channel, column and content text from each. bindData(TOP) stores the TOP, checks the
 * ActiveAndroid table for a row with its shareid and the session's uid, and shows the star with
 * the matching icon. The star's click listener, set up in init, repeats that lookup at tap time
 * and then saves a trimmed copy or deletes the row. bindData(FEED_ENTRY) hides the star and leaves
 * mTop untouched.
 */
package com.braneza.tvmtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.Utils.ToastUtil;
import com.external.activeandroid.query.Select;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.protocol.TOP;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;

import org.json.JSONException;

/**
 * Header above the related list of TrecommendDetailActivity: the title, a star that saves or
 * deletes the shown TOP for the user (a feed entry has no TOP, so it gets no star) and a channel,
 * column and content summary built from the first entry of a TOP or from a feed entry.
 */
public class TrecommendDetailHeaderView extends LinearLayout {
    private TextView mText;
    private TextView mTitle;
    private ImageView mCollection;
    private TOP mTop;

    public TrecommendDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    public void init() {
        mText = (TextView) findViewById(R.id.trecommed_detail_content);
        mTitle = (TextView) findViewById(R.id.trecommed_detail_title);
        mCollection = (ImageView) findViewById(R.id.trecommed_detail_collection);
        // The listener reads mTop. Only bindData(TOP) sets mTop, and only that method makes the
        // star visible.
        mCollection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is looked up again on each tap by shareid plus current uid, so the star
                // toggles per user.
                TOP collectTop = new Select().from(TOP.class).where("shareid = ? and uid = ?", mTop.shareid, SESSION.getInstance().uid).executeSingle();
                if (collectTop == null) {
                    // The saved copy carries only id, title, type, created time, thumbnail and
                    // uid. The full TOP is kept as text in json, which stays unset if toJson
                    // throws.
                    TOP topTemp = new TOP();
                    topTemp.shareid = mTop.shareid;
                    topTemp.sharetitle = mTop.sharetitle;
                    topTemp.sharetype = mTop.sharetype;
                    topTemp.sharecreated = mTop.sharecreated;
                    topTemp.sharethumb = mTop.sharethumb;
                    topTemp.uid = SESSION.getInstance().uid;
                    try {
                        topTemp.json = mTop.toJson().toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    topTemp.save();
                    mCollection.setImageResource(R.drawable.b1_star_solid_white);
                    ToastUtil.toastShow(getContext(), "已收藏");
                } else {
                    // Removing the matched row returns the item to the unsaved state.
                    collectTop.delete();
                    mCollection.setImageResource(R.drawable.b1_star_white);
                    ToastUtil.toastShow(getContext(), "取消收藏");
                }
            }
        });
    }

    public void bindData(TOP top) {
        mTop = top;
        String content = "";
        // Each line is added only when the first entry exists and has the needed prop with a
        // value. For example, an entry with one prop and some content yields the channel and
        // content lines without a column line.
        if (top.entry.size() > 0
                && top.entry.get(0).props.size() > 0
                && top.entry.get(0).props.get(0).propvalue != null
                ) {
            // Prop 0 supplies the channel label and prop 1 the column label. Each line ends in a
            // newline so the next one starts on its own row.
            content += "频道：" + top.entry.get(0).props.get(0).propvalue.label + "\n";
        }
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
        // With no entries the title is left empty.
        mTitle.setText(top.entry.size() > 0 ? top.entry.get(0).title : "");
        TOP collectTop = new Select().from(TOP.class).where("shareid = ? and uid = ?", top.shareid, SESSION.getInstance().uid).executeSingle();
        // The solid star marks a row saved for the current uid; the outline star marks none.
        mCollection.setImageResource(collectTop == null ? R.drawable.b1_star_white : R.drawable.b1_star_solid_white);
        // The star is made visible again here because a previous feed-entry bind may have hidden
        // it.
        mCollection.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the same three lines from a feed entry's t$props and wrapped $t text fields, with the
     * same index and null checks as the TOP version.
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
        // A missing title object gives an empty title.
        mTitle.setText(entry.title != null ? entry.title.$t : "");
        // The star stays hidden for a feed entry; mTop keeps whatever a previous TOP bind set.
        mCollection.setVisibility(View.GONE);

    }
}
