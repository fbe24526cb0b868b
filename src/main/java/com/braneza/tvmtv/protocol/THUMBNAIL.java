/*
 * Holds one image url, read from and written back to JSON under the key "url".
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "THUMBNAIL")
public class THUMBNAIL extends DataBaseModel {

    @Column(name = "url")
    public String url;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null object leaves url unchanged; a missing key gives "" from optString.
        if (jsonObject == null) {
            return;
        }
        url = jsonObject.optString("url");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("url", url);
        return localItemObject;
    }
}
