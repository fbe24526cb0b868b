/*
 * Maps a record of five strings (tvmid, name, password, email, vcode) between JSON and the POST
 * table, with fromJson and toJson using the same five keys.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "POST")
public class POST extends DataBaseModel {

    @Column(name = "tvmid")
    public String tvmid;             // 用户id
    @Column(name = "name")
    public String name;             // 名字
    @Column(name = "password")
    public String password;         // 密码
    @Column(name = "email")
    public String email;            // 邮箱
    @Column(name = "vcode")
    public String vcode;            // 验证码


    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null object changes nothing; absent keys give empty strings, and a numeric vcode such
        // as 1234 is read as the text "1234".
        if (jsonObject != null) {
            tvmid = jsonObject.optString("tvmid");
            name = jsonObject.optString("name");
            password = jsonObject.optString("password");
            email = jsonObject.optString("email");
            vcode = jsonObject.optString("vcode");


        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        // Fields still null leave their keys out, e.g. a POST with only email set gives an object
        // with the single key email.
        localItemObject.put("tvmid", tvmid);
        localItemObject.put("name", name);
        localItemObject.put("password", password);
        localItemObject.put("email", email);
        localItemObject.put("vcode", vcode);
        return localItemObject;
    }
}
