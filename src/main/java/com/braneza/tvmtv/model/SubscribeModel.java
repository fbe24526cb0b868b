/*
 * Manages the user's keyword subscriptions through a single subscribe index endpoint, where the
 * action field picks add, del or list. Each method reads the token from shared preferences again
 * at call time, builds a subscribeindexRequest with source 4 and sends it as a GET query. add
 * shows a progress indicator and, when the server answers with code 0001 or 0002, clears the
 * stored login and opens the login screen. select and selectResume both refill the public
 * subscribe list from a JSON array in reversed order. Only select notifies listeners, so
 * selectResume refreshes the data without telling anyone. Only add and del check for a duplicate
 * in-flight URL before sending.
 */
package com.braneza.tvmtv.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.Utils.Utils;
import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.activity.A1_LoginActivity;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.SUBSCRIBE;
import com.braneza.tvmtv.protocol.subscribeindexRequest;
import com.braneza.tvmtv.protocol.subscribeindexResponse;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeModel extends BaseModel {
    /**
     * Holds the last list result in the reverse of the server's order; only select and
     * selectResume change it.
     */
    public ArrayList<SUBSCRIBE> subscribe = new ArrayList<SUBSCRIBE>();
    /**
     * Overwritten at the start of each request, so every call uses the token stored at that
     * moment.
     */
    private String mAccessToken;

    public SubscribeModel(Context context) {
        super(context);
    }

    public void add(String keyword) {
        mAccessToken = shared.getString("token", "");
        subscribeindexRequest request = new subscribeindexRequest();
        request.access_token = mAccessToken;
        request.action = "add";
        request.keyword = keyword;
        // Every request in this class sends the same source value.
        request.source = 4;

        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                try {
                    SubscribeModel.this.callback(this, url, jo, status);
                    if (jo != null) {
                        subscribeindexResponse response = new subscribeindexResponse();
                        response.fromJson(jo);
                        // Listeners are notified only on success; the sign-out and error paths
                        // below do not call OnMessageResponse.
                        if (response.code.equals("success")) {
                            OnMessageResponse(url, jo, status);
                        } else if (response.code.equals("0001") || response.code.equals("0002")) {
                            editor.putString("uid", "0");
                            editor.putBoolean("isLogin", false);
                            editor.putString("mobile", "");
                            editor.putString("token", "");
                            editor.commit();

                            // Reading uid back from preferences gives the "0" just committed,
                            // which keeps SESSION in step with the cleared login.
                            SESSION.getInstance().uid = shared.getString("uid", "0");
                            // The toast tells the user their identity has expired and they must
                            // log in again.
                            ToastUtil.toastShow(mContext, "身份过期，请重新登录");
                            Intent intent = new Intent(mContext, A1_LoginActivity.class);
                            // mContext must be an Activity, because the next statement casts it to
                            // apply the slide-in and slide-out animations.
                            mContext.startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(R.anim.push_buttom_in,
                                    R.anim.push_buttom_out);
                        } else {
                            // Any other code shows the server's msg text to the user.
                            ToastUtil.toastShow(mContext, response.msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };

        String url = "";
        try {
            url = Utils.toGetUrl(request.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!isSendingMessage(ApiInterface.SUBSCRIBE_INDEX + url)) {
            cb.url(ApiInterface.SUBSCRIBE_INDEX + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
            // Unlike the other requests here, add goes through ajaxProgress, so a progress
            // indicator is shown while it runs.
            ajaxProgress(cb);
        }


    }

    /**
     * Deletion targets a subscription by its id, not by keyword text.
     */
    public void del(String keywordId) {
        mAccessToken = shared.getString("token", "");
        subscribeindexRequest request = new subscribeindexRequest();

        request.access_token = mAccessToken;
        request.action = "del";
        request.id = keywordId;
        request.source = 4;

        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                try {
                    SubscribeModel.this.callback(this, url, jo, status);
                    if (jo != null) {
                        subscribeindexResponse response = new subscribeindexResponse();
                        response.fromJson(jo);

                        // Success and 0009 are both accepted silently and no listener is notified,
                        // so callers are not told when a deletion finishes.
                        if (response.code.equals("success") || response.code.equals("0009")) {
                        } else {
                            ToastUtil.toastShow(mContext, response.msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };

        String url = "";
        try {
            url = Utils.toGetUrl(request.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isSendingMessage(ApiInterface.SUBSCRIBE_INDEX + url)) {
            cb.url(ApiInterface.SUBSCRIBE_INDEX + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
            ajax(cb);
        }


    }

    public void select() {
        mAccessToken = shared.getString("token", "");

        subscribeindexRequest request = new subscribeindexRequest();
        request.access_token = mAccessToken;
        request.action = "list";
        request.source = 4;

        // The list action answers with a bare JSON array, so this callback is typed to JSONArray.
        BeeCallback<JSONArray> cb = new BeeCallback<JSONArray>() {
            public void callback(String url, JSONArray jo, AjaxStatus status) {
                // null is passed as the body because the base callback takes a JSONObject and the
                // reply here is an array.
                SubscribeModel.this.callback(this, url, null, status);
                // failed requests deliver no array
                if (jo == null) {
                    return;
                }

                SUBSCRIBE clip = null;
                try {
                    // The list is cleared before parsing, so a JSONException partway through
                    // leaves it partly filled and no listener is notified.
                    subscribe.clear();
                    for (int i = 0; i < jo.length(); i++) {
                        clip = new SUBSCRIBE();
                        // Each array element must be a JSON object for this cast to succeed.
                        clip.fromJson((JSONObject) jo.get(i));
                        subscribe.add(clip);
                    }

                    // Example: a server order of [a, b, c] is stored as [c, b, a].
                    Collections.reverse(subscribe);

                    // Listeners get a null body and must read the results from subscribe.
                    OnMessageResponse(url, null, status);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        String url = "";
        try {
            url = Utils.toGetUrl(request.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // There is no isSendingMessage check, so repeated calls can overlap, and each reply clears
        // and refills the same list.
        cb.url(ApiInterface.SUBSCRIBE_INDEX + url).type(JSONArray.class).method(BeeCallback.METHOD_GET);
        ajax(cb);
    }

    /**
     * Same request and parsing as select, but it never calls OnMessageResponse, so only the list
     * data changes.
     */
    public void selectResume() {
        mAccessToken = shared.getString("token", "");

        subscribeindexRequest request = new subscribeindexRequest();
        request.access_token = mAccessToken;
        request.action = "list";
        request.source = 4;

        BeeCallback<JSONArray> cb = new BeeCallback<JSONArray>() {
            public void callback(String url, JSONArray jo, AjaxStatus status) {
                SubscribeModel.this.callback(this, url, null, status);
                // failed requests deliver no array
                if (jo == null) {
                    return;
                }

                SUBSCRIBE clip = null;
                try {
                    // Cleared before parsing, just as in select.
                    subscribe.clear();
                    for (int i = 0; i < jo.length(); i++) {
                        clip = new SUBSCRIBE();
                        clip.fromJson((JSONObject) jo.get(i));
                        subscribe.add(clip);
                    }

                    Collections.reverse(subscribe);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        String url = "";
        try {
            url = Utils.toGetUrl(request.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        cb.url(ApiInterface.SUBSCRIBE_INDEX + url).type(JSONArray.class).method(BeeCallback.METHOD_GET);
        ajax(cb);
    }

}
