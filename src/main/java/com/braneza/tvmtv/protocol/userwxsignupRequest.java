/*
 * Holds the four string parameters of a sign-up request, action, code, client_id and
 * client_secret, and copies them between JSON and a table row.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name="userwxsignupRequest")
public class userwxsignupRequest extends DataBaseModel{
	@Column(name="action")
	public String action;
	@Column(name="code")
	public String code;
	@Column(name="client_id")
	public String client_id;
	@Column(name="client_secret")
	public String client_secret;
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if(jsonObject == null){
			return;
		}
		
		// Absent keys become "", so all four fields are non-null afterwards and toJson writes
		// every key.
		action = jsonObject.optString("action");
		code = jsonObject.optString("code");
		client_id = jsonObject.optString("client_id");
		client_secret = jsonObject.optString("client_secret");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("action", action);
		localItemObject.put("code", code);
		localItemObject.put("client_id", client_id);
		localItemObject.put("client_secret", client_secret);
		return localItemObject;
	}

}
