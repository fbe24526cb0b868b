/*
 * Holds the reply to a login string request: a data string alongside code and msg. Each is a
 * column and is copied directly to and from JSON keys of the same name.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "livegetloginstringResponse")
public class livegetloginstringResponse extends DataBaseModel {
    
    @Column(name = "data")
    public String data;
    @Column(name = "code")
    public String code;
    @Column(name = "msg")
    public String msg;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // Null input leaves all three fields untouched; each absent key reads as an empty string.
        if (jsonObject == null) {
            return;
        }
        data = jsonObject.optString("data");
        code = jsonObject.optString("code");
        msg = jsonObject.optString("msg");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("data", data);
        localItemObject.put("code", code);
        localItemObject.put("msg", msg);
        return localItemObject;
    }
}
