/*
 * Holds the reply to a user action: uid, access and refresh tokens, binding, code and msg as
 * strings, and status, expires_in and refreshTokenExpire as ints. fromJson copies each field from
 * the key of the same name, and toJson writes them back under those keys.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "userinterfaceactionResponse")
public class userinterfaceactionResponse extends DataBaseModel {

    @Column(name = "uid")
    public String uid;

    @Column(name = "status")
    public int status;

    @Column(name = "access_token")
    public String access_token;

    @Column(name = "binding")
    public String binding;

    @Column(name = "code")
    public String code;

    @Column(name = "msg")
    public String msg;

    @Column(name = "refreshTokenExpire")
    public int refreshTokenExpire;

    @Column(name = "expires_in")
    public int expires_in;

    @Column(name = "refresh_token")
    public String refresh_token;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }

        // Each string becomes "" when absent and each int becomes 0. For example, a reply lacking
        // "refresh_token" and "expires_in" leaves refresh_token as "" and expires_in as 0.
        this.uid = jsonObject.optString("uid");
        this.status = jsonObject.optInt("status");
        this.access_token = jsonObject.optString("access_token");
        this.binding = jsonObject.optString("binding");
        this.code = jsonObject.optString("code");
        this.msg = jsonObject.optString("msg");
        // optInt also converts numeric strings, so "3600" yields 3600, while a non-numeric value
        // yields 0.
        this.refreshTokenExpire = jsonObject.optInt("refreshTokenExpire");
        this.expires_in = jsonObject.optInt("expires_in");
        this.refresh_token = jsonObject.optString("refresh_token");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("uid", uid);
        localItemObject.put("status", status);
        localItemObject.put("access_token", access_token);
        localItemObject.put("binding", binding);
        localItemObject.put("code", code);
        localItemObject.put("msg", msg);
        localItemObject.put("refreshTokenExpire", refreshTokenExpire);
        localItemObject.put("expires_in", expires_in);
        localItemObject.put("refresh_token", refresh_token);

        // Because fromJson leaves no string null, an object filled by it always produces all nine
        // keys here.
        return localItemObject;
    }
}
