/*
 * Talks to the account endpoints and keeps the login state in the shared prefs. The three public
 * login calls all lead into one private login. It adds the client credentials and sends a GET. On
 * code "200" it stores the token, refresh token and uid, updates SESSION.uid and only then tells
 * listeners. Sign-up, verification codes and password reset go through send, which reads a status
 * field instead; both paths show the server's msg on failure and call no listener.
 */
package com.braneza.tvmtv.model;

import android.content.Context;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.Utils.Utils;
import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.passportloginRequest;
import com.braneza.tvmtv.protocol.passportloginResponse;
import com.braneza.tvmtv.protocol.userresetpasswordRequest;
import com.braneza.tvmtv.protocol.usersingupRequest;
import com.braneza.tvmtv.protocol.uservercodeRequest;
import com.braneza.tvmtv.protocol.uservercodeResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in of this device, login, sign-up, verification codes and password reset. Each success is
 * written to the prefs before the listeners hear of it.
 */
public class UserModel extends BaseModel {

    /**
     * Sent as client_id and client_secret on every login, and as appid and secret on sign-up.
     */
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    public UserModel(Context context) {
        super(context);
    }

    // 自动登录
    public void mj_signin() {
        // No username, password or refresh token is set and mobile is null, so a success stores
        // token, refresh token and uid but leaves isLogin and mobile as they were.
        passportloginRequest request = new passportloginRequest();
        login(request, null);
    }

    public void refreshToken() {
        passportloginRequest request = new passportloginRequest();
        request.refresh_token = shared.getString("refresh_token", "");
        // The stored mobile, "" if none, is passed instead of null, so a successful refresh also
        // sets isLogin to true and rewrites mobile.
        login(request, shared.getString("mobile", ""));
    }

    public void login(String mobile, String password) {
        passportloginRequest request = new passportloginRequest();
        request.username = mobile;
        request.password = password;
        login(request, mobile);
    }

    private void login(passportloginRequest request, final String mobile) {
        request.client_id = CLIENT_ID;
        request.client_secret = CLIENT_SECRET;
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                try {
                    // BaseModel's callback runs first, before the answer is examined.
                    UserModel.this.callback(this, url, jo, status);
                    // A null reply stops here: nothing is stored and no listener runs.
                    if (jo != null) {
                        passportloginResponse response = new passportloginResponse();
                        response.fromJson(jo);
                        if (response.code.equals("200")) {
                            editor.putString("token", response.access_token);
                            editor.putString("refresh_token", response.refresh_token);
                            editor.putString("uid", response.ext.userId);
                            if (mobile != null) {
                                editor.putBoolean("isLogin", true);
                                editor.putString("mobile", mobile);
                            }
                            // All prefs are committed before SESSION and the listeners are
                            // touched, so a listener that reads the prefs sees the new values.
                            editor.commit();
                            SESSION.getInstance().uid = response.ext.userId;
                            OnMessageResponse(url, jo, status);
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
            // The request's fields become the query string; if toJson fails, url stays "" and the
            // bare USER_LOGIN endpoint is requested.
            url = Utils.toGetUrl(request.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cb.url(ApiInterface.USER_LOGIN + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
        ajaxProgress(cb);
    }

    public void signup(String tvmid, String vcode, String password) {
        usersingupRequest request = new usersingupRequest();
        request.format = "json";
        // tid and source are fixed values that go in the query string; the account data travels
        // separately as params.
        request.tid = "1041";
        request.source = "4";
        request.appid = CLIENT_ID;
        request.secret = CLIENT_SECRET;
        Map<String, Object> params = new HashMap<String, Object>();
        // These three go in the request params, not the URL, because send switches to GET only
        // when params is null.
        params.put("tvmid", tvmid);
        params.put("password", password);
        params.put("vcode", vcode);
        String url = "";
        try {
            url = Utils.toGetUrl(request.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(ApiInterface.USER_SIGNUP + url, params);
    }

    public void verCode(String tvmid, String type) {
        uservercodeRequest request = new uservercodeRequest();
        request.tvmid = tvmid;
        request.format = "json";
        request.type = type;
        request.source = "4";
        String url = "";
        try {
            url = Utils.toGetUrl(request.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(ApiInterface.USER_VERCODE + url, null);
    }

    public void resetpassword(String tvmid, String vcode) {
        userresetpasswordRequest request = new userresetpasswordRequest();
        request.tvmid = tvmid;
        request.vcode = vcode;
        request.format = "json";
        request.source = "4";
        String url = "";
        try {
            url = Utils.toGetUrl(request.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the phone and code are sent; no new password is part of this request.
        send(ApiInterface.USER_RESETPASSWORD + url, null);
    }

    /**
     * The uaserver calls answer a status, 1 on success; any other status shows the server's msg.
     */
    private void send(String url, Map<String, Object> params) {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                try {
                    UserModel.this.callback(this, url, jo, status);
                    if (jo != null) {
                        // All three endpoints are read with the verification-code response type,
                        // of which only status and msg are used.
                        uservercodeResponse response = new uservercodeResponse();
                        response.fromJson(jo);
                        if (response.status == 1) {
                            OnMessageResponse(url, jo, status);
                        } else {
                            ToastUtil.toastShow(mContext, response.msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        cb.url(url).type(JSONObject.class);
        // With params the method is left to BeeCallback's default; without them the call is an
        // explicit GET.
        if (params != null) {
            cb.params(params);
        } else {
            cb.method(BeeCallback.METHOD_GET);
        }
        ajaxProgress(cb);
    }
}
