/*
 * Carries the query values of a VOD approval call: start and end times, format, type, channel and
 * access token, all as strings. It is stored as a database model and converted to and from a flat
 * JSON object. fromJson reads each key with optString, so a missing key becomes an empty string
 * rather than null. toJson writes the same six keys back, and JSONObject.put drops any key whose
 * field is still null.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "approvevodRequest")
public class approvevodRequest extends DataBaseModel {
    
    @Column(name = "endtime")
    public String endtime;
    @Column(name = "starttime")
    public String starttime;
    @Column(name = "format")
    public String format;
    @Column(name = "type")
    public String type;
    @Column(name = "channel")
    public String channel;
    @Column(name = "access_token")
    public String access_token;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null object leaves every field as it was, so earlier values survive instead of an
        // exception being thrown.
        if (jsonObject == null) {
            return;
        }
        endtime = jsonObject.optString("endtime");
        starttime = jsonObject.optString("starttime");
        format = jsonObject.optString("format");
        type = jsonObject.optString("type");
        channel = jsonObject.optString("channel");
        access_token = jsonObject.optString("access_token");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("endtime", endtime);
        localItemObject.put("starttime", starttime);
        localItemObject.put("format", format);
        localItemObject.put("type", type);
        localItemObject.put("channel", channel);
        localItemObject.put("access_token", access_token);
        return localItemObject;
    }
}
