/*
 * Renders an EPG list of PROGRAM entries, each showing a start time, a title and two icons. Rows
 * are colored by how each program relates to the current clock and to a chosen start time.
 * start_time and end_time are strings of epoch seconds; they are parsed and multiplied by 1000 so
 * they can be compared with System.currentTimeMillis(). Tapping a row whose start has already
 * passed posts an EventBus Message with what 7 and the program.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.Utils.TimeUtil;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.protocol.PROGRAM;

import java.util.List;

public class LiveEPGAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Start time of the program to highlight, in the same string form as PROGRAM.start_time. The
	 * value "-1" means highlight whatever is airing now instead. The field is public, so callers
	 * can move the highlight.
	 */
	public String startTime;
	private List<PROGRAM> mList;
	/**
	 * Picks between two sets of text colors for rows that aren't highlighted. Within each set,
	 * upcoming programs get one color and past or airing ones get another.
	 */
	private Boolean isBlack;

	public LiveEPGAdapter(Context context, List<PROGRAM> list, boolean isBlack, String startTime) {
		this.mList = list;
		this.isBlack = isBlack;
		this.startTime = startTime;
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
			convertView = mInflater.inflate(R.layout.live_epg_item, null);
			holder.mLinear = (LinearLayout) convertView
					.findViewById(R.id.live_epg_item_view);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.live_epg_item_time);
			holder.mText = (TextView) convertView
					.findViewById(R.id.live_epg_item_text);
			holder.mLive = (ImageView) convertView
					.findViewById(R.id.live_epg_item_live);
			holder.mIcon = (ImageView) convertView
					.findViewById(R.id.live_epg_item_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PROGRAM program = mList.get(position);
		holder.mTime.setText(TimeUtil.UTCToTime(program.start_time));
		holder.mText.setText(program.title);
		// Example: a start of "100" and an end of "200" give 100000 and 200000 ms. At a clock of
		// 150000 both icons show (airing). At 250000 only the icon shows (ended). At 50000 both
		// are hidden (upcoming). Both ends of the airing range are inclusive.
		if (Long.valueOf(program.start_time) * 1000 <= System
				.currentTimeMillis()
				&& System.currentTimeMillis() <= Long.valueOf(program.end_time) * 1000) {
			holder.mIcon.setVisibility(View.VISIBLE);
			holder.mLive.setVisibility(View.VISIBLE);
		} else if (Long.valueOf(program.end_time) * 1000 < System
				.currentTimeMillis()) {
			holder.mIcon.setVisibility(View.VISIBLE);
			holder.mLive.setVisibility(View.GONE);
		} else if (Long.valueOf(program.start_time) * 1000 > System
				.currentTimeMillis()) {
			holder.mIcon.setVisibility(View.GONE);
			holder.mLive.setVisibility(View.GONE);
		}
		// With "-1", the program airing now is highlighted. Otherwise only a program whose
		// start_time string exactly equals startTime is highlighted, so "100" and "0100" do not
		// match.
		if (startTime.equals("-1")) {
			if (Long.valueOf(program.start_time) * 1000 <= System
					.currentTimeMillis()
					&& System.currentTimeMillis() <= Long
							.valueOf(program.end_time) * 1000) {
				holder.mTime.setTextColor(Color.parseColor("#1f73f1"));
				holder.mText.setTextColor(Color.parseColor("#1f73f1"));
				holder.mIcon.setImageResource(R.drawable.c1_live_play_blue);
				holder.mLinear.setBackgroundColor(Color.parseColor("#44aaaaaa"));
			} else {
				// Rows that aren't highlighted get their text color from two things: whether the
				// program is still upcoming, and isBlack. The icon and background are reset below
				// because rows are recycled.
				if (Long.valueOf(program.start_time) * 1000 > System
						.currentTimeMillis()) {
					if (isBlack) {
						holder.mTime.setTextColor(Color.parseColor("#aaaaaa"));
						holder.mText.setTextColor(Color.parseColor("#aaaaaa"));
					} else {
						holder.mTime.setTextColor(Color.parseColor("#666666"));
						holder.mText.setTextColor(Color.parseColor("#666666"));
					}
				} else {
					if (isBlack) {
						holder.mTime.setTextColor(Color.parseColor("#40494F"));
						holder.mText.setTextColor(Color.parseColor("#40494F"));
					} else {
						holder.mTime.setTextColor(Color.parseColor("#FFFFFF"));
						holder.mText.setTextColor(Color.parseColor("#FFFFFF"));
					}
				}
				holder.mIcon.setImageResource(R.drawable.c1_live_plgy_grey);
				holder.mLinear.setBackgroundColor(Color.parseColor("#00000000"));
			}
		} else if (program.start_time.equals(startTime)) {
			holder.mTime.setTextColor(Color.parseColor("#1f73f1"));
			holder.mText.setTextColor(Color.parseColor("#1f73f1"));
			holder.mIcon.setImageResource(R.drawable.c1_live_play_blue);
			holder.mLinear.setBackgroundColor(Color.parseColor("#44aaaaaa"));
		} else {
			if (Long.valueOf(program.start_time) * 1000 > System
					.currentTimeMillis()) {
				if (isBlack) {
					holder.mTime.setTextColor(Color.parseColor("#aaaaaa"));
					holder.mText.setTextColor(Color.parseColor("#aaaaaa"));
				} else {
					holder.mTime.setTextColor(Color.parseColor("#666666"));
					holder.mText.setTextColor(Color.parseColor("#666666"));
				}
			} else {
				if (isBlack) {
					holder.mTime.setTextColor(Color.parseColor("#40494F"));
					holder.mText.setTextColor(Color.parseColor("#40494F"));
				} else {
					holder.mTime.setTextColor(Color.parseColor("#FFFFFF"));
					holder.mText.setTextColor(Color.parseColor("#FFFFFF"));
				}
			}
			holder.mIcon.setImageResource(R.drawable.c1_live_plgy_grey);
			holder.mLinear.setBackgroundColor(Color.parseColor("#00000000"));
		}
		holder.mLinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This comparison is strict. A program starting at exactly this millisecond shows
				// as airing, but tapping it posts nothing. Upcoming programs never post.
				if (Long.valueOf(program.start_time) * 1000 < System
						.currentTimeMillis()) {
					Message msg = new Message();
					msg.what = 7;
					msg.obj = program;
					EventBus.getDefault().post(msg);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private LinearLayout mLinear;
		private TextView mTime;
		private TextView mText;
		private ImageView mLive;
		private ImageView mIcon;
	}
}
