/*
 * Carries the code string of a live response between the JSON key code and a stored column.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "approveliveResponse")
public class approveliveResponse extends DataBaseModel{
	@Column(name = "code")
	public String code;

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.code = jsonObject.optString("code");
		
		}
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("code", this.code);
		return localItemObject;
	}
}
