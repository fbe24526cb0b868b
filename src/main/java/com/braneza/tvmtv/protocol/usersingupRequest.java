/*
 * Holds six string parameters of a sign-up request, tid, appid, invitation, source, secret and
 * format, and maps them between JSON and a table row. fromJson and toJson handle the keys in the
 * same order, which differs from the order of the fields.
 */
package com.braneza.tvmtv.protocol;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name="usersingupRequest")
public class usersingupRequest extends DataBaseModel{

	@Column(name="format")
	public String  format;
	
	@Column(name="tid")
	public String tid;
	
	@Column(name="invitation")
	public String invitation;
	
	@Column(name="source")
	public String source;

	@Column(name="appid")
	public String appid;
	
	@Column(name="secret")
	public String secret;

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
            return;
        }
        // Each absent key becomes "", so no field is null after this call.
        this.tid = jsonObject.optString("tid");
        this.appid = jsonObject.optString("appid");
        this.invitation = jsonObject.optString("invitation");
        this.source = jsonObject.optString("source");
        this.secret= jsonObject.optString("secret");
        this.format= jsonObject.optString("format");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		// Strings that are still null, as when fromJson was never called, are left out of the
		// object.
		localItemObject.put("tid", tid);
		localItemObject.put("appid", appid);
		localItemObject.put("invitation", invitation);
		localItemObject.put("source", source);
		localItemObject.put("secret", secret);
		localItemObject.put("format", format);
		return localItemObject;
	}
}
