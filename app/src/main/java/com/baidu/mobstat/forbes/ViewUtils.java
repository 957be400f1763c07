/*
 * Static helpers that read the live view tree for feed tracking. They find feed containers and
 * their items, describe views by class, text, tag and position, and measure what is on screen.
 * Every upward walk goes through parentOf and stops where a parent is not a View. getPathOf gives
 * index-bearing paths that pinpoint one view, while getViewPath drops indexes below the feed so
 * recycled items share a path. Views should be read on the thread that owns them.
 */
package com.baidu.mobstat.forbes;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View-tree helpers of the feed crawler. Feed containers ("trackable") are lists: AbsListView and RecyclerView.
 */
public class ViewUtils {

    /** A single-column feed: a ListView, or a RecyclerView laid out by a plain LinearLayoutManager. */
    public static boolean isSingleColumnFeed(View v) {
        if (v instanceof ListView) {
            return true;
        }
        if (isRecyclerView(v)) {
            RecyclerView.LayoutManager lm = ((RecyclerView) v).getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so it must be excluded explicitly. A
            // RecyclerView with no layout manager is not single-column.
            return lm instanceof LinearLayoutManager && !(lm instanceof GridLayoutManager);
        }
        return false;
    }

    public static String getPageName(Activity activity) {
        // A null activity gives an empty page name, which isPageNameValid rejects.
        return activity == null ? "" : activity.getClass().getName();
    }

    /** A new page: named, and not the page that was just left (e.g. resumed after a dialog). */
    public static boolean isPageNameValid(String page, String previousPage) {
        return page != null && page.length() > 0 && !page.equals(previousPage);
    }

    /** The nearest clickable view or feed item (direct child of a feed) around the touched view. */
    public static View findClickTarget(View view, Activity activity) {
        // Returns the first view upward that is clickable or is a direct child of a feed. If none
        // matches, the touched view is returned.
        for (View v = view; v != null; v = parentOf(v)) {
            if (v.isClickable() || isTrackable(parentOf(v))) {
                return v;
            }
        }
        return view;
    }

    public static View findFeedParent(View view) {
        // The search starts at the parent, so a feed is not its own feed parent, and nested feeds
        // give the innermost one. Null means the view is not inside a feed.
        for (View v = parentOf(view); v != null; v = parentOf(v)) {
            if (isTrackable(v)) {
                return v;
            }
        }
        return null;
    }

    /** "title": the view's first text, "content": its second. */
    public static Map<String, String> getViewExtras(View view) {
        Map<String, String> extras = new HashMap<>();
        // Texts come from the whole subtree, e.g. ["A","B","C"] gives title A and content B. A
        // view without text gives an empty map.
        List<String> texts = getViewTexts(view, true);
        if (texts.size() > 0) {
            extras.put("title", texts.get(0));
        }
        if (texts.size() > 1) {
            extras.put("content", texts.get(1));
        }
        return extras;
    }

    public static String getViewKey(View view, String page) {
        // The key looks like "com.example.Main:/FrameLayout[0]/TextView[2]", so it changes when
        // siblings are reordered.
        return view == null ? "" : page + ":" + getPathOf(view);
    }

    public static boolean isClickable(View view) {
        if (view instanceof AdapterView) {
            // For AdapterViews only an item click listener counts, so a clickable list with no
            // listener is reported as not clickable. A null view gives false.
            return ((AdapterView<?>) view).getOnItemClickListener() != null;
        }
        return view != null && view.isClickable();
    }

    public static String getViewClassName(View view) {
        return view == null ? "" : view.getClass().getName();
    }

    /** The view's String tag, if it has one. */
    public static JSONArray getViewTags(Activity activity, View view) {
        JSONArray tags = new JSONArray();
        // Tags that are not Strings, and keyed tags, are ignored, so the array has zero or one
        // entry.
        if (view != null && view.getTag() instanceof String) {
            tags.put(view.getTag());
        }
        return tags;
    }

