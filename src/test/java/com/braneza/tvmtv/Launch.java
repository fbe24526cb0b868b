package com.braneza.tvmtv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.tvmtv.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README: mvn -q test -Dtest=Launch): runs the stand-in backend, starts
 * MainActivity against it, waits until the screen stops changing, prints the texts on screen and
 * writes a picture of it to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        // Set before MainActivity is built and cleared in finally, so the property does not
        // outlive this run.
        System.setProperty("tvmtv.server", backend.url());
        // Some views change their size in every pre-draw, which asks for the next frame at once;
        // frames must wait for the clock or starting the screen never ends.
        ShadowChoreographer.setPaused(true);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            settle(root, dm);
            System.out.println("---- screen texts (server " + backend.url() + ") ----");
            for (String text : texts(root)) {
                System.out.println(text);
            }
            // The picture has the configured screen size: 360x640 dp at hdpi (1.5x) is 540x960
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/launch.png");
            // mkdirs returns false when target already exists; the write below still works.
            out.getParentFile().mkdirs();
            FileOutputStream stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            System.out.println("---- picture: " + out.getAbsolutePath() + " ----");
        } finally {
            System.clearProperty("tvmtv.server");
            backend.stop();
        }
    }

    /** Runs the main looper until texts and pictures have stayed the same for a second (at most 20 s). */
    private static void settle(View root, DisplayMetrics dm) throws InterruptedException {
        String last = null;
        long stableSince = System.currentTimeMillis();
        // At most 20 s of wall time; if the screen never settles, the test goes on with whatever
        // is shown.
        long end = stableSince + 20000;
        while (System.currentTimeMillis() < end) {
            // Advances 50 ms of looper time; the paused choreographer only gets frames from this
            // clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Laid out by hand every round so visibility and on-screen rects follow the newest
            // content.
            layout(root, dm);
            // A picture replacing a placeholder changes the drawable identity and restarts the
            // quiet second.
            String now = texts(root) + "|" + images(root);
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1000) {
                return;
            }
            // Real sleep lets background loaders finish; the one-second quiet period is wall time,
            // not looper time.
            Thread.sleep(50);
        }
    }

    private static void layout(View root, DisplayMetrics dm) {
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }

    /** Texts of the TextViews that are shown and at least partly on screen, in view-tree order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out, false);
        return out;
    }

    private static String images(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out, true);
        return out.toString();
    }

    private static void collect(View view, List<String> out, boolean images) {
        // A hidden or wholly off-screen view is skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (!images && view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are left out; the rest are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (images && view instanceof ImageView) {
            // Compares drawable identity, not pixels; an ImageView with no drawable gives "0".
            out.add(String.valueOf(System.identityHashCode(((ImageView) view).getDrawable())));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, images);
            }
        }
    }
}
