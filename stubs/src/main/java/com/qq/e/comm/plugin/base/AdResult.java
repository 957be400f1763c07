// Stand-in for the GDT ad SDK plugin framework (not to be had here): a loaded ad: its view, content and click reporter.
package com.qq.e.comm.plugin.base;

import android.view.View;

public class AdResult {
    private final View adView;
    private final ContentHolder holder;
    private final ClickReporter clickReporter;

    public AdResult(View adView, View content, ClickReporter clickReporter) {
        this.adView = adView;
        this.holder = new ContentHolder(content);
        this.clickReporter = clickReporter;
    }

    public ContentHolder getContentHolder() {
        return holder;
    }

    public ClickReporter getClickReporter() {
        return clickReporter;
    }

    public View getAdView() {
        return adView;
    }

    public static class ContentHolder {
        private final View content;

        ContentHolder(View content) {
            this.content = content;
        }

        public View getContentView() {
            return content;
        }

        public void hide() {
            if (content != null) {
                content.setVisibility(View.GONE);
            }
        }
    }
}
