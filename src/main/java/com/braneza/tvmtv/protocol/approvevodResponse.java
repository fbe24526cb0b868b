/*
 * Holds the single string code returned by the approval call and copies it to and from a JSON
 * object under the key "code".
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "approvevodResponse")
public class approvevodResponse extends DataBaseModel {
    
    @Column(name = "code")
    public String code;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // On null input the previous code is kept; a missing key gives an empty string.
        if (jsonObject == null) {
            return;
        }
        code = jsonObject.optString("code");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("code", code);
        return localItemObject;
    }
}
