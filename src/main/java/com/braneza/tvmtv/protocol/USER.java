/*
 * Carries four string fields of a user record between JSON and a database row, one key per field
 * in each direction.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "USER")
public class USER extends DataBaseModel{
	@Column(name = "userId")
	public String userId;
	/**
	 * isAdmin is a String, not a boolean, so checks must compare its text; a missing key reads as
	 * an empty string.
	 */
	@Column(name = "isAdmin")
	public String isAdmin;
	@Column(name = "tid")
	public String tid;
	@Column(name = "roleId")
	public String roleId;

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.userId = jsonObject.optString("userId");
			this.isAdmin = jsonObject.optString("isAdmin");
			this.tid = jsonObject.optString("tid");
			this.roleId = jsonObject.optString("roleId");
		
		}
	}
	
	/**
	 * Null fields are left out of the result, since put with a null value removes the key.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("userId", this.userId);
		localItemObject.put("isAdmin", this.isAdmin);
		localItemObject.put("tid", this.tid);
		localItemObject.put("roleId", this.roleId);
		return localItemObject;
	}
}
