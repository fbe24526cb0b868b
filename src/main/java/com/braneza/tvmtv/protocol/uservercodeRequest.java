/*
 * Holds four string parameters, tvmid, format, type and source, and copies them between JSON and a
 * table row under identical keys.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name="uservercodeRequest")
public class uservercodeRequest extends DataBaseModel {
	@Column(name="tvmid")
	public String tvmid;
	
	@Column(name="format")
	public String format;
	
	public String type;
	
	public String source;

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
            return;
        }
        this.tvmid = jsonObject.optString("tvmid");
        this.format = jsonObject.optString("format");
        this.type = jsonObject.optString("type");
        this.source = jsonObject.optString("source");
        
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("tvmid", tvmid);
		localItemObject.put("format", format);
		localItemObject.put("type", type);
		localItemObject.put("source", source);
        return localItemObject;
	}

}
