/*
 * Converts a live request of four string fields between JSON and a database row, one key per field
 * in both directions.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "approveliveRequest")
public class approveliveRequest extends DataBaseModel{
	@Column(name = "format")
	public String format;
	@Column(name = "type")
	public String type;
	@Column(name = "channel")
	public String channel;
	@Column(name = "access_token")
	public String access_token;

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.format = jsonObject.optString("format");
			this.type = jsonObject.optString("type");
			this.channel = jsonObject.optString("channel");
			this.access_token = jsonObject.optString("access_token");
		
		}
	}
	
	/**
	 * Null fields are left out of the output, since put removes a key given null.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("format", this.format);
		localItemObject.put("type", this.type);
		localItemObject.put("channel", this.channel);
		localItemObject.put("access_token", this.access_token);
		return localItemObject;
	}
}
