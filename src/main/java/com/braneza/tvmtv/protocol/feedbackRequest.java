/*
 * Holds the text and access token of a feedback submission, mapped to table columns, and copies
 * both to and from a two-key JSON object. Missing keys are read as empty strings, and null fields
 * are left out when writing.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "feedbackRequest")
public class feedbackRequest extends DataBaseModel {
    
    @Column(name = "content")
    public String content;
    @Column(name = "access_token")
    public String access_token;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // Null input keeps both fields unchanged.
        if (jsonObject == null) {
            return;
        }
        content = jsonObject.optString("content");
        access_token = jsonObject.optString("access_token");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("content", content);
        localItemObject.put("access_token", access_token);
        return localItemObject;
    }
}
