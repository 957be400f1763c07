/*
 * Feeds templates with numeric-string keys to all three TemplateParser implementations and
 * requires every one to build the same element tree. describe flattens a tree into one comparable
 * line, and all runs each parser and compares that line with the expected one.
 */
package com.qq.e.dl.parser;

import static org.junit.Assert.assertEquals;

import com.qq.e.dl.value.Value;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class TemplateParserTest {
    private final TemplateParser[] parsers = {new ObjectTemplateParser(), new StreamTemplateParser(), new TokenTemplateParser()};

    /** An element tree as one line of text. */
    private static String describe(Element e) {
        if (e == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(e.type);
        // Copying into a TreeMap sorts entries by key, so the text does not depend on a parser's
        // map order. Array values are marked with A.
        for (Map.Entry<String, Value> v : new TreeMap<String, Value>(e.objectValues).entrySet()) {
            sb.append(' ').append(v.getKey()).append('=').append(v.getValue().value);
        }
        for (Map.Entry<String, Value> v : new TreeMap<String, Value>(e.arrayValues).entrySet()) {
            sb.append(' ').append(v.getKey()).append("=A").append(v.getValue().value);
        }
        if (e.styles != null) {
            for (Style s : e.styles) {
                sb.append(" style(").append(s.id).append(',').append(s.width).append(',').append(s.height).append(',')
                        .append(s.margin).append(',').append(s.padding).append(',').append(s.alpha).append(',')
                        .append(s.gravity).append(',').append(s.text).append(',').append(s.items).append(',')
                        .append(s.extras).append(')');
            }
        }
        if (e.layouts != null) {
            for (Layout l : e.layouts) {
                sb.append(" layout(").append(l.position).append(',').append(l.source).append(',')
                        .append(l.target).append(',').append(l.tag).append(')');
            }
        }
        // Children are written recursively, in order, inside brackets. An element with no child
        // array gets no brackets.
        if (e.elements != null) {
            sb.append(" [");
            for (int i = 0; i < e.elements.length; i++) {
                sb.append(i > 0 ? ", " : "").append(describe(e.elements[i]));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    private void all(String template, String expected) {
        for (TemplateParser p : parsers) {
            assertEquals(p.getClass().getSimpleName(), expected, describe(p.parse(template)));
        }
    }

    @Test
    public void dropsElementsByTypeAndSdkRange() {
        // Only A and E survive. The child with an empty type goes, and so do B, C and D, each
        // carrying one of keys 38, 43 or 44 with the value shown. E has all three keys set to
        // other values and stays.
        all("{\"1\":\"Box\",\"2\":[{\"1\":\"A\"},{\"1\":\"\",\"9\":1},{\"1\":\"B\",\"38\":1},{\"1\":\"C\",\"43\":7},"
                + "{\"1\":\"D\",\"44\":5},{\"1\":\"E\",\"38\":2,\"43\":6,\"44\":6}]}", "Box [A, E]");
        // The stream parser takes a JSON null bound as absent.
        assertEquals("Box [F]", describe(parsers[1].parse("{\"1\":\"Box\",\"2\":[{\"1\":\"F\",\"38\":null,\"43\":null}]}")));
    }

    @Test
    public void nestedChildrenKeepTheirPlaces() {
        all("{\"1\":\"R\",\"2\":[{\"1\":\"A\",\"2\":[{\"1\":\"B\"}],\"7\":true},{\"1\":\"C\"}],\"8\":1.5}",
                "R 8=1.5 [A 7=true [B], C]");
    }

    @Test
    public void unknownStyleAndLayoutKeysAreIgnored() {
        // Keys 99 and 98 are skipped, including the nested object and array under 98. Style key 31
        // fills the width slot and layout key 22 fills position, and every other slot keeps its
        // default.
        all("{\"1\":\"V\",\"27\":[{\"99\":1,\"31\":5}],\"21\":[{\"98\":{\"x\":[1]},\"22\":2}]}",
                "V style(0,5,0,0,0,0,0,null,null,null) layout(2,null,null,null)");
    }

    @Test
    public void badInputGivesNull() {
        // Null, an object with no type, an empty type with or without an empty child list, text
        // that is not JSON and a truncated object all give null.
        for (String t : new String[]{null, "{}", "{\"1\":\"\"}", "{\"1\":\"\",\"2\":[]}", "not a template", "{\"1\":\"A\","}) {
            all(t, "null");
        }
    }
}
