/*
 * Fetches videos related to a given video and column, keeping them in feed with the server's total
 * count, and can load a TOP object from any URL into top. videoCorrelation replaces feed with the
 * first page, and videoCorrelationMore appends the next one. videoCorrelationMore derives the page
 * number from how many entries feed already holds, so the first call has to come before it.
 * Success is judged by the HTTP status rather than by a code in the body.
 */
package com.braneza.tvmtv.model;

import android.content.Context;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.Utils.Utils;
import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.TOP;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;
import com.braneza.tvmtv.protocol.feed_relfeedRequest;
import com.braneza.tvmtv.protocol.feed_relfeedResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CorrelationModel extends BaseModel {
	
	public final static int NUMPERPAGE = 10;
	public ArrayList<FEED_ENTRY> feed = new ArrayList<FEED_ENTRY>();
	public int total;
	public TOP top;
	private String mAccessToken;
	
	public CorrelationModel(Context context) {
		super(context);
		
		// Read once here, so a token stored later is not seen by this instance.
		mAccessToken = shared.getString("token", "");
	}
	
	public void videoCorrelation(final String videoId, String columnId) {
		feed_relfeedRequest request = new feed_relfeedRequest();
		request.access_token = mAccessToken;
		request.alt = "json";
		request.count = NUMPERPAGE;
		request.startPage = 1;
		// The column id is embedded between fixed text and the whole filter is sent as is.
		request.filter = "t:props|" + columnId + "|flase;";
		request.id = videoId;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					CorrelationModel.this.callback(this, url, jo, status);
					if (null != jo) {
						feed_relfeedResponse response = new feed_relfeedResponse();
						response.fromJson(jo);
						// feed is cleared only after a 200 reply, so a failed request leaves the
						// previous results in place.
						if (status.getCode() == 200) {
							feed.clear();
							feed.addAll(response.feed.entry);
							total = Integer.valueOf(response.feed.openSearch$totalResults.$t);
							// When the total is 1, feed_entry is added after the entries if the
							// reply has one.
							if (total == 1) {
								if (response.feed.feed_entry != null) {
									feed.add(response.feed.feed_entry);
								}
							}
							OnMessageResponse(url, jo, status);
						}
					} else {
						// With no body, only a 401 status shows a toast and notifies listeners;
						// any other failure is silent.
						if (status.getCode() == 401) {
							ToastUtil.toastShow(mContext, "用户身份已过期");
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
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (!isSendingMessage(ApiInterface.FEED_REL_FEED + url)) {
			cb.url(ApiInterface.FEED_REL_FEED + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
			ajax(cb);
		}
	}
	
	public void videoCorrelationMore(final String videoId, String columnId) {
		feed_relfeedRequest request = new feed_relfeedRequest();
		request.access_token = mAccessToken;
		request.alt = "json";
		request.count = NUMPERPAGE;
		// Next page from the current size: 10 entries give ceil(1.0) + 1 = 2, 15 give ceil(1.5) +
		// 1 = 3, and an empty feed gives 1.
		request.startPage = (int) Math.ceil((feed.size()*1.0 / NUMPERPAGE)) + 1;
		request.filter = "t:props|" + columnId + "|flase;";
		request.id = videoId;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					CorrelationModel.this.callback(this, url, jo, status);
					if (null != jo) {
						feed_relfeedResponse response = new feed_relfeedResponse();
						response.fromJson(jo);
						if (status.getCode() == 200) {
							feed.addAll(response.feed.entry);
							total = Integer.valueOf(response.feed.openSearch$totalResults.$t);
							OnMessageResponse(url, jo, status);
						}
					} else {
						if (status.getCode() == 401) {
							ToastUtil.toastShow(mContext, "用户身份已过期");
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
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (!isSendingMessage(ApiInterface.FEED_REL_FEED + url)) {
			cb.url(ApiInterface.FEED_REL_FEED + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
			ajax(cb);
		}
	}
	
	/**
	 * Requests the given URL as is, parses the whole body as a TOP and stores it in top; there is
	 * no busy check, so each call sends a request.
	 */
	public void getTopFromMessage(String url) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					CorrelationModel.this.callback(this, url, jo, status);
					if (null != jo) {
						TOP top = new TOP();
						top.fromJson(jo);
						CorrelationModel.this.top = top;
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		cb.url(url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		ajaxProgress(cb);
	}

}
