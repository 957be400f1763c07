/*
 * Tests FeedViewCrawler against two small activities: ListActivity holds a ListView and a
 * GridView, and DetailActivity is a plain page. Page show, view show and page hide calls are made
 * by hand. settle moves both the wall clock and the looper clock and drains the crawler's handler
 * thread. Results are read from EventTracker's exposures, feedRecords and feedEvents. Both are
 * singletons, so setUp clears those lists and resets feedMinDuration to 0 and the strategy to
 * TRACK_ALL, giving each test the same start.
 */
package com.baidu.mobstat.forbes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedViewCrawlerTest {

    /**
     * Two feeds stacked vertically; list and grid are read by the tests after setup.
     */
    public static class ListActivity extends Activity {
        ListView list;
        GridView grid;

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            list = new ListView(this);
            // Three rows; the third title holds a comma and must come back whole in the feed
            // events.
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                    new String[]{"苹果", "香蕉", "樱桃, 红"}));
            grid = new GridView(this);
            grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"格子"}));
            // Width -1 (MATCH_PARENT), height 0 with weight 1, so the list and the grid split the
            // height equally.
            root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
            root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
            setContentView(root);
        }
    }

    /**
     * A page with one empty TextView, opened after a feed click in the exposure tests.
     */
    public static class DetailActivity extends Activity {
        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            setContentView(new TextView(this));
        }
    }

    /**
     * Singletons shared by every test; setUp resets what they keep.
     */
    private final FeedViewCrawler crawler = FeedViewCrawler.getInstance();
    private final EventTracker tracker = EventTracker.getInstance();

    @Before
    public void setUp() {
        crawler.setTrackStrategy(MtjConfig.FeedTrackStrategy.TRACK_ALL);
        // Zero minimum, so short feed events are kept unless a test raises it.
        SdkConfig.getInstance().feedMinDuration = 0;
        tracker.exposures.clear();
        tracker.feedRecords.clear();
        tracker.feedEvents.clear();
    }

    /** Lets ms pass (the crawler reads the wall clock, its delayed tasks the looper clock), then drains both threads. */
    private void settle(long ms) throws Exception {
        // Drains first so already-posted work runs at the current time. Then the sleep and idleFor
        // move both clocks by the same ms, e.g. settle(400) moves each by 400 ms.
        drain();
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        drain();
    }

    private void drain() throws Exception {
        // Two rounds, so work that the first round's tasks post back to the handler also runs.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // The latch task runs after every task already queued on the crawler's handler, so its
            // countdown marks that queue as drained.
            crawler.handler.post(done::countDown);
            // The main looper keeps running, as the handler thread may wait for a UI task.
            for (int t = 0; !done.await(10, TimeUnit.MILLISECONDS); t++) {
                // Fails after 500 waits of 10 ms, about 5 s, rather than hanging.
                assertTrue(t < 500);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Runs main-looper tasks the handler posted just before the latch.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the view tree does when a view scrolls. */
    private static void scroll(View v) throws Exception {
        // dispatchOnScrollChanged is not public, so reflection calls it to notify the scroll
        // listeners the way a real scroll does.
        Method m = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        m.setAccessible(true);
        m.invoke(v.getViewTreeObserver());
    }

    private ListActivity showList() throws Exception {
        ListActivity a = Robolectric.buildActivity(ListActivity.class).setup().get();
        // settle(400) after the page show lets the delayed work the crawler posts for the page
        // run.
        crawler.onPageShow(a);
        settle(400);
        return a;
    }

    /** Clicks the second list item, then opens a detail page clickToPageMs later and keeps it 1 s. */
    private ExposureInfo openDetailFromItem(long clickToPageMs) throws Exception {
        ListActivity a = showList();
        // The second list row is reported through onViewShow; its text later comes back as the
        // click title.
        crawler.onViewShow(a.list.getChildAt(1), a);
        settle(10);
        // The list page is hidden before the detail page shows, as when leaving it.
        crawler.onPageHide(a);
        // Gap between the item and the detail page: 100 ms matches, while 5000 ms does not.
        settle(clickToPageMs);
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class).setup().get();
        crawler.onPageShow(d);
        // The detail page stays 1 s, which becomes the exposure's duration.
        settle(1000);
        // Leave then hide ends the detail page; settle(0) only drains.
        crawler.onPageLeave(d);
        crawler.onPageHide(d);
        settle(0);
        // null when no exposure was matched, otherwise the first one.
        return tracker.exposures.isEmpty() ? null : tracker.exposures.get(0);
    }

    @Test
    public void pageOpenedFromFeedClickGetsExposure() throws Exception {
        ExposureInfo e = openDetailFromItem(100);
        assertEquals(DetailActivity.class.getName(), e.page);
        // At least the 1000 ms the page was kept, with up to 2 s slack for sleeps and draining.
        assertTrue(String.valueOf(e.duration), e.duration >= 1000 && e.duration < 3000);
        assertTrue(e.width > 0 && e.height > 0);
    }

    @Test
    public void webViewSizeIsItsContentHeight() throws Exception {
        Activity a = Robolectric.buildActivity(DetailActivity.class).setup().get();
        // capturePicture returns a 3000x3000 picture at scale 1, so the content height is 3000
        // whatever the view's own size.
        WebView web = new WebView(a) {
            @Override
            public Picture capturePicture() {
                Picture p = new Picture();
                p.beginRecording(3000, 3000);
                p.endRecording();
                return p;
            }

            @Override
            public float getScale() {
                return 1f;
            }
        };
        List<Integer> size = new ArrayList<>();
        // getViewSize runs on the crawler's handler thread, and drain waits for it to finish.
        crawler.handler.post(() -> size.addAll(crawler.getViewSize(a, web)));
        drain();
        // Index 1 holds the height: picture height 3000 times scale 1.
        assertEquals(Integer.valueOf(3000), size.get(1));
    }

    @Test
    public void feedClickRecordsItemTitleKeyAndPath() throws Exception {
        ExposureInfo e = openDetailFromItem(100);
        assertEquals("香蕉", e.clickTitle);
        // viewKey is the activity class name, then ":/" and a path.
        assertTrue(e.viewKey, e.viewKey.startsWith(ListActivity.class.getName() + ":/"));
        assertTrue(e.viewPath, e.viewPath.contains("ListView"));
    }

    @Test
    public void pageOpenedFiveSecondsAfterClickIsNotMatched() throws Exception {
        // A 5 s gap between the item and the page is too long to match.
        assertNull(openDetailFromItem(5000));
    }

    @Test
    public void clickOutsideFeedMatchesNothing() throws Exception {
        ListActivity a = showList();
        // The decor view is not inside a feed, so this shown view matches no exposure.
        crawler.onViewShow(a.getWindow().getDecorView(), a);
        crawler.onPageHide(a);
        settle(100);
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class).setup().get();
        crawler.onPageShow(d);
        settle(500);
        crawler.onPageHide(d);
        settle(0);
        assertTrue(tracker.exposures.isEmpty());
    }

    @Test
    public void scrollRecordsShownFeedItemsAndPageEndSendsThem() throws Exception {
        ListActivity a = showList();
        // Scroll, then 400 ms for the crawler to record the shown items and 600 ms more on the
        // page, so the first event's duration must lie between 600 and 2000 ms.
        scroll(a.list);
        settle(400);
        settle(600);
        crawler.onPageHide(a);
        settle(0);
        List<String> titles = new ArrayList<>();
        for (FeedEvent e : tracker.feedEvents) {
            // Title joined with its texts as JSON, e.g. a row titled X gives X["X"].
            titles.add(e.getTitle() + e.texts);
        }
        assertTrue(titles.toString(), titles.contains("苹果[\"苹果\"]") && titles.contains("樱桃, 红[\"樱桃, 红\"]")
                && titles.contains("格子[\"格子\"]"));
        long d = Long.parseLong(tracker.feedEvents.get(0).getDuration());
        assertTrue(String.valueOf(d), d >= 600 && d < 2000);
        // Two feed records, the same number as feeds on the page.
        assertEquals(2, tracker.feedRecords.size());
    }

    @Test
    public void eventsShorterThanMinimumDurationAreDropped() throws Exception {
        // A 1000 ms minimum with only 400 ms on the page, so every event is dropped while the
        // records remain.
        SdkConfig.getInstance().feedMinDuration = 1000;
        ListActivity a = showList();
        scroll(a.list);
        settle(400);
        crawler.onPageHide(a);
        settle(0);
        assertTrue(tracker.feedEvents.isEmpty());
        assertFalse(tracker.feedRecords.isEmpty());
    }

    /**
     * Sets the strategy on the singleton, shows a fresh list page and copies the tracked views
     * before the page hides. A cleared weak reference would add null to the copy.
     */
    private List<View> trackedAfterShow(MtjConfig.FeedTrackStrategy strategy) throws Exception {
        crawler.setTrackStrategy(strategy);
        ListActivity a = showList();
        List<View> views = new ArrayList<>();
        for (WeakReference<View> r : new ArrayList<>(crawler.trackedViews)) {
            views.add(r.get());
        }
        crawler.onPageHide(a);
        settle(0);
        return views;
    }

    @Test
    public void trackStrategyChoosesFeeds() throws Exception {
        // TRACK_ALL tracks both feeds, TRACK_SINGLE only the ListView, and TRACK_NONE none and
        // also disables tracking. The last strategy stays on the singleton until the next setUp.
        assertEquals(2, trackedAfterShow(MtjConfig.FeedTrackStrategy.TRACK_ALL).size());
        List<View> single = trackedAfterShow(MtjConfig.FeedTrackStrategy.TRACK_SINGLE);
        assertEquals(1, single.size());
        assertTrue(single.get(0) instanceof ListView);
        assertTrue(trackedAfterShow(MtjConfig.FeedTrackStrategy.TRACK_NONE).isEmpty());
        assertTrue(crawler.isTrackingDisabled());
    }
}
