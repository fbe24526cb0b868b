/*
 * A page of recommended TOP items with its total and offset, parsed from JSON and written back
 * under the same keys.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

@Table(name = "TRECOMMEND_LIST")
public class TRECOMMEND_LIST extends DataBaseModel {

    @Column(name = "total")
    public int total;
    @Column(name = "offset")
    public int offset;
    public ArrayList<TOP> data = new ArrayList<TOP>();

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // Missing numbers read as 0.
        total = jsonObject.optInt("total");
        offset = jsonObject.optInt("offset");
        JSONArray subItemArray = jsonObject.optJSONArray("data");
        // Items are appended to data, never cleared first, so parsing a second object into the
        // same instance adds to the first one's items; a missing "data" array leaves the list as
        // it was.
        if (subItemArray != null) {
            for (int i = 0; i < subItemArray.length(); i++) {
                // getJSONObject throws if an element is not an object, and the items before it
                // stay added.
                JSONObject subItemObject = subItemArray.getJSONObject(i);
                TOP subItem = new TOP();
                subItem.fromJson(subItemObject);
                data.add(subItem);
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("total", total);
        localItemObject.put("offset", offset);
        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            itemJSONArray.put(data.get(i).toJson());
        }
        // data is always written, as [] when empty.
        localItemObject.put("data", itemJSONArray);
        return localItemObject;
    }
}
