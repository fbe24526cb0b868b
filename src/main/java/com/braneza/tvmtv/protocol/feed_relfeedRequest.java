/*
 * Carries the paging and filter values of a related-feed query: id, count, alt, startPage, access
 * token, filter, fields and i. These are copied one-to-one between public fields and a flat JSON
 * object. String keys that are missing become empty strings on reading, and null strings are left
 * out on writing.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "feed_relfeedRequest")
public class feed_relfeedRequest extends DataBaseModel {
    
    /**
     * The database column is named feed_relfeedRequest_id, but the JSON key read and written here
     * is plain "id".
     */
    @Column(name = "feed_relfeedRequest_id")
    public String id;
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
    @Column(name = "i")
    public String i;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        id = jsonObject.optString("id");
        // optInt yields 0 when count or startPage is absent or not numeric, so an unset page value
        // is sent as 0 rather than omitted.
        count = jsonObject.optInt("count");
        alt = jsonObject.optString("alt");
        startPage = jsonObject.optInt("startPage");
        access_token = jsonObject.optString("access_token");
        filter = jsonObject.optString("filter");
        fields = jsonObject.optString("fields");
        i = jsonObject.optString("i");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", id);
        localItemObject.put("count", count);
        localItemObject.put("alt", alt);
        localItemObject.put("startPage", startPage);
        localItemObject.put("access_token", access_token);
        localItemObject.put("filter", filter);
        localItemObject.put("fields", fields);
        localItemObject.put("i", i);
        return localItemObject;
    }
}
