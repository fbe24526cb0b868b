/*
 * Wraps a reply made of a code string and a nested TRECOMMEND_LIST under "msg", and hands the
 * parsing and writing of the nested part to that type.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "recordtcategory_listResponse")
public class recordtcategory_listResponse extends DataBaseModel {

    @Column(name = "msg")
    public TRECOMMEND_LIST msg;

    @Column(name = "code")
    public String code;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        this.code = jsonObject.optString("code");

        // A new TRECOMMEND_LIST replaces msg on each call, even when "msg" is missing, in which
        // case its fromJson receives null.
        TRECOMMEND_LIST msg = new TRECOMMEND_LIST();
        msg.fromJson(jsonObject.optJSONObject("msg"));
        this.msg = msg;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("code", code);
        // Skipped while msg is null, which is how it stays when fromJson got a null object or was
        // never called.
        if(msg != null)
            localItemObject.put("msg", msg.toJson());
        return localItemObject;
    }
}
