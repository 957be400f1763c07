/*
 * Shared base for parsers that walk template JSON token by token with a JSONTokener instead of
 * building a whole JSON tree. parse screens the input and turns every exception into null.
 * Subclasses implement parseTokens and call the package-private helpers; each helper consumes
 * exactly one piece of syntax or throws a syntax error. Style and layout arrays are the exception:
 * they are read whole, and their numeric-string keys are copied into builders.
 */
package com.qq.e.dl.parser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base of the token-level parsers: input checks and the token helpers.
 */
abstract class AbstractTemplateParser implements TemplateParser {

    @Override
    public Element parse(String template) {
        // Text shorter than 9 characters is rejected without parsing.
        if (template == null || template.length() < 9) {
            return null;
        }
        try {
            return parseTokens(new JSONTokener(template));
        } catch (Exception e) {
            // Every exception from a subclass or a helper ends here, syntax errors and failed
            // casts included, so callers only ever see null for bad input.
            return null;
        }
    }

    protected abstract Element parseTokens(JSONTokener tokener) throws Exception;

    char nextChar(JSONTokener t) throws Exception {
        return t.nextClean();
    }

    /** Reads a quoted name and the colon after it. */
    String readKey(JSONTokener t) throws Exception {
        Object key = t.nextValue();
        // The key must be a string value followed at once by a colon; a number or an object in key
        // position is a syntax error.
        if (!(key instanceof String) || t.nextClean() != ':') {
            throw t.syntaxError("key expected");
        }
        return (String) key;
    }

    String readString(JSONTokener t) throws Exception {
        Object v = t.nextValue();
        // JSON null becomes Java null; any other value, numbers and nested objects included,
        // becomes its toString text.
        return v == JSONObject.NULL ? null : v.toString();
    }

    /** A number, or null for JSON null. */
    Integer readInteger(JSONTokener t) throws Exception {
        Object v = t.nextValue();
        if (v == JSONObject.NULL) {
            return null;
        }
        if (!(v instanceof Number)) {
            throw t.syntaxError("number expected");
        }
        // intValue truncates, so 2.9 reads as 2.
        return ((Number) v).intValue();
    }

    /** Consumes the rest of the current element, up to and including its closing brace. */
    void skipObject(JSONTokener t) throws Exception {
        // Call this after a value has been read. Each loop step needs a comma, then a key and its
        // value, which is read and thrown away whatever its type, until the closing brace.
        for (char c = t.nextClean(); c != '}'; c = t.nextClean()) {
            if (c != ',') {
                throw t.syntaxError("',' or '}' expected");
            }
            readKey(t);
            t.nextValue();
        }
    }

    /** Consumes the '[' that opens a children array. */
    void beginArray(JSONTokener t) throws Exception {
        if (t.nextClean() != '[') {
            throw t.syntaxError("'[' expected");
        }
    }

    Style[] parseStyles(JSONTokener t) throws Exception {
        // The next value must be an array, or the cast throws and parse returns null. An empty
        // array gives null, not an empty Style array.
        JSONArray a = (JSONArray) t.nextValue();
        if (a.length() == 0) {
            return null;
        }
        Style[] styles = new Style[a.length()];
        for (int i = 0; i < styles.length; i++) {
            JSONObject s = a.getJSONObject(i);
            Style.Builder b = new Style.Builder();
            // A missing int key reads as 0, and a missing text key reads as null.
            b.id = s.optInt("29");
            b.width = s.optInt("31");
            b.height = s.optInt("32");
            b.text = s.optString("28", null);
            b.margin = s.optInt("39");
            b.padding = s.optInt("33");
            // alpha is 0 when key "34" is absent, its value when that value is a number, and 1
            // when the key is present but not a number.
            b.alpha = s.has("34") ? s.optInt("34", 1) : 0;
            b.gravity = s.optInt("35");
            b.items = s.optJSONArray("30");
            b.extras = s.optJSONArray("36");
            styles[i] = b.build();
        }
        return styles;
    }

    Layout[] parseLayouts(JSONTokener t) throws Exception {
        JSONArray a = (JSONArray) t.nextValue();
        if (a.length() == 0) {
            return null;
        }
        Layout[] layouts = new Layout[a.length()];
        for (int i = 0; i < layouts.length; i++) {
            JSONObject l = a.getJSONObject(i);
            Layout.Builder b = new Layout.Builder();
            b.position = l.optInt("22");
            // has() leaves an absent key null, not the empty string that optString would return
            // for it.
            b.source = l.has("23") ? l.optString("23") : null;
            b.target = l.has("24") ? l.optString("24") : null;
            b.tag = l.has("25") ? l.optString("25") : null;
            layouts[i] = b.build();
        }
        return layouts;
    }
}
