/*
 * Wraps a recommendation payload made of a TRECOMMEND_LIST and a TOP, each parsed and serialized
 * by its own fromJson and toJson; both are declared as columns of model type.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "TRECOMMEND")
public class TRECOMMEND extends DataBaseModel{
	@Column(name = "list")
	public TRECOMMEND_LIST list;
	@Column(name = "top")
	public TOP top; //热门节目

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			// Both children are created for any non-null input even when their keys are missing,
			// with optJSONObject then passing null to the child's fromJson.
			TRECOMMEND_LIST list = new TRECOMMEND_LIST();
			list.fromJson(jsonObject.optJSONObject("list"));
			this.list = list;
			TOP top = new TOP();
			top.fromJson(jsonObject.optJSONObject("top"));
			this.top = top;

		}
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		if (list != null) {
			localItemObject.put("list", this.list.toJson());
		}
		if (top != null) {
			localItemObject.put("top", this.top.toJson());
		}

		return localItemObject;
	}
}
