/*
 * Exercises the search screens against a backend started for each test: SearchActivity's stored
 * history, and SearchResultActivity's count line, sorting, paging and subscription, including the
 * login that subscription requires. History is saved through the SEARCH model and login state
 * lives in the user_info preferences, both of which the tests write and read directly. Results are
 * read from the adapter's data rather than from laid-out rows. A Bus subscriber records event-bus
 * messages so the subscription test can check what the result screen posts.
 */
package com.braneza.tvmtv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.tvmtv.activity.A1_LoginActivity;
import com.braneza.tvmtv.activity.SearchActivity;
import com.braneza.tvmtv.activity.SearchResultActivity;
import com.braneza.tvmtv.adapter.SearchResultAdapter;
import com.braneza.tvmtv.protocol.CATEGORY;
import com.braneza.tvmtv.protocol.SEARCH;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;
import com.external.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: history, results with sort and more, subscribing the word. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * A new instance is started for every test; subscriptions(mobile) returns the words stored for
     * that user.
     */
    private Backend backend;

    /**
     * Collects every event posted while it is registered, casting each one to Message as the
     * result screen posts them.
     */
    public static class Bus {
        public final List<Message> got = new ArrayList<Message>();

        public void onEvent(Object event) {
            got.add((Message) event);
        }
    }

    @Before
    public void setUp() {
        backend = TestUtil.startBackend();
    }

    @After
    public void tearDown() {
        TestUtil.stopBackend(backend);
    }

    /**
     * History is kept per user and shown newest first, so a word saved for uid u9 must not appear.
     * An empty search only shows a toast. Searching 中国 and then 报道 opens results with each word,
     * and after a resume the list reads 报道, 中国.
     */
    @Test
    public void historyListsWordsNewestFirstDeletesAndClears() throws Exception {
        SEARCH other = new SEARCH();   // a word of another user stays out of this history
        other.search = "天气";
        other.uid = "u9";
        other.save();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = controller.get();
        EditText input = (EditText) activity.findViewById(R.id.search_input);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (String word : Arrays.asList("中国", "报道")) {
            input.setText(word);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(word, next.getStringExtra("search"));
            // Keeps the two searches apart in time so that their newest-first order is certain.
            Thread.sleep(5);
        }
        // The history list is checked after a pause/resume cycle, which is when the test expects
        // it to reload.
        controller.pause().resume();
        ListView list = (ListView) activity.findViewById(R.id.search_list);
        assertEquals(Arrays.asList("报道", "中国"), rows(list));

        // Position 0 is a header, so word rows start at 1. Closing 报道 leaves 中国 at position 1 and
        // the footer at 2.
        row(list, 1).findViewById(R.id.search_item_close).performClick();
        assertEquals(Arrays.asList("中国"), rows(list));

        row(list, 1).performClick();
        assertEquals("中国", shadowOf(activity).getNextStartedActivity().getStringExtra("search"));

        row(list, 2).performClick();   // the footer: clear all
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_empty).getVisibility());
        controller.pause().resume();
        // Once the history is cleared, rows gives an empty list because the header and footer have
        // no search_item_title.
        assertEquals(new ArrayList<String>(), rows(list));

        // a search screen opened on the empty history hears the delete of the last word
        ActivityController<SearchActivity> empty = Robolectric.buildActivity(SearchActivity.class).setup();
        // input still belongs to the first screen. Its search adds 体育, and the resume shows it at
        // position 1 so it can be deleted while the second screen listens.
        input.setText("体育");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        controller.pause().resume();
        row(list, 1).findViewById(R.id.search_item_close).performClick();
        assertEquals(View.VISIBLE, empty.get().findViewById(R.id.search_empty).getVisibility());
        assertTrue(ShadowLog.getLogsForTag(EventBus.TAG).isEmpty());   // no screen failed on the event
        controller.pause().stop().destroy();
        empty.pause().stop().destroy();
    }

    /**
     * The four matches for 中国 come in relevance order; the time button reorders them and stores
     * isSort as true. 新闻联播 has 25 matches: 20 are shown, and the footer loads the other 5 and then
     * hides. Back on relevance, 报 gives 58, and two pages of 20 must make 40 distinct titles.
     */
    @Test
    public void resultsMatchTheWordSortByTimeAndLoadMore() throws Exception {
        SearchResultActivity activity = results("中国");
        waitForCount(activity, "共4条内容");
        assertEquals(Arrays.asList("早餐里的中国味道", "中国女排晋级决赛", "长江边的鱼鲜宴", "川菜的麻与辣"), titles(activity));

        activity.findViewById(R.id.search_result_time).performClick();
        waitForCount(activity, "共4条内容");
        assertEquals(Arrays.asList("中国女排晋级决赛", "长江边的鱼鲜宴", "川菜的麻与辣", "早餐里的中国味道"), titles(activity));
        assertTrue(prefs().getBoolean("isSort", false));

        EditText input = (EditText) activity.findViewById(R.id.search_result_input);
        input.setText("新闻联播");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForCount(activity, "共25条内容");
        assertEquals(20, titles(activity).size());

        ListView list = (ListView) activity.findViewById(R.id.search_result_list);
        View footer = row(list, list.getAdapter().getCount() - 1);
        ((ViewGroup) footer).getChildAt(0).performClick();
        TestUtil.idleUntil(() -> titles(activity).size() == 25);
        // All 25 of 25 are shown, so the load-more button is gone.
        assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());

        activity.findViewById(R.id.search_result_relevancy).performClick();
        waitForCount(activity, "共25条内容");   // the re-sorted reply is in before the next word goes out
        input.setText("报");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForCount(activity, "共58条内容");
        footer = row(list, list.getAdapter().getCount() - 1);
        ((ViewGroup) footer).getChildAt(0).performClick();
        TestUtil.idleUntil(() -> titles(activity).size() == 40);
        assertEquals(40, new HashSet<String>(titles(activity)).size());   // page 2 kept the relevance order
    }

    /**
     * Without a login, subscribing shows a toast and opens the login screen. After logging in, a
     * second tap stores 中国 for that mobile on the backend and posts message 10, which carries a
     * CATEGORY titled with the word.
     */
    @Test
    public void subscribingAsksForLoginThenStoresTheWord() throws Exception {
        SearchResultActivity activity = results("中国");
        activity.findViewById(R.id.search_result_subscription).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(A1_LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());

        A1_LoginActivity loginActivity = Robolectric.buildActivity(A1_LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.login_mobile)).setText("13900000002");
        ((EditText) loginActivity.findViewById(R.id.login_password)).setText("abcdef");
        loginActivity.findViewById(R.id.login_submit).performClick();
        TestUtil.idleUntil(() -> prefs().getBoolean("isLogin", false));

        Bus bus = new Bus();
        // The subscriber is registered only around the second tap and removed in finally, so a
        // failed wait does not leave it on the shared default bus for later tests.
        EventBus.getDefault().register(bus);
        try {
            activity.findViewById(R.id.search_result_subscription).performClick();
            TestUtil.idleUntil(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            EventBus.getDefault().unregister(bus);
        }
        assertEquals(Arrays.asList("中国"), backend.subscriptions("13900000002"));
        assertEquals(10, bus.got.get(0).what);
        assertEquals("中国", ((CATEGORY) bus.got.get(0).obj).title);
    }

    /**
     * Preferences say the user is logged in but hold the token "expired". Subscribing must clear
     * isLogin, open login with the 身份过期 toast and store nothing.
     */
    @Test
    public void expiredSessionLogsOutAndOpensLogin() throws Exception {
        prefs().edit().putBoolean("isLogin", true).putString("token", "expired").commit();
        SearchResultActivity activity = results("中国");
        activity.findViewById(R.id.search_result_subscription).performClick();
        TestUtil.idleUntil(() -> !prefs().getBoolean("isLogin", true));
        assertEquals(A1_LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("身份过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // The check uses the mobile from the subscription test; no word may be stored under it
        // here.
        assertFalse(backend.subscriptions("13900000002").contains("中国"));
    }

    /**
     * Opens the result screen with the word in the "search" extra, the same extra the search
     * screen sets.
     */
    private SearchResultActivity results(String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("search", word);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    /**
     * This is the preferences file the app keeps login state and isSort in.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** Waits until the count line reads this text and the list holds the results. */
    private static void waitForCount(SearchResultActivity activity, String text) throws Exception {
        TextView count = (TextView) activity.findViewById(R.id.search_result_count);
        // The count text alone can already match before a re-sort's reply arrives, as with 共4条内容
        // both before and after sorting; the title check also requires the list to hold results.
        TestUtil.idleUntil(() -> text.equals(count.getText().toString()) && !titles(activity).isEmpty());
    }

    /**
     * Returns an empty list while the list has no header wrapper or the wrapped adapter is null,
     * so it can be polled before the first reply.
     */
    private static List<String> titles(SearchResultActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.search_result_list);
        List<String> out = new ArrayList<String>();
        if (list.getAdapter() instanceof HeaderViewListAdapter) {
            SearchResultAdapter a = (SearchResultAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (FEED_ENTRY e : a == null ? new ArrayList<FEED_ENTRY>() : a.mList) {
                out.add(e.title.$t);
            }
        }
        return out;
    }

    /** The view the list shows at this position (headers and footers included). */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The history words shown, in list order. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        // The adapter is checked on every pass, so a list without an adapter gives an empty
        // result; header and footer rows have no search_item_title and are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView title = (TextView) row(list, i).findViewById(R.id.search_item_title);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }
}
