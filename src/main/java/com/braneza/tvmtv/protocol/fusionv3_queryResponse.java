/*
 * Parses a search reply into a string code and a nested FEED, and serialises both back. The FEED
 * field has no @Column annotation, while code has one.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.braneza.tvmtv.protocol.feed.FEED;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "fusionv3_queryResponse")
public class fusionv3_queryResponse extends DataBaseModel {
    
    @Column(name = "code")
    public String code;
    public FEED feed;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        code = jsonObject.optString("code");
        // Each parse replaces the field with a new FEED. Its fromJson gets null when "feed" is
        // missing or not an object.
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
