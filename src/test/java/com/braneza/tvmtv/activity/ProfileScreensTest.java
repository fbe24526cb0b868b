/*
 * Tests the profile screens against a stub backend. It covers the collection screen listing,
 * opening and deleting starred items, and the about screen with its guide, function page, update
 * check and feedback form. It also covers feedback sent while offline. The star helper writes
 * starred rows straight to the database. The list helper lays a list out at a fixed size so that
 * its rows exist as children and can be tapped.
 */
package com.braneza.tvmtv.activity;

import static com.braneza.tvmtv.activity.AppStart.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.BeeFramework.activity.WebViewActivity;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.TestUtil;
import com.braneza.tvmtv.protocol.CHANNEL;
import com.braneza.tvmtv.protocol.TOP;
import com.external.activeandroid.query.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestUtil.startBackend();
    }

    @After
    public void tearDown() {
        TestUtil.stopBackend(backend);
    }

    /** Rows as the stars save them: a channel as LiveDetailActivity does, a TOP as the headers do. */
    private static void star(String name, String uid) throws Exception {
        CHANNEL channel = new CHANNEL();
        channel.english_name = name;
        channel.chinese_name = name;
        channel.livetype = "1";
        // Each row is tied to a uid, so rows saved for another uid must not appear for the session
        // user.
        channel.uid = uid;
        channel.save();
        TOP top = new TOP();
        top.shareid = "s-" + name;
        top.sharetitle = "video " + name;
        top.sharetype = "1";
        top.sharecreated = "1700000000";
        top.uid = uid;
        // The json column is filled from the object's own toJson output, as the header stars do.
        top.json = top.toJson().toString();
        top.save();
    }

    /** The list, laid out so that its rows exist. */
    private static AbsListView list(Activity a, int id) {
        AbsListView l = (AbsListView) a.findViewById(id);
        // OR-ing each size with EXACTLY builds an exact measure spec of 480 by 800 pixels.
        l.measure(480 | View.MeasureSpec.EXACTLY, 800 | View.MeasureSpec.EXACTLY);
        // Without this layout pass the list has no child rows, and getChildAt would return null.
        l.layout(0, 0, 480, 800);
        return l;
    }

    @Test
    public void collectionListsTheStarredOpensThemAndDeletesAChannel() throws Exception {
        Activity main = AppStart.profileTab(null).get();
        String uid = SESSION.getInstance().uid;
        star("cctv1", uid);
        star("cctv2", uid);
        // This row is saved under a different uid, so both lists count only the session user's two
        // items.
        star("other", uid + "x");
        main.findViewById(R.id.profile_collection).performClick();
        CollectionActivity collection = next(main, CollectionActivity.class);

        AbsListView vod = list(collection, R.id.collection_vod_list);
        // Row 0 of the video list holds the later-saved special, s-cctv2, while the channel grid
        // below shows cctv1 first.
        assertEquals(2, vod.getAdapter().getCount());
        vod.performItemClick(vod.getChildAt(0), 0, 0);
        TrecommendDetailActivity detail = next(collection, TrecommendDetailActivity.class);
        assertEquals("s-cctv2", ((TOP) detail.getIntent().getSerializableExtra("string_top")).shareid);

        collection.findViewById(R.id.collection_live).performClick();
        AbsListView live = list(collection, R.id.collection_live_grid);
        assertEquals(2, live.getAdapter().getCount());
        live.getChildAt(0).performClick();
        LiveDetailActivity channel = next(collection, LiveDetailActivity.class);
        assertEquals("cctv1", ((CHANNEL) channel.getIntent().getSerializableExtra("channel_str")).english_name);

        // Manage mode shows the delete buttons. The first delete leaves one channel row for the
        // uid, and the second empties the grid and shows the empty view.
        collection.findViewById(R.id.collection_live_manage).performClick();
        live = list(collection, R.id.collection_live_grid);
        live.getChildAt(0).findViewById(R.id.collection_live_item_del).performClick();
        assertEquals(1, new Select().from(CHANNEL.class).where("uid = ?", uid).execute().size());
        list(collection, R.id.collection_live_grid).getChildAt(0).findViewById(R.id.collection_live_item_del).performClick();
        assertEquals(View.VISIBLE, collection.findViewById(R.id.collection_live_empty).getVisibility());
    }

    @Test
    public void aboutShowsTheVersionOpensItsPagesChecksForUpdatesAndSendsFeedback() throws Exception {
        Activity main = AppStart.profileTab(null).get();
        main.findViewById(R.id.profile_about).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        about.findViewById(R.id.about_guide).performClick();
        LeadActivity lead = next(about, LeadActivity.class);
        // The guide's start button stays hidden until the pager reaches page index 2; pressing it
        // then closes the guide.
        assertEquals(View.GONE, lead.findViewById(R.id.lead_start).getVisibility());
        ((ViewPager) lead.findViewById(R.id.lead_viewpager)).setCurrentItem(2);
        lead.findViewById(R.id.lead_start).performClick();
        assertTrue(lead.isFinishing());

        about.findViewById(R.id.about_function).performClick();
        // The function entry opens the web view with its URL under "weburl".
        assertEquals("http://www.baidu.com", next(about, WebViewActivity.class).getIntent().getStringExtra("weburl"));

        about.findViewById(R.id.about_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The update check shows a dialog while it asks the backend; once the dialog closes, the
        // up-to-date toast follows.
        assertTrue(dialog.isShowing());
        TestUtil.idleUntil(() -> !dialog.isShowing());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.about_feedback).performClick();
        FeedbackActivity feedback = next(about, FeedbackActivity.class);
        EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
        // Text made only of spaces counts as empty, so the form shows a prompt and stays open.
        content.setText("   ");
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // Surrounding spaces are trimmed before sending; the screen finishes on success, and the
        // backend records the trimmed text.
        content.setText(" 播放很流畅 ");
        feedback.findViewById(R.id.feedback_submit).performClick();
        TestUtil.idleUntil(() -> feedback.isFinishing());
        assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("播放很流畅", backend.feedback().get(0));
    }

    @Test
    public void feedbackWithoutNetworkStaysOpenAndSaysSo() throws Exception {
        System.setProperty("tvmtv.server", "http://127.0.0.1:1");   // nothing listens there
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("播放很流畅");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // The failed submit shows the network error toast and leaves the form open.
        TestUtil.idleUntil(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
    }
}
