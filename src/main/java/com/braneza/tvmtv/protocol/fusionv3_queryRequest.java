/*
 * Carries the values of a search query: count, the q text, alt, start page, access token, fields
 * and sort order. They are copied between public fields and a flat JSON object. Strings missing on
 * input become empty strings, and null strings are omitted when writing.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "fusionv3_queryRequest")
public class fusionv3_queryRequest extends DataBaseModel {
    
    @Column(name = "count")
    public int count;
    @Column(name = "q")
    public String q;
    @Column(name = "alt")
    public String alt;
    @Column(name = "startPage")
    public int startPage;
    @Column(name = "access_token")
    public String access_token;
    @Column(name = "fields")
    public String fields;
    public String sortby;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // optInt turns an absent or non-numeric count into 0, and toJson then sends that 0
        // explicitly.
        count = jsonObject.optInt("count");
        alt = jsonObject.optString("alt");
        q = jsonObject.optString("q");
        startPage = jsonObject.optInt("startPage");
        access_token = jsonObject.optString("access_token");
        fields = jsonObject.optString("fields");
        sortby = jsonObject.optString("sortby");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("count", count);
        localItemObject.put("alt", alt);
        localItemObject.put("q", q);
        localItemObject.put("startPage", startPage);
        localItemObject.put("access_token", access_token);
        localItemObject.put("fields", fields);
        localItemObject.put("sortby", sortby);
        return localItemObject;
    }
}
