/*
 * Holds the parameters of a recommendation request: tagid, count and page for paging, plus openid,
 * day and tid. fromJson reads each field from its own key, and toJson writes them back under the
 * same keys.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "recordtrecommendRequest")
public class recordtrecommendRequest extends DataBaseModel {

    @Column(name = "tagid")
    public String tagid;

    @Column(name = "count")
    public int count;

    @Column(name = "page")
    public int page;

    @Column(name = "openid")
    public String openid;

    @Column(name = "day")
    public String day;

    @Column(name = "tid")
    public String tid;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        this.tagid = jsonObject.optString("tagid");
        // Both ints fall back to 0 when the key is missing or not numeric.
        this.count = jsonObject.optInt("count");
        this.page = jsonObject.optInt("page");
        this.openid = jsonObject.optString("openid");
        this.day = jsonObject.optString("day");
        // The string fields become "" rather than null when absent, so a later toJson writes all
        // six keys.
        this.tid = jsonObject.optString("tid");


    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("tagid", tagid);
        localItemObject.put("count", count);
        localItemObject.put("page", page);
        localItemObject.put("openid", openid);
        localItemObject.put("day", day);
        localItemObject.put("tid", tid);
        return localItemObject;
    }

}
