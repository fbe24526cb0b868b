/*
 * Loads pages of feed entries tagged with a given prop id from FEED_QUERY, newest update first.
 * The token read from shared preferences at construction is sent as access_token. getPropsSynoList
 * asks for page 1 and replaces entryList; getMorePropsSynoList derives the next page from
 * entryList's size and appends. Only a 200 reply with a body changes the list and calls
 * OnMessageResponse.
 */
package com.braneza.tvmtv.model;

import android.content.Context;

import com.BeeFramework.Utils.Utils;
import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;
import com.braneza.tvmtv.protocol.feedqueryRequest;
import com.braneza.tvmtv.protocol.feedqueryResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PropsSynoModel extends BaseModel {
	
	public int total;
	public ArrayList<FEED_ENTRY> entryList = new ArrayList<FEED_ENTRY>();
	/**
	 * Read once in the constructor; a token saved later is not seen by this instance.
	 */
	private String mAccessToken = "";
	public final int COUNT = 20;
	
	public PropsSynoModel(Context context) {
		super(context);
		mAccessToken = shared.getString("token", "");
	}
	
	/**
	 * 获取同出道具list,刷新
	 */
	public void getPropsSynoList(String id){
		
		feedqueryRequest request = new feedqueryRequest();
		// Two t:props clauses, one for the given id and one fixed, each ending in ";".
		request.filter = "t:props|" + id + "|flase;t:props|4091|flase;";
		request.count = COUNT;
		request.startPage = 1;
		request.access_token = mAccessToken;
		request.alt = "json";
		request.fields = "id,published,content,title,t:props,media:group,t:rtype,summary";
		request.sortby = "updated DESC";
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					PropsSynoModel.this.callback(this, url, jo, status);
					
					if (jo != null) {
						feedqueryResponse response = new feedqueryResponse();
						response.fromJson(jo);
						if (status.getCode() == 200) {
							
							// Cleared before the feed check, so a 200 reply without a feed empties
							// the list.
							entryList.clear();
							
							if (response.feed != null) {
								// The total is read from openSearch$totalResults here, not
								// t$totalResults as in PropsModel.
								total = Integer.valueOf(response.feed.openSearch$totalResults.$t);
								
								entryList.addAll(response.feed.entry);
							}
							
							OnMessageResponse(url, jo, status);
						}
					}
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		String url = "";
		try {
			url = Utils.toGetUrl(request.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isSendingMessage(ApiInterface.FEED_QUERY + url))
			return;
		
		cb.url(ApiInterface.FEED_QUERY + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		ajax(cb);
	}
	
	/**
	 * 获取同出道具list,加载
	 */
	public void getMorePropsSynoList(String id){
		
		feedqueryRequest request = new feedqueryRequest();
		request.filter = "t:props|" + id + "|flase;t:props|4091|flase;";
		request.count = COUNT;
		// Next page from entries held: 40 gives ceil(2.0) + 1 = 3, and an empty list gives 1.
		request.startPage = (int) Math.ceil(entryList.size() * 1.0 / COUNT) + 1;
		request.access_token = mAccessToken;
		request.alt = "json";
		request.fields = "id,published,content,title,t:props,media:group,t:rtype,summary";
		request.sortby = "updated DESC";
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					PropsSynoModel.this.callback(this, url, jo, status);
					
					if (jo != null) {
						feedqueryResponse response = new feedqueryResponse();
						response.fromJson(jo);
						if (status.getCode() == 200) {
							
							if (response.feed != null) {
								total = Integer.valueOf(response.feed.openSearch$totalResults.$t);
								
								// Appended as received; entries already held are not filtered out.
								entryList.addAll(response.feed.entry);
							}
							
							OnMessageResponse(url, jo, status);
						}
					}
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		String url = "";
		try {
			url = Utils.toGetUrl(request.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isSendingMessage(ApiInterface.FEED_QUERY + url))
			return;
		
		cb.url(ApiInterface.FEED_QUERY + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		// Sent with ajaxProgress, while the refresh request uses ajax.
		ajaxProgress(cb);
	}

}
