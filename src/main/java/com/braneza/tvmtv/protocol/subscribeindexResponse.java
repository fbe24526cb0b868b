/*
 * Parses a reply holding a "subscribe" array of SUBSCRIBE items plus code and msg strings.
 * fromJson builds one SUBSCRIBE per array element and appends it, and toJson writes the array
 * first, then code and msg.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "subscribeindexResponse")
public class subscribeindexResponse extends DataBaseModel {
    public ArrayList<SUBSCRIBE> subscribe = new ArrayList<SUBSCRIBE>();

    @Column(name = "code")
    public String code;

    @Column(name = "msg")
    public String msg;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }

        // A missing or non-array "subscribe" leaves the list as it was.
        JSONArray subItemArray = jsonObject.optJSONArray("subscribe");
        if (null != subItemArray) {
            for (int i = 0; i < subItemArray.length(); i++) {
                // getJSONObject throws JSONException for an element that is not an object, which
                // keeps the items already added and leaves code and msg unset.
                JSONObject subItemObject = subItemArray.getJSONObject(i);
                SUBSCRIBE subItem = new SUBSCRIBE();
                subItem.fromJson(subItemObject);
                subscribe.add(subItem);
            }
        }

        this.code = jsonObject.optString("code");
        this.msg = jsonObject.optString("msg");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();

        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < subscribe.size(); i++) {
            SUBSCRIBE itemData = subscribe.get(i);
            JSONObject itemJSONObject = itemData.toJson();
            itemJSONArray.put(itemJSONObject);
        }
        localItemObject.put("subscribe", itemJSONArray);
        localItemObject.put("code", code);
        localItemObject.put("msg", msg);
        return localItemObject;
    }
}
