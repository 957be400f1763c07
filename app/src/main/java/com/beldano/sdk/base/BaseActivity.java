/*
 * Base class for SDK screens that builds its view from a layout name. Subclasses return a layout
 * name and then find their views in setupViews, which runs right after the layout is set.
 */
package com.beldano.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

/**
 * SDK 页面基类：按名称加载布局后调用 setupViews。
 */
public class BaseActivity extends Activity {

    public String getLayoutName() {
        return null;
    }

    public void setupViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set only for a non-empty name, but setupViews still runs, so it must cope
        // with having no content.
        if (!Kits.Empty.check(getLayoutName())) setContentView(ResourceUtil.getLayoutId(this, getLayoutName()));
        setupViews();
    }
}
