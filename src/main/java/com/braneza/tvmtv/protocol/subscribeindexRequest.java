/*
 * Holds the parameters of a subscription index call, id, source, keyword, action and access_token,
 * and copies them between JSON and a table row.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "subscribeindexRequest")
public class subscribeindexRequest extends DataBaseModel {
    /**
     * The column name differs from both the field name and the JSON key "id" that fromJson and
     * toJson use.
     */
    @Column(name = "subscribeindexRequest_id")
    public String id;

    @Column(name = "source")
    public int source;

    @Column(name = "keyword")
    public String keyword;

    @Column(name = "action")
    public String action;

    @Column(name = "access_token")
    public String access_token;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }

        this.id = jsonObject.optString("id");
        // source is an int, so a missing or non-numeric value becomes 0, while "3" becomes 3.
        this.source = jsonObject.optInt("source");
        this.keyword = jsonObject.optString("keyword");
        this.action = jsonObject.optString("action");
        this.access_token = jsonObject.optString("access_token");

    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", id);
        localItemObject.put("source", source);
        localItemObject.put("keyword", keyword);
        localItemObject.put("action", action);
        localItemObject.put("access_token",access_token);
        return localItemObject;
    }
}
