/*
 * Converts a record of three string fields between JSON and a database row, field for field.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "USERDATA")
public class USERDATA extends DataBaseModel{
	@Column(name = "tvmid")
	public String tvmid;
	@Column(name = "password")
	public String password;
	@Column(name = "state")
	public String state;

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// Missing keys read as empty strings rather than null.
		if (jsonObject != null) {
			this.tvmid = jsonObject.optString("tvmid");
			this.password = jsonObject.optString("password");
			this.state = jsonObject.optString("state");
		
		}
	}
	
	/**
	 * All three fields are emitted as they are held, and any null field is omitted by put rather
	 * than written as null.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("tvmid", this.tvmid);
		localItemObject.put("password", this.password);
		localItemObject.put("state", this.state);
		return localItemObject;
	}
}
