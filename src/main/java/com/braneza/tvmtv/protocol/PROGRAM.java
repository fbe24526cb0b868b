/*
 * Maps one item of an EPG program list between JSON and a table named PROGRAME. Its fields are
 * title, describe, column, start and end times, plus the replay, is_cfm and class strings.
 * fromJson and toJson use the same keys, and "class" is the one key that differs from its field
 * name.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "PROGRAME")
public class PROGRAM extends DataBaseModel {

    @Column(name = "replay")
    public String replay;             // 回看
    @Column(name = "title")
    public String title;                // */ 标题 */
    @Column(name = "end_time")
    public String end_time;             // */ 结束时间 */
    @Column(name = "describe")
    public String describe;             // */ 描述 */
    @Column(name = "column")
    public String column;               // */ 栏目 */
    @Column(name = "is_cfm")
    public String is_cfm;               // 推荐
    /**
     * class is a reserved word in Java, so the JSON key "class" is held in p_class.
     */
    @Column(name = "p_class")
    public String p_class;              // 对应 json 字段 "class"
    @Column(name = "start_time")
    public String start_time;           // 开始时间

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // Times are kept as raw strings with no parsing or checks, so start_time and end_time come
        // back exactly as received; a missing key gives an empty string.
        if (jsonObject != null) {
            replay = jsonObject.optString("replay");
            title = jsonObject.optString("title");
            end_time = jsonObject.optString("end_time");
            describe = jsonObject.optString("describe");
            column = jsonObject.optString("column");
            is_cfm = jsonObject.optString("is_cfm");
            p_class = jsonObject.optString("class");
            start_time = jsonObject.optString("start_time");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("replay", replay);
        localItemObject.put("title", title);
        localItemObject.put("end_time", end_time);
        localItemObject.put("describe", describe);
        localItemObject.put("column", column);
        localItemObject.put("is_cfm",is_cfm);
        // p_class is written back under "class", so a value read by fromJson comes through toJson
        // unchanged.
        localItemObject.put("class",p_class);
        localItemObject.put("start_time",start_time);
        return localItemObject;
    }
}
