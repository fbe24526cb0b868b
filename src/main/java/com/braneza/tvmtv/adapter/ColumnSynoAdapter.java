/*
 * Lists the episodes of a column, one row per FEED_ENTRY, showing the title, a 320x180 thumbnail,
 * a source label, the relative published time and the duration. The public mPosition marks a
 * single row to highlight. getView compares it with each row's position, so a caller sets it and
 * then refreshes the adapter to move the highlight.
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

/**
 * 详细页面
 */

public class ColumnSynoAdapter extends BaseAdapter 
{

	public List<FEED_ENTRY> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * -1 matches no row, so nothing is highlighted until a caller sets a real position.
	 */
	public int mPosition = -1;

	public ColumnSynoAdapter(Context context, List<FEED_ENTRY> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null) 
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.column_syno_item, null);
			holder.mItemView = (FrameLayout) convertView.findViewById(R.id.column_syno_item);
			holder.mImage = (ImageView) convertView.findViewById(R.id.column_syno_item_image);
			holder.mSumTime = (TextView) convertView.findViewById(R.id.column_syno_item_sumtime);
			holder.mDesc = (TextView) convertView.findViewById(R.id.column_syno_item_desc);
			holder.mFrom = (TextView) convertView.findViewById(R.id.column_syno_item_from);
			holder.mTime = (TextView) convertView.findViewById(R.id.column_syno_item_time);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		FEED_ENTRY columns_item = mList.get(position);
		if (columns_item != null && columns_item.title != null) 
		{
			holder.mDesc.setText(columns_item.title.$t);
		}

		if (columns_item != null && columns_item.media$group != null
				&& columns_item.media$group.media$thumbnail != null
				&& columns_item.media$group.media$thumbnail.url != null) 
		{
			String url = columns_item.media$group.media$thumbnail.url;

			if (url.startsWith("http://video.cloud")) 
			{
				url += "_320_180.jpg";
			} 
			else 
			{
				url += "?ipn=small320x180";
			}

			ImageLoader.getInstance().displayImage(url, holder.mImage, BeeFrameworkApp.options);
		} 
		else 
		{
			// Falls back to the empty drawable so that a recycled row drops the previous item's
			// image.
			holder.mImage.setImageResource(R.drawable.empty);
		}

		// The source label is the label of the first property; any missing link in the chain
		// clears the text instead.
		if (columns_item != null && columns_item.t$props.size() > 0
				&& columns_item.t$props.get(0).t$propvalue != null
				&& columns_item.t$props.get(0).t$propvalue.label != null) 
		{
			holder.mFrom.setText(columns_item.t$props.get(0).t$propvalue.label);
		}
		else
		{
			holder.mFrom.setText("");
		}

		// The published time is shown relative to now through TimeUtil.timeAgo; a missing value
		// clears the field.
		if (columns_item != null && columns_item.published != null
				&& columns_item.published.$t != null) 
		{
			holder.mTime.setText(TimeUtil.timeAgo(columns_item.published.$t));
		}
		else
		{
			holder.mTime.setText("");
		}

		// The duration is taken only from the first media$content item and formatted by
		// TimeUtil.durationToSecond.
		if (columns_item != null && columns_item.media$group != null
				&& columns_item.media$group.media$content.size() > 0) 
		{
			holder.mSumTime.setText(TimeUtil
					.durationToSecond(columns_item.media$group.media$content
							.get(0).duration));
		}
		else
		{
			holder.mSumTime.setText("");
		}

		// Both branches set the background and the text colour, so a recycled row never keeps a
		// highlight meant for another position.
		if (mPosition == position) 
		{
			holder.mItemView.setBackgroundResource(R.drawable.d3_column_bg);
			holder.mDesc.setTextColor(Color.parseColor("#1f73f1"));
		} 
		else 
		{
			// "#00000000" has zero alpha, so an unselected row shows whatever lies behind it.
			holder.mItemView.setBackgroundColor(Color.parseColor("#00000000"));
			holder.mDesc.setTextColor(Color.parseColor("#40494F"));
		}
		return convertView;
	}

	class ViewHolder 
	{
		private FrameLayout mItemView;
		private ImageView mImage;
		private TextView mSumTime;
		private TextView mDesc;
		private TextView mFrom;
		private TextView mTime;
	}
}
