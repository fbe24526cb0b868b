/*
 * Holds the parameters of a subscription call, deviceType, action, deviceId and access_token, and
 * maps them between JSON and a table row. fromJson and toJson use the same four keys.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "subscribeapiRequest")
public class subscribeapiRequest extends DataBaseModel {

    @Column(name = "deviceType")
    public int deviceType;

    @Column(name = "action")
    public String action;

    @Column(name = "deviceId")
    public String deviceId;

    @Column(name = "access_token")
    public String access_token;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }

        // deviceType defaults to 0 when it is absent or not numeric, and the three strings default
        // to "".
        this.deviceType = jsonObject.optInt("deviceType");
        this.action = jsonObject.optString("action");
        this.deviceId = jsonObject.optString("deviceId");
        this.access_token = jsonObject.optString("access_token");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("deviceType", deviceType);
        localItemObject.put("action", action);
        localItemObject.put("deviceId", deviceId);
        // Every key is written except a string field that is still null, which put drops.
        localItemObject.put("access_token",access_token);
        return localItemObject;
    }
}
