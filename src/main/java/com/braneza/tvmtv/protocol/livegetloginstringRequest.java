/*
 * Carries the values sent to obtain a live login string: group, access token, tvmid, tvmidcode and
 * timestamp. All are strings, copied between public fields and a flat JSON object.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "livegetloginstringRequest")
public class livegetloginstringRequest extends DataBaseModel {
    
    /**
     * The column is named group_id, while the Java field is group and the JSON key is "group".
     */
    @Column(name = "group_id")
    public String group;
    @Column(name = "access_token")
    public String access_token;
    public String tvmid;
    public String tvmidcode;
    public String timestamp;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        group = jsonObject.optString("group");
        access_token = jsonObject.optString("access_token");
        tvmid = jsonObject.optString("tvmid");
        tvmidcode = jsonObject.optString("tvmidcode");
        timestamp = jsonObject.optString("timestamp");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("group", group);
        localItemObject.put("access_token", access_token);
        localItemObject.put("tvmid", tvmid);
        localItemObject.put("tvmidcode", tvmidcode);
        localItemObject.put("timestamp", timestamp);
        return localItemObject;
    }
}
