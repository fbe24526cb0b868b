/*
 * Binds FEED_ENTRY items into trecommend_feed_item rows showing the title, thumbnail, source
 * label, relative publish time and duration. Rows are recycled through a ViewHolder kept in the
 * view tag. Tapping a row posts an android.os.Message on the default EventBus, with what set to 4
 * and the entry as obj. The adapter does not act on the tap itself; what follows depends on
 * whoever subscribes to that bus.
 */
package com.braneza.tvmtv.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.Utils.TimeUtil;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeedAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	public List<FEED_ENTRY> mList;

	public FeedAdapter(Context context, List<FEED_ENTRY> list) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entry. getItemId returns 0 for every row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.trecommend_feed_item, null);
			holder.mItemView = (FrameLayout) convertView
					.findViewById(R.id.trecommend_feed_item_view);
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.trecommend_feed_item_img);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.trecommend_feed_item_title);
			holder.mFrom = (TextView) convertView
					.findViewById(R.id.trecommend_feed_item_from);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.trecommend_feed_item_time);
			holder.mDuration = (TextView) convertView
					.findViewById(R.id.trecommend_feed_item_duration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener below can capture the entry bound to this row.
		final FEED_ENTRY feed = mList.get(position);

		if (feed != null
				&& feed.title != null) {
			holder.mTitle.setText(feed.title.$t);
		}
		// If any link of the thumbnail chain is null, the row shows the placeholder drawable. This
		// also clears an image left in a recycled row.
		if(feed != null && feed.media$group != null && feed.media$group.media$thumbnail != null && feed.media$group.media$thumbnail.url != null)
		{
			String url = feed.media$group.media$thumbnail.url;	
			// For URLs with this prefix, the size suffix is added to the path (…/abc becomes
			// …/abc_320_180.jpg). All other URLs get the ipn=small320x180 query instead.
			if(url.startsWith("http://video.cloud")) {
				url += "_320_180.jpg";
			} else {
				url += "?ipn=small320x180";
			}
			ImageLoader.getInstance().displayImage(url, holder.mImage, BeeFrameworkApp.options);
		}
		else
		{
			holder.mImage.setImageResource(R.drawable.empty);
		}

		// The source text comes from the label of the first t$props entry. An empty list, a
		// missing propvalue or a missing label clears the field.
		if (feed != null
				&& feed.t$props.size() > 0
				&& feed.t$props.get(0).t$propvalue != null
				&& feed.t$props.get(0).t$propvalue.label != null) {
			holder.mFrom.setText(feed.t$props.get(0).t$propvalue.label);
		} else {
			holder.mFrom.setText("");
		}
		if (feed != null
				&& feed.published != null && feed.published.$t != null) {
			holder.mTime.setText(TimeUtil.timeAgo(feed.published.$t));
		} else {
			holder.mTime.setText("");
		}
		// Only the duration of the first media$content entry is displayed. If there is no such
		// entry, the duration text is blanked.
		if(feed != null && feed.media$group != null && feed.media$group.media$content.size() > 0) {
			holder.mDuration.setText(TimeUtil.durationToSecond(feed.media$group.media$content.get(0).duration));
		} else {
			holder.mDuration.setText("");
		}
		// Each bind replaces the previous listener, so a recycled row posts the entry it is
		// showing now, not the one it was created for.
		holder.mItemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = feed;
				EventBus.getDefault().post(msg);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private FrameLayout mItemView;
		private ImageView mImage;
		private TextView mTitle;
		private TextView mFrom;
		private TextView mTime;
		private TextView mDuration;
	}
}
