/*
 * Carries the values of a passport account call: username, client id and secret, email, action and
 * password. They are copied between public fields and a flat JSON object for the request body.
 * optString turns absent keys into empty strings, and toJson leaves out any of these six fields
 * that is still null.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "passportapiRequest")
public class passportapiRequest extends DataBaseModel {
    
    @Column(name = "username")
    public String username;
    @Column(name = "client_secret")
    public String client_secret;
    @Column(name = "email")
    public String email;
    @Column(name = "action")
    public String action;
    @Column(name = "client_id")
    public String client_id;
    @Column(name = "password")
    public String password;
    @Column(name = "tvmid")
    public String tvmid;
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // Each line overwrites its field unconditionally, so keys missing from this object clear
        // earlier values to empty strings rather than keeping them.
        username = jsonObject.optString("username");
        client_secret = jsonObject.optString("client_secret");
        email = jsonObject.optString("email");
        action = jsonObject.optString("action");
        client_id = jsonObject.optString("client_id");
        password = jsonObject.optString("password");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("username", username);
        localItemObject.put("client_secret", client_secret);
        localItemObject.put("email", email);
        localItemObject.put("action", action);
        localItemObject.put("client_id", client_id);
        localItemObject.put("password", password);
        return localItemObject;
    }
}
