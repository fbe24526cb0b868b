/*
 * Wraps one t$propvalue object in a DataBaseModel row. The value itself is parsed and written by
 * PROPVAUE.
 */
package com.braneza.tvmtv.protocol.feed;

import com.braneza.tvmtv.protocol.PROPVAUE;
import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of FEED_ENTRY.t$props: index 0 names the channel, index 1 the column.
 */
@Table(name = "PROP")
public class PROP extends DataBaseModel {

    @Column(name = "tpropvalue")
    public PROPVAUE t$propvalue;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // Created even when the key is missing, so a parsed PROP never has a null t$propvalue. The
        // only exception is when fromJson got null.
        PROPVAUE t$propvalue = new PROPVAUE();
        t$propvalue.fromJson(jsonObject.optJSONObject("t$propvalue"));
        this.t$propvalue = t$propvalue;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        if (t$propvalue != null) {
            localItemObject.put("t$propvalue", t$propvalue.toJson());
        }
        return localItemObject;
    }
}
