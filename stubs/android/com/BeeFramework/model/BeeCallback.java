// Stand-in for BeeFramework's com.BeeFramework.model.BeeCallback (an AndroidQuery-style ajax
// callback): holds what to request (url, result type, method, form params) and receives the
// result through callback(url, object, status) on the main thread. Run it with BaseModel.ajax or
// BaseModel.ajaxProgress.
// The fields have unusual names on purpose: anonymous subclasses in the models use names such as
// url, page or total of the enclosing model, which a field here would hide.
package com.BeeFramework.model;

import com.external.androidquery.callback.AjaxStatus;

import java.util.Map;

public class BeeCallback<T> {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final int METHOD_DELETE = 2;
    public static final int METHOD_PUT = 3;

    String beeRequestUrl;
    Class<T> beeResultType;
    int beeHttpMethod = -1;
    Map<String, ?> beeFormParams;

    public BeeCallback() {
    }

    public BeeCallback<T> url(String url) {
        beeRequestUrl = url;
        return this;
    }

    public BeeCallback<T> type(Class<T> type) {
        beeResultType = type;
        return this;
    }

    public BeeCallback<T> method(int method) {
        beeHttpMethod = method;
        return this;
    }

    public BeeCallback<T> params(Map<String, ?> params) {
        beeFormParams = params;
        return this;
    }

    /** Called on the main thread when the request is done; object is null on any failure. */
    public void callback(String url, T object, AjaxStatus status) {
    }
}
