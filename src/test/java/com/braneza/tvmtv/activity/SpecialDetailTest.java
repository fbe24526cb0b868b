/*
 * Tests the three special detail screens: concise, timeline and dimension. Each is opened with a
 * TOP from the stub backend's recommendation feed whose sharemode is 21, 23 or 22. The helpers
 * build on one another: special picks the TOP, open starts the screen and keeps its controller for
 * tearDown, watch checks that the first entry plays and is highlighted, and playSecond taps the
 * next entry and waits for the backend to record its play and view. find only reaches views that
 * exist, so the class runs on a tall screen to lay out more rows.
 */
package com.braneza.tvmtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.TestUtil;
import com.braneza.tvmtv.adapter.TrecommendAdapter;
import com.braneza.tvmtv.protocol.TOP;
import com.external.activeandroid.query.Select;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import stubserver.Backend;

/** The three special screens, opened with the Intent the starters send (TOP under "string_top"). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SpecialDetailTest {

    /**
     * Text colour of the entry being played; other entries are expected in grey, 0xff40494f.
     */
    private static final int BLUE = 0xff1f73f1;
    private Backend backend;
    /**
     * Kept so tearDown can destroy a screen a test left open; a test that destroys its own screen
     * sets this back to null.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        // The players' pre-draw listener asks for a new layout on every frame; with frames on the
        // paused clock each idleFor runs a few of them instead of idle() never ending.
        ShadowChoreographer.setPaused(true);
        backend = TestUtil.startBackend();
    }

    private static void settle() {
        // Advances the looper 100 ms, which runs posted work and a few frames on the paused clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TestUtil.stopBackend(backend);
    }

    /** The first special of this sharemode in the backend's recommendations. */
    private TOP special(String mode) throws Exception {
        // Fetches the feed over plain HTTP and parses it here; the "\\A" delimiter makes the
        // Scanner return the whole body as one token.
        InputStream in = new URL(backend.url() + "/record/trecommend.php?tid=1041&count=100").openStream();
        JSONArray data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                .getJSONObject("msg").getJSONArray("data");
        in.close();
        for (int i = 0; i < data.length(); i++) {
            // The first entry whose sharemode matches is turned into a TOP; entries without the
            // field never match.
            if (mode.equals(data.getJSONObject(i).optString("sharemode"))) {
                TOP top = new TOP();
                top.fromJson(data.getJSONObject(i));
                return top;
            }
        }
        throw new AssertionError("no special of mode " + mode);
    }

    private Activity open(Class<? extends Activity> screen, TOP top) throws Exception {
        Intent intent = new Intent().putExtra("string_top", top);
        // Uses an explicit component in the app's package, the way the starters address these
        // screens.
        intent.setClassName("com.braneza.tvmtv", screen.getName());
        controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller.get();
    }

    private static TextView find(View v, String text) {
        // Searches depth-first for an exact text match and returns the first match in child order,
        // or null if there is none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static String path(Activity a) {
        // Reads the path the shadow VideoView recorded, which is what the screen asked to play.
        return shadowOf((VideoView) a.findViewById(R.id.video_videoview)).getVideoPath();
    }

    /** Taps the list row showing this title (the row's item view holds the title). */
    private static void tap(Activity a, String title) throws Exception {
        ((View) find(a.findViewById(R.id.special_detail_listview), title).getParent()).performClick();
        // The title's parent is the row view that handles the tap; settle then lets the switch to
        // the new entry run.
        settle();
    }

    /** Opens the screen and checks title, entries and the first video. */
    private Activity watch(Class<? extends Activity> screen, TOP top) throws Exception {
        Activity a = open(screen, top);
        ListView list = (ListView) a.findViewById(R.id.special_detail_listview);
        // The special's title must appear in the list, and at open the first entry is the one
        // playing and highlighted.
        assertNotNull(find(list, top.sharetitle));
        assertEquals(top.entry.get(0).media.content.url, path(a));
        assertEquals(BLUE, find(list, top.entry.get(0).title).getCurrentTextColor());
        return a;
    }

    /** Taps the second entry: it plays, is highlighted and counted. */
    private void playSecond(Activity a, final TOP top) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.special_detail_listview);
        tap(a, top.entry.get(1).title);
        assertEquals(top.entry.get(1).media.content.url, path(a));
        assertEquals(BLUE, find(list, top.entry.get(1).title).getCurrentTextColor());
        // Play and view counts reach the backend asynchronously, so the helper waits until the
        // backend holds both the entry's guid and the special's shareid.
        TestUtil.idleUntil(() -> backend.plays().contains(top.entry.get(1).guid)
                && backend.views().contains(top.shareid));
    }

    @Test
    public void newsTabOpensASpecialOnTheScreenOfItsMode() throws Exception {
        // Starts the full main screen, then waits in turn for the news list, its header-wrapped
        // adapter and items from the backend.
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.idleUntil(() -> main.findViewById(R.id.trecommend_list) != null);
        final ListView news = (ListView) main.findViewById(R.id.trecommend_list);
        TestUtil.idleUntil(() -> news.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) news.getAdapter()).getWrappedAdapter() != null);
        final TrecommendAdapter items = (TrecommendAdapter) ((HeaderViewListAdapter) news.getAdapter()).getWrappedAdapter();
        TestUtil.idleUntil(() -> items.getCount() > 0);
        int i = 0;
        // The first item whose sharetype is "2" is taken as the special; the feed must contain
        // one, with sharemode 22, and tapping it starts the dimension screen.
        while (!"2".equals(items.mList.get(i).sharetype)) {
            i++;
        }
        TOP top = items.mList.get(i);
        assertEquals("22", top.sharemode);
        items.getView(i, null, news).findViewById(R.id.trecommend_item_special_view).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialDetailDimensionActivity.class.getName(), started.getComponent().getClassName());

        // Started with the exact Intent the news tab sent, so the TOP travels as it would on a
        // device.
        controller = Robolectric.buildActivity(SpecialDetailDimensionActivity.class, started).setup();
        settle();
        assertEquals(top.sharetitle, ((TextView) controller.get().findViewById(R.id.special_detail_header_title)).getText());
        assertEquals(top.entry.get(0).media.content.url, path(controller.get()));
    }

    @Test
    public void conciseSpecialListsAndPlaysItsEntries() throws Exception {
        TOP top = special("21");
        Activity a = watch(SpecialDetailConciseActivity.class, top);
        playSecond(a, top);
        // After the switch the first entry drops back to grey, and the header count is visible.
        assertEquals(0xff40494f, find(a.findViewById(R.id.special_detail_listview), top.entry.get(0).title)
                .getCurrentTextColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.special_detail_header_count).getVisibility());
    }

    @Test
    public void timelineSpecialListsAndPlaysItsEntries() throws Exception {
        TOP top = special("23");
        Activity a = watch(SpecialDetailTimeActivity.class, top);
        playSecond(a, top);
        ListView list = (ListView) a.findViewById(R.id.special_detail_listview);
        // In the timeline, the line beside the second laid-out row is invisible and the line
        // beside the third is shown.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.special_timeline_line).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.special_timeline_line).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h560dp")
    public void dimensionSpecialGroupsEntriesAndScrollsToATappedDimension() throws Exception {
        // This test sets a shorter 560dp screen, on which the list has to scroll to reach a
        // dimension.
        TOP top = special("22");
        Activity a = watch(SpecialDetailDimensionActivity.class, top);
        ListView list = (ListView) a.findViewById(R.id.special_detail_listview);
        LinearLayout dims = (LinearLayout) a.findViewById(R.id.special_detail_header_dimension);
        assertEquals(3, dims.getChildCount());
        // There are three dimension buttons and four list items: the header plus one group per
        // dimension.
        assertEquals(1 + 3, list.getCount());

        // Tapping the second dimension scrolls its group to the top, making position 2 the first
        // visible one, and the top row's label matches the button text.
        dims.getChildAt(1).performClick();
        settle();
        assertEquals(2, list.getFirstVisiblePosition());
        TextView label = (TextView) list.getChildAt(0).findViewById(R.id.special_item_label);
        assertEquals(((TextView) dims.getChildAt(1)).getText(), label.getText());
        playSecond(a, top);
    }

    /**
     * Each special screen moves on to an entry without a picture: it plays it, counts it and shares
     * it with its own id and no picture; it then stops before an entry without media or content.
     * Tapped after one with a picture, the entry is shared with no picture either.
     */
    @Test
    public void finishedVideoMovesOnOverEntriesLackingPictureOrMedia() throws Exception {
        String[] modes = {"21", "22", "23"};
        Class<?>[] screens = {SpecialDetailConciseActivity.class, SpecialDetailDimensionActivity.class,
                SpecialDetailTimeActivity.class};
        for (int s = 0; s < screens.length; s++) {
            final TOP top = special(modes[s]);
            // Entry 1 loses its picture. Entry 2 loses all its media, or only its content on the
            // dimension screen, so both missing cases are covered.
            top.entry.get(1).media.thumbnail = null;
            if (s == 1) {
                top.entry.get(2).media.content = null;
            } else {
                top.entry.get(2).media = null;
            }
            Activity a = open(screens[s].asSubclass(Activity.class), top);
            VideoView video = (VideoView) a.findViewById(R.id.video_videoview);
            // Calling the completion listener directly acts as the end of the first video, and the
            // screen moves on to entry 1.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            settle();
            assertEquals(top.entry.get(1).media.content.url, path(a));
            TestUtil.idleUntil(() -> backend.plays().contains(top.entry.get(1).guid));
            assertEquals(BLUE, find(a.findViewById(R.id.special_detail_listview), top.entry.get(1).title).getCurrentTextColor());
            // Sharing passes entry 1's guid and title and no image, because entry 1 has no
            // thumbnail.
            a.findViewById(R.id.video_share).performClick();
            Intent share = shadowOf(a).getNextStartedActivity();
            assertEquals(top.entry.get(1).guid, share.getStringExtra("VIDEO_ID"));
            assertEquals(top.entry.get(1).title, share.getStringExtra("VIDEO_TITLE"));
            assertNull(share.getStringExtra("VIDEO_IMAGE"));

            // A second completion keeps entry 1 playing, because entry 2 has nothing to play.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            settle();
            assertEquals(top.entry.get(1).media.content.url, path(a));
            // Reaching entry 1 by tapping it after entry 0, which has a picture, still shares no
            // image.
            tap(a, top.entry.get(0).title);
            tap(a, top.entry.get(1).title);
            a.findViewById(R.id.video_share).performClick();
            assertNull(shadowOf(a).getNextStartedActivity().getStringExtra("VIDEO_IMAGE"));
            // The screen is destroyed here and the field cleared, so tearDown does not destroy it
            // again.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void starSavesAndDeletesTheSpecialForTheUser() throws Exception {
        TOP top = special("21");
        Activity a = open(SpecialDetailConciseActivity.class, top);
        View star = a.findViewById(R.id.special_detail_header_collection);
        String where = "shareid = ? and uid = ?";
        // The first tap saves the special for the session uid with sharetype "2", and the second
        // tap deletes it.
        star.performClick();
        TOP saved = new Select().from(TOP.class).where(where, top.shareid, SESSION.getInstance().uid).executeSingle();
        assertEquals(top.sharetitle, saved.sharetitle);
        assertTrue("2".equals(saved.sharetype));
        star.performClick();
        assertNull(new Select().from(TOP.class).where(where, top.shareid, SESSION.getInstance().uid).executeSingle());
    }
}
