/*
 * Shows the user's saved items in two tabbed lists, on-demand video and live, with one visible at
 * a time. Each list view loads its own data through bindData. bindData runs in onCreate, again on
 * every onResume, and whenever an EventBus message asks for one list to be reloaded. The activity
 * stays registered on the bus from onCreate until onDestroy.
 */
package com.braneza.tvmtv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.view.CollectionLiveView;
import com.braneza.tvmtv.view.CollectionVodView;

public class CollectionActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mBack;
	private TextView mTitle;
	private TextView mVod;
	private TextView mLive;
	private CollectionVodView mCollectionVodView;
	private CollectionLiveView mCollectionLiveView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection);
		mBack = (ImageView)findViewById(R.id.top_view_back);
		mTitle = (TextView)findViewById(R.id.top_view_title);
		mVod = (TextView)findViewById(R.id.collection_vod);
		mLive = (TextView)findViewById(R.id.collection_live);
		
		mCollectionVodView = (CollectionVodView)findViewById(R.id.collection_vod_view);
		mCollectionLiveView = (CollectionLiveView)findViewById(R.id.collection_live_view);

		
		mTitle.setText("收藏");
		
		mBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}	
		});
		
		mVod.setOnClickListener(this);
		mLive.setOnClickListener(this);
		
		// These calls are followed by the ones in onResume, so on first launch each list binds
		// twice.
		mCollectionVodView.bindData();
		mCollectionLiveView.bindData();
		
		
		if (!EventBus.getDefault().isregister(this)) {
	    	EventBus.getDefault().register(this);
	    }
	}

	@Override
	public void onClick(View v) {
		// The two cases mirror each other: the chosen tab gets the filled background and white
		// text, and the other gets the outlined background and blue text. Only the chosen list
		// stays visible.
		switch (v.getId())
        {
        case R.id.collection_vod:
        {
        	mVod.setBackgroundResource(R.drawable.block);
        	mLive.setBackgroundResource(R.drawable.line2);		
        	mVod.setTextColor(Color.parseColor("#FFFFFF"));
        	mLive.setTextColor(Color.parseColor("#1f73f1"));
        	
        	mCollectionVodView.setVisibility(View.VISIBLE);
        	// GONE rather than INVISIBLE lets the visible list take up the space of the hidden
        	// one.
        	mCollectionLiveView.setVisibility(View.GONE);
            break;
        }
        case R.id.collection_live:
        {
        	mVod.setBackgroundResource(R.drawable.line);
        	mLive.setBackgroundResource(R.drawable.block2);
        	mVod.setTextColor(Color.parseColor("#1f73f1"));
        	mLive.setTextColor(Color.parseColor("#FFFFFF"));
        	
        	mCollectionVodView.setVisibility(View.GONE);
        	mCollectionLiveView.setVisibility(View.VISIBLE);
            break;
        }
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebinding here refreshes both lists each time the screen comes back to the foreground,
		// whichever tab is shown.
		if(mCollectionVodView != null)
			mCollectionVodView.bindData();
		if(mCollectionLiveView != null)
			mCollectionLiveView.bindData();
	}
	
	// what == 13 reloads the VOD list, what == 14 the live list
	public void onEvent(Object event) {
		// As on the signup screen, each event is cast to Message, so anything else posted to the
		// bus while this screen is registered would throw. Other what values are ignored.
		Message message = (Message) event;
		if(message.what == 13) {
			if(mCollectionVodView != null)
				mCollectionVodView.bindData();
		}else if(message.what == 14) {
			if(mCollectionLiveView != null)
				mCollectionLiveView.bindData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Unregistering lets the bus drop its reference to the destroyed activity.
        if (EventBus.getDefault().isregister(this)) {
        	EventBus.getDefault().unregister(this);
        }
	}	
}
