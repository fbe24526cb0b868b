/*
 * Parses a live channel reply into a list of CHANNEL entries plus code and msg strings, and
 * rebuilds the same shape on output. Each array element is converted by CHANNEL's own fromJson and
 * toJson, in array order.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "livegetchannelResponse")
public class livegetchannelResponse extends DataBaseModel {
    
    public ArrayList<CHANNEL> channels;
    @Column(name = "code")
    public String code;
    @Column(name = "msg")
    public String msg;
    
    public livegetchannelResponse() {
        super();
        // The list is created here, so fromJson can append and toJson can iterate without a null
        // check.
        channels = new ArrayList<CHANNEL>();
    }
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        {
            // When "channels" is missing or not an array, the loop is skipped and the list is left
            // as it was.
            JSONArray subItemArray = jsonObject.optJSONArray("channels");
            if (subItemArray != null) {
                for (int i=0; i<subItemArray.length(); i++) {
                    // getJSONObject throws JSONException on a non-object element, which aborts the
                    // parse after the earlier items were added. Items are appended, so a second
                    // fromJson adds to the existing entries.
                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                    CHANNEL subItem = new CHANNEL();
                    subItem.fromJson(subItemObject);
                    this.channels.add(subItem);
                }
            }
        }
        code = jsonObject.optString("code");
        msg = jsonObject.optString("msg");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        {
            // "channels" is always written, as an empty array when the list has no entries.
            JSONArray itemJSONArray = new JSONArray();
            for (int i=0; i<this.channels.size(); i++) {
                CHANNEL itemData = this.channels.get(i);
                JSONObject itemJSONObject = itemData.toJson();
                itemJSONArray.put(itemJSONObject);
            }
            localItemObject.put("channels", itemJSONArray);
        }
        localItemObject.put("code", code);
        localItemObject.put("msg", msg);
        return localItemObject;
    }
}
