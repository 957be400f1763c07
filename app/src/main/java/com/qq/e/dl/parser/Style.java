/*
 * One style entry read by AbstractTemplateParser.parseStyles; the parser fills the builder's
 * public fields and build copies them into final fields.
 */
package com.qq.e.dl.parser;

import org.json.JSONArray;

public class Style {
    public final int id, width, height, margin, padding, alpha, gravity;
    public final String text;
    public final JSONArray items, extras;

    private Style(Builder b) {
        id = b.id;
        width = b.width;
        height = b.height;
        margin = b.margin;
        padding = b.padding;
        alpha = b.alpha;
        gravity = b.gravity;
        text = b.text;
        // The JSON arrays are kept by reference, so later changes to them show through this style.
        items = b.items;
        extras = b.extras;
    }

    public static class Builder {
        public int id, width, height, margin, padding, alpha, gravity;
        public String text;
        public JSONArray items, extras;

        public Style build() {
            return new Style(this);
        }
    }
}
