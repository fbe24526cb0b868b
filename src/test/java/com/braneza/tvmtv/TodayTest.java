/*
 * Drives TodayActivity under Robolectric against a backend started for each test, with frames
 * advancing only when the main looper's clock is moved. The activity's private day list is read by
 * reflection. Each page's ListView is reached through Bee_PageAdapter's views and unwrapped to its
 * TodayAdapter once replies fill it. The touch helper sends hand-built down, move and up events to
 * the ruler, and the pager's current item shows which day was picked. Item rows are then clicked,
 * and the started screen is checked against each item's sharetype and sharemode. A second test
 * renders one TodayAdapter row for an item without a thumbnail address.
 */
package com.braneza.tvmtv;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.tvmtv.activity.SpecialDetailConciseActivity;
import com.braneza.tvmtv.activity.SpecialDetailDimensionActivity;
import com.braneza.tvmtv.activity.SpecialDetailTimeActivity;
import com.braneza.tvmtv.activity.TodayActivity;
import com.braneza.tvmtv.activity.TrecommendDetailActivity;
import com.braneza.tvmtv.adapter.Bee_PageAdapter;
import com.braneza.tvmtv.adapter.TodayAdapter;
import com.braneza.tvmtv.protocol.TOP;
import com.braneza.tvmtv.protocol.WEEK;
import com.braneza.tvmtv.view.TuneWheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Today screen: the date ruler and one page of that day's items per date. */
@RunWith(RobolectricTestRunner.class)
public class TodayTest {

    /**
     * Set in setUp for each test; tearDown stops it and clears the tvmtv.server property.
     */
    private Backend backend;
    private TodayActivity activity;
    private ViewPager pager;

    /**
     * The choreographer is paused before the activity is built, so every later frame depends on
     * idleFor or idleUntil moving the clock.
     */
    @Before
    public void setUp() {
        // TodayAdapter's pre-draw listener asks for a new layout on every frame: frames wait for the clock
        ShadowChoreographer.setPaused(true);
        // TestUtil sets the tvmtv.server system property to the backend's URL here, before the
        // activity is built and set up.
        backend = TestUtil.startBackend();
        activity = Robolectric.buildActivity(TodayActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.today_viewPage);
    }

    @After
    public void tearDown() {
        TestUtil.stopBackend(backend);
    }

    @Test
    public void rulerPicksTheDayAndItemsOpenTheirScreens() throws Exception {
        // This is the activity's own list object, so later changes by the activity show through
        // it.
        List<WEEK> days = weeks();
        // Before 10:00 local time the expected list has 6 days starting with "昨天"; otherwise it
        // has 7 starting with "今天". At 09:30, for example, the size is 6 and "前天" is at index 1;
        // at 14:00 it is at index 2.
        boolean morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 10;
        assertEquals(morning ? 6 : 7, days.size());
        assertEquals(morning ? "昨天" : "今天", days.get(0).time);
        assertEquals("前天", days.get(morning ? 1 : 2).time);
        // From index 3 on, the label is the date in MM月dd日 form.
        assertEquals(new SimpleDateFormat("MM月dd日").format(days.get(3).date), days.get(3).time);

        List<TOP> first = items(0);
        assertOnDay(first, days.get(0).date);

        // tap the label one mark right of the centre line
        TuneWheelView ruler = (TuneWheelView) activity.findViewById(R.id.today_ruler);
        // Advancing the clock lets the ruler lay out, so getWidth below is not zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // One mark is 70 dp in pixels. With density 2 it is 140 px, so on a 720 px ruler the tap
        // lands at 360 + 140 = 500.
        float mark = 70 * activity.getResources().getDisplayMetrics().density;
        float centre = ruler.getWidth() / 2f;
        touch(ruler, centre + mark, centre + mark);
        // A tap one mark right of centre moves the pager from day 0 to day 1.
        assertEquals(1, pager.getCurrentItem());
        List<TOP> second = items(1);
        assertOnDay(second, days.get(1).date);
        // Two days' first titles differ, so the second list is not the first day's reply again.
        assertFalse(first.get(0).sharetitle.equals(second.get(0).sharetitle));

        // drag the ruler two marks to the left
        touch(ruler, centre + mark, centre - mark);
        // The drag from one mark right to one mark left covers two marks, taking the pager from
        // page 1 to page 3.
        assertEquals(3, pager.getCurrentItem());

        // a swipe of the pages shows that day too, and the ruler follows it
        pager.setCurrentItem(2);
        assertOnDay(items(2), days.get(2).date);
        // The pager was moved to 2, and one mark right now gives 3, so the ruler took its centre
        // from the swipe.
        touch(ruler, centre + mark, centre + mark);
        assertEquals(3, pager.getCurrentItem());
        // a tap on the day shown changes nothing; the ruler still follows the next swipe
        touch(ruler, centre, centre);
        pager.setCurrentItem(4);
        touch(ruler, centre + mark, centre + mark);
        assertEquals(5, pager.getCurrentItem());

        // Collects the distinct screen classes opened across all days.
        Set<String> screens = new HashSet<String>();
        for (int page = 0; page < days.size(); page++) {
            pager.setCurrentItem(page);
            List<TOP> tops = items(page);
            for (int i = 0; i < tops.size(); i++) {
                TOP top = tops.get(i);
                // Row i is at adapter position i + 1 because the list's HeaderViewListAdapter puts
                // one header first.
                list(page).getAdapter().getView(i + 1, null, list(page)).performClick();
                Intent next = shadowOf(activity).getNextStartedActivity();
                // A sharetype other than "2" opens TrecommendDetailActivity. For "2", sharemode
                // "22" opens the Dimension screen, "23" the Time screen, and anything else the
                // Concise screen.
                Class<?> expected = !top.sharetype.equals("2") ? TrecommendDetailActivity.class
                        : top.sharemode.equals("22") ? SpecialDetailDimensionActivity.class
                        : top.sharemode.equals("23") ? SpecialDetailTimeActivity.class
                        : SpecialDetailConciseActivity.class;
                assertEquals(expected.getName(), next.getComponent().getClassName());
                screens.add(expected.getName());
            }
        }
        // The backend's items across the days must reach all four screens.
        assertEquals(4, screens.size());
    }

