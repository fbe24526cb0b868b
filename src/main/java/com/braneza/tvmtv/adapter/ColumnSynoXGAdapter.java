/*
 * Binds FEED_ENTRY items into column_syno_xg_item rows, filling in the title, thumbnail, source
 * label, relative publish time and duration. Rows are recycled through a ViewHolder stored in each
 * view's tag, so every field is set again on each bind. The public mPosition marks one row as
 * selected. Callers change it, or mList, directly, and the rows show the change the next time they
 * are bound.
 */
package com.braneza.tvmtv.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ColumnSynoXGAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	public List<FEED_ENTRY> mList;
	/**
	 * Index of the highlighted row. No position equals -1, so no row is highlighted until a caller
	 * sets this.
	 */
	public int mPosition = -1;

	public ColumnSynoXGAdapter(Context context, List<FEED_ENTRY> list) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry, so callers that need the entry must
		// read mList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On a row's first use, the layout is inflated and its child views are cached in a
		// ViewHolder kept as the tag. Recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.column_syno_xg_item, null);
			holder.mItemView = (FrameLayout) convertView
					.findViewById(R.id.column_xg_item);
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.column_xg_item_image);
			holder.mSumTime = (TextView) convertView
					.findViewById(R.id.column_xg_item_sumtime);
			holder.mDesc = (TextView) convertView
					.findViewById(R.id.column_xg_item_desc);
			holder.mFrom = (TextView) convertView
					.findViewById(R.id.column_xg_item_from);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.column_xg_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are reused, so a missing source, time or duration is cleared.
		FEED_ENTRY feed = mList.get(position);

		if (feed != null
				&& feed.title != null) {
			holder.mDesc.setText(feed.title.$t);
		}
		// Each link of the chain is checked because any of them may be absent from the parsed
		// feed. With no URL, the placeholder drawable replaces whatever image a recycled row was
		// showing.
		if(feed != null && feed.media$group != null && feed.media$group.media$thumbnail != null && feed.media$group.media$thumbnail.url != null)
		{
			String url = feed.media$group.media$thumbnail.url;
			// Chooses the 320x180 variant by URL prefix. For these URLs the suffix is added to the
			// path, so a URL ending in /abc becomes /abc_320_180.jpg. Every other URL gets the ipn
			// query parameter instead.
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
		if(feed != null && feed.media$group != null && feed.media$group.media$content.size() > 0) {
			// Only the duration of the first media$content entry is shown, formatted by
			// TimeUtil.durationToSecond.
			holder.mSumTime.setText(TimeUtil.durationToSecond(feed.media$group.media$content.get(0).duration));
		} else {
			holder.mSumTime.setText("");
		}
		// Both branches set the background and the text color, so a recycled row that was once
		// selected loses its highlight.
		if (mPosition == position) {
			holder.mItemView.setBackgroundResource(R.drawable.d3_column_bg);
			holder.mDesc.setTextColor(Color.parseColor("#1f73f1"));
		} else {
			holder.mItemView.setBackgroundColor(Color.parseColor("#00000000"));
			holder.mDesc.setTextColor(Color.parseColor("#40494F"));
		}

		return convertView;
	}

	class ViewHolder {
		private FrameLayout mItemView;
		private ImageView mImage;
		private TextView mSumTime;
		private TextView mDesc;
		private TextView mFrom;
		private TextView mTime;
	}
}
