/*
 * A lead TOP item, a total and a list of further TOP items, parsed from JSON and written back
 * under the same keys; unlike TRECOMMEND_LIST it carries no offset.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

@Table(name = "TRECOMMEND_MORE")
public class TRECOMMEND_MORE extends DataBaseModel {

    @Column(name = "top")
    public TOP top;
    @Column(name = "total")
    public int total;
    public ArrayList<TOP> data = new ArrayList<TOP>();

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // top is replaced with a new TOP even when "top" is missing, in which case TOP.fromJson is
        // handed null.
        TOP top = new TOP();
        top.fromJson(jsonObject.optJSONObject("top"));
        this.top = top;
        total = jsonObject.optInt("total");
        JSONArray subItemArray = jsonObject.optJSONArray("data");
        // Items are appended without clearing; a missing array leaves data untouched.
        if (subItemArray != null) {
            for (int i = 0; i < subItemArray.length(); i++) {
                JSONObject subItemObject = subItemArray.getJSONObject(i);
                TOP subItem = new TOP();
                subItem.fromJson(subItemObject);
                data.add(subItem);
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        // After fromJson top is never null, so this check only skips it on an object that was
        // never parsed.
        if (top != null) {
            localItemObject.put("top", top.toJson());
        }
        localItemObject.put("total", total);
        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            itemJSONArray.put(data.get(i).toJson());
        }
        // data is always written, as [] when empty.
        localItemObject.put("data", itemJSONArray);
        return localItemObject;
    }
}
