// Stand-in for the repackaged AndroidQuery class com.external.androidquery.callback.AjaxStatus:
// the outcome of one request made through com.BeeFramework.model.BaseModel (HTTP status code, or a
// negative code when the network failed).
package com.external.androidquery.callback;

public class AjaxStatus {

    public static final int NETWORK_ERROR = -101;

    private final int code;

    public AjaxStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
