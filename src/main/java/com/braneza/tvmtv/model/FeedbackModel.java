/*
 * Sends user feedback text to ApiInterface.FEEDBACK with the access token appended to the URL and
 * the text passed as a request parameter. A body code of "1" notifies listeners through
 * OnMessageResponse, "0" shows the server's msg as a toast, and any other code does nothing beyond
 * the base callback.
 */
package com.braneza.tvmtv.model;

import android.content.Context;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.feedbackResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackModel extends BaseModel {

	private String mAccessToken;
	
	public FeedbackModel(Context context) {
		super(context);
		
		// Read once at construction, so requests use the token that was stored when the model was
		// created.
		mAccessToken = shared.getString("token", "");
	}
	
	public void feedback(String content) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					FeedbackModel.this.callback(this, url, jo, status);
					feedbackResponse response = new feedbackResponse();
					response.fromJson(jo);
					if ("1".equals(response.code)) {
						OnMessageResponse(url, jo, status);
					} else if ("0".equals(response.code)) {
						ToastUtil.toastShow(mContext, response.msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		cb.url(ApiInterface.FEEDBACK + "access_token=" + mAccessToken)
			.type(JSONObject.class).params(params);
		ajaxProgress(cb);
	}
}
