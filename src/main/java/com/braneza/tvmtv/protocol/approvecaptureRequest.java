/*
 * Converts a capture request of three string fields between JSON and a database row.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "approvecaptureRequest")
public class approvecaptureRequest extends DataBaseModel{
	@Column(name = "time")
	public String time;
	@Column(name = "type")
	public String type;
	@Column(name = "channel")
	public String channel;

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.time = jsonObject.optString("time");
			this.type = jsonObject.optString("type");
			this.channel = jsonObject.optString("channel");
		
		}
	}
	
	/**
	 * Null fields are omitted from the result by put.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("type", this.type);
		localItemObject.put("channel", this.channel);
		localItemObject.put("time", this.time);
		return localItemObject;
	}
}
