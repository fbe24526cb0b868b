// Stand-in for BeeFramework's com.BeeFramework.Utils.Utils: query-string building and dp -> px.
package com.BeeFramework.Utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Turns a flat request object into "k1=v1&k2=v2" (no leading '?'), keys in the object's order,
     * values URL-encoded as UTF-8 (a space as %20). An empty object gives "".
     */
    public static String toGetUrl(JSONObject jo) throws JSONException {
        StringBuilder sb = new StringBuilder();
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(key)).append('=').append(encode(String.valueOf(jo.get(key))));
        }
        return sb.toString();
    }

    public static int Dp2Px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
