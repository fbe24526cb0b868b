/*
 * Sets up the application at start: the image loader, the signed-in uid and a stored device id. It
 * also offers two static helpers. onCreate restores SESSION.uid from the "user_info" prefs and
 * writes the device id back there, so every later run finds both.
 */
package com.braneza.tvmtv;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.BeeFramework.BeeFrameworkApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.UUID;

public class HQSXApp extends BeeFrameworkApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // The global ImageLoader must be set up once before any screen loads an image;
        // BeeFrameworkApp.options becomes the default for display calls that pass none.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(BeeFrameworkApp.options).build());

        SharedPreferences shared = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SESSION.getInstance().uid = shared.getString("uid", "0");
        // Storing the result is what keeps a generated id: on a first run with no ANDROID_ID a
        // random UUID is returned and committed here, and later runs read that same value back.
        shared.edit().putString("deviceId", getDeviceId(this)).commit();
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            // A device without an id gets one for this installation, kept in the prefs.
            id = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("deviceId", UUID.randomUUID().toString());
        }
        return id;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string, not null, when the package can't be found.
            return "";
        }
    }
}