    @Test
    public void itemWithoutThumbnailAddressShowsThePlaceholder() throws Exception {
        TOP top = new TOP();
        // An empty media object gives the entry no thumbnail address.
        top.fromJson(new JSONObject("{\"sharetype\":\"1\",\"sharetitle\":\"T\",\"entry\":[{\"media\":{}}]}"));
        // getView is given a null parent, so the row is inflated without a container.
        View row = new TodayAdapter(activity, List.of(top)).getView(0, null, null);
        assertEquals("T", ((TextView) row.findViewById(R.id.today_item_title)).getText().toString());
        ImageView image = (ImageView) row.findViewById(R.id.today_item_image);
        assertEquals(R.drawable.empty_big, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @SuppressWarnings("unchecked")
    private List<WEEK> weeks() throws Exception {
        // mTimeData is private; reflection makes it readable.
        Field f = TodayActivity.class.getDeclaredField("mTimeData");
        f.setAccessible(true);
        return (List<WEEK>) f.get(activity);
    }

    /**
     * Looks up the page's view in Bee_PageAdapter's mListViews by index, then finds its list.
     */
    private ListView list(int page) {
        View child = ((Bee_PageAdapter) pager.getAdapter()).mListViews.get(page);
        return (ListView) child.findViewById(R.id.today_child_list);
    }

    /** Lets frames run (a pending layout holds back the replies) until the page's list holds items. */
    private List<TOP> items(final int page) throws Exception {
        // Waits until the page's list has a TodayAdapter with at least one item. The items are
        // copied so later reloads do not change what callers compare.
        TestUtil.idleUntil(() -> adapter(page) != null && !adapter(page).mList.isEmpty());
        return new ArrayList<TOP>(adapter(page).mList);
    }

    private TodayAdapter adapter(int page) {
        // Returns null until the list holds a HeaderViewListAdapter; otherwise it returns the
        // TodayAdapter wrapped inside.
        ListAdapter a = list(page).getAdapter();
        return a instanceof HeaderViewListAdapter ? (TodayAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter() : null;
    }

    private static void assertOnDay(List<TOP> tops, Date day) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        for (TOP top : tops) {
            // sharecreated holds whole seconds as text, so "1700000000" becomes 1700000000000 ms.
            // Both dates are formatted as yyyyMMdd in the default time zone, and the item's title
            // is the failure message.
            assertEquals(top.sharetitle, f.format(day), f.format(new Date(Long.parseLong(top.sharecreated) * 1000)));
        }
    }

    private static void touch(View view, float from, float to) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));   // the wheel comes to rest
        // Event times start at the current uptime and run ahead of it; the looper is not advanced
        // while they are sent.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // When from equals to, only down and up are sent, making a tap.
        if (from != to) {
            for (int i = 1; i <= 10; i++) {
                // Ten moves 100 ms apart, each a tenth of the way. From 310 to 170, move 5 is at
                // 310 + (-140) * 5 / 10 = 240.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
            }
        }
        // lifted after a rest, so no fling
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, to, y, 0));
    }
}
