// Stand-in for XG push's XGPushManager (outside service): registration always succeeds and hands
// a device token to the callback on the main thread.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

    public static void registerPush(final Context context, final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("xg-token-" + context.getPackageName(), 0);
            }
        });
    }
}
