/*
 * Maps a record of four strings (userId, roleId, isAdmin, tid) between JSON and the EXT table,
 * with fromJson and toJson using the same keys. isAdmin is kept as a string, so a JSON value such
 * as true is stored as the text "true".
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "EXT")
public class EXT extends DataBaseModel {

    @Column(name = "userId")
    public String userId;       // 用户id
    @Column(name = "roleId")
    public String roleId;       // 角色id
    @Column(name = "isAdmin")
    public String isAdmin;      // 是否管理员
    @Column(name = "tid")
    public String tid;          // 推荐Tid


    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null object leaves the fields as they were; a missing key becomes an empty string.
        if (jsonObject != null) {
            userId = jsonObject.optString("userId");
            roleId = jsonObject.optString("roleId");
            isAdmin = jsonObject.optString("isAdmin");
            tid = jsonObject.optString("tid");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();

        // A field that is still null drops its key from the output.
        localItemObject.put("userId", userId);
        localItemObject.put("roleId", roleId);
        localItemObject.put("isAdmin", isAdmin);
        localItemObject.put("tid", tid);
        return localItemObject;

    }


}
