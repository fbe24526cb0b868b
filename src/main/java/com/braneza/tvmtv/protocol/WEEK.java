/*
 * Holds a week string and a time string parsed from JSON and written back; it has no table
 * annotation or columns, and date is never set by either method, so callers fill it.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WEEK extends DataBaseModel {
	public String week;
	public String time;
	public Date date;

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.week = jsonObject.optString("week");
			this.time = jsonObject.optString("time");
		
		}
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("week", this.week);
		localItemObject.put("time", this.time);
		return localItemObject;
	}
}
