/*
 * Holds the two values of a live channel lookup, a validation string and an integer numberKey, and
 * copies them to and from a two-key JSON object.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "livegetchannelRequest")
public class livegetchannelRequest extends DataBaseModel {
    
    @Column(name = "validateCode")
    public String validateCode;
    @Column(name = "numberKey")
    public int numberKey;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        validateCode = jsonObject.optString("validateCode");
        // A missing or non-numeric numberKey reads as 0, which toJson then writes out as a real
        // value.
        numberKey = jsonObject.optInt("numberKey");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("validateCode", validateCode);
        localItemObject.put("numberKey", numberKey);
        return localItemObject;
    }
}
