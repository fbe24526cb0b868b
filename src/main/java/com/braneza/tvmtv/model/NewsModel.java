/*
 * Loads pages of news items for a tag into topList, keeping the server's total count. news asks
 * for page 1 and replaces the list; newsMore works out the next page from how many items are held
 * and appends. Both skip sending when isSendingMessage matches the same full URL. Both call
 * OnMessageResponse after a reply coded "200" or "404".
 */
package com.braneza.tvmtv.model;

import android.content.Context;

import com.BeeFramework.Utils.Utils;
import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.TOP;
import com.braneza.tvmtv.protocol.TRECOMMEND_LIST;
import com.braneza.tvmtv.protocol.recordtcategory_listRequest;
import com.braneza.tvmtv.protocol.recordtcategory_listResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsModel extends BaseModel {
	
	/**
	 * Page size sent as count, and the divisor newsMore uses to find the next page.
	 */
	public static final int NUMPERPAGE = 20;
	public ArrayList<TOP> topList = new ArrayList<TOP>();
	/**
	 * Total item count from the latest reply that carried a msg.
	 */
	public int total;
	
	public NewsModel(Context context) {
		super(context);
	}
	
	/**
	 * 获取新闻数据,刷新
	 * @param tagid
	 */
	public void news(String tagid){
		
		recordtcategory_listRequest request = new recordtcategory_listRequest();
		request.tid = "1041";
		request.page = 1;
		request.count = NUMPERPAGE;
		request.tagid = tagid;
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					NewsModel.this.callback(this, url, jo, status);
					
					if (jo != null) {
						recordtcategory_listResponse response = new recordtcategory_listResponse();
						response.fromJson(jo);
						// "404" is handled like "200": when msg is null the list is left as it
						// was, but listeners are still notified.
						if (response.code.equals("200") || response.code.equals("404")){
							TRECOMMEND_LIST msg = response.msg;
							if (msg != null) {
								// Cleared only when msg is present, so a reply without msg keeps
								// the old items.
								topList.clear();
								total = msg.total;
								topList.addAll(msg.data);
							}
							OnMessageResponse(url, jo, status);
						}
					}
					else{
						// A null body is forwarded here; newsMore does not forward one.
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
		if (isSendingMessage(ApiInterface.RECORD_TCATEGORY_LIST + url))
			return;
		
		cb.url(ApiInterface.RECORD_TCATEGORY_LIST + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		ajax(cb);
	}
	
	/**
	 * 获取新闻数据,加载
	 * @param tagid
	 */
	public void newsMore(String tagid){
		recordtcategory_listRequest request = new recordtcategory_listRequest();
		request.tid = "1041";
		// Next page from items held: 40 items gives ceil(2.0) + 1 = 3, 45 gives ceil(2.25) + 1 =
		// 4, and an empty list gives 1.
		request.page = (int) Math.ceil(topList.size() * 1.0 / NUMPERPAGE) + 1 ;
		request.count = NUMPERPAGE;
		request.tagid = tagid;
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					NewsModel.this.callback(this, url, jo, status);
					
					if (jo != null) {
						recordtcategory_listResponse response = new recordtcategory_listResponse();
						response.fromJson(jo);
						if (response.code.equals("200") || response.code.equals("404")){
							TRECOMMEND_LIST msg = response.msg;
							if (msg != null) {
								total = msg.total;
								// Appended as received, with no check for items already in the
								// list.
								topList.addAll(msg.data);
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
		if (isSendingMessage(ApiInterface.RECORD_TCATEGORY_LIST + url))
			return;
		
		cb.url(ApiInterface.RECORD_TCATEGORY_LIST + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		ajax(cb);
	}
}
