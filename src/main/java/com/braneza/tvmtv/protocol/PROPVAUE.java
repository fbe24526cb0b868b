/*
 * Holds a term and label pair, the innermost level of the ENTRY, PROPS, PROPVAUE nesting, read
 * from and written to JSON under the keys "term" and "label".
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "PROPVAUE")
public class PROPVAUE extends DataBaseModel {

    @Column(name = "term")
    public String term;                 // 值
    @Column(name = "label")
    public String label;                // 标签

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // With null input both fields stay null rather than empty, which toJson then turns into an
        // empty object.
        if (jsonObject != null) {
            term = jsonObject.optString("term");
            label = jsonObject.optString("label");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("term", term);
        localItemObject.put("label", label);
        return localItemObject;
    }
}
