/*
 * Represents one shared item with its list of ENTRY children and SHARECATEGORY tags, converting
 * between JSON and a database row. Scalar share fields go to columns, while the two lists,
 * sharemode and sharedimension exist only in memory and in the JSON form. fromJson fills
 * everything from one object, recursing into each child's fromJson, and toJson rebuilds the same
 * shape, recursing into each child's toJson.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "TOP")
public class TOP extends DataBaseModel{
	/**
	 * Not a column, so it holds only what fromJson appended or what callers add.
	 */
	public ArrayList<ENTRY> entry = new ArrayList<ENTRY>(); //节目
	/**
	 * Unique column, so no two stored rows can have the same shareid.
	 */
	@Column(name = "shareid", unique = true)
	public String shareid;
	@Column(name = "uid")
	public String uid;
	@Column(name = "shareuid")
	public String shareuid;
	@Column(name = "sharetid")
	public String sharetid;
	@Column(name = "sharecreated")
	public String sharecreated;
	@Column(name = "shareupdated")
	public String shareupdated;
	@Column(name = "sharestatus")
	public String sharestatus;
	@Column(name = "shareuface")
	public String shareuface;
	@Column(name = "shareuname")
	public String shareuname;
	public ArrayList<SHARECATEGORY> sharecategory = new ArrayList<SHARECATEGORY>();
	@Column(name = "sharetvmid")
	public String sharetvmid;
	@Column(name = "sharesum")
	public String sharesum;
	@Column(name = "sharetitle")
	public String sharetitle;
	/**
	 * sharemode and sharedimension travel in JSON but have no column, so they are lost on a row
	 * loaded without JSON.
	 */
	public String sharemode;
	@Column(name = "sharenum")
	public int sharenum;
	@Column(name = "sharetype")
	public String sharetype;
	@Column(name = "sharethumb")
	public String sharethumb;
	public String sharedimension;
	@Column(name = "viewnum")
	public int viewnum;
	@Column(name = "json")
	public String json; // 收藏时整条的 toJson()，我的收藏用 fromJson 读回

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.sharethumb = jsonObject.optString("sharethumb");
			this.shareuid = jsonObject.optString("shareuid");
			// viewnum, like sharenum below, falls back to 0 when the key is missing or not
			// numeric.
			this.viewnum = jsonObject.optInt("viewnum");
			this.sharecreated = jsonObject.optString("sharecreated");
			this.shareid = jsonObject.optString("shareid");
			this.sharestatus = jsonObject.optString("sharestatus");
			this.sharemode = jsonObject.optString("sharemode");
			this.sharedimension = jsonObject.optString("sharedimension");
			JSONArray subItemArray = jsonObject.optJSONArray("sharecategory");
			if (subItemArray != null) {
				for (int i = 0; i < subItemArray.length(); i++) {
					// getJSONObject throws JSONException if an element is not an object, which
					// aborts the parse while keeping the fields already set.
					JSONObject subItemObject = subItemArray.getJSONObject(i);
					SHARECATEGORY subItem = new SHARECATEGORY();
					subItem.fromJson(subItemObject);
					this.sharecategory.add(subItem);
				}
			}
			this.sharesum = jsonObject.optString("sharesum");
			this.shareuname = jsonObject.optString("shareuname");
			this.sharetvmid = jsonObject.optString("sharetvmid");
			this.sharetitle = jsonObject.optString("sharetitle");
			this.sharetid = jsonObject.optString("sharetid");
			this.sharetype = jsonObject.optString("sharetype");
			
			subItemArray = jsonObject.optJSONArray("entry");
			if (subItemArray != null) {
				for (int i = 0; i < subItemArray.length(); i++) {
					JSONObject subItemObject = subItemArray.getJSONObject(i);
					ENTRY subItem = new ENTRY();
					subItem.fromJson(subItemObject);
					this.entry.add(subItem);
				}
			}
			this.shareuface = jsonObject.optString("shareuface");
			this.shareupdated = jsonObject.optString("shareupdated");
			this.sharenum = jsonObject.optInt("sharenum");
		
		}
	}
	
	/**
	 * Both lists are always written, as empty arrays when there are no children; for example a TOP
	 * parsed from JSON without entry still serializes entry as []. Null String fields are dropped
	 * by put.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("sharethumb", this.sharethumb);
		localItemObject.put("shareuid", this.shareuid);
		localItemObject.put("viewnum", this.viewnum);
		localItemObject.put("sharecreated", this.sharecreated);
		localItemObject.put("shareid", this.shareid);
		localItemObject.put("sharestatus", this.sharestatus);
		localItemObject.put("sharemode", this.sharemode);
		localItemObject.put("sharedimension", this.sharedimension);
		JSONArray itemJSONArray = new JSONArray();
		for (int i = 0; i < sharecategory.size(); i++) {
			SHARECATEGORY itemData = sharecategory.get(i);
			JSONObject itemJSONObject = itemData.toJson();
			itemJSONArray.put(itemJSONObject);
		}
		localItemObject.put("sharecategory", itemJSONArray);
		localItemObject.put("sharesum", this.sharesum);
		localItemObject.put("shareuname", this.shareuname);
		localItemObject.put("sharetvmid", this.sharetvmid);
		localItemObject.put("sharetitle", this.sharetitle);
		localItemObject.put("sharetid", this.sharetid);
		localItemObject.put("sharetype", this.sharetype);
		itemJSONArray = new JSONArray();
		for (int i = 0; i < entry.size(); i++) {
			ENTRY itemData = entry.get(i);
			JSONObject itemJSONObject = itemData.toJson();
			itemJSONArray.put(itemJSONObject);
		}
		localItemObject.put("entry", itemJSONArray);
		localItemObject.put("shareuface", this.shareuface);
		localItemObject.put("shareupdated", this.shareupdated);
		localItemObject.put("sharenum", this.sharenum);
		return localItemObject;
	}
}
