// Stand-in for BeeFramework's com.BeeFramework.model.BaseModel: the base of the app's models.
// It gives them the "user_info" preferences, runs their requests (HttpURLConnection on a
// background thread, result on the main thread), remembers which URLs are in flight, shows a
// progress dialog for ajaxProgress and passes results on to the registered BusinessResponse
// listeners.
// Setting: when the Java system property "tvmtv.server" is set (e.g. http://127.0.0.1:8080), every
// request goes to that server with the path and query of the requested URL; the callback still
// gets the URL the model asked for. Unset, URLs go where they say.
package com.BeeFramework.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.BeeFramework.Utils.ToastUtil;
import com.external.androidquery.callback.AjaxStatus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {

    public static final String SERVER_PROPERTY = "tvmtv.server";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "bee-ajax");
            t.setDaemon(true);
            return t;
        }
    });

    protected Context mContext;
    protected SharedPreferences shared;
    protected SharedPreferences.Editor editor;

    private final ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();
    private final ArrayList<String> sendingUrls = new ArrayList<String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseModel(Context context) {
        mContext = context;
        shared = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        editor = shared.edit();
    }

    public void addResponseListener(BusinessResponse listener) {
        if (!businessResponseArrayList.contains(listener)) {
            businessResponseArrayList.add(listener);
        }
    }

    /** Passes a result on to every listener, in the order they were added. */
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        for (BusinessResponse listener : new ArrayList<BusinessResponse>(businessResponseArrayList)) {
            listener.OnMessageResponse(url, jo, status);
        }
    }

    /** True while a request to this URL, or to a URL starting with it, has not called back yet. */
    public boolean isSendingMessage(String url) {
        synchronized (sendingUrls) {
            for (String sending : sendingUrls) {
                if (sending != null && url != null && sending.startsWith(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Common step at the start of each model callback. The request is already marked done (and its
     * progress dialog closed) before the callback runs; a failed connection (negative code) is
     * told to the user.
     */
    public void callback(BeeCallback<?> cb, String url, JSONObject jo, AjaxStatus status) {
        if (status != null && status.getCode() < 0) {
            ToastUtil.toastShow(mContext, "网络连接失败，请检查网络");
        }
    }

    /** The server answered with an error code: shows its message. */
    public void callback(String url, String code, String msg) {
        if (msg != null && msg.length() > 0) {
            ToastUtil.toastShow(mContext, msg);
        }
    }

    public <T> void ajax(BeeCallback<T> cb) {
        send(cb, null);
    }

    public <T> void ajaxProgress(BeeCallback<T> cb) {
        ProgressDialog dialog = null;
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            try {
                dialog = new ProgressDialog(mContext);
                dialog.setMessage("加载中...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (RuntimeException e) {
                dialog = null;
            }
        }
        send(cb, dialog);
    }

    private <T> void send(final BeeCallback<T> cb, final ProgressDialog dialog) {
        final String url = cb.beeRequestUrl;
        synchronized (sendingUrls) {
            sendingUrls.add(url);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object[] result = new Object[1];
                final AjaxStatus status = fetch(cb, result);
                mainHandler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        finish(url, dialog);
                        cb.callback(url, (T) result[0], status);
                    }
                });
            }
        });
    }

    private void finish(String url, ProgressDialog dialog) {
        synchronized (sendingUrls) {
            sendingUrls.remove(url);
        }
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // the activity has gone already
            }
        }
    }

    /** Runs the request on the calling (background) thread; puts the parsed body in result[0]. */
    private static AjaxStatus fetch(BeeCallback<?> cb, Object[] result) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target(cb.beeRequestUrl)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int method = cb.beeHttpMethod;
            if (method < 0) {
                method = cb.beeFormParams != null ? BeeCallback.METHOD_POST : BeeCallback.METHOD_GET;
            }
            if (method == BeeCallback.METHOD_POST || method == BeeCallback.METHOD_PUT) {
                conn.setRequestMethod(method == BeeCallback.METHOD_POST ? "POST" : "PUT");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                byte[] body = formBody(cb.beeFormParams).getBytes("UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            } else if (method == BeeCallback.METHOD_DELETE) {
                conn.setRequestMethod("DELETE");
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : read(in);
            if (code >= 200 && code < 300) {
                result[0] = parse(body, cb.beeResultType);
            }
            return new AjaxStatus(code);
        } catch (Exception e) {
            return new AjaxStatus(AjaxStatus.NETWORK_ERROR);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The URL actually sent: redirected to the tvmtv.server setting if set, ' ' and '|' escaped. */
    private static String target(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.length() > 0) {
            while (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            int scheme = url.indexOf("://");
            int slash = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
            int query = url.indexOf('?', scheme < 0 ? 0 : scheme + 3);
            if (query >= 0 && (slash < 0 || query < slash)) {
                url = server + "/" + url.substring(query);
            } else {
                url = server + (slash < 0 ? "/" : url.substring(slash));
            }
        }
        return url.replace(" ", "%20").replace("|", "%7C");
    }

    private static String formBody(Map<String, ?> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Every value goes as its string in a URL-encoded form, while AndroidQuery
                // switches to a multipart body when a value is a File or byte[].
                Object value = e.getValue();
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }

    private static Object parse(String body, Class<?> type) {
        try {
            if (type == null || type == JSONObject.class) {
                return new JSONObject(body);
            } else if (type == JSONArray.class) {
                return new JSONArray(body);
            } else if (type == String.class) {
                return body;
            }
        } catch (JSONException e) {
            // not of the requested type
        }
        // Types other than JSONObject, JSONArray and String give null here, while AndroidQuery
        // also converts bodies to types such as byte[] and Bitmap.
        return null;
    }
}
