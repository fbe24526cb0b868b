/*
 * Mirrors a subscription record between JSON and a database row, copying all thirteen fields one
 * to one in both directions.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "SUBSCRIBE")
public class SUBSCRIBE  extends DataBaseModel {
	/**
	 * The column is named SUBSCRIBE_id, but JSON still uses the plain id key in both fromJson and
	 * toJson.
	 */
	@Column(name = "SUBSCRIBE_id")
	public String id;
	@Column(name = "uid")
	public String uid;
	@Column(name = "interval")
	public int interval;
	@Column(name = "keyword")
	public String keyword;
	@Column(name = "lastpush")
	public String lastpush;
	@Column(name = "params")
	public String params;
	@Column(name = "push")
	public int push;
	@Column(name = "pushtime")
	public String pushtime;
	@Column(name = "source")
	public int source;
	@Column(name = "updated")
	public String updated;
	@Column(name = "tvmid")
	public String tvmid;
	@Column(name = "created")
	public String created;
	@Column(name = "tid")
	public String tid;

	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.uid = jsonObject.optString("uid");
			this.interval = jsonObject.optInt("interval");
			this.keyword = jsonObject.optString("keyword");
			this.lastpush = jsonObject.optString("lastpush");
			this.params = jsonObject.optString("params");
			this.push = jsonObject.optInt("push");
			this.id = jsonObject.optString("id");
			this.pushtime = jsonObject.optString("pushtime");
			this.source = jsonObject.optInt("source");
			this.updated = jsonObject.optString("updated");
			this.tvmid = jsonObject.optString("tvmid");
			this.created = jsonObject.optString("created");
			this.tid = jsonObject.optString("tid");
		
		}
	}
	
	/**
	 * Every field is written back under its JSON key; a null String field is left out, since
	 * JSONObject.put with a null value removes the key, whereas the int fields are always present.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("uid", this.uid);
		localItemObject.put("interval", this.interval);
		localItemObject.put("keyword", this.keyword);
		localItemObject.put("lastpush", this.lastpush);
		localItemObject.put("params", this.params);
		localItemObject.put("push", this.push);
		localItemObject.put("id", this.id);
		localItemObject.put("pushtime", this.pushtime);
		localItemObject.put("source", this.source);
		localItemObject.put("updated", this.updated);
		localItemObject.put("tvmid", this.tvmid);
		localItemObject.put("created", this.created);
		localItemObject.put("tid", this.tid);
		return localItemObject;
	}
}
