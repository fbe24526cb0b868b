/*
 * Lists saved SEARCH history entries in search_item rows. The close icon deletes the entry and
 * posts an EventBus Message with what 8. Tapping the row stamps the entry with the current time,
 * saves it, and opens SearchResultActivity with the query text.
 */
package com.braneza.tvmtv.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.activity.SearchResultActivity;
import com.braneza.tvmtv.protocol.SEARCH;

import java.util.Date;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	public List<SEARCH> mList;

	public SearchAdapter(Context context, List<SEARCH> list) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.search_item, null);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.search_item_title);
			holder.mClose = (ImageView) convertView
					.findViewById(R.id.search_item_close);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so both listeners below act on the entry bound to this row at this bind.
		final SEARCH search = mList.get(position);
		holder.mTitle.setText(search.search);
		holder.mClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the stored entry is deleted. mList is not changed here, so the row stays
				// visible until mList is changed and the adapter is notified.
				search.delete();
				Message msg = new Message();
				msg.what = 8;
				EventBus.getDefault().post(msg);
			}
		});
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Date.getTime() gives epoch milliseconds. Reusing a query refreshes the time it
				// was last run before the record is saved again.
				search.time = new Date().getTime();
				search.save();
				Intent intent = new Intent(mContext, SearchResultActivity.class);
				// Only the query text is passed on, under the "search" extra.
				intent.putExtra("search", search.search);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView mTitle;
		private ImageView mClose;
	}
}
