/*
 * Carries the parameters of a props list query as fields mapped to the PropsListRequest table:
 * count, startPage, termid, prop, alt and two props_subquery settings. fromJson reads each field
 * from the key of the same name, and toJson builds a JSON object from them.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

    /**
     * 源站提供标签目录和列表内容接口
     */

    @Table(name = "PropsListRequest")
    public class PropsListRequest extends DataBaseModel{
    @Column(name = "count")
    public int count;                           // 条数
    @Column(name = "termid")
    public String termid;                       // 标签id
    @Column(name = "props_subquery_limit")
    public int props_subquery_limit;
    @Column(name = "alt")
    public String alt;
    @Column(name = "props_subquery_fields")
    public String props_subquery_fields;
    @Column(name = "startPage")
    public int startPage;                       // 开始页面

    @Column(name = "prop")
    public int prop;                              // 标签id

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {

            // The integer fields use optInt, so a missing count, startPage, props_subquery_limit
            // or prop becomes 0; for example {"count":"20"} gives count 20, while an absent
            // startPage leaves startPage at 0.
            count = jsonObject.optInt("count");
            termid = jsonObject.optString("termid");
            props_subquery_limit = jsonObject.optInt("props_subquery_limit");
            alt = jsonObject.optString("alt");
            props_subquery_fields = jsonObject.optString("props_subquery_fields");
            prop = jsonObject.optInt("prop");
            startPage = jsonObject.optInt("startPage");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        // The int fields are always written, even at 0, while null string fields are left out;
        // e.g. a new request with only termid set gives count, props_subquery_limit and startPage
        // as 0, plus termid.
        localItemObject.put("count", count);
        localItemObject.put("termid", termid);
        localItemObject.put("props_subquery_limit", props_subquery_limit);
        localItemObject.put("alt", alt);
        localItemObject.put("props_subquery_fields", props_subquery_fields);
        localItemObject.put("startPage", startPage);
        return localItemObject;
    }
}