    /** Path from the view's root, each step "Class[index in parent]". */
    public static String getPathOf(View view) {
        StringBuilder sb = new StringBuilder();
        for (View v = view; v != null; v = parentOf(v)) {
            ViewParent p = v.getParent();
            // The root's parent is not a ViewGroup, so the root's index is 0. Inserting at the
            // front keeps the root first.
            int index = p instanceof ViewGroup ? ((ViewGroup) p).indexOfChild(v) : 0;
            sb.insert(0, "/" + v.getClass().getSimpleName() + "[" + index + "]");
        }
        return sb.toString();
    }

    /** The feed's path followed by the classes from the feed's item down to the view (no indexes: items recycle). */
    public static String getViewPath(View view, String feedPath) {
        StringBuilder sb = new StringBuilder();
        // The nearest feed is left out because feedPath already ends with it. For example,
        // feedPath "/F[0]/RecyclerView[1]" with a TextView inside a LinearLayout item gives
        // "/F[0]/RecyclerView[1]/LinearLayout/TextView".
        for (View v = view; v != null && !isTrackable(v); v = parentOf(v)) {
            sb.insert(0, "/" + v.getClass().getSimpleName());
        }
        return feedPath + sb;
    }

    public static View getRootView(Activity activity) {
        // Null when there is no activity or no window yet, so callers must check before walking
        // the tree.
        return activity == null || activity.getWindow() == null ? null : activity.getWindow().getDecorView();
    }

    public static boolean isIgnored(Activity activity, View view) {
        // INVISIBLE and GONE both count, but only the view's own flag is read, not its ancestors'.
        // The view must not be null.
        return activity instanceof IIgnoreAutoTrace || view.getVisibility() != View.VISIBLE;
    }

    public static boolean isTrackable(View view) {
        return view instanceof AbsListView || isRecyclerView(view);
    }

    public static boolean isShown(View view) {
        // getGlobalVisibleRect is false when the view is fully clipped or off screen, even if
        // isShown is true.
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    public static String getActivityTitle(Activity activity) {
        return activity == null || activity.getTitle() == null ? "" : activity.getTitle().toString();
    }

    /** [width, height] in px of what has been scrolled into view. */
    public static ArrayList<Integer> getScrollSize(Activity activity, View view) {
        ArrayList<Integer> size = new ArrayList<>();
        // Scroll offset plus size, e.g. scrollY 300 and height 1000 give 1300. A null view gives
        // [0, 0].
        size.add(view == null ? 0 : view.getScrollX() + view.getWidth());
        size.add(view == null ? 0 : view.getScrollY() + view.getHeight());
        return size;
    }

    /** True when the whitelist is empty or names the view's class or one of its superclasses. */
    public static boolean matchesFeedTypes(View view, List<String> whitelist) {
        if (whitelist == null || whitelist.isEmpty()) {
            return true;
        }
        // Full class names are matched up the superclass chain, so listing android.widget.TextView
        // also matches Button.
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
            if (whitelist.contains(c.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Non-empty texts of the view, and of its descendants when deep, in tree order. */
    public static List<String> getViewTexts(View view, boolean deep) {
        List<String> texts = new ArrayList<>();
        // A TextView adds only its own non-empty text. Visibility is not checked, so hidden
        // children still contribute text.
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                texts.add(t.toString());
            }
        } else if (deep && view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                texts.addAll(getViewTexts(vg.getChildAt(i), true));
            }
        }
        return texts;
    }

    /** Estimated content height: the first row's height times the item count. */
    public static int getListScrollHeight(ListView listView) {
        if (listView.getChildCount() == 0 || listView.getAdapter() == null) {
            return 0;
        }
        // Assumes every row is as tall as the first visible one, e.g. 120 px rows times 50 items
        // gives 6000. The result is 0 when no row is laid out or there is no adapter.
        return listView.getChildAt(0).getHeight() * listView.getAdapter().getCount();
    }

    public static boolean isRecyclerView(View view) {
        return view instanceof RecyclerView;
    }

    private static View parentOf(View v) {
        // Null for a null view or a non-View parent, such as at the window root; this is what ends
        // every upward loop.
        return v != null && v.getParent() instanceof View ? (View) v.getParent() : null;
    }
}
