/*
 * Wraps the single nested entry of a column's "feed" object. It delegates to FEED_ENTRY, which can
 * itself hold another SUBFEED.
 */
package com.braneza.tvmtv.protocol.feed;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FEED_ENTRY.feed: the newest video of a column, one entry.
 */
@Table(name = "SUBFEED")
public class SUBFEED extends DataBaseModel {

    @Column(name = "entry")
    public FEED_ENTRY entry;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // A missing "entry" key still gives a FEED_ENTRY, but one with all fields null.
        FEED_ENTRY entry = new FEED_ENTRY();
        entry.fromJson(jsonObject.optJSONObject("entry"));
        this.entry = entry;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        if (entry != null) {
            localItemObject.put("entry", entry.toJson());
        }
        return localItemObject;
    }
}
