// Stand-in for BeeFramework's com.BeeFramework.Utils.ToastUtil: shows a short toast.
package com.BeeFramework.Utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toastShow(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
    }
}
