/*
 * Drives MainActivity through its four tabs in Robolectric against a backend that is started
 * before each test and stopped after it, and checks what each tab shows once its data arrives.
 * Each test begins with a fresh activity built in setUp. Tests mostly poll view state with
 * TestUtil.idleUntil rather than waiting fixed times, because lists fill only after replies come
 * back. The helpers unwrap a ListView's header/footer adapter so that counts and rows cover only
 * data items. Several tests read adapter and view fields (mList, mListViews, mSections, and a
 * private model through reflection) to compare what is shown with the data that was bound.
 */
package com.braneza.tvmtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.BeeFramework.view.BladeView;
import com.BeeFramework.view.MyDialog;
import com.braneza.tvmtv.activity.A1_LoginActivity;
import com.braneza.tvmtv.activity.MainActivity;
import com.braneza.tvmtv.adapter.Bee_PageAdapter;
import com.braneza.tvmtv.adapter.ColumnListAdapter;
import com.braneza.tvmtv.adapter.LiveListAdapter;
import com.braneza.tvmtv.adapter.TrecommendAdapter;
import com.braneza.tvmtv.activity.TrecommendDetailActivity;
import com.braneza.tvmtv.model.CategoryModel;
import com.braneza.tvmtv.protocol.CATEGORY;
import com.braneza.tvmtv.protocol.CHANNEL;
import com.braneza.tvmtv.protocol.TOP;
import com.braneza.tvmtv.protocol.feed.FEED;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braneza.tvmtv.protocol.TRECOMMEND;
import com.braneza.tvmtv.view.TrecommendView;
import com.external.activeandroid.query.Select;
import com.external.eventbus.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Backend;

