/*
 * Binds a list of search-result feed entries to rows of the shared feed-item layout, and
 * highlights each occurrence of the search text in the title. getView inflates a row once and
 * caches its child views in a ViewHolder stored as the view tag. On every bind it refills the
 * title, thumbnail, source, relative time and duration from the entry at that position. Tapping a
 * row opens TrecommendDetailActivity with the entry under the "feed" extra. The list and search
 * text are public fields read at each bind, so the adapter must be notified after they change for
 * rows to redraw.
 */
package com.braneza.tvmtv.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.Utils.TimeUtil;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.activity.TrecommendDetailActivity;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Pattern;

public class SearchResultAdapter extends BaseAdapter {
	
	private Context mContext; 

    /**
     * Kept by reference, not copied; getCount and getView read the caller's list directly.
     */
    public List<FEED_ENTRY> mList;
    /**
     * Matched literally and case-sensitively in titles, because getView quotes it before using it
     * as a regex.
     */
    public String mSearch;
    private LayoutInflater mInflater;
    
    public SearchResultAdapter(Context context, List<FEED_ENTRY> list, String search) {
    	mContext = context;
        mList = list; 
        mSearch = search;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry; entry data is read from mList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        // Only a fresh row pays for inflation and the findViewById lookups; a recycled row reuses
        // the holder kept in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout root's own layout parameters are not
            // applied against the list.
            convertView = mInflater.inflate(R.layout.trecommend_feed_item, null);

            holder.mItemView = (FrameLayout) convertView.findViewById(R.id.trecommend_feed_item_view);
            holder.mImage = (ImageView) convertView.findViewById(R.id.trecommend_feed_item_img);
            holder.mTitle = (TextView) convertView.findViewById(R.id.trecommend_feed_item_title);
            holder.mFrom = (TextView) convertView.findViewById(R.id.trecommend_feed_item_from);
            holder.mTime = (TextView) convertView.findViewById(R.id.trecommend_feed_item_time);
            holder.mDuration = (TextView) convertView.findViewById(R.id.trecommend_feed_item_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final FEED_ENTRY feed = mList.get(position);
        // Rows are recycled, so the source, time, duration and image are reset when missing.
        if (feed != null && feed.title != null) {
            String title = feed.title.$t;
            //高亮显示搜索词汇
            // Each piece of text is escaped before it goes into the markup.
            String[] parts = title.split(Pattern.quote(mSearch), -1);
            for (int i = 0; i < parts.length; i++) {
                parts[i] = TextUtils.htmlEncode(parts[i]);
            }
            // The search text is escaped as well, so characters such as < or & in it show
            // literally inside the font tag.
            Spanned htmlString = Html.fromHtml(TextUtils.join("<font color=#1f73f1>" + TextUtils.htmlEncode(mSearch) + "</font>", parts));
            holder.mTitle.setText(htmlString);
        }
        
        if (feed != null && feed.media$group != null && feed.media$group.media$thumbnail != null && feed.media$group.media$thumbnail.url != null) {
            String url = feed.media$group.media$thumbnail.url;
            if (url.startsWith("http://video.cloud")) {
                url = url + "_320_180.jpg";
            } else {
                url = url + "?ipn=small320x180";
            }
            // The loader fills the recycled ImageView asynchronously, using the app-wide display
            // options.
            ImageLoader.getInstance().displayImage(url, holder.mImage,BeeFrameworkApp.options);
        } else {
            holder.mImage.setImageResource(R.drawable.empty);
        }
        
        // Only the first property supplies the source label.
        if (feed != null && feed.t$props.size()>0 && feed.t$props.get(0).t$propvalue != null && feed.t$props.get(0).t$propvalue.label != null) {
            holder.mFrom.setText(feed.t$props.get(0).t$propvalue.label);
        } else {
            holder.mFrom.setText("");
        }
        
        if (feed != null && feed.published != null && feed.published.$t != null) {
            holder.mTime.setText(TimeUtil.timeAgo(feed.published.$t));
        } else {
            holder.mTime.setText("");
        }
        
        if (feed != null && feed.media$group != null && feed.media$group.media$content.size()>0) {
            // Only the first media content item's duration is shown.
            holder.mDuration.setText(TimeUtil.durationToSecond(feed.media$group.media$content.get(0).duration));
        } else {
            holder.mDuration.setText("");
        }

        // A new listener is set on every bind, so a recycled row opens its current entry, captured
        // as the final local feed, and not the one it showed before.
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(mContext, TrecommendDetailActivity.class);
            	// This putExtra call compiles only because FEED_ENTRY is Serializable or
            	// Parcelable.
            	intent.putExtra("feed", feed);
            	mContext.startActivity(intent);
            }
       });

        return convertView;
    }

    /**
     * Caches a row's child views so that rebinding skips repeated findViewById lookups.
     */
    class ViewHolder {
        private FrameLayout mItemView;
        private ImageView mImage;
        private TextView mTitle;
        private TextView mFrom;
        private TextView mTime;
        private TextView mDuration;
    }
}
