/*
 * Lists SUBSCRIBE keywords in label_sub_item rows, each with an optional delete icon. Tapping the
 * icon removes that entry from the shared mList and refreshes the list. It then posts EventBus
 * messages: what 11 with the removed subscription, then what 12 with no payload once the list is
 * empty.
 */
package com.braneza.tvmtv.adapter;

import android.content.Context;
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
import com.braneza.tvmtv.protocol.SUBSCRIBE;

import java.util.List;

public class LabelSubAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	public List<SUBSCRIBE> mList;
	/**
	 * When true, every row shows its delete icon. Rows already on screen only update after
	 * notifyDataSetChanged.
	 */
	public boolean mIsDel;

	public LabelSubAdapter(Context c, List<SUBSCRIBE> list, boolean isDel) {
		this.context = c;
		this.mList = list;
		this.mIsDel = isDel;
		mInflater = LayoutInflater.from(c);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.label_sub_item, null);
			holder.mLabel = (TextView) convertView
					.findViewById(R.id.label_sub_item_text);
			holder.mDel = (ImageView) convertView
					.findViewById(R.id.label_sub_item_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SUBSCRIBE subscribe = mList.get(position);
		holder.mLabel.setText(subscribe.keyword);
		if (mIsDel) {
			holder.mDel.setVisibility(View.VISIBLE);
		} else {
			holder.mDel.setVisibility(View.GONE);
		}
		// The listener is rebound on every bind, so the captured position always refers to the
		// row's current entry. After a removal, notifyDataSetChanged rebinds the shifted rows with
		// their new positions.
		holder.mDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mList.remove(position);
				notifyDataSetChanged();
				Message msg = new Message();
				msg.what = 11;
				msg.obj = subscribe;
				EventBus.getDefault().post(msg);
				// This check runs after the removal. Deleting the only remaining entry therefore
				// sends both messages, with 11 first and then 12.
				if (mList.size() == 0) {
					Message msg1 = new Message();
					msg1.what = 12;
					EventBus.getDefault().post(msg1);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView mLabel;
		private ImageView mDel;
	}
}
