/*
 * Reads and writes the one string of a {"$t": ...} node as a DataBaseModel row.
 */
package com.braneza.tvmtv.protocol.feed;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text node of the feed: {"$t": "..."}.
 */
@Table(name = "TEXT")
public class TEXT extends DataBaseModel {

    @Column(name = "t")
    public String $t;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // optString gives an empty string when the key is missing, so a parsed node never holds
        // null.
        $t = jsonObject.optString("$t");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        // org.json drops a key put with null, so an unparsed node writes {}.
        localItemObject.put("$t", $t);
        return localItemObject;
    }
}
