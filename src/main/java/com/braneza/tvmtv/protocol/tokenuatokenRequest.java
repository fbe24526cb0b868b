/*
 * Holds three string parameters of a token request, app, string and format, and copies them
 * between JSON and a table row under identical keys.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "tokenuatokenRequest")
public class tokenuatokenRequest extends DataBaseModel {

    @Column(name = "app")
    public String app;

    @Column(name = "string")
    public String string;

    @Column(name = "format")
    public String format;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }

        // An absent key gives an empty string, so after this call all three fields are non-null
        // and toJson writes every key.
        this.app = jsonObject.optString("app");
        this.string = jsonObject.optString("string");
        this.format = jsonObject.optString("format");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("app", app);
        localItemObject.put("string", string);
        localItemObject.put("format", format);

        return localItemObject;
    }
}
