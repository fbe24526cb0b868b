// Stand-in for Umeng's UmengUpdateAgent (outside service): there is no update server here, so
// every check answers "no update" (status 1) to the listener on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int STATUS_NO = 1;

    private static UmengUpdateListener sListener;

    /** Nothing to choose here: the check needs no network. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /** Nothing to choose here: no check finds an update to pop up. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(Context context) {
        answer();
    }

    public static void forceUpdate(Context context) {
        answer();
    }

    /** Never reached here, as no check finds an update. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    /**
     * Only status 1 is ever sent; Umeng's agent can also report no Wi-Fi (2) or a timeout (3).
     */
    private static void answer() {
        final UmengUpdateListener listener = sListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO, null);
            }
        });
    }
}
