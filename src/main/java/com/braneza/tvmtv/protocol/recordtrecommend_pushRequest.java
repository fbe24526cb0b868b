/*
 * Carries a tid string and an integer offset between a JSON object and a table row, reading them
 * in fromJson and writing them back under the same keys in toJson.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "recordtrecommend_pushRequest")
public class recordtrecommend_pushRequest extends DataBaseModel {

    @Column(name = "tid")
    public String tid;

    @Column(name = "offset")
    public int offset;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        this.tid = jsonObject.optString("tid");
        // A missing or non-numeric offset becomes 0, which toJson then writes as 0 rather than
        // omitting.
        this.offset = jsonObject.optInt("offset");

    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("tid", tid);
        localItemObject.put("offset", offset);
        return localItemObject;
    }

}
