/*
 * Turns off scrolling and sizes the RecyclerView to hold all of its content. onMeasure measures
 * each adapter item through the recycler, sums the sizes along the orientation and takes the
 * cross-axis size from the first item. It then adds padding unless a spec is EXACTLY.
 */
package com.beldano.sdk.ui.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch pair reused for every item: [0] is width and [1] is height, both including margins,
     * and each measureScrapChild call overwrites them.
     */
    private final int[] mMeasuredDimension = new int[2];

    public SyLinearLayoutManager(Context context) {
        super(context);
    }

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Both axes report false, so this list never scrolls itself; onMeasure instead sizes the view
     * to hold every item.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // super.onMeasure runs first, and its result is then replaced by the setMeasuredDimension
        // call below.
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        int orientation = getOrientation();
        int width = 0;
        int height = 0;
        // The spec sizes, which EXACTLY modes take as given (padding included)
        int maxWidth = View.MeasureSpec.getSize(widthSpec);
        int maxHeight = View.MeasureSpec.getSize(heightSpec);
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        // Each pass fetches and measures every adapter item, so the cost grows with the item
        // count.
        for (int i = 0; i < getItemCount(); i++) {
            try {
                int itemHeightSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
                measureScrapChild(recycler, i, widthSpec, itemHeightSpec, mMeasuredDimension);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                continue;
            }
            // Horizontal lists sum widths and take height from item 0, while vertical ones sum
            // heights, so rows 40, 50 and 30 tall give 120. If item 0 is skipped, the cross size
            // stays 0.
            if (orientation == HORIZONTAL) {
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
        // EXACTLY modes use the spec size; otherwise content size plus padding, e.g.
        // three 40px rows with 8px top and bottom padding give 136px.
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? maxWidth : width + getPaddingStart() + getPaddingEnd(), heightMode == View.MeasureSpec.EXACTLY ? maxHeight : height + getPaddingTop() + getPaddingBottom());
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Padding is taken off the available size before it is matched against the item's
            // layout params, as a ViewGroup does for its children.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingStart() + getPaddingEnd(), p.width);
            view.measure(childWidthSpec, childHeightSpec);
            // Margins are added here so that the totals in onMeasure include the spacing from
            // layout params.
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Returns the measured view to the recycler so that normal layout can reuse it.
            recycler.recycleView(view);
        }
    }

}
