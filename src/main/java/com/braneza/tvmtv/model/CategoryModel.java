/*
 * Loads the category tabs and a recommendation feed for a fixed tid and keeps the results in
 * public fields that callers read once OnMessageResponse fires. category rebuilds categoryList.
 * trecommendMore pages items onto the end of trecommendList, and trecommendPush fetches items by
 * offset and puts them at the front. The two feed calls share top, total and the list; offset
 * starts at 0 and only trecommendPush advances it.
 */
package com.braneza.tvmtv.model;

import android.content.Context;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.Utils.Utils;
import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.CATEGORY;
import com.braneza.tvmtv.protocol.TOP;
import com.braneza.tvmtv.protocol.TRECOMMEND;
import com.braneza.tvmtv.protocol.TRECOMMEND_LIST;
import com.braneza.tvmtv.protocol.TRECOMMEND_MORE;
import com.braneza.tvmtv.protocol.recordtcategoryRequest;
import com.braneza.tvmtv.protocol.recordtcategoryResponse;
import com.braneza.tvmtv.protocol.recordtrecommendRequest;
import com.braneza.tvmtv.protocol.recordtrecommendResponse;
import com.braneza.tvmtv.protocol.recordtrecommend_pushRequest;
import com.braneza.tvmtv.protocol.recordtrecommend_pushResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryModel extends BaseModel {
	
	public final static int NUMPERPAGE = 20;
	public ArrayList<CATEGORY> categoryList = new ArrayList<CATEGORY>();
	public TOP top;
	public ArrayList<TOP> trecommendList = new ArrayList<TOP>();
	public int offset = 0;
	public int total;
	/**
	 * Next page number for trecommendMore, starting at 1 and advanced only after a reply with a
	 * non-null body, so a failed page is asked for again with the same number.
	 */
	private int page = 1;
	/**
	 * Number of items in the last push reply's list, counted even when the code is "404" and
	 * nothing is added.
	 */
	public int update_num = 0;
	
	public CategoryModel(Context context) {
		super(context);
	}
	
	public void category() {
		recordtcategoryRequest request = new recordtcategoryRequest();
		request.action = "taglist";
		request.tid = "1041";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					CategoryModel.this.callback(this, url, jo, status);
					if (null != jo) {
						recordtcategoryResponse response = new recordtcategoryResponse();
						response.fromJson(jo);
						if (response.code.equals("200")) {
							// On success the list is rebuilt: a local headline entry with id "0"
							// is saved and put first, then each server category gets isadd and
							// istab set to 1, is saved, and is appended after it.
							categoryList.clear();
							
							CATEGORY category = new CATEGORY();
							category.isadd = 1;
							category.istab = 1;
							category.id = "0";
							category.tid = "0";
							category.title = "头条";
							category.save();
							categoryList.add(0, category);
							
							for (int i = 0; i < response.msg.size(); i++) {
								response.msg.get(i).isadd = 1;
								response.msg.get(i).istab = 1;
								response.msg.get(i).save();
							}
							categoryList.addAll(response.msg);
							OnMessageResponse(url, jo, status);
						} else {
							// Other codes go to the base callback with the code and msg2; a null
							// body is still passed to OnMessageResponse below.
							CategoryModel.this.callback(url, response.code, response.msg2);
						}
					} else {
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// The busy check uses the endpoint without its query, unlike the two feed calls, which
		// include the parameters in the key.
		if (!isSendingMessage(ApiInterface.RECORD_TCATEGORY)) {
			String url = "";
			try {
				url = Utils.toGetUrl(request.toJson());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			cb.url(ApiInterface.RECORD_TCATEGORY + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
			ajaxProgress(cb);
		}
	}
	
	public void trecommendPush() {
		recordtrecommend_pushRequest request = new recordtrecommend_pushRequest();
		request.offset = offset;
		request.tid = "1041";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					CategoryModel.this.callback(this, url, jo, status);
					if (null != jo) {
						recordtrecommend_pushResponse response = new recordtrecommend_pushResponse();
						response.fromJson(jo);
						// A "404" still counts as a reply: top and update_num are taken from it,
						// but offset, total and the list change only on "200". For example, with
						// 20 items held and 3 new ones in a "200" reply, the 3 go to indexes 0 to
						// 2 and update_num is 3.
						if (response.code.equals("200") || response.code.equals("404")) {
							TRECOMMEND trecommend = response.msg;
							if (trecommend != null) {
								top = trecommend.top;
								update_num = trecommend.list != null ? trecommend.list.data.size() : 0;
								
								TRECOMMEND_LIST list = trecommend.list;
								if (null != list && !response.code.equals("404")) {
									offset = list.offset;
									total = list.total;
									trecommendList.addAll(0, list.data);
								}
							}
							OnMessageResponse(url, jo, status);
						} else {
							// Any other code only shows a toast and notifies no listener.
							ToastUtil.toastShow(mContext, "网络异常");
						}
					} else {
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
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (!isSendingMessage(ApiInterface.RECORD_TRECOMMEND_PUSH + url)) {
			cb.url(ApiInterface.RECORD_TRECOMMEND_PUSH + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
			ajax(cb);
		}
	}
	
	public void trecommendMore(final boolean isLoading) {
		recordtrecommendRequest request = new recordtrecommendRequest();
		request.tid = "1041";
		request.page = page;
		request.count = NUMPERPAGE;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					CategoryModel.this.callback(this, url, jo, status);
					if (null != jo) {
						recordtrecommendResponse response = new recordtrecommendResponse();
						response.fromJson(jo);
						// Codes other than "200" and "404" fall through with no notification; a
						// "404" that carries a body still has its data appended and still advances
						// page.
						if (response.code.equals("200") || response.code.equals("404")) {
							TRECOMMEND_MORE trecommend = response.msg;
							if (null != trecommend) {
								// top is taken only when none is held yet, so a value already set
								// by trecommendPush is kept.
								if (top == null) {top = trecommend.top;}
								total = trecommend.total;
								trecommendList.addAll(trecommend.data);
								page++;
							}
							OnMessageResponse(url, jo, status);
						}
					} else {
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
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The key includes the page parameters, so a second call for the same page while one is
		// pending is dropped, whichever send path isLoading picks.
		if (!isSendingMessage(ApiInterface.RECORD_TRECOMMEND + url)) {
			cb.url(ApiInterface.RECORD_TRECOMMEND + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
			if (isLoading) {
				ajaxProgress(cb);
			} else {
				ajax(cb);
			}
		}
	}

}
