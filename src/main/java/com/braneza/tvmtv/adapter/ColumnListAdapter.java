/*
 * Shows column entries two to a row. The count halves the FEED_ENTRY list, rounding up, and row p
 * puts entry 2p on the left and entry 2p+1 on the right. Each cell shows a name, a title, a
 * published date and a 320x180 thumbnail, all read from the entry's nested feed. A tap on either
 * image opens ColumnsynoActivity with that cell's FEED_ENTRY. Pre-draw listeners, attached when a
 * row is inflated, keep both images at a 16:9 ratio of their measured width.
 */
package com.braneza.tvmtv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.Utils.TimeUtil;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.activity.ColumnsynoActivity;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ColumnListAdapter extends BaseAdapter
{

	public List<FEED_ENTRY> list;
	private LayoutInflater mInflater;
	private Context mContext;

	public ColumnListAdapter(Context context, List<FEED_ENTRY> list)
	{
		mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// Rounds up so an odd last entry still gets a row: 5 entries give 5 / 2 + 1 = 3 rows, and
		// 4 entries give 2.
		return list.size() % 2 > 0 ? list.size() / 2 + 1 : list.size() / 2;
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			// The ratio listeners are added only in this branch, so a recycled view keeps the pair
			// it got when first inflated and gains no more.
			convertView = mInflater.inflate(R.layout.columns_item, null);
			holder.ll_left = (LinearLayout) convertView.findViewById(R.id.columns_left);
			holder.mImgl = (ImageView) convertView.findViewById(R.id.column_item_left_img);
			holder.mNamel = (TextView) convertView.findViewById(R.id.column_item_left_name);
			holder.mDescl = (TextView) convertView.findViewById(R.id.column_item_left_desc);
			holder.mDatel = (TextView) convertView.findViewById(R.id.column_item_left_date);

			holder.ll_right = (LinearLayout) convertView.findViewById(R.id.columns_right);
			holder.mImgr = (ImageView) convertView.findViewById(R.id.column_item_right_img);
			holder.mNamer = (TextView) convertView.findViewById(R.id.column_item_right_name);
			holder.mDescr = (TextView) convertView.findViewById(R.id.column_item_right_desc);
			holder.mDater = (TextView) convertView.findViewById(R.id.column_item_right_date);

			// image升节必须和image的宽度比是 16:9;
			final ViewHolder newHolder = holder;
			// Runs before each draw of the tree this image belongs to, so the height follows the
			// width whenever layout changes it.
			ViewTreeObserver vto_one = holder.mImgl.getViewTreeObserver();
			vto_one.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() 
			{
				
				@Override
				public boolean onPreDraw() 
				{
					int width = newHolder.mImgl.getMeasuredWidth();
					// Integer division happens before the multiply, so the width is floored to a
					// multiple of 16 first: 330 gives 330 / 16 = 20, times 9 = 180, and 335 also
					// gives 180.
					int height = width / 16 * 9;
					
					// The cast assumes the image's layout params are FrameLayout params in
					// columns_item; any other params type throws ClassCastException here.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) newHolder.mImgl.getLayoutParams();
					params.height = height;
					newHolder.mImgl.setLayoutParams(params);
					
					// Returning true lets the pending draw go ahead.
					return true;
				}
			});
			ViewTreeObserver vto_two = holder.mImgr.getViewTreeObserver();
			vto_two.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() 
			{
				
				@Override
				public boolean onPreDraw() 
				{
					int width = newHolder.mImgr.getMeasuredWidth();
					int height = width / 16 * 9;
					
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) newHolder.mImgr.getLayoutParams();
					params.height = height;
					newHolder.mImgr.setLayoutParams(params);
					
					return true;
				}
			});


			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final FEED_ENTRY columns_item_left = list.get(position * 2);
		// The right entry is null on the last row of an odd-sized list; row 2 of 5 entries has
		// left index 4 and right index 5, which is out of range.
		final FEED_ENTRY columns_item_right = position * 2 + 1 < list.size() ? list.get(position * 2 + 1) : null;

		// A column without a latest video has no feed, and these fields are skipped for it.
		if(columns_item_left.feed != null && columns_item_left.feed.entry != null && columns_item_left.feed.entry.t$props.size() > 1 && columns_item_left.feed.entry.t$props.get(1) !=null){
			// The name is the label of the second property, so at least two props are required.
			holder.mNamel.setText(columns_item_left.feed.entry.t$props.get(1).t$propvalue.label);
		}
		if(columns_item_left.feed != null && columns_item_left.feed.entry != null && columns_item_left.feed.entry.title !=null){
			holder.mDescl.setText(columns_item_left.feed.entry.title.$t);
		}
		if(columns_item_left.feed != null && columns_item_left.feed.entry != null && columns_item_left.feed.entry.published !=null){
			// The published string is formatted by TimeUtil.UTCformatTime before it is shown.
			String date = TimeUtil.UTCformatTime(columns_item_left.feed.entry.published.$t);
			holder.mDatel.setText(date);
		}
		if(columns_item_left != null && columns_item_left.feed != null && columns_item_left.feed.entry != null &&columns_item_left.feed.entry.media$group !=null&&columns_item_left.feed.entry.media$group.media$thumbnail!=null && columns_item_left.feed.entry.media$group.media$thumbnail.url !=null){
			String url = columns_item_left.feed.entry.media$group.media$thumbnail.url;
			// 请求 320x180 的缩略图
			if (url.startsWith("http://video.cloud"))
			{
				url += "_320_180.jpg";
			}
			else
			{
				url += "?ipn=small320x180";
			}
			ImageLoader.getInstance().displayImage(url, holder.mImgl, BeeFrameworkApp.options);
		}



		// The right cell is shown only when a right entry exists and has a feed; otherwise it is
		// made INVISIBLE, which keeps its space in the row.
		if (columns_item_right != null && columns_item_right.feed!=null) {
			holder.ll_right.setVisibility(View.VISIBLE);
			if(columns_item_right.feed.entry !=null&&columns_item_right.feed.entry.t$props.size()>1&& columns_item_right.feed.entry.t$props.get(1)!=null){
				holder.mNamer.setText(columns_item_right.feed.entry.t$props.get(1).t$propvalue.label);
			}
			
			if(columns_item_right.feed.entry!=null && columns_item_right.feed.entry.title !=null){
				holder.mDescr.setText(columns_item_right.feed.entry.title.$t);
			}

			if(columns_item_right.feed.entry!=null && columns_item_right.feed.entry.published!=null){
				String date= TimeUtil.UTCformatTime(columns_item_right.feed.entry.published.$t);
				holder.mDater.setText(date);
			}
			
			if(columns_item_right.feed.entry!=null&&columns_item_right.feed.entry.media$group !=null&& columns_item_right.feed.entry.media$group.media$thumbnail !=null && columns_item_right.feed.entry.media$group.media$thumbnail.url !=null){
				// Like the left cell, the right one asks for the 320x180 thumbnail.
				String url = columns_item_right.feed.entry.media$group.media$thumbnail.url;
				url += url.startsWith("http://video.cloud") ? "_320_180.jpg" : "?ipn=small320x180";
				ImageLoader.getInstance().displayImage(url, holder.mImgr, BeeFrameworkApp.options);
			}
		}else {
			holder.ll_right.setVisibility(View.INVISIBLE);
		}


		// The listener is set again on every bind so that a recycled row opens the entry it now
		// shows.
		holder.mImgl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ColumnsynoActivity.class);
				// The entry is passed under the key "service_type"; the cast of mContext to
				// Activity on the next line requires the adapter to be built with an Activity
				// context.
				intent.putExtra("service_type", columns_item_left);
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		holder.mImgr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ColumnsynoActivity.class);
				// Carries columns_item_right, which is null on the last row of an odd-sized list.
				intent.putExtra("service_type", columns_item_right);
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		return convertView;
	}

	class ViewHolder
	{
		private LinearLayout ll_left;
		private ImageView mImgl;
		private TextView mNamel;
		private TextView mDescl;
		private TextView mDatel;
		private LinearLayout ll_right;
		private ImageView mImgr;
		private TextView mNamer;
		private TextView mDescr;
		private TextView mDater;
	}

}
