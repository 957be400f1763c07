/*
 * One layout entry read by AbstractTemplateParser.parseLayouts: a position number and three
 * strings that may be null, set on the builder and copied into final fields by build.
 */
package com.qq.e.dl.parser;

public class Layout {
    public final int position;
    public final String source, target, tag;

    private Layout(Builder b) {
        position = b.position;
        source = b.source;
        target = b.target;
        tag = b.tag;
    }

    public static class Builder {
        public int position;
        public String source, target, tag;

        public Layout build() {
            return new Layout(this);
        }
    }
}
