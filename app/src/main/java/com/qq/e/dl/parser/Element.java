/*
 * Node of a parsed template, filled through its Builder. The parser sets the builder's public
 * fields and maps, then build copies their references into final fields.
 */
package com.qq.e.dl.parser;

import com.qq.e.dl.value.ArrayValue;
import com.qq.e.dl.value.ObjectValue;

import java.util.HashMap;
import java.util.Map;

/**
 * One node of a template: its type, children, styles, layouts and other attributes.
 */
public class Element {
    public final String type;
    public final Element[] elements;
    public final Style[] styles;
    public final Layout[] layouts;
    public final Map<String, ObjectValue> objectValues;
    public final Map<String, ArrayValue> arrayValues;

    private Element(Builder b) {
        type = b.type;
        // Arrays and maps are shared with the builder, not copied, so a change to the builder's
        // maps after build also shows in this element.
        elements = b.elements;
        styles = b.styles;
        layouts = b.layouts;
        objectValues = b.objectValues;
        arrayValues = b.arrayValues;
    }

    public static class Builder {
        public String type;
        /**
         * index stays on the builder only; build does not carry it into the Element.
         */
        public int index;
        public Element[] elements;
        public Style[] styles;
        public Layout[] layouts;
        /**
         * The maps start empty, so a built element never has null maps, while the arrays stay null
         * unless they are set.
         */
        public final Map<String, ObjectValue> objectValues = new HashMap<>();
        public final Map<String, ArrayValue> arrayValues = new HashMap<>();

        public Element build() {
            return new Element(this);
        }
    }
}
