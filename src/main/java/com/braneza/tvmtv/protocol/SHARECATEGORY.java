package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An entry of TOP.sharecategory; the app reads none of its keys.
 */
@Table(name = "SHARECATEGORY")
public class SHARECATEGORY extends DataBaseModel {

    /**
     * Reads no keys, so toJson gives an empty object whatever was parsed.
     */
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        return localItemObject;
    }
}
