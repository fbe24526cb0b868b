/*
 * Parses a feed query reply into a string code and a nested FEED. FEED converts its own part of
 * the JSON, and toJson puts the code next to the FEED's serialised form.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.braneza.tvmtv.protocol.feed.FEED;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "feedqueryResponse")
public class feedqueryResponse extends DataBaseModel {
    
    @Column(name = "code")
    public String code;
    @Column(name = "feed")
    public FEED feed;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        code = jsonObject.optString("code");
        // A fresh FEED is built on every parse, so earlier feed contents are replaced rather than
        // merged. FEED.fromJson receives null when "feed" is absent or not an object.
        FEED feed = new FEED();
        feed.fromJson(jsonObject.optJSONObject("feed"));
        this.feed = feed;
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("code", code);
        if (feed != null) {
            localItemObject.put("feed", feed.toJson());
        }
        return localItemObject;
    }
}
