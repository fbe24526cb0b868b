/*
 * Maps the content part of a media item, with its t:name value, duration, file size, bitrate and
 * url, between JSON and the CONTENT table. MEDIA creates and parses one of these for its "content"
 * object.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "CONTENT")
public class CONTENT extends DataBaseModel {

    @Column(name = "tname")
    public String t_name;               // */ 路径 */
    @Column(name = "duration")
    public int duration;                // */ 时长 */
    @Column(name = "filesize")
    public String filesize;             // */ 文件大小 */
    @Column(name = "bitrate")
    public String bitrate;              // */ 码率 */
    @Column(name = "url")
    public String url;                  // 路径

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            // The JSON key is "t:name" while the field is t_name and the column tname; toJson
            // writes the same "t:name" key, so a round trip keeps the value.
            t_name = jsonObject.optString("t:name");
            // duration is an int: optInt gives 0 when the key is missing, a numeric string such as
            // "95" becomes 95, and a fractional 95.7 is cut to 95.
            duration = jsonObject.optInt("duration");
            filesize = jsonObject.optString("filesize");
            bitrate = jsonObject.optString("bitrate");
            url = jsonObject.optString("url");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("t:name", t_name);
        localItemObject.put("duration", duration);
        localItemObject.put("filesize", filesize);
        localItemObject.put("bitrate", bitrate);
        localItemObject.put("url", url);
        return localItemObject;
    }
}
