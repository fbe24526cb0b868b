/*
 * Holds a response code, a channel string and a list of EPG items, converting them from and to
 * JSON; the list is not a column, and each item goes through EPG's own fromJson and toJson.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "approveepginfoResponse")
public class approveepginfoResponse extends DataBaseModel{
	@Column(name = "code")
	public String code;
	public ArrayList<EPG> epg = new ArrayList<EPG>();
	@Column(name = "channel")
	public String channel;

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			JSONArray subItemArray = jsonObject.optJSONArray("epg");
			if (subItemArray != null) {
				for (int i = 0; i < subItemArray.length(); i++) {
					JSONObject subItemObject = subItemArray.getJSONObject(i);
					EPG subItem = new EPG();
					subItem.fromJson(subItemObject);
					this.epg.add(subItem);
				}
			}
			this.code = jsonObject.optString("code");
			this.channel = jsonObject.optString("channel");
		
		}
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		// The epg key is always written, as an empty array when the list has no items.
		JSONArray itemJSONArray = new JSONArray();
		for (int i = 0; i < epg.size(); i++) {
			EPG itemData = epg.get(i);
			JSONObject itemJSONObject = itemData.toJson();
			itemJSONArray.put(itemJSONObject);
		}
		localItemObject.put("epg", itemJSONArray);
		localItemObject.put("code", this.code);
		localItemObject.put("channel", this.channel);
		return localItemObject;
	}
}
