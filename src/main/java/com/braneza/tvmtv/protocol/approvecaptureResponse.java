/*
 * Holds the code string of a capture response, read from and written to the JSON key code and
 * stored as a column.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "approvecaptureResponse")
public class approvecaptureResponse extends DataBaseModel{
	@Column(name = "code")
	public String code;

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.code = jsonObject.optString("code");
		
		}
	}
	
	/**
	 * A null code, as before fromJson runs, gives an empty object because put drops null values.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("code", this.code);
		return localItemObject;
	}
}
