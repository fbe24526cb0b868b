/*
 * Reports play statistics with GET requests: view sends a share id with the stored access token,
 * and tvmfusion sends a play action with the stored uid. Both build a query string and go through
 * send, whose callback only runs BaseModel's own handling.
 */
package com.braneza.tvmtv.model;

import android.content.Context;

import com.BeeFramework.Utils.Utils;
import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.actionsyncRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play statistics: a view of an item and the start of a video. Nobody listens for the replies.
 */
public class VstatModel extends BaseModel {

    public VstatModel(Context context) {
        super(context);
    }

    public void view(String shareid) {
        JSONObject request = new JSONObject();
        String url = "";
        try {
            request.put("shareid", shareid);
            // Falls back to "" when no login has stored a token.
            request.put("access_token", shared.getString("token", ""));
            url = Utils.toGetUrl(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(ApiInterface.VSTAT_ADD + url);
    }

    public void tvmfusion(String videoId) {
        actionsyncRequest request = new actionsyncRequest();
        // Falls back to "0", the same default as SESSION.uid, when no login has stored a uid.
        request.userID = shared.getString("uid", "0");
        request.type = "play";
        request.entryID = videoId;
        String url = "";
        try {
            url = Utils.toGetUrl(request.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here "?" is put before the query string, unlike the VSTAT_ADD request.
        send(ApiInterface.ACTION_SYNC + "?" + url);
    }

    private void send(String url) {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                VstatModel.this.callback(this, url, jo, status);
            }
        };
        cb.url(url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
        // Sent with ajax rather than the ajaxProgress that UserModel uses.
        ajax(cb);
    }
}
