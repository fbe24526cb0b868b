/*
 * Fills rows of the feed-item layout from a list of ENTRY items. The entry whose isPlaying flag is
 * 1 is marked with a background drawable and a blue title. Child views are cached per row in a
 * ViewHolder kept as the view tag. A tap does not navigate: it posts an android Message with what
 * set to 6 and the entry as obj on the default EventBus, and leaves the response to whatever
 * subscribers are registered.
 */
package com.braneza.tvmtv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.Utils.TimeUtil;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.protocol.ENTRY;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SpecialChildAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Kept by reference; getView reads the entry from it at each bind.
	 */
	public List<ENTRY> mList;
	private LayoutInflater mInflater;

	public SpecialChildAdapter(Context context, List<ENTRY> list) {
		mContext = context;
		mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflation and view lookups happen once per row; recycled rows reuse the tagged holder.
		if (convertView == null) {
			holder = new ViewHolder();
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

		final ENTRY entry = mList.get(position);

		if (entry != null && entry.title != null) {
			holder.mTitle.setText(entry.title);
		}

		if (entry != null && entry.media != null && entry.media.thumbnail != null && entry.media.thumbnail.url != null) {
			String url = entry.media.thumbnail.url;
			if (url.startsWith("http://video.cloud")) {
				url = url + "_320_180.jpg";
			} else {
				url = url + "?ipn=small320x180";
			}
			ImageLoader.getInstance().displayImage(url, holder.mImage, BeeFrameworkApp.options);
		} else {
			holder.mImage.setImageResource(R.drawable.empty);
		}

		// The source label comes from the first property only, and is cleared otherwise so a
		// recycled row does not keep an old label.
		if (entry != null && entry.props.size() > 0 && entry.props.get(0).propvalue != null && entry.props.get(0).propvalue.label != null) {
			holder.mFrom.setText(entry.props.get(0).propvalue.label);
		} else {
			holder.mFrom.setText("");
		}

		if (entry != null && entry.published != null) {
			holder.mTime.setText(TimeUtil.timeAgo(entry.published));
		}

		// Here content is a single object rather than a list, and its duration is formatted by
		// TimeUtil.durationToSecond.
		if (entry != null && entry.media != null && entry.media.content!=null) {
			holder.mDuration.setText(TimeUtil.durationToSecond(entry.media.content.duration));
		} else {
			holder.mDuration.setText("");
		}
		//如果正在播放
    	if(entry.isPlaying==1){
    		//播放样式
    		holder.mItemView.setBackgroundResource(R.drawable.d3_column_bg);
    		holder.mTitle.setTextColor(Color.parseColor("#1f73f1"));
    	}else{
    		// Both branches set the background and the title colour, because a recycled row that
    		// once showed the playing style would otherwise keep it; #00000000 is fully
    		// transparent.
    		holder.mItemView.setBackgroundColor(Color.parseColor("#00000000"));
    		holder.mTitle.setTextColor(Color.parseColor("#40494F"));
    	}

		holder.mItemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Built with new Message() and not taken from a Handler, because here it only
				// carries data on the event bus and is never sent to a looper.
				Message msg = new Message();
    			msg.what = 6;
    			msg.obj =entry;
    			// Subscribers tell this event apart by what == 6 and read the tapped entry from
    			// obj.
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
