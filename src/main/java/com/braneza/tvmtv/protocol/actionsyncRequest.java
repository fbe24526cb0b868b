/*
 * Copies five string fields of a sync action between JSON and a database row, in both directions
 * with the same keys.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "actionsyncRequest")
public class actionsyncRequest extends DataBaseModel{
	/**
	 * The JSON key id lives in the column actionsyncRequest_id.
	 */
	@Column(name = "actionsyncRequest_id")
	public String id;
	@Column(name = "userID")
	public String userID;
	@Column(name = "type")
	public String type;
	@Column(name = "entryID")
	public String entryID;
	@Column(name = "instanceid")
	public String instanceid;

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.id = jsonObject.optString("id");
			this.userID = jsonObject.optString("userID");
			this.type = jsonObject.optString("type");
			this.entryID = jsonObject.optString("entryID");
			this.instanceid = jsonObject.optString("instanceid");
		
		}
	}
	
	/**
	 * Null fields are dropped from the output by put.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("id", this.id);
		localItemObject.put("userID", this.userID);
		localItemObject.put("type", this.type);
		localItemObject.put("entryID", this.entryID);
		localItemObject.put("instanceid", this.instanceid);
		return localItemObject;
	}
}
