/*
 * Holds the paging parameters of a list request, tagid, count, page and tid, and copies them
 * between a JSON object and a table row in both directions.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "recordtcategory_listRequest")
public class recordtcategory_listRequest extends DataBaseModel {

    @Column(name = "tagid")
    public String tagid;

    @Column(name = "count")
    public int count;

    @Column(name = "page")
    public int page;

    @Column(name = "tid")
    public String tid;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        this.tagid = jsonObject.optString("tagid");
        // optInt gives 0 when count or page is absent or not numeric, and converts a numeric
        // string such as "20" to 20.
        this.count = jsonObject.optInt("count");
        this.page = jsonObject.optInt("page");
        this.tid = jsonObject.optString("tid");

    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("tagid", tagid);
        localItemObject.put("count", count);
        localItemObject.put("page", page);
        // A String field that is still null is left out, because put with a null value removes the
        // key.
        localItemObject.put("tid", tid);
        return localItemObject;
    }

}
