/*
 * Parses a top labels reply into apiVersion, code and kind strings and a list of TOPLABEL entries
 * under "categorys". toJson rebuilds the same structure. Each entry converts itself through
 * TOPLABEL's own fromJson and toJson, and array order is kept both ways.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "propsTopLabelsResponse")
public class propsTopLabelsResponse extends DataBaseModel {
    
    @Column(name = "apiVersion")
    public String apiVersion;
    /**
     * categorys is not a column; it lives only in memory and JSON.
     */
    public ArrayList<TOPLABEL> categorys;
    @Column(name = "code")
    public String code;
    @Column(name = "kind")
    public String kind;
    
    public propsTopLabelsResponse() {
        super();
        // Creating the list here lets fromJson append and toJson loop without a null check.
        categorys = new ArrayList<TOPLABEL>();
    }
    
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        apiVersion = jsonObject.optString("apiVersion");
        {
            JSONArray subItemArray = jsonObject.optJSONArray("categorys");
            if (subItemArray != null) {
                for (int i=0; i<subItemArray.length(); i++) {
                    // A non-object element makes getJSONObject throw and stops parsing. Parsed
                    // items are appended, so repeated parses accumulate entries.
                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                    TOPLABEL subItem = new TOPLABEL();
                    subItem.fromJson(subItemObject);
                    this.categorys.add(subItem);
                }
            }
        }
        code = jsonObject.optString("code");
        kind = jsonObject.optString("kind");
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("apiVersion", apiVersion);
        {
            // The "categorys" key is always present in the output, as an empty array when there
            // are no labels.
            JSONArray itemJSONArray = new JSONArray();
            for (int i=0; i<this.categorys.size(); i++) {
                TOPLABEL itemData = this.categorys.get(i);
                JSONObject itemJSONObject = itemData.toJson();
                itemJSONArray.put(itemJSONObject);
            }
            localItemObject.put("categorys", itemJSONArray);
        }
        localItemObject.put("code", code);
        localItemObject.put("kind", kind);
        return localItemObject;
    }
}
