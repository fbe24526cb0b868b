/*
 * Models a response with no payload: fromJson ignores its input, even null, and toJson always
 * returns a new empty object.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "actionsyncResponse")
public class actionsyncResponse extends DataBaseModel{

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		return localItemObject;
	}
}
