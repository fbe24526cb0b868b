/*
 * Carries login credentials: username, password, client id and secret, and a refresh token. It
 * converts them to and from a flat JSON object. Missing keys read as empty strings, and null
 * fields are omitted from the output.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "passportloginRequest")
public class passportloginRequest extends DataBaseModel {
    
    @Column(name = "username")
    public String username;
    @Column(name = "client_secret")
    public String client_secret;
    @Column(name = "client_id")
    public String client_id;
    @Column(name = "password")
    public String password;
    public String refresh_token;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        username = jsonObject.optString("username");
        client_secret = jsonObject.optString("client_secret");
        client_id = jsonObject.optString("client_id");
        password = jsonObject.optString("password");
        // The refresh token is read and written alongside the password fields, so one object can
        // hold either kind of credential.
        refresh_token = jsonObject.optString("refresh_token");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("username", username);
        localItemObject.put("client_secret", client_secret);
        localItemObject.put("client_id", client_id);
        localItemObject.put("password", password);
        localItemObject.put("refresh_token", refresh_token);
        return localItemObject;
    }
}
