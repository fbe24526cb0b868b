package com.braneza.tvmtv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.braneza.tvmtv.R;
import com.braneza.tvmtv.TestUtil;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app's start, for the Profile tab's screens. Frames wait for the clock, which goes on while a
 * test waits: TrecommendView's pre-draw listener asks for a layout every frame.
 */
class AppStart {

    /** MainActivity (given intent or none), signed in as this device, on its Profile tab. */
    static ActivityController<MainActivity> profileTab(Intent intent) throws Exception {
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TestUtil.idleUntil(() -> !"".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_info", 0).getString("token", "")));
        main.get().findViewById(R.id.main_tool_profile).performClick();
        TestUtil.idleUntil(() -> main.get().findViewById(R.id.profile_about) != null);
        return main;
    }

    /** The screen the given one has just started, opened. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

}
