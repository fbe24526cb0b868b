/*
 * Converts an EPG info request of three strings between JSON and a model; date and channel are
 * columns, while format is not and is kept only in memory.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "approveepginfoRequest")
public class approveepginfoRequest extends DataBaseModel{
	@Column(name = "date")
	public String date;
	@Column(name = "channel")
	public String channel;
	public String format;

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.date = jsonObject.optString("date");
			this.channel = jsonObject.optString("channel");
			this.format = jsonObject.optString("format");
		
		}
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("date", this.date);
		localItemObject.put("channel", this.channel);
		localItemObject.put("format", this.format);
		return localItemObject;
	}
}
