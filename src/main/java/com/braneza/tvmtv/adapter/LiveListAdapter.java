/*
 * Adapts CHANNEL items to LiveCell views through BeeBaseAdapter, which calls createCellView to
 * build cells and bindData to fill them. Every created cell is kept so that stopTimer and
 * startTimer reach each one. Tapping a cell opens LiveDetailActivity with that channel.
 */
package com.braneza.tvmtv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.BeeFramework.adapter.BeeBaseAdapter;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.activity.LiveDetailActivity;
import com.braneza.tvmtv.protocol.CHANNEL;
import com.braneza.tvmtv.view.LiveCell;

import java.util.ArrayList;

public class LiveListAdapter extends BeeBaseAdapter {

	private LiveCell mLiveCell;
	/**
	 * Gains one entry for each cell created and is never trimmed, so the timer calls also reach
	 * cells that are no longer on screen.
	 */
	private ArrayList<LiveCell> mViewList = new ArrayList<LiveCell>();

	public LiveListAdapter(Context context, ArrayList dataList) {
		super(context, dataList);
	}

	@Override
	protected BeeCellHolder createCellHolder(View cellView) {
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// Each of the first 10000 positions is its own view type, so a cell is only reused for the
		// same position. Positions from 10000 onward share type 10000.
		if (position < 10000) {
			return position;
		} else {
			return 10000;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Types 0 to 9999 plus the shared type 10000.
		return 10001;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			BeeCellHolder h) {
		mLiveCell = (LiveCell) cellView;
		final CHANNEL dataItem = (CHANNEL) dataList.get(position);
		mLiveCell.bindData(dataItem);
		mLiveCell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext must be an Activity, because it is cast in order to call
				// overridePendingTransition. The channel is passed in the "channel_str" extra.
				Intent intent = new Intent(mContext, LiveDetailActivity.class);
				intent.putExtra("channel_str", dataItem);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		return null;
	}

	@Override
	public View createCellView() {
		mLiveCell = (LiveCell) mInflater.inflate(R.layout.live_item, null);
		mViewList.add(mLiveCell);
		return mLiveCell;
	}

	public void stopTimer() {
		int count = mViewList.size();
		for (int i = 0; i < count; i++) {
			mViewList.get(i).stopTimer();
		}
	}

	public void startTimer() {
		// Walks every cell ever created, in creation order. With no cells created yet, this does
		// nothing.
		int count = mViewList.size();
		for (int i = 0; i < count; i++) {
			mViewList.get(i).startTimer();
		}
	}
}
