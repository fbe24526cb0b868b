/*
 * Empty request model: fromJson ignores its argument and toJson always returns an empty JSON
 * object.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "propsTopLabelsRequest")
public class propsTopLabelsRequest extends DataBaseModel {
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        return localItemObject;
    }
}
