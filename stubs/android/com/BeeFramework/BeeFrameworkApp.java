// Stand-in for BeeFramework's com.BeeFramework.BeeFrameworkApp: the base Application (the app's
// HQSXApp extends it). It records its instance (the database layer of
// com.external.activeandroid finds its context here) and holds the display options the lists and players use.
package com.BeeFramework;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BeeFrameworkApp extends Application {

    private static BeeFrameworkApp instance;

    /** Thumbnails in lists: cached in memory and on disk. */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

    /** Large header images: cached, decoded at the view's exact size. */
    public static DisplayImageOptions options_big = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    /** Live snapshots: their URL changes every time, so nothing is cached. */
    public static DisplayImageOptions options_live = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .build();

    public BeeFrameworkApp() {
        instance = this;
    }

    public static BeeFrameworkApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
