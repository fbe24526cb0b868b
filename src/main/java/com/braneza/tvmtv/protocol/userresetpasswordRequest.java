/*
 * Holds the string parameters of a password reset request, tvmid, vcode, format and source, and
 * copies them between JSON and a table row.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "userresetpasswordRequest")
public class userresetpasswordRequest extends DataBaseModel {
    @Column(name = "tvmid")
    public String tvmid;

    @Column(name = "vcode")
    public String vcode;

    @Column(name = "format")
    public String format;

    public String source;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }

        this.tvmid = jsonObject.optString("tvmid");
        this.vcode = jsonObject.optString("vcode");
        this.format = jsonObject.optString("format");
        this.source = jsonObject.optString("source");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("tvmid", tvmid);
        localItemObject.put("vcode", vcode);
        localItemObject.put("format", format);
        localItemObject.put("source", source);

        return localItemObject;
    }
}
