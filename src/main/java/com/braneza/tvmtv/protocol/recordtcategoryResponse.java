/*
 * Parses a reply whose "msg" holds either a list of CATEGORY items or a text, chosen by the "code"
 * string. fromJson fills msg when code is "200" and fills msg2 otherwise, while toJson writes code
 * and the category list.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class recordtcategoryResponse extends DataBaseModel {
    /**
     * Starts empty and is only appended to, so a second fromJson call adds its items after those
     * of the first.
     */
    public ArrayList<CATEGORY> msg = new ArrayList<CATEGORY>();
    public String msg2;

    public String code;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        this.code = jsonObject.optString("code");

        // optString never returns null, so this comparison cannot throw. A numeric 200 in the JSON
        // becomes "200" and takes this branch, while {"code":"404","msg":"x"} sets msg2 to "x" and
        // leaves the list empty.
        if(code.equals("200")) {
            JSONArray subItemArray = jsonObject.optJSONArray("msg");
            if (null != subItemArray) {
                for (int i = 0; i < subItemArray.length(); i++) {
                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                    CATEGORY subItem = new CATEGORY();
                    subItem.fromJson(subItemObject);
                    msg.add(subItem);
                }
            }
        }else {
            msg2 = jsonObject.optString("msg");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("code", code);

        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < msg.size(); i++) {
            CATEGORY itemData = msg.get(i);
            JSONObject itemJSONObject = itemData.toJson();
            itemJSONArray.put(itemJSONObject);
        }
        localItemObject.put("msg", itemJSONArray);
        return localItemObject;
    }
}
