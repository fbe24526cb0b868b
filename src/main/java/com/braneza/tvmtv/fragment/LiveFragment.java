/*
 * Shows a grid of live channels fetched through LiveModel, with a letter index that filters the
 * grid. onCreateView wires the views and starts the first fetch. OnMessageResponse takes the
 * reply, fills or refreshes the adapter, then groups channels by letter into mSections and mMap
 * for the BladeView. Tapping a letter swaps in an adapter for that letter's channels and reveals
 * the "all" control, which swaps back to the full list. The adapter's timer is stopped whenever
 * the adapter is replaced, paused or hidden, and restarted on resume or show.
 */
package com.braneza.tvmtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.model.BusinessResponse;
import com.BeeFramework.view.BladeView;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.adapter.LiveListAdapter;
import com.braneza.tvmtv.model.LiveModel;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.CHANNEL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends Fragment implements BusinessResponse {

	
	private GridView mGridView;
	private BladeView mBladeView;
	private TextView mVideoAll;
	private LinearLayout mNetEmpty;
	private TextView mNetReload;
	private View mView;
	
	private LiveListAdapter mLiveAdapter;
	private LiveModel mLiveModel;
	/**
	 * Letters handed to the BladeView after sorting; each one is also a key in mMap.
	 */
	private List<String> mSections = new ArrayList<String>();
	/**
	 * Channels grouped under the letter chosen in sortChannelList, kept in their channelList
	 * order.
	 */
	private Map<String, ArrayList<CHANNEL>> mMap = new HashMap<String, ArrayList<CHANNEL>>();
	
    /**
     * Accepts a string whose first character is an ASCII letter; it is only applied to
     * one-character strings, so only A-Z or a-z pass.
     */
    private static final String FORMAT = "^[a-zA-Z].*$";
	
	public LiveFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.live, null);
		mGridView = (GridView)mView.findViewById(R.id.live_gridview);
		mBladeView = (BladeView)mView.findViewById(R.id.live_letter);
		mVideoAll = (TextView)mView.findViewById(R.id.live_all);
		mNetEmpty = (LinearLayout)mView.findViewById(R.id.net_empty);
		mNetReload = (TextView)mView.findViewById(R.id.net_empty_reload);
		
		// Setting any listener, even null, makes the root clickable, so it consumes taps rather
		// than letting them fall through to views behind it.
		mView.setOnClickListener(null);
		
		mLiveModel = new LiveModel(getActivity());
		mLiveModel.addResponseListener(this);
		// The reply comes back through OnMessageResponse, since this fragment was just registered
		// as a listener.
		mLiveModel.getChannel();
		
		
		mVideoAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			

				if(mLiveAdapter != null){
					// The old adapter is about to be dropped, so its timer is stopped first; the
					// lifecycle methods below can only reach the new one.
					mLiveAdapter.stopTimer();
				}
				mLiveAdapter = new LiveListAdapter(getActivity(), mLiveModel.channelList);
				mGridView.setAdapter(mLiveAdapter);
			
				mVideoAll.setVisibility(View.INVISIBLE);
				
			}
		});
		
		mBladeView.setOnItemClickListener(new BladeView.OnItemBladeClickListener() {
			public void onItemClick(String key) {
					
					// mMap.get(key) gives the channels sortChannelList grouped under that letter;
					// the "all" control is shown so the user can return to the full list.
					mVideoAll.setVisibility(View.VISIBLE);
					
						if(mLiveAdapter != null){
							mLiveAdapter.stopTimer();
						}
						mLiveAdapter = new LiveListAdapter(getActivity(), mMap.get(key));
						mGridView.setAdapter(mLiveAdapter);
			    
			}
		});

		mNetReload.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mNetEmpty.setVisibility(View.GONE);
				// Starts a new fetch; if it fails again while no adapter exists, OnMessageResponse
				// shows the empty view again.
				mLiveModel.getChannel();
			}
		});
		
		return mView;
		
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// A reply that comes after the screen has gone has no views left to fill.
		if (!isAdded()) return;
		
		if (url.startsWith(ApiInterface.LIVE_GETCHANNEL)) {
			if(jo != null){
				
				mNetEmpty.setVisibility(View.GONE);
				
				
				//first init
				if(mLiveAdapter == null){
					mLiveAdapter = new LiveListAdapter(getActivity(), mLiveModel.channelList);
					mGridView.setAdapter(mLiveAdapter);
				}else{
					// On a reload the existing adapter is kept and only its data refreshed, which
					// also replaces any letter-filtered list with the full one.
					mLiveAdapter.dataList = mLiveModel.channelList;
					mLiveAdapter.notifyDataSetChanged();
				}
				
				sortChannelList();
				
			}else{

				// A failed reply shows the network-empty view only when nothing has loaded yet;
				// once the grid has data, a failed reload leaves that data showing.
				if( mNetEmpty.getVisibility() == View.GONE && mLiveAdapter == null){
					mNetEmpty.setVisibility(View.VISIBLE);
				}
				
			}
			
		}

	}
	
	private void sortChannelList(){
		String first_letter = "";
		
		for(int i=0;i<mLiveModel.channelList.size();i++){

			// For livetype "3" or "4" the second character of english_name is used, otherwise the
			// first; e.g. "xNews" gives "N" with livetype "3" and "x" with livetype "1".
			if(mLiveModel.channelList.get(i).livetype.equals("3") || mLiveModel.channelList.get(i).livetype.equals("4") ){
				first_letter = mLiveModel.channelList.get(i).english_name.substring(1, 2);

			}else{
				first_letter = mLiveModel.channelList.get(i).english_name.substring(0, 1);
			}
			
			// Digits, punctuation and non-ASCII letters are skipped, so those channels appear only
			// in the full list.
			if(!first_letter.matches(FORMAT)){
				continue;
			}
			
			if(mSections.contains(first_letter))
			{   
				mMap.get(first_letter).add(mLiveModel.channelList.get(i));
			}else
			{
				mSections.add(first_letter);
				ArrayList<CHANNEL> pList = new ArrayList<CHANNEL>();
				pList.add(mLiveModel.channelList.get(i));
				mMap.put(first_letter, pList);
			}	
			
		}
		// String order puts uppercase letters before lowercase ones.
		Collections.sort(mSections); 
		mBladeView.mSections = mSections;
		mBladeView.invalidate();
		// After a reply the adapter holds the full list, so the "all" control has nothing to
		// return to.
		mVideoAll.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Called when MainTabFragment hides or shows this tab in a transaction, so the timer runs
		// only while the tab is visible.
		if(hidden){
			if(mLiveAdapter != null){
				mLiveAdapter.stopTimer();
			}
			
		}else{
			if(mLiveAdapter != null){
				mLiveAdapter.startTimer();
			}
		}
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		// Hidden tabs still receive onResume, so isHidden() keeps a hidden tab's timer stopped.
		if(mLiveAdapter != null && !isHidden()){
			mLiveAdapter.startTimer();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mLiveAdapter != null){
			mLiveAdapter.stopTimer();
		}
		
	}

	

}
