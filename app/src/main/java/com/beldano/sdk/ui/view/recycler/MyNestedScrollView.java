/*
 * Limits the height of a nested scroll view through a custom maxHeight attribute. The constructors
 * that take attributes read that attribute once. onMeasure then turns a positive value into an
 * AT_MOST height spec, so the view grows with its content up to the cap and scrolls past it.
 */
package com.beldano.sdk.ui.view.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.beldano.sdk.util.ResourceUtil;

public class MyNestedScrollView extends NestedScrollView {
    /**
     * Stays 0 with the context-only constructor or when the attribute is absent, which turns the
     * cap off.
     */
    private int mMaxHeight;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * 对特殊属性进行处理
     */
    private void initialize(Context context, AttributeSet attrs) {
        // The attribute id and its styleable index are both looked up by name through
        // ResourceUtil, and the current field value is used as the default.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, new int[]{
        		ResourceUtil.getAttrId(context, "aw_maxHeight")
        });

        // access the value of the attribute
        mMaxHeight = styledAttributes.getLayoutDimension(ResourceUtil.getStyleableId(context, "aw_MaxHeightScrollView_aw_maxHeight"),
                mMaxHeight);

        // free up resources
        styledAttributes.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;
        // match_parent and wrap_content come back negative, so they leave the parent's spec as it
        // is. A value of 300px replaces the parent's spec entirely with AT_MOST 300.
        if (mMaxHeight > 0){
        	newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
