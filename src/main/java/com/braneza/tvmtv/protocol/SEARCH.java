/*
 * Holds one search string as a unique database column, along with uid and time columns that the
 * JSON mapping neither reads nor writes, so callers must set those two directly.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "SEARCH")
public class SEARCH extends DataBaseModel{

	@Column(name = "search", unique = true)
	public String search;
	@Column(name = "uid")
	public String uid;
	@Column(name = "time")
	public long time;
	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			search = jsonObject.optString("search");
		}
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("search", search);
		return localItemObject;
	}
}
