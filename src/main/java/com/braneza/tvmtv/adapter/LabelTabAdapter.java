/*
 * Shows CATEGORY titles in label_tab_item rows, colored by each category's isadd flag. Tapping a
 * title flips isadd between 1 and 0, calls save() on the category, refreshes the list and posts an
 * EventBus Message with what 9 and no payload.
 */
package com.braneza.tvmtv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.protocol.CATEGORY;

import java.util.List;

public class LabelTabAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<CATEGORY> mList;

	public LabelTabAdapter(Context c, List<CATEGORY> list) {
		this.context = c;
		this.mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.label_tab_item, null);
			holder.mLabel = (TextView) convertView
					.findViewById(R.id.label_tab_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CATEGORY category = mList.get(position);
		holder.mLabel.setText(category.title);
		// An isadd of 1 selects the highlight color. Any other value gets the plain color.
		if (category.isadd == 1) {
			holder.mLabel.setTextColor(Color.parseColor("#1f73f1"));
		} else {
			holder.mLabel.setTextColor(Color.parseColor("#40494F"));
		}
		holder.mLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The category whose title equals this fixed literal can't be toggled. Tapping it
				// does nothing and posts nothing.
				if (!category.title.equals("头条")) {
					// Any value other than 1 becomes 1, so 0 turns into 1 and 1 turns into 0.
					// Other stored values also end up as 1.
					if (category.isadd == 1) {
						category.isadd = 0;
					} else {
						category.isadd = 1;
					}
					category.save();
					notifyDataSetChanged();
					Message msg = new Message();
					msg.what = 9;
					EventBus.getDefault().post(msg);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView mLabel;
	}
}
