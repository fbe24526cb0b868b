/*
 * Maps one feed entry between org.json and a DataBaseModel row. fromJson hands each sub-object to
 * the matching type's own fromJson, and toJson walks the same fields back out. The fields filled
 * are four TEXT nodes, a MEDIA_GROUP, an optional SUBFEED and a list of PROP items. Because
 * SUBFEED holds a FEED_ENTRY, parsing and writing recurse through nested entries.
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
 * One entry of a feed: a video, or a column whose newest video is in feed. Every text node and
 * media$group are always created; feed only when the entry has one.
 */
@Table(name = "FEED_ENTRY")
public class FEED_ENTRY extends DataBaseModel {

    @Column(name = "FEED_ENTRY_id")
    public TEXT id;
    @Column(name = "title")
    public TEXT title;
    @Column(name = "content")
    public TEXT content;
    @Column(name = "published")
    public TEXT published;
    @Column(name = "mediagroup")
    public MEDIA_GROUP media$group;
    @Column(name = "feed")
    public SUBFEED feed;
    /**
     * Not annotated as a column, so only the JSON path carries it. fromJson appends to it, so
     * items from any earlier call stay.
     */
    public ArrayList<PROP> t$props = new ArrayList<PROP>();

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null object leaves every field at its current value, so an entry built from a missing
        // node has null text nodes and a null media$group.
        if (jsonObject == null) {
            return;
        }
        // A missing key still yields a TEXT object, whose $t stays null, rather than a null field.
        id = text(jsonObject, "id");
        title = text(jsonObject, "title");
        content = text(jsonObject, "content");
        published = text(jsonObject, "published");
        // A missing "media$group" gives an empty group: null thumbnail and no content items.
        MEDIA_GROUP media$group = new MEDIA_GROUP();
        media$group.fromJson(jsonObject.optJSONObject("media$group"));
        this.media$group = media$group;
        // feed stays null for a plain video, and toJson then leaves out the "feed" key.
        if (jsonObject.optJSONObject("feed") != null) {
            SUBFEED feed = new SUBFEED();
            feed.fromJson(jsonObject.optJSONObject("feed"));
            this.feed = feed;
        }
        JSONArray subItemArray = jsonObject.optJSONArray("t$props");
        if (subItemArray != null) {
            for (int i = 0; i < subItemArray.length(); i++) {
                // getJSONObject throws if an item is not an object, ending the parse with the
                // fields set so far kept.
                JSONObject subItemObject = subItemArray.getJSONObject(i);
                PROP subItem = new PROP();
                subItem.fromJson(subItemObject);
                t$props.add(subItem);
            }
        }
    }

    private static TEXT text(JSONObject jsonObject, String key) throws JSONException {
        TEXT text = new TEXT();
        text.fromJson(jsonObject.optJSONObject(key));
        return text;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        // Null fields are skipped. An entry whose fromJson got null writes only the t$props key.
        if (id != null) {
            localItemObject.put("id", id.toJson());
        }
        if (title != null) {
            localItemObject.put("title", title.toJson());
        }
        if (content != null) {
            localItemObject.put("content", content.toJson());
        }
        if (published != null) {
            localItemObject.put("published", published.toJson());
        }
        if (media$group != null) {
            localItemObject.put("media$group", media$group.toJson());
        }
        if (feed != null) {
            localItemObject.put("feed", feed.toJson());
        }
        // t$props is always written, as [] when empty, so a round trip adds an empty array to an
        // entry that had none.
        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < t$props.size(); i++) {
            itemJSONArray.put(t$props.get(i).toJson());
        }
        localItemObject.put("t$props", itemJSONArray);
        return localItemObject;
    }
}
