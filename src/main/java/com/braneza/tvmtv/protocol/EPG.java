/*
 * Maps one EPG record between JSON and the EPG table: the weekly and date strings plus a list of
 * PROGRAM items. fromJson builds one PROGRAM per element of the "program" array before reading the
 * two strings. toJson writes the strings first, then the array, calling PROGRAM.toJson for each
 * item.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "EPG")
public class EPG extends DataBaseModel {



    @Column(name = "weekly")
    public String weekly;             // 星期
    @Column(name = "date")
    public String date;               // 日期

    public ArrayList<PROGRAM> program = new ArrayList<PROGRAM>();

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            // Items are appended to the existing list, so a second call adds to it. An element
            // that is not an object throws JSONException, which leaves the items parsed so far in
            // place and weekly and date unchanged.
            JSONArray subItemArray = jsonObject.optJSONArray("program");
            if (subItemArray != null) {
                for (int i = 0; i < subItemArray.length(); i++) {
                    JSONObject subItemObject = subItemArray
                            .getJSONObject(i);
                    PROGRAM subItem = new PROGRAM();
                    subItem.fromJson(subItemObject);
                    program.add(subItem);
                }
            }

            weekly = jsonObject.optString("weekly");
            date = jsonObject.optString("date");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray itemJSONArray = new JSONArray();

        localItemObject.put("weekly", weekly);
        localItemObject.put("date", date);

        for (int i = 0; i < program.size(); i++) {
            PROGRAM itemData = program.get(i);
            JSONObject itemJSONObject = itemData.toJson();
            itemJSONArray.put(itemJSONObject);
        }
        // The "program" key is always written, as an empty array when the list is empty.
        localItemObject.put("program", itemJSONArray);
        return localItemObject;
    }
}
