/*
 * Shows a list of TOP items in one of two row forms that share a single inflated layout. Items
 * whose sharetype is "2" use the special form, with a title, a time and up to three thumbnails.
 * All other items use the plain form, with one thumbnail, a source label, a duration and a time.
 * The constructor flag picks TimeUtil.time or TimeUtil.timeAgo for the timestamp in both forms.
 * Each thumbnail URL gets a 320x180 suffix, chosen by its prefix, before ImageLoader fetches it.
 */
package com.braneza.tvmtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.Utils.TimeUtil;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.protocol.TOP;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的收藏-点播频道
 */

public class CollectionVodAdapter extends BaseAdapter
{

	public List<TOP> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Fixed at construction; true shows sharecreated through TimeUtil.time, false through
	 * TimeUtil.timeAgo.
	 */
	private boolean isTrecommend;
	
	public CollectionVodAdapter(Context context, List<TOP> list, boolean trecommend)
	{
		mContext = context;
		mList = list;
		isTrecommend = trecommend;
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
			// One layout holds both row forms, so a recycled view may have shown either form; each
			// branch below sets the visibility of both containers to undo the other form.
			convertView = mInflater.inflate(R.layout.trecommend_item, null);
			holder.mItemView = (LinearLayout) convertView.findViewById(R.id.trecommend_item_view);
			holder.mImage = (ImageView) convertView.findViewById(R.id.trecommend_item_img);
			holder.mTitle = (TextView) convertView.findViewById(R.id.trecommend_item_title);
			holder.mFrom = (TextView) convertView.findViewById(R.id.trecommend_item_from);
			holder.mTime = (TextView) convertView.findViewById(R.id.trecommend_item_time);
			holder.mDuration = (TextView) convertView.findViewById(R.id.trecommend_item_duration);
			holder.mSpecialView = (LinearLayout) convertView.findViewById(R.id.trecommend_item_special_view);
			holder.mSpecialTitle = (TextView) convertView.findViewById(R.id.trecommend_item_special_title);
			holder.mSpecialImage1 = (ImageView) convertView.findViewById(R.id.trecommend_item_special_img1);
			holder.mSpecialImage2 = (ImageView) convertView.findViewById(R.id.trecommend_item_special_img2);
			holder.mSpecialImage3 = (ImageView) convertView.findViewById(R.id.trecommend_item_special_img3);
			holder.mSpecialTime = (TextView) convertView.findViewById(R.id.trecommend_item_special_time);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		TOP top = mList.get(position);
		// A sharetype of "2" selects the special form; any other value selects the plain one.
		if (top.sharetype.equals("2"))
		{
			holder.mItemView.setVisibility(View.GONE);
			holder.mSpecialView.setVisibility(View.VISIBLE);

			holder.mSpecialTitle.setText(top.sharetitle);
			if (isTrecommend)
			{
				holder.mSpecialTime.setText(TimeUtil.time(top.sharecreated));
			}
			else
			{
				holder.mSpecialTime.setText(TimeUtil.timeAgo(top.sharecreated));
			}

			// First of three slots: slot i is filled from entry i only when at least i+1 entries
			// exist and that entry has a thumbnail URL.
			if (top != null && top.entry.size() > 0 && top.entry.get(0).media != null && top.entry.get(0).media.thumbnail != null && top.entry.get(0).media.thumbnail.url != null)
			{
				String thumbUrl = top.entry.get(0).media.thumbnail.url;
				if (thumbUrl.startsWith("http://video.cloud"))
				{
					thumbUrl += "_320_180.jpg";
				}
				else
				{
					thumbUrl += "?ipn=small320x180";
				}
				holder.mSpecialImage1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(thumbUrl, holder.mSpecialImage1, BeeFrameworkApp.options);
			}
			else 
			{
				// INVISIBLE rather than GONE keeps the slot's space, so the other thumbnails stay
				// in their places; two entries leave the third slot blank but still present.
				holder.mSpecialImage1.setVisibility(View.INVISIBLE);
			}

			// Same rule for the second slot, which needs at least two entries.
			if (top != null && top.entry.size() > 1 && top.entry.get(1).media != null && top.entry.get(1).media.thumbnail != null && top.entry.get(1).media.thumbnail.url != null)
			{
				String thumbUrl = top.entry.get(1).media.thumbnail.url;
				if (thumbUrl.startsWith("http://video.cloud"))
				{
					thumbUrl += "_320_180.jpg";
				}
				else
				{
					thumbUrl += "?ipn=small320x180";
				}
				holder.mSpecialImage2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(thumbUrl, holder.mSpecialImage2, BeeFrameworkApp.options);
			}
			else 
			{
				holder.mSpecialImage2.setVisibility(View.INVISIBLE);
			}

			// Same rule for the third slot, which needs at least three entries.
			if (top != null && top.entry.size() > 2 && top.entry.get(2).media != null && top.entry.get(2).media.thumbnail != null && top.entry.get(2).media.thumbnail.url != null)
			{
				String thumbUrl = top.entry.get(2).media.thumbnail.url;
				if (thumbUrl.startsWith("http://video.cloud"))
				{
					thumbUrl += "_320_180.jpg";
				}
				else
				{
					thumbUrl += "?ipn=small320x180";
				}
				holder.mSpecialImage3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(thumbUrl, holder.mSpecialImage3, BeeFrameworkApp.options);
			}
			else 
			{
				holder.mSpecialImage3.setVisibility(View.INVISIBLE);
			}
		}
		else 
		{
			holder.mItemView.setVisibility(View.VISIBLE);
			holder.mSpecialView.setVisibility(View.GONE);
			holder.mTitle.setText(top.sharetitle);

			if (top != null && top.entry.size() > 0 && top.entry.get(0).media != null && top.entry.get(0).media.thumbnail != null && top.entry.get(0).media.thumbnail.url != null)
			{
				String thumbUrl = top.entry.get(0).media.thumbnail.url;
				if (thumbUrl.startsWith("http://video.cloud"))
				{
					thumbUrl += "_320_180.jpg";
				}
				else
				{
					thumbUrl += "?ipn=small320x180";
				}
				ImageLoader.getInstance().displayImage(thumbUrl, holder.mImage, BeeFrameworkApp.options);
			}
			else 
			{
				// Reset to the empty drawable so a recycled row shows no image from an earlier
				// item.
				holder.mImage.setImageResource(R.drawable.empty);
			}

			// mFrom and mDuration are cleared when data is missing, so a recycled row keeps no
			// text from an earlier item.
			if (top.entry.size() > 0 && top.entry.get(0).props.size() > 0 
					&& top.entry.get(0).props.get(0).propvalue != null)
			{
				// The source label is the label of the first property of the first entry.
				holder.mFrom.setText(top.entry.get(0).props.get(0).propvalue.label);
			}
			else
			{
				holder.mFrom.setText("");
			}

			if (top != null && top.entry.size() > 0 && top.entry.get(0).media != null && top.entry.get(0).media.content != null)
			{
				// The duration comes from the first entry's media content and is formatted by
				// TimeUtil.durationToSecond.
				holder.mDuration.setText(TimeUtil.durationToSecond(top.entry.get(0).media.content.duration));
			}
			else
			{
				holder.mDuration.setText("");
			}

			// Same time formatting choice as the special form.
			if (isTrecommend)
			{
				holder.mTime.setText(TimeUtil.time(top.sharecreated));
			}
			else
			{
				holder.mTime.setText(TimeUtil.timeAgo(top.sharecreated));
			}
		}

		return convertView;
	}

	class ViewHolder
	{
		/**
		 * Container of the plain form; hidden while the special form is shown.
		 */
		private LinearLayout mItemView;
		private ImageView mImage;
		private TextView mTitle;
		private TextView mFrom;
		private TextView mTime;
		private TextView mDuration;
		
		/**
		 * Container of the special form; the title, the three thumbnail slots and the time below
		 * belong to it.
		 */
		private LinearLayout mSpecialView;
		private TextView mSpecialTitle;
		private ImageView mSpecialImage1;
		private ImageView mSpecialImage2;
		private ImageView mSpecialImage3;
		private TextView mSpecialTime;
	}
	
}
