/*
 * Holds the fields of a user action request: sex as an int, and client_secret, action, realname,
 * client_id and code as strings. fromJson reads each field from the key of the same name, and
 * toJson writes it back under that key.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "userinterfaceactionRequest")
public class userinterfaceactionRequest extends DataBaseModel {

    @Column(name = "sex")
    public int sex;

    @Column(name = "client_secret")
    public String client_secret;

    @Column(name = "action")
    public String action;

    @Column(name = "realname")
    public String realname;

    @Column(name = "client_id")
    public String client_id;

    @Column(name = "code")
    public String code;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }

        // sex falls back to 0 when the key is missing or not numeric.
        this.sex = jsonObject.optInt("sex");
        this.client_secret = jsonObject.optString("client_secret");
        this.action = jsonObject.optString("action");
        this.realname = jsonObject.optString("realname");
        this.client_id = jsonObject.optString("client_id");
        this.code = jsonObject.optString("code");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("sex", sex);
        localItemObject.put("client_secret", client_secret);
        localItemObject.put("action", action);
        localItemObject.put("realname", realname);
        localItemObject.put("client_id", client_id);
        // A string field that is still null is dropped from the object, since put with a null
        // value removes the key.
        localItemObject.put("code", code);

        return localItemObject;
    }
}
