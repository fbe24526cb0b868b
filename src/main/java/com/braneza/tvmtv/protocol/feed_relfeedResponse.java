/*
 * Wraps one FEED that fromJson parses from the "feed" key of a response, and that toJson writes
 * back under the same key through FEED's own conversion.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Table;
import com.braneza.tvmtv.protocol.feed.FEED;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "feed_relfeedResponse")
public class feed_relfeedResponse extends DataBaseModel {
    
    public FEED feed;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // optJSONObject passes null to FEED.fromJson when "feed" is missing or not an object; the
        // field is replaced only after that call returns.
        FEED feed = new FEED();
        feed.fromJson(jsonObject.optJSONObject("feed"));
        this.feed = feed;
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        // This skips the key for an instance whose fromJson never ran or was given null.
        if (feed != null) {
            localItemObject.put("feed", feed.toJson());
        }
        return localItemObject;
    }
}
