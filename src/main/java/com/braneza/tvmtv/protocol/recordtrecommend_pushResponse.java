/*
 * Wraps a reply made of a code string and a single nested TRECOMMEND under "msg", and hands the
 * parsing and writing of that object to TRECOMMEND.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "recordtrecommend_pushResponse")
public class recordtrecommend_pushResponse extends DataBaseModel {

    @Column(name = "msg")
    public TRECOMMEND msg;

    @Column(name = "code")
    public String code;


    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        this.code = jsonObject.optString("code");
        // A fresh TRECOMMEND is built on every call, even when "msg" is missing, in which case its
        // fromJson receives null.
        TRECOMMEND msg = new TRECOMMEND();
        msg.fromJson(jsonObject.optJSONObject("msg"));
        this.msg = msg;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("code", code);
        // Skipped while msg is null, so a reply that was never parsed writes only code.
        if(msg != null)
            localItemObject.put("msg", msg.toJson());
        return localItemObject;
    }
}
