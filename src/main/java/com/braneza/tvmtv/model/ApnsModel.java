/*
 * Registers and unregisters this device for subscription pushes on the server: add sends action
 * "deviceadd" and delete sends "devicedelete". Each sends a GET to ApiInterface.SUBSCRIBE_API with
 * the request serialized into the query string. Both read the token and device id from the model's
 * shared preferences at call time, so they use whatever is stored at that moment. Listeners are
 * notified through OnMessageResponse only when the body's code is "200"; other codes and a null
 * body reach the base callback and nothing more.
 */
package com.braneza.tvmtv.model;

import android.content.Context;

import com.BeeFramework.Utils.Utils;
import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.subscribeapiRequest;
import com.braneza.tvmtv.protocol.subscribeapiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ApnsModel extends BaseModel {
	
	/**
	 * Both fields are reset from preferences on every add or delete call, so no value carries over
	 * from an earlier call.
	 */
	private String mAccessToken;
	private String mDeviceId;
	
	public ApnsModel(Context context) {
		super(context);
	}
	
	public void add() {
		mAccessToken = shared.getString("token", "");
		mDeviceId = shared.getString("deviceId", "");
		
		subscribeapiRequest request = new subscribeapiRequest();
		request.access_token = mAccessToken;
		request.action = "deviceadd";
		request.deviceId = mDeviceId;
		request.deviceType = 4;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					ApnsModel.this.callback(this, url, jo, status);
					if (null != jo) {
						subscribeapiResponse response = new subscribeapiResponse();
						response.fromJson(jo);
						if (response.code.equals("200")) {
							OnMessageResponse(url, jo, status);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// If toJson throws, url stays empty and the bare endpoint is requested without parameters;
		// there is no isSendingMessage check, so repeated calls each send a request.
		String url = "";
		try {
			url = Utils.toGetUrl(request.toJson());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		cb.url(ApiInterface.SUBSCRIBE_API + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		ajax(cb);
	}
	
	public void delete() {
		mAccessToken = shared.getString("token", "");
		mDeviceId = shared.getString("deviceId", "");
		
		subscribeapiRequest request = new subscribeapiRequest();
		request.access_token = mAccessToken;
		request.action = "devicedelete";
		request.deviceId = mDeviceId;
		request.deviceType = 4;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					ApnsModel.this.callback(this, url, jo, status);
					if (null != jo) {
						subscribeapiResponse response = new subscribeapiResponse();
						response.fromJson(jo);
						if (response.code.equals("200")) {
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
		cb.url(ApiInterface.SUBSCRIBE_API + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
		ajax(cb);
	}

}
