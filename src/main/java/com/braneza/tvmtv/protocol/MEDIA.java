/*
 * Maps the media part of an entry, made of a CONTENT and a THUMBNAIL, each parsed and written
 * through its own fromJson and toJson. ENTRY calls into this class while it parses or writes its
 * "media" object.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "MEDIA")
public class MEDIA extends DataBaseModel {

    @Column(name = "content")
    public CONTENT content;             // 内容
    @Column(name = "thumbnail")
    public THUMBNAIL thumbnail;           // 缩略图

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {

            // Both parts are created whenever the object is non-null, even if "content" or
            // "thumbnail" is missing; CONTENT then keeps its default values because its fromJson
            // ignores null.
            CONTENT content = new CONTENT();
            content.fromJson(jsonObject.optJSONObject("content"));
            this.content = content;

            THUMBNAIL thumbnail = new THUMBNAIL();
            thumbnail.fromJson(jsonObject.optJSONObject("thumbnail"));
            this.thumbnail = thumbnail;

        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();

        // A null part is left out, so a MEDIA that was never parsed gives an empty object.
        if (content != null) {
            localItemObject.put("content", content.toJson());

        }
        if (thumbnail != null) {
            localItemObject.put("thumbnail", thumbnail.toJson());
        }
        return localItemObject;
    }
}
