/*
 * Drives LiveDetailActivity under Robolectric against a stub backend started fresh for each test.
 * The tests check live playback URLs and their tokens, the seven day tabs and programme lists,
 * catch-up playback of a past programme, the favourite star, hiding the bars on tap, and the
 * landscape zoom with its back handling. The open helper loads the channel list through LiveModel
 * and starts the screen with the chosen CHANNEL. It also fills the activity, video and pager
 * fields that the other helpers read, so it must run before them. The played helper sends a player
 * URL's path to the backend to see whether its token is accepted.
 */
package com.braneza.tvmtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.TestUtil;
import com.braneza.tvmtv.model.LiveModel;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.CHANNEL;
import com.braneza.tvmtv.view.LiveTabView;
import com.external.activeandroid.query.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import io.vov.vitamio.widget.VideoView;
import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest {

    private Backend backend;
    /**
     * Set by open and reused by the tests to destroy the screen or change its configuration; tests
     * that never call open leave these fields null.
     */
    private ActivityController<LiveDetailActivity> controller;
    private LiveDetailActivity activity;
    private VideoView video;
    private ViewPager pager;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);   // frames only when the clock moves: the player re-sizes itself on every frame
        backend = TestUtil.startBackend();
    }

    @After
    public void tearDown() {
        TestUtil.stopBackend(backend);
    }

    /** Opens the channel as LiveListAdapter does and waits for the live URL and the day tabs. */
    private void open(String name) throws Exception {
        // The channel comes from the backend through LiveModel, so the Intent carries a CHANNEL
        // built from the same data the list screen would pass.
        LiveModel model = new LiveModel(RuntimeEnvironment.getApplication());
        model.getChannel();
        TestUtil.idleUntil(() -> !model.channelList.isEmpty());
        CHANNEL channel = null;
        // There is no break, so if names repeat the last match wins; if none matches, channel
        // stays null and the Intent carries a null extra.
        for (CHANNEL c : model.channelList) {
            if (c.english_name.equals(name)) {
                channel = c;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class);
        intent.putExtra("channel_str", channel);
        // setup() runs create, start, resume and visible, so the activity sends its requests right
        // away.
        controller = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup();
        activity = controller.get();
        video = (VideoView) activity.findViewById(R.id.live_video_videoview);
        pager = (ViewPager) activity.findViewById(R.id.live_detail_viewPage);
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.live_detail_tab_linear);
        // The player path and the tabs both arrive asynchronously from the backend, so the helper
        // waits until the path is set and at least one tab exists.
        TestUtil.idleUntil(() -> video.getVideoPath() != null && tabs.getChildCount() > 0);
    }

    private LiveTabView tab(int i) {
        // Tabs are read from their container by index; in these tests index 6 is today and 5 is
        // yesterday.
        return (LiveTabView) ((ViewGroup) activity.findViewById(R.id.live_detail_tab_linear)).getChildAt(i);
    }

    /** The programme list of the day the pager is on. */
    private ListView shownDay() {
        // Lets the pager's pending scroll and layout run before its children's positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge sits at the page width times the
            // current index: with a width of 480 and item 6 that is 2880.
            if (pager.getChildAt(i).getLeft() == pager.getWidth() * pager.getCurrentItem()) {
                return (ListView) pager.getChildAt(i).findViewById(R.id.live_epg_list_view);
            }
        }
        // Reached when no child sits at that offset, for example when the pages have not been laid
        // out.
        throw new AssertionError("no page shown");
    }

    private View row(ListView list, int i) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so any row
        // index works even if it is off screen.
        return list.getAdapter().getView(i, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** HTTP status the backend gives for a player URL (its token must be one the backend issued). */
    private int played(String url) throws Exception {
        // Keeps everything from "/approve/" on, drops the host the activity used and sends the
        // rest to the backend's own base URL; a URL without that part makes indexOf return -1 and
        // substring throw.
        String path = url.substring(url.indexOf("/approve/"));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        // Only the status code is read; the body is never consumed.
        return c.getResponseCode();
    }

    @Test
    public void aWrongValidateCodeGetsTheFailureToast() throws Exception {
        // With the backend set to another group, the channel request fails and LiveModel shows the
        // failure toast the test waits for.
        backend.setGroup("ANOTHER_GROUP");
        new LiveModel(RuntimeEnvironment.getApplication()).getChannel();
        TestUtil.idleUntil(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineTheScreenAsksOnceAndTellsTheUser() throws Exception {
        System.setProperty("tvmtv.server", "http://127.0.0.1:1");   // nothing listens there
        CHANNEL channel = new CHANNEL();
        channel.english_name = "cctv1";
        channel.chinese_name = "CCTV-1";
        // A hand-built channel is used because the channel list cannot be loaded without a server.
        channel.livetype = "1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class);
        intent.putExtra("channel_str", channel);
        Robolectric.buildActivity(LiveDetailActivity.class, intent).setup();
        TestUtil.idleUntil(() -> ShadowToast.shownToastCount() >= 2);   // login string and programme guide
        // Real time plus looper time gives any late retry a chance to show a third toast before
        // the count is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoChannelsPlayLiveWithTheirTokenAndShowSevenDays() throws Exception {
        for (String name : new String[]{"cctv1", "anhui"}) {
            open(name);
            String path = video.getVideoPath();
            // Each path is checked for the live approve prefix, its channel name and a type that
            // depends on the channel: "anhui" expects iphone and "cctv1" expects iptv.
            assertTrue(path, path.startsWith(ApiInterface.APPROVE_LIVE));
            assertTrue(path, path.contains("channel=" + name));
            assertTrue(path, path.contains(name.startsWith("a") ? "type=iphone" : "type=iptv"));
            // The issued token plays with 200, while a token the backend never issued gets 403.
            assertEquals(200, played(path));
            assertEquals(403, played(path.replaceAll("access_token=[^&]*", "access_token=pt0")));

            // There are seven day tabs; the last one is today, drawn in the selected blue, and the
            // pager opens on it.
            assertEquals(7, ((ViewGroup) activity.findViewById(R.id.live_detail_tab_linear)).getChildCount());
            assertEquals("今天", tab(6).mTime.getText().toString());
            assertEquals("昨天", tab(5).mTime.getText().toString());
            assertEquals(Color.parseColor("#1f73f1"), tab(6).mTime.getCurrentTextColor());
            assertEquals(6, pager.getCurrentItem());
            ListView today = shownDay();
            // Today's guide from the backend has 14 programmes, and the first starts at midnight.
            assertEquals(14, today.getAdapter().getCount());
            assertEquals("午夜新闻", text(row(today, 0), R.id.live_epg_item_text));
            assertEquals("00:00", text(row(today, 0), R.id.live_epg_item_time));
            assertEquals("夜读", text(row(today, 13), R.id.live_epg_item_text));
            // Destroys this screen before the loop opens the next channel.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pastProgrammePlaysCatchUpAndUpcomingOneDoesNothing() throws Exception {
        open("cctv1");
        // Tapping yesterday's tab moves the pager to page 5 and colours that tab's weekday blue.
        tab(5).findViewById(R.id.live_tab_add_linear).performClick();
        assertEquals(5, pager.getCurrentItem());
        assertEquals(Color.parseColor("#1f73f1"), tab(5).mWeek.getCurrentTextColor());
        ListView yesterday = shownDay();
        View news = row(yesterday, 9);
        assertEquals("新闻联播", text(news, R.id.live_epg_item_text));
        // Tapping a past programme shows the loading background at once. The path then becomes a
        // catch-up approve URL for the same channel, and the backend accepts its token.
        news.findViewById(R.id.live_epg_item_view).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_video_loading_bg).getVisibility());
        TestUtil.idleUntil(() -> video.getVideoPath().startsWith(ApiInterface.APPROVE_VOD));
        String path = video.getVideoPath();
        assertTrue(path, path.contains("channel=cctv1"));
        assertEquals(200, played(path));
        // the tapped programme is marked, the others are not
        assertEquals(Color.parseColor("#1f73f1"), ((TextView) row(yesterday, 9).findViewById(R.id.live_epg_item_text)).getCurrentTextColor());
        // Rows that were not tapped keep the grey text colour.
        assertEquals(Color.parseColor("#40494F"), ((TextView) row(yesterday, 8).findViewById(R.id.live_epg_item_text)).getCurrentTextColor());

        tab(6).findViewById(R.id.live_tab_add_linear).performClick();
        View tonight = row(shownDay(), 13);
        // Whether today's last programme has started depends on the wall clock when the test runs,
        // so this check only runs while its play icon is hidden; tapping it must leave the
        // catch-up path unchanged.
        if (tonight.findViewById(R.id.live_epg_item_icon).getVisibility() == View.GONE) {   // not started yet
            tonight.findViewById(R.id.live_epg_item_view).performClick();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(path, video.getVideoPath());
        }
    }

    @Test
    public void starSavesTheChannelAndASecondTapRemovesIt() throws Exception {
        open("cctv5");
        ImageView star = (ImageView) activity.findViewById(R.id.live_video_collection);
        // The first tap stores the channel under the session uid and shows the saved toast and a
        // solid star; the second tap deletes that row and restores the outline star.
        star.performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.b1_star_solid_white, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The row is keyed by english_name and the session uid, and it keeps the channel's Chinese
        // name from the backend.
        CHANNEL saved = new Select().from(CHANNEL.class).where("english_name = ? and uid = ?", "cctv5", SESSION.getInstance().uid).executeSingle();
        assertNotNull(saved);
        assertEquals("CCTV-5 体育", saved.chinese_name);

        star.performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.b1_star_white, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertNull(new Select().from(CHANNEL.class).where("english_name = ? and uid = ?", "cctv5", SESSION.getInstance().uid).executeSingle());
    }

    @Test
    public void tapOnTheVideoHidesTheBarsAndASecondTapShowsThemForFiveSeconds() throws Exception {
        open("beijing");
        View top = activity.findViewById(R.id.live_video_top_layout);
        View bottom = activity.findViewById(R.id.live_video_bottom_layout);
        // The first tap hides both bars, possibly after a delay, so the test waits; the second tap
        // shows them again at once.
        activity.findViewById(R.id.live_video_bg).performClick();
        TestUtil.idleUntil(() -> top.getVisibility() == View.GONE);
        assertEquals(View.GONE, bottom.getVisibility());
        activity.findViewById(R.id.live_video_bg).performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        // After 4000 ms of looper time the bars are still shown; the final wait sees them hide
        // once the five-second timeout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        TestUtil.idleUntil(() -> top.getVisibility() == View.GONE);
    }

    @Test
    public void zoomTurnsToLandscapeAndBackReturnsThenLeaves() throws Exception {
        open("hunan");
        // the manifest asks for portrait; Robolectric does not pass that on to getRequestedOrientation()
        int asked = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, asked);
        activity.setRequestedOrientation(asked);
        activity.findViewById(R.id.live_video_zoom).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The activity learns about landscape through the switched qualifiers and a configuration
        // change, after which the menu button shows and opens the programme list.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_video_menu).getVisibility());
        activity.findViewById(R.id.live_video_menu).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_detail_epg_list).getVisibility());

        // In landscape, the back key returns to portrait without finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.live_video_zoom).performClick();
        // The on-screen back button also returns to portrait from landscape; only a second press,
        // made in portrait, finishes the activity.
        activity.findViewById(R.id.live_video_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.live_video_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
