/*
 * Maps one channel record, made of string fields for names, images and stream, playback, snapshot
 * and schedule addresses, between JSON and the CHANNEL table. fromJson and toJson use matching
 * keys, so a field read by one is written back under the same key by the other. english_name is
 * declared a unique column.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "CHANNEL")
public class CHANNEL extends DataBaseModel {
    @Column(name = "english_name", unique = true)
    public String english_name;                  //英文名
    @Column(name = "chinese_name")
    public String chinese_name;                  //中文名
    @Column(name = "uid")
    public String uid;                    // 唯一id
    @Column(name = "icon")
    public String icon;                   // */ 图标 */
    @Column(name = "mediainfo")
    public String mediainfo;
    @Column(name = "livetype")
    public String livetype;
    @Column(name = "timeaxis")
    public String timeaxis;               // 时间轴
    @Column(name = "getfile")
    public String getfile;                // 获取文件
    @Column(name = "vod_url")
    public String vod_url;               // 获取回看
    @Column(name = "live_url")
    public String live_url;               // 获取直播
    @Column(name = "picshot_url")
    public String picshot_url;            // 获取快照
    @Column(name = "picture_url")
    public String picture_url;            // */ 图片连接 */
    @Column(name = "picture")
    public String picture;                // */ 图片 */
    @Column(name = "epg_url")
    public String epg_url;                // */ 节目单 */

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null object leaves the channel as it was; each absent key becomes an empty string
        // rather than null.
        if (jsonObject != null) {

            // Each assignment touches a different field, so the order of these reads has no effect
            // on the result.
            picture = jsonObject.optString("picture");
            icon = jsonObject.optString("icon");
            timeaxis = jsonObject.optString("timeaxis");
            getfile = jsonObject.optString("getfile");
            picture_url = jsonObject.optString("picture_url");
            livetype = jsonObject.optString("livetype");
            epg_url = jsonObject.optString("epg_url");
            picshot_url = jsonObject.optString("picshot_url");
            vod_url = jsonObject.optString("vod_url");
            live_url = jsonObject.optString("live_url");
            mediainfo = jsonObject.optString("mediainfo");

            english_name = jsonObject.optString("english_name");
            chinese_name = jsonObject.optString("chinese_name");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        // A put with a null value drops the key, so a channel filled by hand rather than by
        // fromJson produces an object holding only the fields that were assigned.
        localItemObject.put("picture", picture);
        localItemObject.put("icon", icon);
        localItemObject.put("timeaxis", timeaxis);
        localItemObject.put("getfile", getfile);
        localItemObject.put("picture_url", picture_url);
        localItemObject.put("livetype", livetype);
        localItemObject.put("epg_url", epg_url);
        localItemObject.put("picshot_url", picshot_url);
        localItemObject.put("vod_url", vod_url);
        localItemObject.put("live_url", live_url);
        localItemObject.put("mediainfo", mediainfo);

        localItemObject.put("english_name", english_name);
        localItemObject.put("chinese_name", chinese_name);
        return localItemObject;
    }

}
