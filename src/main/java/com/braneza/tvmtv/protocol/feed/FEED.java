/*
 * Parses a search result feed with two result counts and its entries. An "entry" array goes into
 * the list; a single "entry" object goes into feed_entry instead. toJson writes the counts and the
 * list back under the original keys.
 */
package com.braneza.tvmtv.protocol.feed;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A result feed. "entry" is a list; a feed of one result may carry it as a single object, which is
 * kept in feed_entry.
 */
@Table(name = "FEED")
public class FEED extends DataBaseModel {

    /**
     * The field names keep the "$" of the JSON keys; the column names drop it.
     */
    @Column(name = "opensearchtotalresults")
    public TEXT openSearch$totalResults;
    @Column(name = "ttotalresults")
    public TEXT t$totalResults;
    @Column(name = "feed_entry")
    public FEED_ENTRY feed_entry;
    public ArrayList<FEED_ENTRY> entry = new ArrayList<FEED_ENTRY>();

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // Both counts are always replaced with new TEXT objects, even when their keys are missing
        // and TEXT.fromJson is handed null.
        TEXT openSearch$totalResults = new TEXT();
        openSearch$totalResults.fromJson(jsonObject.optJSONObject("openSearch$totalResults"));
        this.openSearch$totalResults = openSearch$totalResults;
        TEXT t$totalResults = new TEXT();
        t$totalResults.fromJson(jsonObject.optJSONObject("t$totalResults"));
        this.t$totalResults = t$totalResults;
        // The array form is tried first; for example {"entry":{...}} yields null here and falls to
        // the single-object branch, leaving the list empty. Array entries are appended without
        // clearing.
        JSONArray subItemArray = jsonObject.optJSONArray("entry");
        if (subItemArray != null) {
            for (int i = 0; i < subItemArray.length(); i++) {
                JSONObject subItemObject = subItemArray.getJSONObject(i);
                FEED_ENTRY subItem = new FEED_ENTRY();
                subItem.fromJson(subItemObject);
                entry.add(subItem);
            }
        } else if (jsonObject.optJSONObject("entry") != null) {
            FEED_ENTRY feed_entry = new FEED_ENTRY();
            feed_entry.fromJson(jsonObject.optJSONObject("entry"));
            this.feed_entry = feed_entry;
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        if (openSearch$totalResults != null) {
            localItemObject.put("openSearch$totalResults", openSearch$totalResults.toJson());
        }
        if (t$totalResults != null) {
            localItemObject.put("t$totalResults", t$totalResults.toJson());
        }
        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < entry.size(); i++) {
            itemJSONArray.put(entry.get(i).toJson());
        }
        // feed_entry is not written, so a feed parsed from a single entry object is written out
        // with "entry" as an empty array.
        localItemObject.put("entry", itemJSONArray);
        return localItemObject;
    }
}
