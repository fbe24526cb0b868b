/*
 * Maps a response object holding a code string and a nested feed onto this model and back; code is
 * the only stored column, and the feed child goes through FEED's own fromJson and toJson.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.braneza.tvmtv.protocol.feed.FEED;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "PropsListResponse")
public class PropsListResponse extends DataBaseModel {

    @Column(name = "code")
    public String code;
    public FEED feed;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            this.code = jsonObject.optString("code");
            // A FEED is built for any non-null input, even with no feed key, so the null check in
            // toJson only skips it before fromJson has run.
            FEED feed = new FEED();
            feed.fromJson(jsonObject.optJSONObject("feed"));
            this.feed = feed;
        }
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
