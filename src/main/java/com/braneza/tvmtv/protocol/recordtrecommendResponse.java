/*
 * Wraps a reply made of a code string and a nested TRECOMMEND_MORE under "msg", and hands the
 * parsing and writing of the nested object to that type.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "recordtrecommendResponse")
public class recordtrecommendResponse extends DataBaseModel {

    @Column(name = "msg")
    public TRECOMMEND_MORE msg;

    @Column(name = "code")
    public String code;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        this.code = jsonObject.optString("code");

        // A new TRECOMMEND_MORE replaces msg on every call, even when "msg" is absent, in which
        // case its fromJson gets null.
        TRECOMMEND_MORE msg = new TRECOMMEND_MORE();
        msg.fromJson(jsonObject.optJSONObject("msg"));
        this.msg = msg;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("code", code);
        // Left out while msg is null, as when fromJson returned early on a null object.
        if(msg != null)
            localItemObject.put("msg", msg.toJson());
        return localItemObject;
    }
}
