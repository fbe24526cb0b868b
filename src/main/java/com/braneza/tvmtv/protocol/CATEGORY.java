/*
 * Maps one category record between JSON and the CATEGORY table: five string fields and two integer
 * flags. fromJson copies them out of a JSON object and toJson writes them back under the same
 * keys. The field id is stored in the column CATEGORY_id but read and written under the JSON key
 * "id", and title is declared a unique column.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "CATEGORY")
public class CATEGORY extends DataBaseModel {

    @Column(name = "CATEGORY_id")
    public String id;                   // 获取推荐位的id
    @Column(name = "title", unique = true)
    public String title;                // 获取title
    @Column(name = "created")
    public String created;              // 获取推荐位的创建时间
    @Column(name = "status")
    public String status;               // 状态
    @Column(name = "tid")
    public String tid;                  // 获取推荐位的订阅
    @Column(name = "isadd")
    public int isadd;                   // 推荐给自己
    @Column(name = "istab")
    public int istab;                   // 标签字段

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // On null input nothing changes. optInt turns a missing or non-numeric isadd or istab into
        // 0, e.g. {"isadd":"1"} gives 1 while {"isadd":"yes"} gives 0.
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            title = jsonObject.optString("title");
            created = jsonObject.optString("created");
            status = jsonObject.optString("status");
            tid = jsonObject.optString("tid");
            isadd = jsonObject.optInt("isadd");
            istab = jsonObject.optInt("istab");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();

        localItemObject.put("id", id);
        localItemObject.put("title", title);
        localItemObject.put("created", created);
        localItemObject.put("status", status);
        localItemObject.put("tid", tid);
        // isadd and istab are ints, so they are always written, as 0 when never set, while null
        // string fields are left out.
        localItemObject.put("isadd", isadd);
        localItemObject.put("istab", istab);


        return localItemObject;
    }
}
