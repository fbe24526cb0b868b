/*
 * Fills the header from a TOP and an optional dimension list, and ties the star to a locally
 * stored TOP row. The star's state is decided by querying the ActiveAndroid table for a row with
 * the special's shareid and the session's uid: when bindData runs, to pick the icon, and again on
 * each tap, to save a copy or delete the row. The dimension labels are rebuilt on every bind, and
 * each one posts an EventBus Message carrying its position. bindData must run before a star tap
 * does anything, because onClick needs mTop.
 */
package com.braneza.tvmtv.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.Utils.Utils;
import com.external.activeandroid.query.Select;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.protocol.PROPVAUE;
import com.braneza.tvmtv.protocol.TOP;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Header above the entry list of the three special screens: the special's title, its summary, a
 * star that saves or deletes the special's TOP row for the user, the number of videos (concise
 * screen only) and, on the dimension screen, one label per dimension; a tap on a label posts
 * Message what 5 with the label's index so the list scrolls to that section.
 */
public class SpecialDetailHeaderView extends LinearLayout implements View.OnClickListener {
    private TextView mTitle;
    private TextView mSum;
    private TextView mCount;
    private ImageView mCollection;
    private LinearLayout mDimensionLayout;

    private TOP mTop;

    public SpecialDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The child views exist only once inflation has finished, so the lookups happen here.
        init();
        super.onFinishInflate();
    }

    public void init() {
        mTitle = (TextView) findViewById(R.id.special_detail_header_title);
        mSum = (TextView) findViewById(R.id.special_detail_header_sum);
        mCount = (TextView) findViewById(R.id.special_detail_header_count);
        mCollection = (ImageView) findViewById(R.id.special_detail_header_collection);
        mDimensionLayout = (LinearLayout) findViewById(R.id.special_detail_header_dimension);
        // The view itself handles the star tap in onClick.
        mCollection.setOnClickListener(this);
    }

    public void bindData(TOP top, ArrayList<PROPVAUE> dimensions, boolean concise) {
        mTop = top;
        mTitle.setText(top.sharetitle);
        mSum.setText(top.sharesum);

        if (concise) {
            mCount.setVisibility(View.VISIBLE);
            // The count is the size of top.entry, so entry must be non-null when concise is true.
            mCount.setText("共" + top.entry.size() + "个视频");
        } else {
            mCount.setVisibility(View.GONE);
        }

        // The query matches both shareid and the current uid, so each user has a separate saved
        // state. executeSingle returns null when no row matches, which selects the outline star.
        TOP saved = new Select().from(TOP.class).where("shareid = ? and uid = ?", top.shareid, SESSION.getInstance().uid).executeSingle();
        if (saved != null) {
            mCollection.setImageResource(R.drawable.b1_star_solid_white);
        } else {
            mCollection.setImageResource(R.drawable.b1_star_white);
        }

        // Old labels are cleared first, so rebinding does not append a second set.
        mDimensionLayout.removeAllViews();
        if (dimensions != null && dimensions.size() > 0) {
            mDimensionLayout.setVisibility(View.VISIBLE);
            // 8 dp converted to pixels and used as padding on all four sides of each label.
            int padding = Utils.Dp2Px(getContext(), 8);
            for (int i = 0; i < dimensions.size(); i++) {
                // A final copy of i is needed because the anonymous listener cannot capture the
                // loop variable.
                final int index = i;
                TextView label = new TextView(getContext());
                label.setText(dimensions.get(i).label);
                label.setTextColor(Color.parseColor("#1f73f1"));
                label.setPadding(padding, padding, padding, padding);
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msg = new Message();
                        msg.what = 5;
                        // arg1 is the label's index in dimensions; for example, the third label
                        // posts arg1 2.
                        msg.arg1 = index;
                        EventBus.getDefault().post(msg);
                    }
                });
                mDimensionLayout.addView(label);
            }
        } else {
            mDimensionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Before the first bindData mTop is null and the tap is ignored.
        if (v.getId() == R.id.special_detail_header_collection && mTop != null) {
            // The row is queried again at tap time instead of relying on the icon shown.
            TOP saved = new Select().from(TOP.class).where("shareid = ? and uid = ?", mTop.shareid, SESSION.getInstance().uid).executeSingle();
            if (saved == null) {
                // A new TOP is filled field by field, stamped with the session's uid and saved, so
                // the stored row belongs to this user while mTop stays as it is.
                TOP top = new TOP();
                top.shareid = mTop.shareid;
                top.uid = SESSION.getInstance().uid;
                top.shareuid = mTop.shareuid;
                top.sharetid = mTop.sharetid;
                top.sharecreated = mTop.sharecreated;
                top.shareupdated = mTop.shareupdated;
                top.sharestatus = mTop.sharestatus;
                top.shareuface = mTop.shareuface;
                top.shareuname = mTop.shareuname;
                top.sharetvmid = mTop.sharetvmid;
                top.sharesum = mTop.sharesum;
                top.sharetitle = mTop.sharetitle;
                top.sharenum = mTop.sharenum;
                top.sharetype = mTop.sharetype;
                top.sharethumb = mTop.sharethumb;
                top.viewnum = mTop.viewnum;
                try {
                    // json keeps the whole TOP, entries included. If toJson throws, the row is
                    // still saved without it.
                    top.json = mTop.toJson().toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                top.save();
                mCollection.setImageResource(R.drawable.b1_star_solid_white);
                ToastUtil.toastShow(getContext(), "已收藏");
            } else {
                // Deleting the matched row returns the special to the unsaved state; the icon and
                // toast below reflect this.
                saved.delete();
                mCollection.setImageResource(R.drawable.b1_star_white);
                ToastUtil.toastShow(getContext(), "取消收藏");
            }
        }
    }
}
