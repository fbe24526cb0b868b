/*
 * Parses a login reply into token data: access and refresh tokens, two integer expiry values,
 * code, msg, and a nested USER under "ext". toJson writes the same keys back. USER handles its own
 * keys through its own fromJson and toJson.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "passportloginResponse")
public class passportloginResponse extends DataBaseModel {
    
    /**
     * optInt gives 0 when refreshTokenExpire or expires_in is absent or not numeric.
     */
    @Column(name = "refreshTokenExpire")
    public int refreshTokenExpire;
    @Column(name = "expires_in")
    public int expires_in;
    @Column(name = "code")
    public String code;
    @Column(name = "refresh_token")
    public String refresh_token;
    @Column(name = "msg")
    public String msg;
    @Column(name = "ext")
    public USER ext;
    @Column(name = "access_token")
    public String access_token;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        refreshTokenExpire = jsonObject.optInt("refreshTokenExpire");
        expires_in = jsonObject.optInt("expires_in");
        code = jsonObject.optString("code");
        refresh_token = jsonObject.optString("refresh_token");
        msg = jsonObject.optString("msg");
        // A new USER replaces the field on every parse, fed null by optJSONObject when "ext" is
        // missing or not an object. toJson omits "ext" only while the field is null.
        USER ext = new USER();
        ext.fromJson(jsonObject.optJSONObject("ext"));
        this.ext = ext;
        access_token = jsonObject.optString("access_token");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("refreshTokenExpire", refreshTokenExpire);
        localItemObject.put("expires_in", expires_in);
        localItemObject.put("code", code);
        localItemObject.put("refresh_token", refresh_token);
        localItemObject.put("msg", msg);
        if (ext != null) {
            localItemObject.put("ext", ext.toJson());
        }
        localItemObject.put("access_token", access_token);
        return localItemObject;
    }
}
