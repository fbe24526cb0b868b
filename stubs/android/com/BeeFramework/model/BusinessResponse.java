// Stand-in for BeeFramework's com.BeeFramework.model.BusinessResponse: a listener that a
// BaseModel passes each finished request to (see BaseModel.addResponseListener).
package com.BeeFramework.model;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public interface BusinessResponse {

    void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException;
}
