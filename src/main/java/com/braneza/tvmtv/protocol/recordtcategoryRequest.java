/*
 * Carries two string parameters, action and tid, between a JSON object and a table row, reading
 * them in fromJson and writing them back under the same keys in toJson.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "recordtcategoryRequest")
public class recordtcategoryRequest extends DataBaseModel {

    @Column(name = "action")
    public String action;

    @Column(name = "tid")
    public String tid;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // A missing key yields an empty string, so neither field is null after this call.
        this.action = jsonObject.optString("action");
        this.tid = jsonObject.optString("tid");

    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("action", action);
        localItemObject.put("tid", tid);
        return localItemObject;
    }

}
