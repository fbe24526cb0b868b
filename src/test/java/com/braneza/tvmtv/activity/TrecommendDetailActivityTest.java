/*
 * Robolectric tests that open TrecommendDetailActivity against a stub backend, which setUp starts
 * and tearDown stops for each test. Each test reads a reply from that backend over HTTP, parses an
 * item from it with fromJson, and passes the item to the activity as an Intent extra. It then
 * checks the header texts, the video path, the related-videos list and the views and plays the
 * backend recorded. The share test follows the started Intent into WXEntryActivity. The star test
 * goes through CollectionActivity and the ActiveAndroid table. Because the Choreographer is
 * paused, anything asynchronous is awaited through TestUtil.idleUntil before it is read.
 */
package com.braneza.tvmtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.TestUtil;
import com.braneza.tvmtv.adapter.FeedAdapter;
import com.braneza.tvmtv.protocol.ENTRY;
import com.braneza.tvmtv.protocol.TOP;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;
import com.braneza.tvmtv.wxapi.WXEntryActivity;
import com.external.activeandroid.query.Select;
import com.external.maxwin.view.XListView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class TrecommendDetailActivityTest {

    /**
     * Its url() is the base that get() reads from, and its views() and plays() lists are what the
     * tests poll to see what the activity reported.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // The player's pre-draw listener sets the frame's size on every draw, which asks for the
        // next layout: frames run only as the clock moves (idleUntil), or that never ends.
        ShadowChoreographer.setPaused(true);
        // Paired with TestUtil.stopBackend in tearDown, so each test has its own backend running
        // while it runs.
        backend = TestUtil.startBackend();
    }

    @After
    public void tearDown() {
        TestUtil.stopBackend(backend);
    }

    /**
     * Reads the whole body as one token, because the "\A" delimiter only matches at the start of
     * input, and parses it as a JSON object. An empty body makes Scanner.next throw, and a body
     * that is not an object makes the JSONObject constructor throw.
     */
    private JSONObject get(String path) throws Exception {
        InputStream in = new URL(backend.url() + path).openStream();
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    /** A single-video TOP as the recommendation list hands it to TrecommendAdapter. */
    private TOP singleVideoTop() throws Exception {
        // Takes the first item in msg.data whose sharetype is "1" and whose JSON text contains the
        // quoted "c02" anywhere; the match is on the text, not on a particular field.
        JSONArray data = get("/record/trecommend.php?count=20").getJSONObject("msg").getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            // a video of column c02, which has more related videos than a page
            if ("1".equals(data.getJSONObject(i).getString("sharetype"))
                    && data.getJSONObject(i).toString().contains("\"c02\"")) {
                TOP top = new TOP();
                top.fromJson(data.getJSONObject(i));
                return top;
            }
        }
        // Fails the test instead of returning null when the reply has no such item.
        throw new AssertionError("no single-video item");
    }

    /**
     * setup() runs create, start and resume, so the returned activity has inflated its views and
     * run its onCreate work before any assertion.
     */
    private TrecommendDetailActivity open(String key, java.io.Serializable item) {
        Intent intent = new Intent().putExtra(key, item);
        return Robolectric.buildActivity(TrecommendDetailActivity.class, intent).setup().get();
    }

    /**
     * XListView wraps its adapter in a HeaderViewListAdapter for its header and footer, so the
     * FeedAdapter is unwrapped here; the tests wait for a non-null result before using it.
     */
    private static FeedAdapter related(TrecommendDetailActivity a) {
        XListView list = (XListView) a.findViewById(R.id.trecommed_detail_feed_list);
        return (FeedAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(TrecommendDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's VideoView shadow records the path given to the view, so this compares what was
     * set, not anything actually played.
     */
    private static String videoPath(TrecommendDetailActivity a) {
        return shadowOf((VideoView) a.findViewById(R.id.video_videoview)).getVideoPath();
    }

    @Test
    public void aRecommendedItemPlaysShowsItsHeaderAndTheRelatedVideosOfItsColumn() throws Exception {
        TOP top = singleVideoTop();
        ENTRY entry = top.entry.get(0);
        // The column is the term of the second prop (index 1) of the first entry; every related
        // video must carry the same term at that index.
        String column = entry.props.get(1).propvalue.term;
        final TrecommendDetailActivity a = open(TrecommendDetailActivity.STRING_TOP, top);

        assertEquals(entry.title, text(a, R.id.trecommed_detail_title));
        // endsWith allows any prefix before the "内容：" label and the content.
        assertTrue(text(a, R.id.trecommed_detail_content).endsWith("内容：" + entry.content));
        assertEquals(entry.media.content.url, videoPath(a));
        // The related list arrives asynchronously, so the test idles until the adapter exists
        // instead of reading it at once.
        TestUtil.idleUntil(() -> related(a) != null);
        FeedAdapter feeds = related(a);
        assertFalse(feeds.mList.isEmpty());
        for (FEED_ENTRY f : feeds.mList) {
            assertEquals(column, f.t$props.get(1).t$propvalue.term);
            // The item being shown must not appear among its own related videos; a related id
            // ending in its guid would be that item.
            assertFalse(f.id.$t.endsWith(entry.guid));
        }
        // Opening the item reports one view under the TOP's shareid and one play under the entry's
        // guid.
        TestUtil.idleUntil(() -> backend.views().contains(top.shareid) && backend.plays().contains(entry.guid));
        // the footer "查看更多" loads the next page of related videos
        XListView more = (XListView) a.findViewById(R.id.trecommed_detail_feed_list);
        ((ViewGroup) more.getAdapter().getView(more.getAdapter().getCount() - 1, null, more))
                .getChildAt(0).performClick();
        // The wait ends only once the list holds exactly 20 entries after the footer click.
        TestUtil.idleUntil(() -> feeds.mList.size() == 20);

        // A related video is tapped: it plays, the header follows and its own related list loads.
        final FEED_ENTRY next = feeds.mList.get(0);
        // Feed ids have the form "urn:uuid:" + guid, and the backend records plays under the bare
        // guid, so the prefix is removed.
        final String nextId = next.id.$t.replace("urn:uuid:", "");
        XListView list = (XListView) a.findViewById(R.id.trecommed_detail_feed_list);
        // Rows exist only after a layout pass. findViewById returns the first row in view order,
        // which the assertions below take to be mList.get(0).
        TestUtil.idleUntil(() -> list.findViewById(R.id.trecommend_feed_item_view) != null);
        list.findViewById(R.id.trecommend_feed_item_view).performClick();
        // The title and the video path change as part of the click itself, before any idling.
        assertEquals(next.title.$t, text(a, R.id.trecommed_detail_title));
        assertEquals(next.media$group.media$content.get(0).url, videoPath(a));
        // related(a) != feeds requires a new FeedAdapter for the tapped video, not a refill of the
        // old one.
        TestUtil.idleUntil(() -> backend.plays().contains(nextId) && related(a) != null && related(a) != feeds);
        for (FEED_ENTRY f : related(a).mList) {
            assertFalse(f.id.$t.endsWith(nextId));
        }
    }

    @Test
    public void aSearchResultOpensFromItsFeedEntry() throws Exception {
        // The query is URL-encoded as UTF-8, and the test uses the first entry of feed.entry in
        // the reply.
        JSONObject hit = get("/fusion/v4/fusion/v3-query?q=" + URLEncoder.encode("长江", "UTF-8"))
                .getJSONObject("feed").getJSONArray("entry").getJSONObject(0);
        FEED_ENTRY feed = new FEED_ENTRY();
        feed.fromJson(hit);
        final String id = feed.id.$t.replace("urn:uuid:", "");
        // Opened under the FEED key with a FEED_ENTRY instead of a TOP, so the header and video
        // come from the feed's $t fields and media$group.
        final TrecommendDetailActivity a = open(TrecommendDetailActivity.FEED, feed);

        assertEquals(feed.title.$t, text(a, R.id.trecommed_detail_title));
        assertTrue(text(a, R.id.trecommed_detail_content).endsWith("内容：" + feed.content.$t));
        assertEquals(feed.media$group.media$content.get(0).url, videoPath(a));
        // As with a TOP item, the play is recorded under the id without its "urn:uuid:" prefix.
        TestUtil.idleUntil(() -> backend.plays().contains(id) && related(a) != null);
        assertFalse(related(a).mList.isEmpty());
    }

    @Test
    public void shareHandsWeChatAWebPageOfTheVideoAndSaysWhenWeChatIsAbsent() throws Exception {
        TOP top = singleVideoTop();
        ENTRY entry = top.entry.get(0);
        TrecommendDetailActivity a = open(TrecommendDetailActivity.STRING_TOP, top);
        a.findViewById(R.id.video_share).performClick();
        // Returns the Intent the activity started, and building WXEntryActivity from it passes
        // along whatever extras the share button set.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());

        WXEntryActivity share = Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
        share.findViewById(R.id.wx_share_session).performClick();
        // The app's check finds no WeChat client under Robolectric, so the session button only
        // shows this toast and the activity stays open.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());

        // With WeChat present the SDK gets the message; an SDK that says so stands in for it.
        final SendMessageToWX.Req[] sent = new SendMessageToWX.Req[1];
        // The proxy implements every IWXAPI method: sendReq is captured, methods returning boolean
        // get true and all others get null. A method returning another primitive would fail when
        // null is unboxed.
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent[0] = (SendMessageToWX.Req) args[0];
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        // The private mApi is replaced by reflection after setup, overwriting the API object
        // created during onCreate; the field name must match exactly.
        Field field = WXEntryActivity.class.getDeclaredField("mApi");
        field.setAccessible(true);
        field.set(share, api);
        share.findViewById(R.id.wx_share_timeline).performClick();
        assertNotNull(sent[0]);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent[0].scene);
        assertEquals(entry.title, sent[0].message.title);
        assertEquals(entry.content, sent[0].message.description);
        // The shared page is SHARE_URL followed directly by the entry's guid.
        assertEquals(WXEntryActivity.SHARE_URL + entry.guid, ((WXWebpageObject) sent[0].message.mediaObject).webpageUrl);
        assertTrue(sent[0].checkArgs());
        // After a successful send the share screen closes itself.
        assertTrue(share.isFinishing());
    }

    @Test
    public void theStarSavesAndDeletesTheItemForTheUser() throws Exception {
        // Saved rows are keyed by the session uid together with the shareid, so the queries below
        // filter on both.
        SESSION.getInstance().uid = "u1";
        TOP top = singleVideoTop();
        TrecommendDetailActivity a = open(TrecommendDetailActivity.STRING_TOP, top);
        String where = "shareid = ? and uid = ?";

        a.findViewById(R.id.trecommed_detail_collection).performClick();
        // executeSingle gives the one matching row, or null when none exists, which the removal
        // check relies on.
        TOP saved = new Select().from(TOP.class).where(where, top.shareid, "u1").executeSingle();
        assertEquals(top.sharetitle, saved.sharetitle);
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

        // 我的收藏 reopens the whole item: its header, and its video plays and counts
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ((ListView) collection.findViewById(R.id.collection_vod_list)).performItemClick(null, 0, 0);
        // Clicking row 0 of the collection list starts the detail screen, and that started Intent
        // is used to build a second detail activity.
        TrecommendDetailActivity again = Robolectric.buildActivity(TrecommendDetailActivity.class,
                shadowOf(collection).getNextStartedActivity()).setup().get();
        assertEquals(text(a, R.id.trecommed_detail_title), text(again, R.id.trecommed_detail_title));
        assertEquals(top.entry.get(0).media.content.url, videoPath(again));
        // Two plays are expected, from the first open and the reopen, and the second must carry
        // the same guid.
        TestUtil.idleUntil(() -> backend.plays().size() == 2 && backend.plays().get(1).equals(top.entry.get(0).guid));

        // A second click on the first activity's star, with the item already saved, deletes the
        // row.
        a.findViewById(R.id.trecommed_detail_collection).performClick();
        assertNull(new Select().from(TOP.class).where(where, top.shareid, "u1").executeSingle());
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
    }
}
