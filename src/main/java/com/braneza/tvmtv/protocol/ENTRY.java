/*
 * Maps one media entry between JSON and the ENTRY table, together with its nested MEDIA object and
 * a list of PROPS. fromJson fills the flat string fields, then builds a MEDIA from the "media"
 * object and one PROPS per element of the "props" array. toJson reverses this, calling toJson on
 * the MEDIA and on each PROPS. dimension and isPlaying carry no @Column, and isPlaying is neither
 * read from nor written to JSON.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ENTRY")
public class ENTRY extends DataBaseModel {


    @Column(name = "summary")
    public String summary;             // */ 简介 */
    @Column(name = "guid")
    public String guid;                // */ 资源id */
    @Column(name = "title")
    public String title;                // */ 资源 名称 */
    @Column(name = "updated")
    public String updated;              // */ 更新时间 */
    @Column(name = "published")
    public String published;            // 发表时间
    @Column(name = "rtype")
    public String rtype;
    public String dimension;
    @Column(name = "terms")
    public String terms;             // */ 分类id */
    @Column(name = "media")
    public MEDIA media;                 // */ 资源信息源 */
    @Column(name = "content")
    public String content;              // */ 资源封面 */

    public int isPlaying;    // 是否正在播放

    public ArrayList<PROPS> props = new ArrayList<PROPS>();

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            content = jsonObject.optString("content");
            summary = jsonObject.optString("summary");
            guid = jsonObject.optString("guid");
            title = jsonObject.optString("title");
            updated = jsonObject.optString("updated");
            terms = jsonObject.optString("terms");
            rtype = jsonObject.optString("rtype");
            dimension = jsonObject.optString("dimension");
            published = jsonObject.optString("published");

            // A MEDIA is created here even when the "media" key is absent; optJSONObject then
            // gives null, MEDIA.fromJson does nothing, and media ends up non-null with null
            // content and thumbnail.
            MEDIA media = new MEDIA();
            media.fromJson(jsonObject.optJSONObject("media"));
            this.media = media;
            // Each call appends to the existing props list without clearing it, so parsing the
            // same object twice yields two copies of every prop; an absent or non-array "props"
            // value leaves the list untouched.
            JSONArray subItemArray = jsonObject.optJSONArray("props");
            if (subItemArray != null) {
                for (int i = 0; i < subItemArray.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object, which
                    // stops parsing midway with the earlier props already added.
                    JSONObject subItemObject = subItemArray
                            .getJSONObject(i);
                    PROPS subItem = new PROPS();
                    subItem.fromJson(subItemObject);
                    props.add(subItem);
                }
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();

        localItemObject.put("content", content);
        localItemObject.put("summary", summary);
        localItemObject.put("guid", guid);
        localItemObject.put("title", title);
        localItemObject.put("updated", updated);
        localItemObject.put("terms", terms);
        localItemObject.put("rtype", rtype);
        localItemObject.put("published", published);
        localItemObject.put("dimension", dimension);

        // media is null when fromJson has not run on a non-null object, and in that case the
        // "media" key is left out.
        if (media != null) {
            localItemObject.put("media", media.toJson());
        }

        // props is written as an array even when empty, e.g. an entry with no props gives
        // "props":[], so the output always has this key.
        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < props.size(); i++) {
            PROPS itemData = props.get(i);
            JSONObject itemJSONObject = itemData.toJson();
            itemJSONArray.put(itemJSONObject);
        }
        localItemObject.put("props", itemJSONArray);

        return localItemObject;
    }
}
