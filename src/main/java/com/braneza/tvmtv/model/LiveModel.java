/*
 * Fetches live-TV data over HTTP GET: the channel list, a login string, a token check, a channel's
 * play address and a channel's program guide. Each public method fills a protocol request object,
 * turns its JSON into a query string with Utils.toGetUrl, appends that to an ApiInterface address
 * and sends it through a BeeCallback. Each callback first passes the reply to BaseModel.callback,
 * then parses it and calls OnMessageResponse on success. Callers read channelList, epgList and
 * mWeekList after that call; getEPG rebuilds mWeekList from epgList so the two stay index-aligned.
 */
package com.braneza.tvmtv.model;

import android.content.Context;

import com.BeeFramework.Utils.MD5Util;
import com.BeeFramework.Utils.TimeUtil;
import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.Utils.Utils;
import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.HQSXApp;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.CHANNEL;
import com.braneza.tvmtv.protocol.EPG;
import com.braneza.tvmtv.protocol.WEEK;
import com.braneza.tvmtv.protocol.approveepginfoRequest;
import com.braneza.tvmtv.protocol.approveepginfoResponse;
import com.braneza.tvmtv.protocol.approveliveRequest;
import com.braneza.tvmtv.protocol.approveliveResponse;
import com.braneza.tvmtv.protocol.livegetchannelRequest;
import com.braneza.tvmtv.protocol.livegetchannelResponse;
import com.braneza.tvmtv.protocol.livegetloginstringRequest;
import com.braneza.tvmtv.protocol.livegetloginstringResponse;
import com.braneza.tvmtv.protocol.tokenuatokenRequest;
import com.braneza.tvmtv.protocol.tokenuatokenResponse;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveModel extends BaseModel {
	
	/**
	 * Replaced as a whole only by a successful getChannel reply; a failed reply leaves the
	 * previous channels.
	 */
	public ArrayList<CHANNEL> channelList = new ArrayList<CHANNEL>();
	/**
	 * One WEEK per epgList entry at the same index, rebuilt only by getDate.
	 */
	public ArrayList<WEEK> mWeekList = new ArrayList<WEEK>();
	/**
	 * Guide days in the reverse of reply order, each day's program list also reversed.
	 */
	public ArrayList<EPG> epgList = new ArrayList<EPG>();
	private String mAccessToken = "";
	private boolean isLogin = false;
	

	public LiveModel(Context context) {
		super(context);
		// Read from shared preferences; a missing key gives an empty token and false.
		mAccessToken = shared.getString("token", "");
		isLogin = shared.getBoolean("isLogin", false);
	}

	/**
	 * 获取频道列表
	 */
	public void getChannel() {
		
		livegetchannelRequest request = new livegetchannelRequest();
		request.numberKey = 1;
		// MD5 of the same fixed group value that getloginstring sends as its group field.
		request.validateCode = MD5Util.MD5("YOUR_GROUP_ID");
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// BaseModel.callback runs before any parsing, so it gets every reply, null
					// bodies included.
					LiveModel.this.callback(this, url, jo, status);
					if (jo != null) {
						livegetchannelResponse response = new livegetchannelResponse();
						response.fromJson(jo);
						// This endpoint reports success as code "0". Any other code shows a toast
						// and skips OnMessageResponse.
						if (response.code.equals("0")) {
							channelList.clear();
							channelList.addAll(response.channels);
							OnMessageResponse(url, jo, status);
						}
						else{
							ToastUtil.toastShow(mContext, "数据获取失败");
						}
					}
					else{
						// A null body is still passed to OnMessageResponse, unlike a reply with a
						// non-"0" code.
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		String url = "";
		try {
			// If toJson throws, url stays empty and the request goes to the bare address.
			url = Utils.toGetUrl(request.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The duplicate check uses the full address plus query string, so only an identical
		// pending request blocks this one.
		if (isSendingMessage(ApiInterface.LIVE_GETCHANNEL + url))
			return;
		cb.url(ApiInterface.LIVE_GETCHANNEL + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		// Sent with ajaxProgress, while the other requests in this class use ajax.
		ajaxProgress(cb);
	}
	
	/**
	 * 获取登录串
	 */
	public void getloginstring(){
		livegetloginstringRequest request = new livegetloginstringRequest();
		request.group = "YOUR_GROUP_ID";
		request.tvmid = HQSXApp.getDeviceId(mContext);
		// Unix time in whole seconds; it also goes into the check code below.
		request.timestamp = String.valueOf(System.currentTimeMillis()/1000);

		// 设备号 + 时间戳 + 盐，取 MD5 的一段作为校验码
		String codeSource = HQSXApp.getDeviceId(mContext) + request.timestamp + "YOUR_SALT";
		// substring(2, 12) keeps ten hex characters, the 3rd through the 12th of the digest, then
		// lowercases them.
		request.tvmidcode = MD5Util.MD5(codeSource).substring(2, 12).toLowerCase();
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					LiveModel.this.callback(this, url, jo, status);
					if (jo != null) {
						livegetloginstringResponse response = new livegetloginstringResponse();
						response.fromJson(jo);
						// Here success is code "1", not "0" as in getChannel.
						if (response.code.equals("1")) {
							OnMessageResponse(url, jo, status);
						}
						else{
							ToastUtil.toastShow(mContext, "数据获取失败");
						}
					}
					else if (status.getCode() != AjaxStatus.NETWORK_ERROR){
						// No reply though the network answered: asked again. A network failure is not
						// asked again; BaseModel has told the user.
						getloginstring();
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
		// No isSendingMessage check, so each call sends a request even if one is pending.
		cb.url(ApiInterface.LIVE_GETLOGINSTRING + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		ajax(cb);
	}
	
	/**
	 * 令牌认证
	 */
	public void uatoken(String token){
		tokenuatokenRequest request = new tokenuatokenRequest();
		request.app = "js";
		request.string = token;
		request.format = "json";
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					LiveModel.this.callback(this, url, jo, status);
					if (jo != null) {
						tokenuatokenResponse response = new tokenuatokenResponse();
						response.fromJson(jo);
						// Only the HTTP status decides success; the parsed fields are not read
						// here, and listeners get the raw JSON.
						if (status.getCode() == 200) {
							OnMessageResponse(url, jo, status);
						}
						else{
							ToastUtil.toastShow(mContext, "数据获取失败");
						}
					}
					else if (status.getCode() != AjaxStatus.NETWORK_ERROR){
						// No reply though the network answered: asked again. A network failure is not
						// asked again; BaseModel has told the user.
						uatoken(token);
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
		cb.url(ApiInterface.TOKEN_UATOKEN + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		ajax(cb);
	}
	
	/**
	 * 获取直播播放地址
	 */
	public void approve(String channel,String token){
		approveliveRequest request = new approveliveRequest();
		request.access_token = token;
		request.channel = channel;
		// Fixed client type and reply format for every channel.
		request.type = "iphone";
		request.format = "json";
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					LiveModel.this.callback(this, url, jo, status);
					// A null body gets no retry and no OnMessageResponse here; only
					// BaseModel.callback sees it.
					if (jo != null) {
						approveliveResponse response = new approveliveResponse();
						response.fromJson(jo);
						if (status.getCode() == 200) {
							OnMessageResponse(url, jo, status);
						}
						else{
							ToastUtil.toastShow(mContext, "数据获取失败");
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
		cb.url(ApiInterface.APPROVE_LIVE + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		ajax(cb);
	}
	
	/**
	 * 获取节目单
	 */
	public void getEPG(final String channel){
		approveepginfoRequest request = new approveepginfoRequest();
		request.channel = channel;
		// "all" asks for every available day at once.
		request.date = "all";
		request.format = "json";
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					LiveModel.this.callback(this, url, jo, status);
					if (jo != null) {
						approveepginfoResponse response = new approveepginfoResponse();
						response.fromJson(jo);
						if (status.getCode() == 200) {
							epgList.clear();
							
							// Each day is inserted at index 0, so reply days [A, B, C] end as [C,
							// B, A]. Each day's program list is reversed in place first.
							for(int i = 0 ;i < response.epg.size() ; i++){
								Collections.reverse(response.epg.get(i).program);
								epgList.add(0, response.epg.get(i));
							}
							
							// Must run after epgList is filled, since getDate labels entries by
							// their index in it.
							getDate();
							
							OnMessageResponse(url, jo, status);
						}
						else{
							ToastUtil.toastShow(mContext, "数据获取失败");
						}
					}
					else if (status.getCode() != AjaxStatus.NETWORK_ERROR){
						// No reply though the network answered: asked again. A network failure is not
						// asked again; BaseModel has told the user.
						getEPG(channel);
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
		cb.url(ApiInterface.APPROVE_EPGINFO + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		ajax(cb);
	}
	
	/**
	 * Builds one WEEK per epgList entry in the same order. The weekday label comes from the weekly
	 * field, and the time label comes from the position. For seven entries, index 6 is "今天", index
	 * 5 is "昨天", and indexes 0 to 4 get TimeUtil.formatTime of their date. With a single entry,
	 * that entry is "今天".
	 */
	private void getDate(){
		
		mWeekList.clear();
		
		for(int i = 0; i < epgList.size(); i++){
			
			WEEK wk = new WEEK();
			
			if(epgList.get(i).weekly.equals("1")){
				wk.week = "周一";
			}
			else if(epgList.get(i).weekly.equals("2")){
				wk.week = "周二";
			}
			else if(epgList.get(i).weekly.equals("3")){
				wk.week = "周三";
			}
			else if(epgList.get(i).weekly.equals("4")){
				wk.week = "周四";
			}
			else if(epgList.get(i).weekly.equals("5")){
				wk.week = "周五";
			}
			else if(epgList.get(i).weekly.equals("6")){
				wk.week = "周六";
			}
			else{
				wk.week = "周日";
			}
			
			if(i == epgList.size() - 1){
				wk.time = "今天";
			}
			else if(i == epgList.size() - 2){
				wk.time = "昨天";
			}
			else{
				wk.time = TimeUtil.formatTime(epgList.get(i).date);
			}
			mWeekList.add(wk);
		}
	}
}
