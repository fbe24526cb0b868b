/*
 * Holds one access record of five strings (ipaddr, proxydata, token, status, user), mapped to the
 * ACCESS table by its @Column names. fromJson copies them out of a JSON object and toJson writes
 * them back under the same five keys, so a round trip keeps each field.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ACCESS")
public class ACCESS extends DataBaseModel {

    @Column(name = "ipaddr")
    public String ipaddr;           // */ ip地址 */
    @Column(name = "proxydata")
    public String proxydata;        // */ 地址 */
    @Column(name = "token")
    public String token;            //* 秘钥 */
    @Column(name = "status")
    public String status;           // */ 状态 */
    @Column(name = "user")
    public String user;             // */ 登录注册获得的user */

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null object leaves every field as it was; a missing key sets its field to an empty
        // string, since optString never returns null.
        if (jsonObject != null) {


            ipaddr = jsonObject.optString("ipaddr");
            proxydata = jsonObject.optString("proxydata");
            token = jsonObject.optString("token");
            status = jsonObject.optString("status");
            user = jsonObject.optString("user");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();


        // org.json drops a key whose value is null, so a field never set leaves its key out of the
        // result.
        localItemObject.put("ipaddr", ipaddr);
        localItemObject.put("proxydata", proxydata);
        localItemObject.put("token", token);
        localItemObject.put("status", status);
        localItemObject.put("user", user);

        return localItemObject;

    }


}
