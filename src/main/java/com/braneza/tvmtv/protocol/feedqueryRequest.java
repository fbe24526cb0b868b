/*
 * Carries the values of a feed query: id, sort order, count, alt, start page, access token, filter
 * and fields. They are copied one-to-one between public fields and a flat JSON object in the same
 * key order both ways. Absent string keys become empty strings on reading, and null strings vanish
 * from the output on writing.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "feedqueryRequest")
public class feedqueryRequest extends DataBaseModel {
    
    /**
     * The database column is named feedqueryRequest_id, while the JSON key is "id".
     */
    @Column(name = "feedqueryRequest_id")
    public String id;
    @Column(name = "sortby")
    public String sortby;
    @Column(name = "count")
    public int count;
    @Column(name = "alt")
    public String alt;
    @Column(name = "startPage")
    public int startPage;
    @Column(name = "access_token")
    public String access_token;
    @Column(name = "filter")
    public String filter;
    @Column(name = "fields")
    public String fields;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        id = jsonObject.optString("id");
        sortby = jsonObject.optString("sortby");
        // A missing or non-numeric count or startPage reads as 0 and is then always written back
        // as a number, never omitted.
        count = jsonObject.optInt("count");
        alt = jsonObject.optString("alt");
        startPage = jsonObject.optInt("startPage");
        access_token = jsonObject.optString("access_token");
        filter = jsonObject.optString("filter");
        fields = jsonObject.optString("fields");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", id);
        localItemObject.put("sortby", sortby);
        localItemObject.put("count", count);
        localItemObject.put("alt", alt);
        localItemObject.put("startPage", startPage);
        localItemObject.put("access_token", access_token);
        localItemObject.put("filter", filter);
        localItemObject.put("fields", fields);
        return localItemObject;
    }
}
