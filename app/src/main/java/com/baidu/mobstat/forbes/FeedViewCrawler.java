/*
 * Measures how long items inside scrolling feed containers stay on screen and whether a page was
 * opened by a click on a feed item, then reports the results. Page and click callbacks take a
 * timestamp and post work to one background handler thread, while scrolls on tracked containers
 * schedule a scan 350 ms after the last scroll. Each scan walks the view tree, registers scroll
 * listeners and records per-container FeedRecords on the UI thread, and records per-child
 * FeedEvents on the handler thread. When a page ends, a matched page's exposure is reported and
 * open durations are closed. Records and merged events are then sorted by start time, handed to
 * the callback and EventTracker, and the maps and tracked views are cleared.
 */
package com.baidu.mobstat.forbes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Picture;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FeedViewCrawler {

    /**
     * Single shared instance; creating it starts the handler thread once, when the class is first
     * initialized.
     */
    private static final FeedViewCrawler INSTANCE = new FeedViewCrawler();
    /**
     * Volatile because setTrackStrategy may run on any thread while shouldSkipView reads the value
     * on the handler and UI threads.
     */
    private volatile MtjConfig.FeedTrackStrategy
            trackStrategy = MtjConfig.FeedTrackStrategy.TRACK_ALL;
    /**
     * Application context from the last startPage, used for dp conversion and passed to
     * EventTracker; it is null until the first page has started.
     */
    private Context context;
    /**
     * Written in endPage with the ending page's name, then read by the next startPage both for
     * isPageNameValid and as the page a matching click must have happened on.
     */
    private String pageName;//上一个页面的名称
    private String viewPageName;//最近一次点击所在的页面名称
    private String viewTitle;
    /**
     * Together with viewTitle, viewClickable and viewPath, describes the last qualifying feed
     * click; trackExposure sends nothing while viewTitle or viewKey is empty.
     */
    private String viewKey;
    private boolean viewClickable;
    private String viewPath;//事件的 view path
    private long viewTime;//最近一次点击的时间
    private long pageStartTime;//上一个页面的开始时间,毫秒
    private long pageEndTime;// 上一个页面的结束时间, 毫秒

    private boolean isPageMatched = false;//页面是否匹配的标志：上一个页面发生点击后5秒内打开当前页面，认为此页面匹配成功

    private boolean isTracked = false;// 在一次页面切换中，是否已经对页面构造了曝光信息

    /**
     * Set by startPage and read by the shared scroll listener at each scroll, so scrolls schedule
     * scans of the most recently started page.
     */
    WeakReference<Activity> activityRef;

    private FeedCallback callback;

    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    boolean enabled = true;
    /**
     * Containers that carry the shared scroll listener; changed on the UI thread and read by index
     * on the handler thread in scanFeedChildren, which is why readers catch a failed get and skip
     * that index.
     */
    List<WeakReference<View>> trackedViews =
            Collections.synchronizedList(new ArrayList<WeakReference<View>>());

    /**
     * Views captured once for the exposure of a matched page, in ascending order of area with the
     * root last; trackExposure measures the first one still alive.
     */
    private List<WeakReference<View>> pendingViews = new ArrayList<>();

    /**
     * Keys are fresh WeakReference objects, which compare by identity, so entries can only be
     * found by scanning and comparing referents (see findViewEntry). Records are added on the UI
     * thread and sent and cleared on the handler thread, both while holding this map.
     */
    HashMap<WeakReference<View>, ArrayList<FeedRecord>> viewEvents = new HashMap<>();

    /**
     * For each container, the FeedEvents of its children grouped by buildEventKey, one event per
     * continuous visit; only the handler thread reads or writes this map, so it takes no lock.
     */
    private HashMap<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> feedEvents =
            new HashMap<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>>();

    /**
     * The last scan scheduled by onActivityScroll, kept so the next scroll can cancel it.
     */
    private Runnable pendingRunnable = null;
    Handler handler;

    /**
     * If a capture times out before any capture has run, these are still 0, the product is 0 and
     * getViewSize falls back to the WebView's own height.
     */
    float webContentHeight = 0;
    float webScale = 0;
    /**
     * Guards webContentHeight and webScale, which are written by the picture callback on the UI
     * thread and read by getViewSize.
     */
    Object webLock = new Object();

    /**
     * Every task posted to this handler runs on this one thread in order, so page starts, scans
     * and page ends never overlap.
     */
    private FeedViewCrawler() {
        HandlerThread thread = new HandlerThread("feedViewCrawlerThread");
        thread.start();
        handler = new Handler(thread.getLooper());

    }

    public static FeedViewCrawler getInstance() {
        return INSTANCE;
    }

    /**
     * Takes effect at the next shouldSkipView call; containers already tracked keep their scroll
     * listener until the page ends, though scanFeedChildren stops recording children of containers
     * that are now skipped.
     */
    public void setTrackStrategy(MtjConfig.FeedTrackStrategy strategy) {
        this.trackStrategy = strategy;
    }

    /**
     * Only TRACK_NONE counts as disabled; TRACK_SINGLE still tracks single-column feeds.
     */
    public boolean isTrackingDisabled() {
        return this.trackStrategy == MtjConfig.FeedTrackStrategy.TRACK_NONE;
    }

    /**
     * TRACK_ALL never skips; TRACK_SINGLE keeps only views that ViewUtils.isSingleColumnFeed
     * accepts; any other strategy, TRACK_NONE included, skips every view.
     */
    private boolean shouldSkipView(View view) {
        if (this.trackStrategy == MtjConfig.FeedTrackStrategy.TRACK_ALL) {
            return false;
        }

        if (this.trackStrategy == MtjConfig.FeedTrackStrategy.TRACK_SINGLE) {
            return !ViewUtils.isSingleColumnFeed(view);
        }

        return true;
    }

    /**
     * The start time is taken on the caller's thread before posting, so any wait in the handler
     * queue does not shift the page start.
     */
    public void onPageShow(Activity activity) {
        if (activity != null) {

            final WeakReference<Activity> act = new WeakReference<Activity>(activity);
            final long startTimeMs = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startPage(act.get(), startTimeMs);
                }
            });


        }
    }

    /**
     * Runs on the handler thread. isPageMatched is recomputed only when isPageNameValid accepts
     * the new and previous names; otherwise the value from before is kept.
     */
    private void startPage(Activity activity, long startTimeMs) {
        context = activity.getApplicationContext();
        activityRef = new WeakReference<Activity>(activity);
        this.pageStartTime = startTimeMs;
        String viewPageName = ViewUtils.getPageName(activity);
        if (ViewUtils.isPageNameValid(viewPageName, pageName)) {
            isPageMatched = false;
            // Arguments: the new page's name, the page of the last feed click, the page that ended
            // last, the click time and this page's start time.
            if (isOpenedByClick(viewPageName, this.viewPageName, this.pageName, this.viewTime,
                    this.pageStartTime, activity)) {
                isPageMatched = true;
            }
        }
        // First scan of the new page once it has settled, as after a scroll.
        onActivityScroll(activityRef);
    }

    /**
     * The end time is taken before posting, and endPage runs after tasks already due on the
     * handler; a scan still waiting out its 350 ms delay runs after it.
     */
    public void onPageHide(Activity activity) {
        if (activity != null) {
            final WeakReference<Activity> act = new WeakReference<Activity>(activity);
            final long endTimeMs = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    endPage(act.get(), endTimeMs);
                }

            });

        }
    }

    /**
     * Runs on the handler thread. isPageMatched is not cleared here; only a later startPage that
     * passes the name check sets it again.
     */
    private void endPage(final Activity activity, final long endTimeMs) {

        this.pageEndTime = endTimeMs;

        this.pageName = ViewUtils.getPageName(activity);

        // A click recorded on a page other than the one ending cannot lead to the next page, so
        // its time is dropped and isOpenedByClick fails for it.
        if (!TextUtils.isEmpty(viewPageName) && !viewPageName.equals(this.pageName)) {
            this.viewTime = 0;
        }

        // isTracked is reset so the next matched page captures its own exposure candidates.
        if (isPageMatched) {
            trackExposure(activity, this.pageStartTime, this.pageEndTime, pendingViews);
            pendingViews.clear();
            isTracked = false;
        }

        // Holding viewEvents stops recordFeedView on the UI thread from adding records while they
        // are closed, sent and cleared.
        synchronized (viewEvents) {
            updateDurations(viewEvents, feedEvents, endTimeMs);

            sendFeedRecords(viewEvents);
            clearFeedRecords(viewEvents);
        }
        // feedEvents needs no lock, because only the handler thread reaches it.
        flushEvents(feedEvents);
        clearEvents(feedEvents);
        if (activity != null) {
            // Listener removal runs on the UI thread, where addScrollListener and removeDeadViews
            // also change trackedViews.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeScrollListeners(trackedViews, scrollListener);
                    trackedViews.clear();
                }
            });

        }
    }

    /**
     * Runs a full scan at once with the leave time, without the 350 ms debounce and without
     * cancelling a scan that is already pending.
     */
    public void onPageLeave(Activity activity) {
        if (activity != null) {
            final WeakReference<Activity> act = new WeakReference<Activity>(activity);
            final long time = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scanPage(act, time);
                }
            });

        }
    }

    /**
     * 当页面中的View有被点击时，调用此消息。
     * 页面有被切换时，需要重置状态
     *
     * @param view     被点击的view
     * @param activity 当前的Activity, 用于遍历当前页面的view来判断是否在内部
     */
    public void onViewShow(final View view, final Activity activity) {
        // A null view or activity drops the click.
        if (view == null || activity == null) {
            return;
        }
        final WeakReference<Activity> act = new WeakReference<Activity>(activity);
        final WeakReference<View> viewRef = new WeakReference<View>(view);
        // Click time from the caller's thread; isOpenedByClick compares it with the next page's
        // start time.
        final long clickTime = System.currentTimeMillis();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Either may have been collected while the task was queued; then the click is
                // ignored.
                Activity current = act.get();
                View realView = viewRef.get();
                if (current != null && realView != null) {
                    recordView(realView, current, clickTime);
                }
            }
        });

    }

    /**
     * Keeps a click only when its target lies inside a feed container that the strategy does not
     * skip; otherwise the stored click is cleared, unless the current page was itself opened by a
     * feed click.
     */
    private void recordView(View view, Activity activity, long clickTime) {
        View clickTarget = ViewUtils.findClickTarget(view, activity);
        View feedView = ViewUtils.findFeedParent(clickTarget);
        if (feedView == null) {
            // Keeping the stored click while the page is matched lets endPage still report this
            // page's exposure, which needs viewTitle and viewKey.
            if (!isPageMatched) {
                resetPageState();
            }
        } else if (shouldSkipView(feedView)) {
            if (!isPageMatched) {
                resetPageState();
            }
        } else {
            // These fields describe the last qualifying click, read by isOpenedByClick and
            // trackExposure.
            viewTime = clickTime;
            viewPageName = ViewUtils.getPageName(activity);
            // Cleared first, so a click without a title leaves it empty and no exposure is
            // reported for the page that click opens.
            viewTitle = "";

            Map<String, String> extras = ViewUtils.getViewExtras(clickTarget);
            if (extras != null && extras.size() > 0 && !TextUtils
                    .isEmpty(extras.get("title"))) {
                viewTitle = extras.get("title");
            }
            viewKey = ViewUtils.getViewKey(feedView, viewPageName);
            viewClickable = ViewUtils.isClickable(feedView);
            viewPath = buildViewPath(activity, clickTarget, feedView);
        }
    }

    /**
     * Builds a FeedEvent.buildKey string from the click target's class, tags, title and path under
     * the feed container, plus the page name and the container's key and clickability. The title
     * is read from the target's extras the same way recordView reads it.
     */
    public String buildViewPath(Activity activity, View clickTarget, View feedView) {
        Map<String, String> extras = ViewUtils.getViewExtras(clickTarget);
        String title = "";
        if (extras != null && extras.size() > 0 && !TextUtils
                .isEmpty(extras.get("title"))) {
            title = extras.get("title");
        }
        //获取view的ClassName
        String viewClass = ViewUtils.getViewClassName(clickTarget);
        //获取页面名称
        String pageName = ViewUtils.getPageName(activity);
        //获取clickable
        boolean clickable = ViewUtils.isClickable(feedView);
        String viewKey = ViewUtils.getViewKey(feedView, ViewUtils.getPageName(activity));
        return FeedEvent.buildKey(
                viewClass,
                pageName,
                ViewUtils.getViewTags(activity, clickTarget),
                title,
                ViewUtils.getViewPath(clickTarget, ViewUtils.getPathOf(feedView)),

                viewKey,
                clickable
        );
    }

    /**
     * An empty viewPageName makes isOpenedByClick fail for the next page, and an empty viewTitle
     * or viewKey makes trackExposure return early.
     */
    private void resetPageState() {
        viewTime = 0L;
        viewPageName = "";
        viewTitle = "";
        viewKey = "";
        viewClickable = false;
        viewPath = "";
    }

    /**
     * One lazily made listener is shared by all containers, so removeScrollListeners can detach it
     * through the same reference; it is first requested on the UI thread from the runnable
     * scanFeedViews posts.
     */
    final ViewTreeObserver.OnScrollChangedListener getScrollListener() {
        if (scrollListener == null) {
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    onActivityScroll(activityRef);
                }
            };
        }
        return scrollListener;
    }

    /**
     * Debounces scans: each call cancels the pending scan and schedules a new one 350 ms later,
     * carrying the time of this call. For scrolls at 0, 100 and 200 ms, only the scan from the 200
     * ms call runs, at about 550 ms, stamped 200. A null reference schedules nothing.
     */
    public void onActivityScroll(final WeakReference<Activity> activity) {
        if (activity != null) {
            final long time = System.currentTimeMillis();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    scanPage(activity, time);
                }
            };
            if (pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);//清除掉旧的
            }
            pendingRunnable = r;
            handler.postDelayed(r, 350L);//重新设定
        }
    }

    /**
     * The size is read once; an index whose get fails leaves the reference null and is skipped.
     * The list is cleared afterwards, and endPage clears it again.
     */
    private void removeScrollListeners(List<WeakReference<View>> trackedViews,
            ViewTreeObserver.OnScrollChangedListener listener) {
        if (trackedViews != null && trackedViews.size() > 0) {
            int count = trackedViews.size();
            for (int i = 0; i < count; i++) {
                WeakReference<View> weakRef = null;
                try {
                    weakRef = trackedViews.get(i);
                } catch (Exception e) {

                }

                if (weakRef != null) {
                    removeScrollListener(weakRef.get(), listener);
                }
            }
            trackedViews.clear();
        }
    }

    /**
     * ViewTreeObserver methods throw once the observer is no longer alive, so removal is tried
     * only on an alive observer.
     */
    private void removeScrollListener(View view, ViewTreeObserver.OnScrollChangedListener listener) {
        if (view != null) {

            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer != null && observer.isAlive() && listener != null) {
                observer.removeOnScrollChangedListener(listener);
            }
        }

    }

    /**
     * Drops entries whose reference is null or cleared, or whose observer is no longer alive. Dead
     * entries are gathered first and removed together, so the indices stay valid during the loop.
     */
    private void removeDeadViews(List<WeakReference<View>> views) {
        if (views == null || views.size() == 0) {
            return;
        }

        List<WeakReference<View>> deadViews = new ArrayList<>();

        for (int i = 0; i < views.size(); i++) {
            WeakReference<View> weakRef = null;
            try {
                weakRef = views.get(i);
            } catch (Exception e) {

            }

            if (weakRef == null) {
                deadViews.add(weakRef);
            } else {
                View view = weakRef.get();
                if (view == null) {
                    deadViews.add(weakRef);
                } else {
                    ViewTreeObserver observer = view.getViewTreeObserver();
                    if (observer == null || !observer.isAlive()) {
                        deadViews.add(weakRef);
                    }
                }
            }
        }

        views.removeAll(deadViews);
    }

    /**
     * A view is tracked at most once, checked by identity; skipped views and views with a dead
     * observer get no listener. The reference is stored only after the listener registration has
     * returned.
     */
    private void addScrollListener(View view, ViewTreeObserver.OnScrollChangedListener listener,
            List<WeakReference<View>> trackedViews) {
        if (view == null) {
            return;
        }
        //already added
        if (containsView(trackedViews, view)) {
            return;
        }

        if (shouldSkipView(view)) {
            return;
        }

        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer != null && observer.isAlive() && listener != null
                && trackedViews != null) {
            try {

                observer.addOnScrollChangedListener(listener);
                WeakReference<View> weakRef = new WeakReference<View>(view);
                trackedViews.add(weakRef);

            } catch (Exception e) {

            }
        }
    }

    /**
     * Compares each referent with the view by identity, not equals; entries whose get fails are
     * skipped.
     */
    private boolean containsView(List<WeakReference<View>> views, View view) {
        if (views != null && views.size() > 0) {
            int count = views.size();
            for (int i = 0; i < count; i++) {
                WeakReference<View> weakRef = null;
                try {
                    weakRef = views.get(i);
                } catch (Exception e) {

                }

                if (weakRef == null) {
                    continue;
                }

                View v = weakRef.get();
                if (view == v) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * True only when all three names are non-empty, the click happened on the previous page and
     * not on the current one, the activity is not an IIgnoreAutoTrace, and the page started 1 to
     * 4999 ms after the click. Example: a click at 10000 and a start at 12500 give 2500, a match;
     * a start at 16000 gives 6000, no match.
     */
    private boolean isOpenedByClick(String currentPageName, String clickPage, String previousPage,
            long clickTime, long initTime, Activity activity) {

        boolean result = false;

        if (!TextUtils.isEmpty(currentPageName) && !TextUtils.isEmpty(clickPage) && !TextUtils
                .isEmpty(previousPage)) {
            if (!currentPageName.equals(clickPage) && clickPage.equals(previousPage)) {
                if (!(activity instanceof IIgnoreAutoTrace)) {
                    //上一个页面中的点击发生在当前页面开始前5秒之内
                    long delay = initTime - clickTime;
                    if (delay > 0 && delay < 5000L) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * True when more than 50 ms separate the two times. Example: start 1000 and scan 1040 give 40,
     * false; a scan at 1350 gives 350, true.
     */
    private boolean isOverThreshold(long startTime, long endTime) {
        boolean result = false;
        long delay = endTime - startTime;
        if (delay > 0 && delay > 50L) {
            result = true;
        }
        return result;
    }

    /**
     * Runs on the handler thread. One tree walk fills three collections. The exposure candidates
     * are taken once per matched page, and listener registration, pruning of dead entries and
     * FeedRecord creation are posted to the UI thread in that order.
     */
    final void scanFeedViews(final Activity activity, final long time) {
        final HashMap<View, Integer> areaViews = new HashMap<>();
        final ArrayList<View> feedViews = new ArrayList<>();
        final ArrayList<View> trackableViews = new ArrayList<>();
        View rootView = ViewUtils.getRootView(activity);
        traverseViews(activity, rootView, areaViews, feedViews, trackableViews);

        // pendingViews is captured at most once per page, at the first scan more than 50 ms after
        // the page start; endPage resets isTracked.
        if (isPageMatched) {
            if (!isTracked) {
                if (isOverThreshold(this.pageStartTime, time)) {
                    ArrayList<WeakReference<View>> candidateViews = sortViewsByArea(areaViews);
                    // The root goes last, as the fallback when every smaller candidate has been
                    // collected.
                    candidateViews.add(new WeakReference<View>(rootView));
                    pendingViews = candidateViews;
                    isTracked = true;
                }
            }
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (View feedView : feedViews) {
                        addScrollListener(feedView, getScrollListener(), trackedViews);
                    }
                    removeDeadViews(trackedViews);
                    for (View trackableView : trackableViews) {
                        recordFeedView(trackableView, activity, time);
                    }
                }
            });
        }


    }

    /**
     * Depth-first walk; an ignored view ends the walk for its whole subtree. Trackable views go to
     * trackableViews whether shown or skipped, but to feedViews only when shown and not skipped by
     * the strategy.
     */
    private void traverseViews(Activity activity, View view, HashMap<View, Integer> areaViews,
            ArrayList<View> feedViews, ArrayList<View> trackableViews) {
        if (view == null) {
            return;
        }

        if (ViewUtils.isIgnored(activity, view)) {
            return;
        }

        boolean isTrackable = ViewUtils.isTrackable(view);
        //add feed parent view
        if (isTrackable && !shouldSkipView(view) && ViewUtils.isShown(view)) {
            feedViews.add(view);
        }
        if (isTrackable) {
            trackableViews.add(view);
        }

        // WebViews and ScrollViews are size candidates even when they are not trackable; a view
        // with zero area is left out.
        if (isTrackable || view instanceof WebView || view instanceof ScrollView) {
            int area = view.getWidth() * view.getHeight();
            if (area != 0) {
                areaViews.put(view, area);
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // A failure inside one child's subtree is printed, and the walk goes on with the next
            // child.
            for (int i = 0; i < vg.getChildCount(); i++) {
                try {
                    View child = vg.getChildAt(i);
                    traverseViews(activity, child, areaViews, feedViews, trackableViews);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sorts ascending by area, so the smallest candidate comes first and trackExposure measures
     * it. Example: areas 50000, 200000 and 10000 come out as 10000, 50000, 200000.
     */
    private ArrayList<WeakReference<View>> sortViewsByArea(final HashMap<View, Integer> areaViews) {
        //sort by area
        List<Map.Entry<View, Integer>> ls = new ArrayList<Map.Entry<View, Integer>>(
                areaViews.entrySet());
        Collections.sort(ls, new Comparator<Map.Entry<View, Integer>>() {
            @Override
            public int compare(Map.Entry<View, Integer> lhs, Map.Entry<View, Integer> rhs) {
                return lhs.getValue() - rhs.getValue();
            }
        });

        ArrayList<WeakReference<View>> weakViews = new ArrayList<>(ls.size());
        for (Map.Entry<View, Integer> value : ls) {
            View v = value.getKey();
            WeakReference<View> vref = new WeakReference<View>(v);
            weakViews.add(vref);
        }

        return weakViews;
    }


    /**
     * Measures the first live candidate in pixels, converts the size to dp, takes the larger of
     * view size and scroll size on each axis, and dispatches an ExposureInfo spanning startTime to
     * endTime. Nothing is sent when the stored click has no title or key, or when either dimension
     * ends up 0.
     */
    private void trackExposure(Activity activity, long startTime, long endTime,
            List<WeakReference<View>> pendingViews) {
        if (pendingViews == null) {
            return;
        }

        // An empty list gets the root view added, so a matched page with no captured candidates is
        // measured as a whole.
        if (pendingViews.size() == 0) {
            View rootView = ViewUtils.getRootView(activity);
            pendingViews.add(new WeakReference<View>(rootView));
        }


        View trackView = null;
        for (WeakReference<View> vref : pendingViews) {
            if (vref == null) {
                continue;
            }
            // If every reference is cleared, trackView ends up null and getViewSize returns 0 by
            // 0.
            trackView = vref.get();
            if (trackView != null) {
                break;
            }
        }

        if (TextUtils.isEmpty(viewTitle) || TextUtils.isEmpty(viewKey)) {
            return;
        }

        String pageName = ViewUtils.getPageName(activity);
        String title = ViewUtils.getActivityTitle(activity);
        ArrayList<Integer> viewSize = getViewSize(activity, trackView);
        //detach width and height
        int width = DisplayUtils.pxToDip(context, viewSize.get(0));
        int height = DisplayUtils.pxToDip(context, viewSize.get(1));

        ArrayList<Integer> scrollSize = ViewUtils.getScrollSize(activity, trackView);
        //detach width and height
        int scrollWidth = DisplayUtils.pxToDip(context, scrollSize.get(0));
        int scrollHeight = DisplayUtils.pxToDip(context, scrollSize.get(1));

        // Example: a view of 360 by 640 dp with a scroll size of 360 by 1200 dp is reported as 360
        // by 1200.
        if (scrollWidth > width) {
            width = scrollWidth;
        }
        if (scrollHeight > height) {
            height = scrollHeight;
        }

        // The duration passed is endTime minus startTime, and the scroll size is passed separately
        // from the combined size.
        if (width != 0 && height != 0) {
            ExposureInfo info = new ExposureInfo(pageName, title, viewTitle,
                    endTime - startTime, startTime,
                    scrollWidth, scrollHeight,
                    width, height, viewKey, viewClickable, viewPath);

            dispatchExposure(context, info);
        }
    }

    /**
     * The callback, when set, sees the info before EventTracker records it.
     */
    private void dispatchExposure(Context context, ExposureInfo info) {
        if (info != null) {
            if (callback != null) {
                callback.onExposure(info);
            }

            EventTracker.getInstance().recordExposure(context, info);
        }
    }

    /**
     * Runs on the UI thread. A shown container gets a record whose start, end and last times all
     * equal the scan time; addFeedRecord either stores it or uses it to extend an earlier record
     * with the same key.
     */
    final void recordFeedView(View feedView, Activity activity, long time) {
        if (feedView == null) {
            return;
        }
        if (ViewUtils.isShown(feedView)) {
            String viewKeyPath = ViewUtils.getViewKey(feedView,
                    ViewUtils.getPageName(activity));
            boolean clickable = ViewUtils.isClickable(feedView);
            FeedRecord fr = new FeedRecord(viewKeyPath, time, time, time, clickable);
            synchronized (viewEvents) {
                addFeedRecord(viewEvents, feedView, fr);
            }
        }
    }

    /**
     * Sets the end of each record still at its start time, which no later scan has extended, to
     * endTime.
     */
    private void updateFeedDuration(
            HashMap<WeakReference<View>, ArrayList<FeedRecord>> events, long endTime) {
        if (events == null || events.size() == 0) {
            return;
        }
        for (HashMap.Entry<WeakReference<View>, ArrayList<FeedRecord>> entry : events.entrySet()) {

            ArrayList<FeedRecord> list = entry.getValue();

            if (list == null || list.size() == 0) {
                continue;
            }

            for (FeedRecord record : list) {
                if (record.getEndTime() == record.getStartTime()) {
                    record.setEndTime(endTime);
                }
            }
        }
    }

    /**
     * Returns the matching key and its list as a one-entry map, or null when the view has no entry
     * or its reference has been cleared.
     */
    private LinkedHashMap<WeakReference<View>, ArrayList<FeedRecord>> findViewEntry(
            HashMap<WeakReference<View>, ArrayList<FeedRecord>> events, View view) {
        LinkedHashMap<WeakReference<View>, ArrayList<FeedRecord>> result = null;
        for (HashMap.Entry<WeakReference<View>, ArrayList<FeedRecord>> entry : events.entrySet()) {
            WeakReference<View> v = entry.getKey();
            if (v == null) {
                continue;
            }
            View key = v.get();
            if (key != null && key == view) {
                ArrayList<FeedRecord> list = entry.getValue();
                result = new LinkedHashMap<>(1);
                result.put(v, list);
                break;
            }
        }

        return result;
    }

    /**
     * A record with an empty key is dropped. Otherwise the first stored record of the same view
     * with the same key and clickability is extended, if its end is not before its start or its
     * start equals the new time. Example: a record made at 1000 and a scan at 1400 give end and
     * last 1400. With no match the record is appended and the list is stored under the view's
     * existing key or a new weak key.
     */
    private void addFeedRecord(HashMap<WeakReference<View>, ArrayList<FeedRecord>> events,
            View view, FeedRecord record) {

        //add the view time
        String viewkey = record.getContent();
        long startTime = record.getStartTime();
        long endTime = record.getEndTime();
        boolean clickable = record.isClickable();

        if (TextUtils.isEmpty(viewkey)) {
            return;
        }

        WeakReference<View> key = null;
        ArrayList<FeedRecord> list = null;

        LinkedHashMap<WeakReference<View>, ArrayList<FeedRecord>> entry = findViewEntry(events,
                view);

        if (entry != null && entry.size() > 0) {
            Iterator<HashMap.Entry<WeakReference<View>, ArrayList<FeedRecord>>> it = entry
                    .entrySet().iterator();
            if (it.hasNext()) {
                HashMap.Entry<WeakReference<View>, ArrayList<FeedRecord>> mapEntry = it.next();
                key = mapEntry.getKey();
                list = mapEntry.getValue();
            }
        }

        FeedRecord prev = null;

        if (list != null) {
            for (FeedRecord fr : list) {
                String currentKey = fr.getContent();
                long currentStartTime = fr.getStartTime();
                long currentEndTime = fr.getEndTime();
                boolean currentClickable = fr.isClickable();

                if (viewkey.equals(currentKey) && clickable == currentClickable
                        && (currentEndTime >= currentStartTime || currentStartTime == startTime)) {
                    prev = fr;
                    break;
                }
            }
        }

        if (prev == null) {
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(record);

            if (key == null) {
                key = new WeakReference<>(view);
            }
            events.put(key, list);
        } else {
            prev.setEndTime(startTime);
            prev.setLastTime(endTime);
        }
    }

    private void sendFeedRecords(
            HashMap<WeakReference<View>, ArrayList<FeedRecord>> events) {
        flushFeedRecords(events);
    }

    /**
     * Empties every list and then the map; the flat list already sent by flushFeedRecords is a
     * separate list, so it keeps its records.
     */
    private void clearFeedRecords(
            HashMap<WeakReference<View>, ArrayList<FeedRecord>> events) {
        for (HashMap.Entry<WeakReference<View>, ArrayList<FeedRecord>> entry : events.entrySet()) {
            ArrayList<FeedRecord> list = entry.getValue();
            if (list != null) {
                list.clear();
            }
        }
        events.clear();
    }

    /**
     * Flattens the records of all views into one new list sorted by start time, oldest first, and
     * passes it to the callback, when set, and to EventTracker, even when it is empty.
     */
    private void flushFeedRecords(
            HashMap<WeakReference<View>, ArrayList<FeedRecord>> events) {

        ArrayList<FeedRecord> list = new ArrayList<>();
        for (HashMap.Entry<WeakReference<View>, ArrayList<FeedRecord>> mapEntry : events
                .entrySet()) {

            ArrayList<FeedRecord> value = mapEntry.getValue();

            if (value != null && value.size() != 0) {
                list.addAll(value);
            }
        }

        //sort the list
        Collections.sort(list, new Comparator<FeedRecord>() {
            @Override
            public int compare(FeedRecord lhs, FeedRecord rhs) {
                return Long.compare(lhs.getStartTime(), rhs.getStartTime());
            }
        });
        if (callback != null) {
            callback.onFeedRecords(list);
        }
        EventTracker.getInstance().recordFeedRecords(context, list);
    }

    /**
     * Runs on the handler thread after scanFeedViews. It first extends open events to the scan
     * time, then records each shown child of each live, shown, non-skipped ViewGroup in
     * trackedViews. trackedViews is filled by the UI runnable that scanFeedViews posts, so
     * containers found in the same scan may only be read at the next one.
     */
    final void scanFeedChildren(Activity activity, long time) {
        updateFeedEventDuration(feedEvents, time);
        if (trackedViews == null || trackedViews.size() <= 0) {
            return;
        }
        View view = null;
        View parent = null;

        for (int i = 0; i < trackedViews.size(); i++) {
            WeakReference<View> parentRef = null;
            try {
                parentRef = trackedViews.get(i);
            } catch (Exception e) {
            }
            if (parentRef == null) {
                continue;
            }
            parent = parentRef.get();

            if (parent == null) {
                continue;
            }

            if (!ViewUtils.isShown(parent)) {
                continue;
            }

            if (shouldSkipView(parent)) {
                continue;
            }

            if (!(parent instanceof ViewGroup)) {
                continue;
            }

            for (int j = 0; j < ((ViewGroup) parent).getChildCount(); j++) {
                view = ((ViewGroup) parent).getChildAt(j);
                if (view == null) {
                    continue;
                }
                if (!ViewUtils.isShown(view)) {
                    continue;
                }

                recordFeedEvent(parent, view, activity, time);

            }

        }
    }

    /**
     * An event stays open while its last time equals its end time, and each scan moves an open
     * event's end to the scan time and recomputes its duration. Example: an event made at 1000
     * gets end 1400 and duration 400 at a scan at 1400. If the child is seen again then,
     * addFeedEvent sets last to 1400 and the event stays open; otherwise it stays closed at 400.
     */
    private void updateFeedEventDuration(
            HashMap<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> events, long endTime) {

        if (events == null || events.size() == 0) {
            return;
        }

        for (HashMap.Entry<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> entry : events
                .entrySet()) {
            HashMap<String, ArrayList<FeedEvent>> values = entry.getValue();
            if (values == null) {
                continue;
            }

            for (HashMap.Entry<String, ArrayList<FeedEvent>> subEntry : values.entrySet()) {
                ArrayList<FeedEvent> list = subEntry.getValue();
                if (list == null || list.size() == 0) {
                    continue;
                }

                for (FeedEvent record : list) {
                    long lastTime = record.getLastTime();
                    long currentEndTime = record.getEndTime();

                    if (lastTime == currentEndTime) {
                        record.setEndTime(endTime);
                        record.setDuration(String.valueOf(record.getEndTime() - record.getStartTime()));
                    }


                }
            }

        }

    }

    /**
     * 记录feed容器中一个子view的浏览事件
     */
    private void recordFeedEvent(View parent, View child, Activity activity, long time) {

        if (parent == null || child == null) {
            return;
        }

        // Only children that match the configured feed whitelist are recorded.
        if (!ViewUtils.matchesFeedTypes(child, SdkConfig.getInstance().getFeedWhitelist())) {
            return;
        }

        String title = "";
        String content = "";
        Map<String, String> extras = ViewUtils.getViewExtras(child);
        if (extras != null && extras.size() > 0) {
            if (!TextUtils.isEmpty(extras.get("title"))) {
                title = extras.get("title");
            }
            if (!TextUtils.isEmpty(extras.get("content"))) {
                content = extras.get("content");
            }
        }
        //获取view的ClassName
        String viewClass = ViewUtils.getViewClassName(child);
        //获取页面名称
        String pageName = ViewUtils.getPageName(activity);
        //获取clickable
        boolean clickable = ViewUtils.isClickable(parent);
        // Clickability and key come from the parent container, while class, tags, texts, title,
        // content and path come from the child.
        String viewKey = ViewUtils.getViewKey(parent, ViewUtils.getPageName(activity));

        JSONArray tags = ViewUtils.getViewTags(activity, child);

        String path = ViewUtils.getViewPath(child, ViewUtils.getPathOf(parent));
        // A new event starts with duration "0" and no offsets; mergeEvents fills in the offsets
        // when the page's events are sent.
        String duration = "0";
        String offset = "";
        JSONArray texts = new JSONArray();
        List<String> textList = null;
        try {
            // A failure while reading the texts leaves an empty array.
            textList = ViewUtils.getViewTexts(child, true);
            if (textList != null && textList.size() > 0) {
                try {
                    texts = new JSONArray(textList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
        FeedEvent ev = new FeedEvent(
                viewClass,
                pageName,
                tags,
                title,
                content,
                path,
                viewKey,
                clickable,
                1,
                time,
                time,
                time,
                duration,
                offset,
                texts
        );

        //给content列表传递一个值
        EventTracker.getInstance().recordContent(content);

        // addFeedEvent may still drop the event when its title or path is empty; the content has
        // been passed to EventTracker either way.
        addFeedEvent(feedEvents, parent, ev);
    }


    /**
     * Same identity scan as findViewEntry, over the per-container event maps.
     */
    private LinkedHashMap<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> findEventEntry(
            HashMap<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> events,
            View view) {
        LinkedHashMap<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> result = null;
        for (HashMap.Entry<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> entry : events
                .entrySet()) {
            WeakReference<View> v = entry.getKey();
            if (v == null) {
                continue;
            }
            View key = v.get();
            if (key != null && key == view) {
                HashMap<String, ArrayList<FeedEvent>> list = entry.getValue();
                result = new LinkedHashMap<>();
                result.put(v, list);
                break;
            }
        }

        return result;
    }

    /**
     * Events with an empty title or path are dropped. In the container's entry, a stored event
     * that isSameEvent accepts is extended to the new end and last times if it is still open or
     * its end equals the new time. Otherwise the new event starts another visit in its
     * buildEventKey list, and the map and list are created as needed.
     */
    private void addFeedEvent(
            HashMap<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> events,
            View view, FeedEvent event) {

        if (view == null) {
            return;
        }
        //add the view time
        long lastTime = event.getLastTime();
        long endTime = event.getEndTime();
        String title = event.getTitle();
        String viewPath = event.getViewPath();

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(viewPath)) {
            return;
        }

        WeakReference<View> key = null;

        HashMap<String, ArrayList<FeedEvent>> eventsByKey = null;

        HashMap<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> entry =
                findEventEntry(
                        events, view);
        if (entry != null && entry.size() > 0) {
            Iterator<HashMap.Entry<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>>> it =
                    entry
                            .entrySet().iterator();
            if (it.hasNext()) {
                HashMap.Entry<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> mapEntry =
                        it.next();
                key = mapEntry.getKey();
                eventsByKey = mapEntry.getValue();
            }
        }

        FeedEvent prev = null;

        ArrayList<FeedEvent> eventList = null;

        if (eventsByKey != null) {
            for (HashMap.Entry<String, ArrayList<FeedEvent>> nestedEntry : eventsByKey.entrySet()) {

                eventList = nestedEntry.getValue();
                if (eventList == null || eventList.size() == 0) {
                    continue;
                }

                for (FeedEvent e : eventList) {

                    long currentLastTime = e.getLastTime();
                    long currentEndTime = e.getEndTime();
                    // Trace: a child seen at 1000 and at 1400 matches on the equal end 1400 and
                    // stays open. A child seen at 1000, missed at 1400 and seen again at 1800 has
                    // end 1400 and last 1000, so the new event becomes a second visit.
                    if (isSameEvent(e, event) && (currentLastTime >= currentEndTime
                            || currentEndTime == event.getEndTime())) {
                        prev = e;
                        break;
                    }
                }
            }
        }

        if (prev == null) {

            // An event whose key is empty is not stored.
            String eventKey = buildEventKey(event);

            if (TextUtils.isEmpty(eventKey)) {
                return;
            }

            if (eventsByKey == null) {
                eventsByKey = new HashMap<>();
                ArrayList<FeedEvent> list = new ArrayList<>();
                list.add(event);
                eventsByKey.put(eventKey, list);

                if (key == null) {
                    key = new WeakReference<>(view);
                }
                events.put(key, eventsByKey);
            } else {
                eventList = eventsByKey.get(eventKey);
                if (eventList == null) {
                    eventList = new ArrayList<>();
                    eventList.add(event);
                    eventsByKey.put(eventKey, eventList);
                } else {
                    eventList.add(event);
                }
            }
        } else {
            prev.setEndTime(endTime);
            prev.setLastTime(lastTime);
            prev.setDuration(String.valueOf(prev.getEndTime() - prev.getStartTime()));
        }
    }

    /**
     * Events are equal when class, page, tags, title, content, path and clickability all match,
     * the fields buildEventKey also combines; times are not compared.
     */
    private boolean isSameEvent(FeedEvent e, FeedEvent event) {
        boolean result = false;
        String viewClass = event.getViewClass();
        String viewPage = event.getPageName();
        JSONArray viewTags = event.getTags();
        String viewTitle = event.getTitle();
        String viewContent = event.getContent();
        String viewPath = event.getViewPath();
        boolean viewClickable = event.isClickable();

        String storedClass = e.getViewClass();
        String storedPage = e.getPageName();
        JSONArray storedTags = e.getTags();
        String storedTitle = e.getTitle();
        String storedContent = e.getContent();
        String storedPath = e.getViewPath();
        boolean storedClickable = e.isClickable();

        if (isSameString(storedClass, viewClass) && isSameString(storedPage, viewPage) &&
                isSameArray(storedTags, viewTags)
                && isSameString(storedTitle, viewTitle) && isSameString(storedContent, viewContent)
                && isSameString(storedPath, viewPath)
                && storedClickable == viewClickable) {

            result = true;

        }
        return result;
    }

    /**
     * Matches the same reference, two nulls included, or two equal non-empty strings; a null and
     * an empty string do not match, nor do two separate empty string objects.
     */
    private boolean isSameString(String s1, String s2) {
        return (s1 == s2 || (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && s1.equals(s2)));
    }

    /**
     * Two nulls match and a null never matches a non-null array; two arrays match when their JSON
     * text is identical, so element order counts.
     */
    private boolean isSameArray(JSONArray v1, JSONArray v2) {
        boolean result = false;

        if (v1 == null && v2 == null) {
            result = true;
        } else if (v1 != null && v2 != null) {
            String str1 = v1.toString();
            String str2 = v2.toString();
            result = isSameString(str1, str2);
        }

        return result;
    }

    private void flushEvents(
            HashMap<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> events) {
        sendEvents(events);
    }

    /**
     * Empties lists, nested maps and then the outer map; the list sendEvents passed on is a
     * separate list and keeps its events.
     */
    private void clearEvents(
            HashMap<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> events) {
        for (HashMap.Entry<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> entry : events
                .entrySet()) {
            HashMap<String, ArrayList<FeedEvent>> map = entry.getValue();
            if (map != null) {
                for (HashMap.Entry<String, ArrayList<FeedEvent>> nestedEntry : map.entrySet()) {
                    ArrayList<FeedEvent> list = nestedEntry.getValue();
                    list.clear();
                }
                map.clear();
            }
        }
        events.clear();
    }

    /**
     * Keys the event by the same seven fields that isSameEvent compares.
     */
    private String buildEventKey(FeedEvent event) {
        String viewClass = event.getViewClass();
        String viewPage = event.getPageName();
        JSONArray viewTags = event.getTags();
        String viewTitle = event.getTitle();
        String viewContent = event.getContent();
        String viewPath = event.getViewPath();
        boolean viewClickable = event.isClickable();

        return FeedEvent.buildKey(
                viewClass,
                viewPage,
                viewTags,
                viewTitle,
                viewContent,
                viewPath,
                viewClickable
        );
    }

    /**
     * Merges each key's visits into one event per key across all containers, sorts the results by
     * start time and passes them to the callback, when set, and to EventTracker.
     */
    private void sendEvents(
            HashMap<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> eventMaps) {
        ArrayList<FeedEvent> list = new ArrayList<>();

        for (HashMap.Entry<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> map : eventMaps
                .entrySet()) {
            HashMap<String, ArrayList<FeedEvent>> events = map.getValue();

            ArrayList<FeedEvent> lstEvent = collectEvents(events);
            list.addAll(lstEvent);
        }

        //sort the list
        Collections.sort(list, new Comparator<FeedEvent>() {
            @Override
            public int compare(FeedEvent lhs, FeedEvent rhs) {
                return Long.compare(lhs.getStartTime(), rhs.getStartTime());
            }
        });
        if (callback != null) {
            callback.onFeedEvents(list);
        }

        EventTracker.getInstance().recordFeedEvents(context, list);

    }

    /**
     * A key whose visits all fall below the minimum duration yields no merged event and is left
     * out.
     */
    private ArrayList<FeedEvent> collectEvents(
            HashMap<String, ArrayList<FeedEvent>> eventMaps) {
        ArrayList<FeedEvent> list = new ArrayList<>();
        for (Map.Entry<String, ArrayList<FeedEvent>> mapEntry : eventMaps.entrySet()) {
            ArrayList<FeedEvent> events = mapEntry.getValue();
            FeedEvent fe = mergeEvents(events);
            if (fe != null) {
                list.add(fe);
            }
        }
        return list;
    }

    /**
     * Sorts the visits by start, drops those shorter than the configured minimum and folds the
     * rest into the first kept event: durations and offsets from the first kept start are joined
     * with "|", and counts are summed. Example: kept visits starting at 1000 and 3000 with
     * durations 800 and 500 give durations 800|500 and offsets 0|2000. A duration that fails to
     * parse is kept.
     */
    private FeedEvent mergeEvents(ArrayList<FeedEvent> feedEvents) {

        FeedEvent result = null;

        if (feedEvents != null && feedEvents.size() != 0) {
            //sort it
            Collections.sort(feedEvents, new Comparator<FeedEvent>() {
                @Override
                public int compare(FeedEvent lhs, FeedEvent rhs) {
                    return (int) (lhs.getStartTime() - rhs.getStartTime());
                }
            });

            StringBuilder strDuration = new StringBuilder();
            StringBuilder strOffset = new StringBuilder();

            long startTime = 0;
            int count = 0;

            for (FeedEvent fe : feedEvents) {
                long currentStartTime = fe.getStartTime();
                String duration = fe.getDuration();
                //过滤掉很短的
                try {
                    if (Long.valueOf(duration) < SdkConfig.getInstance().getFeedMinDuration()) {
                        continue;
                    }
                } catch (Exception e) {

                }
                // A startTime of 0 means no visit has been kept yet; the first kept visit becomes
                // the result and the base for offsets.
                if (startTime == 0) {
                    startTime = currentStartTime;
                    result = fe;
                }
                long offset = currentStartTime - startTime;
                // An offset below 0 is stored as 0.
                offset = offset < 0 ? 0 : offset;
                if (TextUtils.isEmpty(strDuration.toString())) {
                    strDuration.append(duration);
                } else {
                    strDuration.append("|" + duration);
                }

                if (TextUtils.isEmpty(strOffset.toString())) {
                    strOffset.append(offset + "");
                } else {
                    strOffset.append("|" + offset);
                }

                count += fe.getCount();
            }

            if (result != null) {
                result.setDuration(strDuration.toString());
                result.setOffsets(strOffset.toString());
                result.setCount(count);
            }
        }

        return result;

    }

    /**
     * Containers are scanned before their children; a collected activity skips the whole scan.
     */
    private void scanPage(WeakReference<Activity> activity, long time) {
        if (activity != null) {
            Activity act = activity.get();
            if (act != null) {
                scanFeedViews(act, time);
                scanFeedChildren(act, time);
            }
        }
    }

    /**
     * 页面切换时，将页面中有时长信息都设置完毕
     */
    private void updateDurations(
            HashMap<WeakReference<View>, ArrayList<FeedRecord>> records,
            HashMap<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>> events,
            long endTime) {
        // Records still at their start time get the page end as their end, and open events get it
        // too, with the duration recomputed. A throwable stops only the half it occurs in, so
        // endPage still sends whatever is stored.
        try {
            Iterator<HashMap.Entry<WeakReference<View>, ArrayList<FeedRecord>>> iterator = records
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                ArrayList<FeedRecord> values = null;

                try {
                    values = iterator.next().getValue();
                } catch (Exception e) {
                    values = null;
                }
                if (values == null || values.size() == 0) {
                    continue;
                }
                for (FeedRecord record : values) {
                    if (record.getEndTime() == record.getStartTime()) {
                        record.setEndTime(endTime);
                    }
                }
            }
        } catch (Throwable e) {

        }

        try {
            Iterator<HashMap.Entry<WeakReference<View>, HashMap<String, ArrayList<FeedEvent>>>> iterator =
                    events.entrySet().iterator();
            while (iterator.hasNext()) {
                HashMap<String, ArrayList<FeedEvent>> eventsByKey = null;

                try {
                    eventsByKey = iterator.next().getValue();
                } catch (Exception e) {
                    eventsByKey = null;
                }
                if (eventsByKey == null || eventsByKey.size() == 0) {
                    continue;
                }

                for (HashMap.Entry<String, ArrayList<FeedEvent>> nested : eventsByKey.entrySet()) {
                    ArrayList<FeedEvent> lst = nested.getValue();
                    if (lst == null || lst.size() == 0) {
                        continue;
                    }

                    for (FeedEvent ev : lst) {
                        if (ev.getLastTime() == ev.getEndTime()) {
                            ev.setEndTime(endTime);
                            ev.setDuration(String.valueOf(ev.getEndTime() - ev.getStartTime()));
                        }
                    }

                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Stores the content height and scale of the picture from capturePicture and wakes
     * getViewSize. A registered picture listener would only hear of later pictures, and apps
     * targeting API 18 or above get a null picture there.
     */
    private void captureWebContent(final Activity activity, final WebView webview) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Picture picture = webview.capturePicture();
                synchronized (webLock) {
                    webContentHeight = picture.getHeight();
                    webScale = webview.getScale();
                    webLock.notifyAll();
                }
            }
        });
    }

    /**
     * Returns width, then height, in pixels. It uses the content size of a WebView, a ScrollView's
     * child, a ListView or a RecyclerView, falls back per axis to the view's own size when that is
     * 0, and stores negatives as 0. Null arguments give 0 and 0.
     */
    public ArrayList<Integer> getViewSize(Activity activity, View v) {

        ArrayList<Integer> result = new ArrayList<>();

        if (v == null || activity == null) {
            result.add(0);
            result.add(0);
            return  result;
        }

        //get scrollView and web
        int width = v.getWidth();
        int height = v.getHeight();

        int contentHeight = 0;
        int contentWidth = 0;

        if (v instanceof WebView) {
            // The capture is posted to the UI thread before waiting. The wait releases webLock so
            // the capture can store its values, and it ends at the notify or after 5 s; after a
            // timeout, the values from the last capture, or 0, are read.
            synchronized (webLock) {
                captureWebContent(activity, (WebView) v);
                try {
                    webLock.wait(5000L);
                } catch (Exception e) {

                }
                // Content height times scale. For example, 800 × 1.5 gives 1200 px.
                contentHeight = (int) (webContentHeight * webScale);
            }

        } else if (v instanceof ScrollView) {
            ScrollView sv = (ScrollView) v;
            if (sv.getChildCount() > 0) {
                contentWidth = sv.getChildAt(0).getWidth();
                contentHeight = sv.getChildAt(0).getHeight();
            }

        } else if (v instanceof ListView) {
            ListView lv = (ListView) v;

            // Only the height is measured for a ListView; its width falls back to the view width.
            contentHeight = ViewUtils.getListScrollHeight(lv);

        } else if (v instanceof GridView) {
            // A GridView's content size is not measured: its view size is used.
        } else if (ViewUtils.isRecyclerView(v)) {
            try {
                RecyclerView rv = (RecyclerView) v;
                // A failure leaves both values at 0, so the view size is used.
                contentWidth = rv.computeHorizontalScrollRange();
                contentHeight = rv.computeVerticalScrollRange();
            } catch (Exception e) {

            }
        }


        if (contentWidth == 0) {
            contentWidth = width;
        }

        if (contentHeight == 0) {
            contentHeight = height;
        }

        // A negative height becomes 0; width gets the same treatment when it is added below.
        height = contentHeight > 0 ? contentHeight : 0;

        result.add(contentWidth > 0 ? contentWidth : 0);
        result.add(height);
        return result;
    }



    /**
     * Receives each report before EventTracker records it: a matched page's exposure, an ending
     * page's sorted FeedRecords and its merged FeedEvents.
     */
    public interface FeedCallback {
        public void onExposure(ExposureInfo info);

        public void onFeedRecords(ArrayList<FeedRecord> records);

        public void onFeedEvents(ArrayList<FeedEvent> events);
    }

}
