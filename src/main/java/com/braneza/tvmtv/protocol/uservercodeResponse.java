/*
 * Reads and writes an integer status and a msg string of a reply as one DataBaseModel row.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "uservercodeResponse")
public class uservercodeResponse extends DataBaseModel {

    @Column(name = "status")
    public int status;
    @Column(name = "msg")
    public String msg;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // optInt gives 0 when "status" is missing or not numeric, so 0 cannot be told apart from
        // absent.
        status = jsonObject.optInt("status");
        msg = jsonObject.optString("msg");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        // status is a primitive, so it is always written, as 0 when never set.
        localItemObject.put("status", status);
        localItemObject.put("msg", msg);
        return localItemObject;
    }
}