/** The start screen and its four tabs, driven as a user would, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * A new instance is started for every test and stopped in tearDown; tests also read its record
     * of registered devices.
     */
    private Backend backend;
    /**
     * Kept so tests can drive lifecycle steps on the same activity (pause, resume, save state,
     * destroy); the recreation test replaces it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * view() looks ids up on this field, so after a recreation it must be reassigned to the new
     * activity.
     */
    private MainActivity activity;

    /**
     * The frame clock is paused and the backend started before the activity is built, so the
     * resizing views are held back from the first layout on and anything loaded during setup has a
     * server.
     */
    @Before
    public void setUp() {
        // Some views resize themselves in every pre-draw; frames must wait for the clock.
        ShadowChoreographer.setPaused(true);
        backend = TestUtil.startBackend();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Only the backend is stopped here; the activity is not destroyed.
     */
    @After
    public void tearDown() {
        TestUtil.stopBackend(backend);
    }

    /**
     * The cast is unchecked and takes whatever type the caller assigns to. A missing id returns
     * null, which the idleUntil conditions rely on while a tab is still being built.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /** The list's own adapter, without the pull-to-refresh header and load-more footer. */
    private static ListAdapter rows(ListView list) {
        // A list with headers or footers wraps its adapter in HeaderViewListAdapter; otherwise the
        // adapter is returned as it is, and it may be null.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * A null adapter counts as zero so that conditions can be polled before the list is bound. For
     * example, 20 rows plus a header and a footer give 20, not 22.
     */
    private static int count(ListView list) {
        return rows(list) == null ? 0 : rows(list).getCount();
    }

    /**
     * Reads the tab_name text of each child of a tab strip, in child order.
     */
    private static List<String> tabNames(LinearLayout tabs) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tab_name)).getText().toString());
        }
        return names;
    }

    /**
     * The first tab fills with 20 recommendation rows, and the title of row 1 must equal its bound
     * sharetitle. Start-up also stores a token and registers the device, but isLogin stays false,
     * so holding a token is not the same as a user login.
     */
    @Test
    public void startShowsRecommendationsAndRegistersPush() throws Exception {
        TestUtil.idleUntil(() -> view(R.id.trecommend_list) != null);
        final ListView list = view(R.id.trecommend_list);
        TestUtil.idleUntil(() -> count(list) > 0);
        TrecommendAdapter adapter = (TrecommendAdapter) rows(list);
        assertEquals(20, adapter.getCount());
        // getView on the data adapter builds a fresh row, independent of what the ListView has
        // laid out.
        View row = adapter.getView(1, null, list);
        assertEquals(adapter.mList.get(1).sharetitle,
                ((TextView) row.findViewById(R.id.trecommend_item_title)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.tab_view).getVisibility());
        TestUtil.idleUntil(() -> !backend.devices().isEmpty());   // registered with the token the start signed in for
        assertFalse(activity.getSharedPreferences("user_info", 0).getString("token", "").isEmpty());
        assertFalse(activity.getSharedPreferences("user_info", 0).getBoolean("isLogin", false));
    }

    /**
     * The pager has five pages: the first plus four categories. Page 1 shows 20 items, and a
     * footer click brings the total to 26, all of them in that category (ids starting with 101).
     * After that the load-more button is no longer shown.
     */
    @Test
    public void swipeShowsCategoryItemsAndMoreOnScrolling() throws Exception {
        final ViewPager pager = view(R.id.tab_viewPage);
        TestUtil.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        pager.setCurrentItem(1);
        // Pages are built views held in the pager adapter's mListViews, indexed by pager position.
        final ListView list = (ListView) ((Bee_PageAdapter) pager.getAdapter()).mListViews.get(1)
                .findViewById(R.id.news_child_list);
        TestUtil.idleUntil(() -> count(list) == 20);
        // the footer "查看更多" loads the next page
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The last position of the wrapping adapter is the footer, and its first child is the
        // button that is clicked.
        footer.getChildAt(0).performClick();
        TestUtil.idleUntil(() -> count(list) == 26);
        for (TOP top : ((TrecommendAdapter) rows(list)).mList) {
            assertTrue(top.shareid, top.shareid.startsWith("101"));
        }
        assertFalse(footer.getChildAt(0).isShown());
    }

    /**
     * Setting istab to 0 turns 国内 into a keyword-style page placed before the other categories.
     * After the rebuild, pages 4 and 2 must each load only their own category's feed, with ids 104
     * and 102, rather than a feed chosen by page position.
     */
    @Test
    public void categoryPagesAfterAKeywordPageShowTheirOwnItems() throws Exception {
        final ViewPager pager = view(R.id.tab_viewPage);
        TestUtil.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        CATEGORY domestic = new Select().from(CATEGORY.class).where("title = ?", "国内").executeSingle();
        domestic.istab = 0;   // a keyword-style page now comes before the other categories
        domestic.save();
        // Message 9 on the event bus is what the test uses to make the screen rebuild its pages
        // from the stored categories.
        Message rebuild = new Message();
        rebuild.what = 9;
        EventBus.getDefault().post(rebuild);
        for (int page : new int[]{4, 2}) {
            pager.setCurrentItem(page);
            final ListView list = (ListView) ((Bee_PageAdapter) pager.getAdapter()).mListViews.get(page)
                    .findViewById(R.id.news_child_list);
            TestUtil.idleUntil(() -> count(list) > 0);
            String id = page == 4 ? "104" : "102";
            for (TOP top : ((TrecommendAdapter) rows(list)).mList) {
                assertTrue(top.shareid, top.shareid.startsWith(id));
            }
        }
    }

    @Test
    public void headerWithoutTopOrShareTypeOpensNothingOrTheVideo() throws Exception {
        TestUtil.idleUntil(() -> view(R.id.trecommend_list) != null && count(view(R.id.trecommend_list)) > 0);
        // mCategoryModel is private on TrecommendView, so reflection reaches the model that the
        // header reads at click time; pager page 0 is that view.
        Field field = TrecommendView.class.getDeclaredField("mCategoryModel");
        field.setAccessible(true);
        ViewPager pager = view(R.id.tab_viewPage);
        CategoryModel model = (CategoryModel) field.get(((Bee_PageAdapter) pager.getAdapter()).mListViews.get(0));
        TRECOMMEND noTop = new TRECOMMEND();
        // This is a reply whose list object is empty; the top parsed from it is what the header
        // gets on the next click.
        noTop.fromJson(new JSONObject("{\"list\": {}}"));
        model.top = noTop.top;
        View header = view(R.id.trecommend_top);
        header.performClick();
        assertEquals(TrecommendDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        model.top = null;
        header.performClick();
        // getNextStartedActivity consumes the intent it returns, so null here means the second
        // click started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Opening the live tab first makes a second fragment exist, then the screen is saved and
     * rebuilt as on rotation. The new activity must hold exactly two fragment views, the first
     * visible and the second gone, not extra copies added on recreation.
     */
    @Test
    public void recreatedScreenKeepsOneFragmentPerTab() throws Exception {
        view(R.id.main_tool_live).performClick();
        // Waiting for the grid adapter makes sure the live fragment is fully set up before its
        // state is saved.
        TestUtil.idleUntil(() -> view(R.id.live_gridview) != null && ((GridView) view(R.id.live_gridview)).getAdapter() != null);
        Bundle state = new Bundle();   // recreated as on rotation: a new activity gets the saved state
        controller.saveInstanceState(state).pause().stop().destroy();
        // setup(state) hands the saved bundle to the new activity's onCreate and
        // onRestoreInstanceState.
        controller = Robolectric.buildActivity(MainActivity.class).setup(state);
        activity = controller.get();
        TestUtil.idleUntil(() -> view(R.id.trecommend_list) != null);
        ViewGroup container = view(R.id.main_fragment_container);
        assertEquals(2, container.getChildCount());
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        assertEquals(View.GONE, container.getChildAt(1).getVisibility());
    }

    /**
     * The label panel toggles a category's tab. The first click on 国内 removes it and leaves four
     * tabs; the second click puts it back in its old place, between 头条 and 国际.
     */
    @Test
    public void labelPanelTurnsCategoryTabOffAndOn() throws Exception {
        final LinearLayout tabs = view(R.id.tab_linear);
        TestUtil.idleUntil(() -> tabs.getChildCount() == 5);
        view(R.id.news_show_label).performClick();
        assertEquals(View.VISIBLE, view(R.id.news_label).getVisibility());
        GridView grid = view(R.id.label_tab_grid);
        TextView domestic = null;
        // Rows are built from the grid's adapter rather than read from laid-out children, so every
        // label is found even when it is off screen; if labels repeat, the last match wins.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView text = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.label_tab_item_text);
            if ("国内".equals(text.getText().toString())) {
                domestic = text;
            }
        }
        domestic.performClick();
        assertEquals(List.of("头条", "国际", "财经", "文体"), tabNames(tabs));
        domestic.performClick();
        assertEquals(List.of("头条", "国内", "国际", "财经", "文体"), tabNames(tabs));
    }

    /**
     * There are ten channels, and the letter index lists only the initials that occur, in order,
     * which here is eight letters. Touching a letter filters the grid to that letter's channels,
     * and the live_all button that then appears restores all ten.
     */
    @Test
    public void liveTabGroupsChannelsByLetter() throws Exception {
        view(R.id.main_tool_live).performClick();
        TestUtil.idleUntil(() -> view(R.id.live_gridview) != null);
        final GridView grid = view(R.id.live_gridview);
        TestUtil.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        BladeView blade = view(R.id.live_letter);
        assertEquals(List.of("a", "b", "c", "d", "g", "h", "j", "z"), blade.mSections);
        // Advances the paused frame clock so the blade view gets laid out and has a non-zero
        // height before touch coordinates are worked out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // a touch on the third letter, "c"
        float y = blade.getHeight() * 2.5f / 8;
        long now = SystemClock.uptimeMillis();
        blade.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        blade.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        List<String> names = new ArrayList<String>();
        for (Object channel : ((LiveListAdapter) grid.getAdapter()).dataList) {
            names.add(((CHANNEL) channel).english_name);
        }
        assertEquals(List.of("cctv1", "cctv2", "cctv5"), names);
        TextView all = view(R.id.live_all);
        assertEquals(View.VISIBLE, all.getVisibility());
        all.performClick();
        assertEquals(10, grid.getAdapter().getCount());
    }

    /**
     * The column tab shows three label tabs. Its first page lists two rows, each pairing a left
     * and a right column, and the left description is the title of the entry in that column's own
     * feed.
     */
    @Test
    public void columnTabShowsLabelsAndColumnsWithLatestVideo() throws Exception {
        view(R.id.main_tool_column).performClick();
        TestUtil.idleUntil(() -> view(R.id.col_tab_linear) != null);
        final LinearLayout tabs = view(R.id.col_tab_linear);
        TestUtil.idleUntil(() -> tabs.getChildCount() == 3);
        assertEquals(List.of("新闻", "财经", "生活"), tabNames(tabs));
        final ViewPager pager = view(R.id.col_viewpager);
        final ListView list = (ListView) ((Bee_PageAdapter) pager.getAdapter()).mListViews.get(0)
                .findViewById(R.id.cols_child_list);
        TestUtil.idleUntil(() -> count(list) == 2);
        ColumnListAdapter adapter = (ColumnListAdapter) rows(list);
        View row = adapter.getView(0, null, list);
        assertEquals("朝闻天下", ((TextView) row.findViewById(R.id.column_item_left_name)).getText().toString());
        assertEquals("新闻联播", ((TextView) row.findViewById(R.id.column_item_right_name)).getText().toString());
        assertEquals(adapter.list.get(0).feed.entry.title.$t,
                ((TextView) row.findViewById(R.id.column_item_left_desc)).getText().toString());
    }

    /**
     * A two-entry feed is parsed by hand. Entry A has no nested feed, and entry B's nested feed
     * holds one entry with a thumbnail. Row 0 pairs them, so a column without a video must still
     * bind, the right side shows B, and its image request gets the ?ipn=small320x180 suffix.
     */
    @Test
    public void columnRowBindsColumnWithoutVideoAndSmallRightThumbnail() throws Exception {
        FEED feed = new FEED();
        feed.fromJson(new JSONObject("{\"entry\":[{\"title\":{\"$t\":\"A\"}},{\"feed\":{\"entry\":"
                + "{\"title\":{\"$t\":\"B\"},\"media$group\":{\"media$thumbnail\":{\"url\":\"http://img/b.jpg\"}}}}}]}"));
        // The parent is null because the row is built outside any list.
        View row = new ColumnListAdapter(activity, feed.entry).getView(0, null, null);
        assertEquals("B", ((TextView) row.findViewById(R.id.column_item_right_desc)).getText().toString());
        // getLoadingUriForView gives the URI the image loader is fetching for that ImageView, so
        // the requested size suffix can be checked.
        String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.column_item_right_img));
        assertTrue(loading, loading.startsWith("http://img/b.jpg?ipn=small320x180"));
    }

    /**
     * When logged out, the profile shows the login prompt and hides logout. Logging in through
     * A1_LoginActivity, followed by a pause/resume of the main screen, shows the mobile number and
     * registers the device. Confirming logout restarts MainActivity, clears isLogin and mobile,
     * and unregisters the device.
     */
    @Test
    public void profileShowsLoginStateAndLogoutClearsIt() throws Exception {
        view(R.id.main_tool_profile).performClick();
        TestUtil.idleUntil(() -> view(R.id.profile_no_login_view) != null);
        assertEquals(View.VISIBLE, view(R.id.profile_no_login_view).getVisibility());
        assertEquals(View.GONE, view(R.id.profile_logout).getVisibility());

        view(R.id.profile_no_login_view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The login screen is built from the exact intent the profile started, so its extras match
        // a real launch.
        final A1_LoginActivity login = Robolectric.buildActivity(A1_LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_submit).performClick();
        // The login activity finishing is the sign that the reply to the submit was handled.
        TestUtil.idleUntil(() -> login.isFinishing());
        // The main screen is taken through pause and resume so the profile picks up the new login
        // state before it is checked.
        controller.pause().resume();
        assertEquals(View.VISIBLE, view(R.id.profile_login_view).getVisibility());
        assertEquals("13800000001", ((TextView) view(R.id.profile_mobile)).getText().toString());
        TestUtil.idleUntil(() -> !backend.devices().isEmpty());

        // positive is the confirm button of the MyDialog that logout opens.
        view(R.id.profile_logout).performClick();
        ((MyDialog) ShadowDialog.getLatestDialog()).positive.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.getSharedPreferences("user_info", 0).getBoolean("isLogin", true));
        // mobile is set to an empty string rather than removed, so the null default is not what
        // comes back.
        assertEquals("", activity.getSharedPreferences("user_info", 0).getString("mobile", null));
        TestUtil.idleUntil(() -> backend.devices().isEmpty());
    }

    /**
     * The first back press shows a warning and opens a three-second window, and 3100 ms of clock
     * closes it. So the press after the wait only warns again and reopens the window, and the
     * press right after it falls inside the window and finishes the activity.
     */
    @Test
    public void backTwiceWithinThreeSecondsCloses() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // after three seconds a single press only warns again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        activity.dispatchKeyEvent(back);
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
        // other keys (volume, ...) go on to the system
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
