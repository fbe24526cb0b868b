/*
 * Opens ColumnsynoActivity, the column video screen, with FEED_ENTRY extras under "service_type",
 * built from the backend's Props/List reply. Each test then checks the player's path, the
 * past-episode and related lists, the details tab and sharing. Lists are read by unwrapping their
 * HeaderViewListAdapter, and tabs are tapped by matching their title text among the window's
 * touchables. The backend records plays, so a tap can be matched to the request it caused. Every
 * controller built is kept so tearDown can destroy the activities before the backend stops.
 */
package com.braneza.tvmtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.braneza.tvmtv.R;
import com.braneza.tvmtv.TestUtil;
import com.braneza.tvmtv.adapter.ColumnSynoAdapter;
import com.braneza.tvmtv.adapter.ColumnSynoXGAdapter;
import com.braneza.tvmtv.protocol.PropsListResponse;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;
import com.braneza.tvmtv.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class ColumnsynoActivityTest {

    private Backend backend;
    /**
     * Every controller built in a test is added here; tearDown pauses, stops and destroys each one
     * in order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        // The player's pre-draw listener asks for a new layout on every frame: frames only as time passes.
        ShadowChoreographer.setPaused(true);
        backend = TestUtil.startBackend();
    }

    @After
    public void tearDown() {
        // Activities are torn down first, while the backend is still running; it is stopped last.
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        TestUtil.stopBackend(backend);
    }

    /** The intents ColumnListAdapter sends for the first two columns of the Props/List reply. */
    private List<Intent> columnCardIntents() throws Exception {
        // The reply is fetched directly over HTTP from the backend, not through the app, to get
        // the same entries a column card would pass.
        InputStream in = new URL(backend.url() + "/fusion/v4/Props/List?termid=301&count=20&startPage=1&alt=json")
                .openStream();
        PropsListResponse reply = new PropsListResponse();
        // The \A delimiter makes next() return the whole stream as one token, giving the full JSON
        // text.
        reply.fromJson(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        in.close();
        List<Intent> intents = new ArrayList<Intent>();
        // Only the first two entries are used, so the reply must hold at least two.
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnsynoActivity.class);
            intent.putExtra("service_type", reply.feed.entry.get(i));
            intents.add(intent);
        }
        return intents;
    }

    private ColumnsynoActivity open(Intent intent) throws Exception {
        // setup() takes the activity through resume; the wait below is for the episode list's
        // adapter, which appears once the backend replies.
        ActivityController<ColumnsynoActivity> c = Robolectric.buildActivity(ColumnsynoActivity.class, intent).setup();
        controllers.add(c);
        final ColumnsynoActivity activity = c.get();
        TestUtil.idleUntil(() -> adapter(activity, R.id.cols_syno_list) != null);
        return activity;
    }

    private static android.widget.BaseAdapter adapter(ColumnsynoActivity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // Returns null when the list is not in the view tree yet (its tab was never shown) or has
        // no adapter. Otherwise it unwraps the HeaderViewListAdapter.
        return list == null || list.getAdapter() == null ? null
                : (android.widget.BaseAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void tapTab(ColumnsynoActivity activity, String title) {
        // Clicks every touchable tab with the given title text. If no tab matches, nothing
        // happens, and a later wait or lookup fails instead.
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.tab_cols_add_linear
                    && ((TextView) v.findViewById(R.id.tab_cols_name)).getText().toString().equals(title)) {
                v.performClick();
            }
        }
    }

    private static void tapRow(ColumnsynoActivity activity, int listId, int index) {
        ListView list = (ListView) activity.findViewById(listId);
        // Header rows come first. With one header, episode index 1 is list position 2.
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(null, position, 0);
    }

    private static String videoPath(ColumnsynoActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.video_videoview)).getVideoPath();
    }

    private static String term(FEED_ENTRY e) {
        // The column is identified by the second prop's term without its "urn:uuid:" prefix, so an
        // entry needs at least two props.
        return e.t$props.get(1).t$propvalue.term.replace("urn:uuid:", "");
    }

    @Test
    public void twoColumnsShowTheirOwnDetailsEpisodesAndRelated() throws Exception {
        List<String> seen = new ArrayList<String>();
        for (Intent intent : columnCardIntents()) {
            FEED_ENTRY card = (FEED_ENTRY) intent.getSerializableExtra("service_type");
            final ColumnsynoActivity activity = open(intent);

            // Opening a card plays its own entry's first media URL.
            assertEquals(card.feed.entry.media$group.media$content.get(0).url, videoPath(activity));
            ColumnSynoAdapter past = (ColumnSynoAdapter) adapter(activity, R.id.cols_syno_list);
            assertTrue(past.mList.size() > 1);
            for (FEED_ENTRY e : past.mList) {
                // Every listed episode carries the same column term as the card.
                assertEquals(term(card.feed.entry), term(e));
            }
            // The card's own episode is first in the list.
            assertEquals(card.feed.entry.id.$t, past.mList.get(0).id.$t);
            // A list of exactly 20 is taken as a full first page. The last adapter position is the
            // footer, and its first child loads the remaining 5.
            if (past.mList.size() == 20) {
                // a column of 25 episodes: the footer "查看更多" loads the rest
                ListView list = (ListView) activity.findViewById(R.id.cols_syno_list);
                ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list))
                        .getChildAt(0).performClick();
                TestUtil.idleUntil(() -> past.mList.size() == 25);
            }

            tapTab(activity, "详情");
            TextView title = (TextView) activity.findViewById(R.id.cols_syno_title);
            TextView content = (TextView) activity.findViewById(R.id.cols_syno_content);
            assertEquals(card.title.$t, title.getText().toString());
            assertEquals(card.feed.entry.content.$t, content.getText().toString());
            // title|content pairs are saved to check that the two columns show different details.
            seen.add(title.getText() + "|" + content.getText());

            tapTab(activity, "相关");
            // The related list is created only after its tab is shown, so the wait runs after the
            // tap.
            TestUtil.idleUntil(() -> adapter(activity, R.id.cols_syno_xg_list) != null);
            ColumnSynoXGAdapter related = (ColumnSynoXGAdapter) adapter(activity, R.id.cols_syno_xg_list);
            assertFalse(related.mList.isEmpty());
            for (FEED_ENTRY e : related.mList) {
                assertEquals(term(card.feed.entry), term(e));
                // Related videos exclude the card's own entry.
                assertNotEquals(card.feed.entry.id.$t, e.id.$t);
            }
        }
        assertEquals(2, seen.size());
        // The two columns must not show the same details.
        assertNotEquals(seen.get(0), seen.get(1));
    }

    @Test
    public void tappedEpisodePlaysAndIsHighlighted() throws Exception {
        final ColumnsynoActivity activity = open(columnCardIntents().get(0));
        ListView list = (ListView) activity.findViewById(R.id.cols_syno_list);
        ColumnSynoAdapter past = (ColumnSynoAdapter) adapter(activity, R.id.cols_syno_list);
        // The second episode, so the tap moves off the one opened by default.
        FEED_ENTRY episode = past.mList.get(1);

        tapRow(activity, R.id.cols_syno_list, 1);
        TestUtil.idleUntil(() -> episode.media$group.media$content.get(0).url.equals(videoPath(activity)));
        // Two plays are expected: one when the screen opened and one for the tapped episode.
        TestUtil.idleUntil(() -> backend.plays().size() == 2);
        assertEquals(episode.id.$t.replace("urn:uuid:", ""), backend.plays().get(1));   // the tapped episode's play
        View row = past.getView(1, null, list);
        // The tapped row's description uses #1f73f1, while row 0 keeps #40494F.
        assertEquals(Color.parseColor("#1f73f1"),
                ((TextView) row.findViewById(R.id.column_syno_item_desc)).getCurrentTextColor());
        assertEquals(Color.parseColor("#40494F"), ((TextView) past.getView(0, null, list)
                .findViewById(R.id.column_syno_item_desc)).getCurrentTextColor());
        tapTab(activity, "详情");   // the details are the tapped episode's
        assertEquals(episode.content.$t,
                ((TextView) activity.findViewById(R.id.cols_syno_content)).getText().toString());

        // A related video then takes over the player and the highlight.
        tapTab(activity, "相关");
        TestUtil.idleUntil(() -> adapter(activity, R.id.cols_syno_xg_list) != null);
        ColumnSynoXGAdapter related = (ColumnSynoXGAdapter) adapter(activity, R.id.cols_syno_xg_list);
        for (FEED_ENTRY e : related.mList) {   // related to the tapped episode
            // After the tap, related videos exclude the tapped episode rather than the card.
            assertNotEquals(episode.id.$t, e.id.$t);
        }
        tapRow(activity, R.id.cols_syno_xg_list, 0);
        // A single idle is enough here, since playing a related video needs no backend reply for
        // these checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(related.mList.get(0).media$group.media$content.get(0).url, videoPath(activity));
        // The highlight moves to related row 0, and the past list's mPosition becomes -1, so none
        // of its rows is marked.
        assertEquals(0, related.mPosition);
        assertEquals(-1, past.mPosition);
    }

    @Test
    public void oddEntriesOpenWithoutCrashing() throws Exception {
        // no entry at all: the screen stays empty
        controllers.add(Robolectric.buildActivity(ColumnsynoActivity.class).setup());
        // a video without thumbnail and without the column label still plays
        Intent card = columnCardIntents().get(0);
        FEED_ENTRY entry = (FEED_ENTRY) card.getSerializableExtra("service_type");
        // The entry loses its thumbnail, and its second prop, which term() reads, is removed.
        entry.feed.entry.media$group.media$thumbnail = null;
        entry.feed.entry.t$props.remove(1);
        card.putExtra("service_type", entry);
        ActivityController<ColumnsynoActivity> c = Robolectric.buildActivity(ColumnsynoActivity.class, card).setup();
        controllers.add(c);
        // The player still gets the entry's first media URL.
        assertEquals(entry.feed.entry.media$group.media$content.get(0).url, videoPath(c.get()));
    }

    @Test
    public void shareOpensTheShareScreenWithTheVideo() throws Exception {
        // The second card is used, so its id and title differ from the first card's.
        Intent card = columnCardIntents().get(1);
        FEED_ENTRY entry = (FEED_ENTRY) card.getSerializableExtra("service_type");
        ColumnsynoActivity activity = open(card);

        activity.findViewById(R.id.video_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        // VIDEO_ID is the entry id without its "urn:uuid:" prefix.
        assertEquals(entry.feed.entry.id.$t.replace("urn:uuid:", ""), share.getStringExtra("VIDEO_ID"));
        assertEquals(entry.title.$t, share.getStringExtra("VIDEO_TITLE"));
        // No portrait extra is set when sharing from this screen.
        assertFalse(share.hasExtra("portrait"));
    }
}
