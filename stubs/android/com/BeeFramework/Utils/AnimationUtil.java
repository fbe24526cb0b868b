// Stand-in for BeeFramework's com.BeeFramework.Utils.AnimationUtil: the short slide and arrow
// rotation animations of the News tab's label panel (each 200 ms, end state kept).
package com.BeeFramework.Utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    private static final long DURATION = 200;

    /** Slides the view down into place from above its own top. */
    public static void showAnimationFromTop(View view) {
        start(view, new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0));
    }

    /** Slides the view back up out of place. */
    public static void backAnimationFromBottom(View view) {
        start(view, new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1));
    }

    /** Turns an arrow from pointing down to pointing up. */
    public static void rotateUpAnim(View view) {
        start(view, new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
    }

    /** Turns the arrow back. */
    public static void rotateDownAnim(View view) {
        start(view, new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
    }

    private static void start(View view, Animation animation) {
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
