/*
 * Reads and writes the single code string of a reply as one DataBaseModel row.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "subscribeapiResponse")
public class subscribeapiResponse extends DataBaseModel {

    @Column(name = "code")
    public String code;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // A missing "code" becomes an empty string, not null.
        code = jsonObject.optString("code");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        // If fromJson never ran, code is null and org.json leaves the key out.
        localItemObject.put("code", code);
        return localItemObject;
    }
}
