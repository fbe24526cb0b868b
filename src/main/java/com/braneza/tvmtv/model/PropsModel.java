/*
 * Fetches prop category labels and pages of prop feed entries for a term id. getPropsTopLabels
 * replaces toplabels; getPropsList asks for page 1 and replaces entryList; getMorePropsList
 * derives the next page from entryList's size and appends. After each successful list reply,
 * padToEven adds a blank FEED_ENTRY when the count is odd, so entryList then holds an even number
 * of entries. Failed replies with a body go to BaseModel's callback(url, code, message) in
 * getPropsTopLabels and getPropsList.
 */
package com.braneza.tvmtv.model;

import android.content.Context;

import com.BeeFramework.Utils.Utils;
import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.PropsListRequest;
import com.braneza.tvmtv.protocol.PropsListResponse;
import com.braneza.tvmtv.protocol.TOPLABEL;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;
import com.braneza.tvmtv.protocol.propsTopLabelsRequest;
import com.braneza.tvmtv.protocol.propsTopLabelsResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PropsModel extends BaseModel {
	
	public ArrayList<TOPLABEL> toplabels = new ArrayList<TOPLABEL>();
	public ArrayList<FEED_ENTRY> entryList = new ArrayList<FEED_ENTRY>();
	
	/**
	 * Parsed from the feed's t$totalResults.$t text by each list reply that has a feed.
	 */
	public int total;
	/**
	 * Page size, also the divisor for the next start page.
	 */
	public final int COUNT = 20;
	
	public PropsModel(Context context) {
		super(context);
	}
	
	/**
	 * 获取道具标签
	 */
	public void getPropsTopLabels(){
		
		propsTopLabelsRequest request = new propsTopLabelsRequest();
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					PropsModel.this.callback(this, url, jo, status);
					
					if (jo != null) {
						propsTopLabelsResponse response = new propsTopLabelsResponse();
						response.fromJson(jo);
						if (status.getCode() == 200) {
							toplabels.clear();
							toplabels.addAll(response.categorys);
							OnMessageResponse(url, jo, status);
						}
						else{
							// A body with a non-200 status is reported through the three-argument
							// callback, and OnMessageResponse is not called.
							PropsModel.this.callback(url, response.code, "未授权");
						}
					}
					else{
						OnMessageResponse(url, jo, status);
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
		
		// Only this address gets "?" inserted before the query string.
		cb.url(ApiInterface.PROPS_TOPLABELS + "?" + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		// No duplicate check here, and it is sent with ajaxProgress.
		ajaxProgress(cb);
	}
	
	/**
	 * 获取道具list，刷新
	 */
	public void getPropsList(String id){
		
		PropsListRequest request = new PropsListRequest();
		request.termid = id;
		request.startPage = 1;
		request.count = COUNT;
		request.alt = "json";
		request.props_subquery_limit = 1;
		request.props_subquery_fields = "id,published,title,media:group,t:rtype,t:props,content";
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					PropsModel.this.callback(this, url, jo, status);
					
					if (jo != null) {
						PropsListResponse response = new PropsListResponse();
						response.fromJson(jo);
						if (status.getCode() == 200) {
							
							// Cleared before the feed check, so a 200 reply without a feed leaves
							// entryList empty.
							entryList.clear();
							
							if (response.feed != null) {
								total = Integer.valueOf(response.feed.t$totalResults.$t);
								
								entryList.addAll(response.feed.entry);
								
							}
							
							// Example: 19 entries become 20; an empty list stays empty.
							padToEven();

							
							OnMessageResponse(url, jo, status);
						}
						else{
							PropsModel.this.callback(url, response.code, "出错了");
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
		if (isSendingMessage(ApiInterface.PROPS_LIST + url))
			return;
		
		cb.url(ApiInterface.PROPS_LIST + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		ajax(cb);
	}
	
	/**
	 * 获取道具list,加载
	 */
	public void getMorePropsList(String id){
		
		PropsListRequest request = new PropsListRequest();
		request.termid = id;
		// Counts padding entries too: a first page of 19 padded to 20 gives ceil(1.0) + 1 = 2.
		request.startPage = (int) Math.ceil(entryList.size() * 1.0 / COUNT) + 1;
		request.count = COUNT;
		request.alt = "json";
		request.props_subquery_limit = 1;
		request.props_subquery_fields = "id,published,title,media:group,t:rtype,t:props,content";
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					PropsModel.this.callback(this, url, jo, status);
					
					if (jo != null) {
						PropsListResponse response = new PropsListResponse();
						response.fromJson(jo);
						if (status.getCode() == 200) {
							
							if (response.feed != null) {
								// Integer.valueOf throws NumberFormatException on non-numeric
								// text. This method catches any Exception, so such a reply is
								// printed and OnMessageResponse is skipped. getPropsList catches
								// only JSONException.
								total = Integer.valueOf(response.feed.t$totalResults.$t);
								
								entryList.addAll(response.feed.entry);
								
							}
							
							padToEven();
							
							OnMessageResponse(url, jo, status);
						}
						
					}
						
				} catch (Exception e) {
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
		if (isSendingMessage(ApiInterface.PROPS_LIST + url))
			return;
		
		cb.url(ApiInterface.PROPS_LIST + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		ajax(cb);
	}
	
	/**
	 * 列表为奇数时补一个空条目，使条目数为偶数
	 */
	public void padToEven(){
		
		int remainder =  entryList.size() % 2;
		
		if (remainder == 1) {
			
			FEED_ENTRY entry = new FEED_ENTRY();
			
			entryList.add(entry);
			
		}
	}

}
