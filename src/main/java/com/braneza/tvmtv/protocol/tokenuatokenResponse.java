/*
 * Wraps a reply made of a code string and a nested ACCESS object under "access", and hands the
 * nested parsing and writing to ACCESS.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "tokenuatokenResponse")
public class tokenuatokenResponse extends DataBaseModel {

    @Column(name = "access")
    public ACCESS access;

    @Column(name = "code")
    public String code;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        this.code = jsonObject.optString("code");

        // A new ACCESS is made on every call, even if "access" is missing, in which case its
        // fromJson receives null.
        ACCESS access = new ACCESS();
        access.fromJson(jsonObject.optJSONObject("access"));
        this.access = access;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("code", code);
        // Omitted while access is null, as it is before fromJson has been given a non-null object.
        if(access != null)
            localItemObject.put("access", access.toJson());
        return localItemObject;
    }
}
