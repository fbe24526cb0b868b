/*
 * Holds the thumbnail and the playable content list of one entry, read from and written to
 * org.json. Each part is delegated to THUMBNAIL and CONTENT. The thumbnail is a column; the
 * content list lives only in the JSON.
 */
package com.braneza.tvmtv.protocol.feed;

import com.braneza.tvmtv.protocol.CONTENT;
import com.braneza.tvmtv.protocol.THUMBNAIL;
import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * FEED_ENTRY.media$group: the thumbnail and the playable files of a video.
 */
@Table(name = "MEDIA_GROUP")
public class MEDIA_GROUP extends DataBaseModel {

    @Column(name = "mediathumbnail")
    public THUMBNAIL media$thumbnail;
    /**
     * Not a column. fromJson appends, so a second parse on the same object adds to the earlier
     * items.
     */
    public ArrayList<CONTENT> media$content = new ArrayList<CONTENT>();

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // Always created once the group object exists; a missing key leaves it unfilled rather
        // than null.
        THUMBNAIL media$thumbnail = new THUMBNAIL();
        media$thumbnail.fromJson(jsonObject.optJSONObject("media$thumbnail"));
        this.media$thumbnail = media$thumbnail;
        JSONArray subItemArray = jsonObject.optJSONArray("media$content");
        if (subItemArray != null) {
            for (int i = 0; i < subItemArray.length(); i++) {
                // Throws JSONException on a non-object item, keeping the items added before it.
                JSONObject subItemObject = subItemArray.getJSONObject(i);
                CONTENT subItem = new CONTENT();
                subItem.fromJson(subItemObject);
                media$content.add(subItem);
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        if (media$thumbnail != null) {
            localItemObject.put("media$thumbnail", media$thumbnail.toJson());
        }
        // The content array is written even when empty, as [].
        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < media$content.size(); i++) {
            itemJSONArray.put(media$content.get(i).toJson());
        }
        localItemObject.put("media$content", itemJSONArray);
        return localItemObject;
    }
}
