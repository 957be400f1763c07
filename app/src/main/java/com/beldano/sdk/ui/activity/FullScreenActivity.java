/*
 * Shows a full-screen image loaded from a URL passed in the launching intent, with a skip label
 * and a tappable image. Both close the screen, and tapping the image also opens a web dialog at
 * FloatBallHelper.RANKING_URL. The skip label is handed to FullScreenTimingUtil before send is
 * called with this activity.
 */
package com.beldano.sdk.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.FullScreenTimingUtil;
import com.beldano.sdk.util.ResourceUtil;

public class FullScreenActivity extends BaseActivity {
    /**
     * Intent extra key whose string value is the image URL read in setupViews.
     */
    public static String NORMAL_TAG_KEY = "normal_tag";

    @Override
    public String getLayoutName() {
        return "aw_dialog_splash";
    }

    @Override
    public void setupViews() {
        String url = getIntent().getStringExtra(NORMAL_TAG_KEY);

        ImageView iv_splash = findViewById(ResourceUtil.getId(this, "iv_splash"));
        Glide.with(this).load(url).into(iv_splash);
        iv_splash.setOnClickListener(this::onImageClick);

        TextView tv_skip = findViewById(ResourceUtil.getId(this, "tv_skip"));
        tv_skip.setOnClickListener(this::onSkipClick);

        FullScreenTimingUtil.tvSkip = tv_skip;
        FullScreenTimingUtil.send(this);
    }

    private void onSkipClick(View v) {
        finish();
    }

    private void onImageClick(View v) {
        finish();
        FloatBallHelper.get().showWebDialog(FloatBallHelper.RANKING_URL);
    }
}
