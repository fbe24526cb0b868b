/*
 * Converts a label record between JSON and a database row, copying its six fields one to one in
 * each direction.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "TOPLABEL")
public class TOPLABEL extends DataBaseModel{
	/**
	 * The JSON key id is stored in the column TOPLABEL_id.
	 */
	@Column(name = "TOPLABEL_id")
	public String id;
	/**
	 * The JSON key order maps to this field but to the column order_id, keeping the column name
	 * clear of the SQL keyword ORDER.
	 */
	@Column(name = "order_id")
	public int order;
	@Column(name = "description")
	public String description;
	@Column(name = "maintain")
	public String maintain;
	@Column(name = "state")
	public int state;
	@Column(name = "label")
	public String label;

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.id = jsonObject.optString("id");
			this.order = jsonObject.optInt("order");
			this.description = jsonObject.optString("description");
			this.maintain = jsonObject.optString("maintain");
			this.state = jsonObject.optInt("state");
			this.label = jsonObject.optString("label");
		
		}
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("id", this.id);
		localItemObject.put("order", this.order);
		localItemObject.put("description", this.description);
		localItemObject.put("maintain", this.maintain);
		localItemObject.put("state", this.state);
		localItemObject.put("label", this.label);
		return localItemObject;
	}
}
