/*
 * Maps one property of an entry: a term, a label and a nested PROPVAUE, which is parsed and
 * written through its own fromJson and toJson. ENTRY builds one PROPS per element of its "props"
 * array.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "PROPS")
public class PROPS extends DataBaseModel {

    @Column(name = "propvalue")
    public PROPVAUE propvalue;        // 属性值
    @Column(name = "term")
    public String term;               // 值
    @Column(name = "label")
    public String label;              // 标签

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {


            // A PROPVAUE is created for any non-null input. If "propvalue" is missing, its
            // fromJson receives null and leaves term and label null, and toJson then writes an
            // empty object for it.
            PROPVAUE propvalue = new PROPVAUE();
            propvalue.fromJson(jsonObject.optJSONObject("propvalue"));
            this.propvalue = propvalue;

            term = jsonObject.optString("term");
            label = jsonObject.optString("label");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();

        if (propvalue != null) {
            localItemObject.put("propvalue", propvalue.toJson());
        }

        localItemObject.put("term", term);
        localItemObject.put("label", label);
        return localItemObject;
    }
}
