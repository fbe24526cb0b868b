/*
 * Lists saved live channels, one row per CHANNEL in the caller's list, which the adapter holds by
 * reference rather than copying. getView binds each row's name and image. It shows a delete button
 * only while the public mIsManage flag is set, and sends row taps to LiveDetailActivity. Deleting
 * removes the item from that same shared list, refreshes the rows, and posts an EventBus Message
 * with what set to 14 once the list is empty.
 */
package com.braneza.tvmtv.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.BeeFrameworkApp;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.activity.LiveDetailActivity;
import com.braneza.tvmtv.protocol.CHANNEL;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的收藏-直播频道
 */

public class CollectionLiveAdapter extends BaseAdapter
{

	public List<CHANNEL> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	/**
	 * Read only inside getView, so after changing it the caller must call notifyDataSetChanged for
	 * visible rows to show or hide their delete button.
	 */
	public boolean mIsManage = false;
	
	public CollectionLiveAdapter(Context context, List<CHANNEL> list)
	{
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.collcetion_live_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.collection_live_item_img);
			holder.mName = (TextView) convertView.findViewById(R.id.collection_live_item_name);
			holder.mDel = (ImageView) convertView.findViewById(R.id.collection_live_item_del);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CHANNEL channel = mList.get(position);
		holder.mName.setText(channel.chinese_name);
		// A livetype of "4" loads the icon URL; every other value loads picture.
		if (channel.livetype.equals("4"))
		{
			ImageLoader.getInstance().displayImage(channel.icon, holder.mImage, BeeFrameworkApp.options);
		}
		else
		{
			ImageLoader.getInstance().displayImage(channel.picture, holder.mImage, BeeFrameworkApp.options);
		}

		if (mIsManage)
		{
			// 管理状态
			holder.mDel.setVisibility(View.VISIBLE);
			
		}
		else
		{
			// 非管理状态
			holder.mDel.setVisibility(View.GONE);
		}
		
		holder.mDel.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// The item is removed from mList before notifyDataSetChanged so that the redraw
				// and getCount see the shorter list; position is the one captured when this row
				// was last bound.
				channel.delete();
				mList.remove(position);
				notifyDataSetChanged();
				
				// 直播收藏删完了
				if (mList.size() == 0) 
				{
					Message msg = new Message();
					msg.what = 14;
					EventBus.getDefault().post(msg);
				}
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(mContext, LiveDetailActivity.class);
				// Passes the whole CHANNEL as an extra, so CHANNEL must be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("channel_str", channel);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ViewHolder
	{
		private ImageView mImage;
		private TextView mName;
		private ImageView mDel;
	}
	
}
