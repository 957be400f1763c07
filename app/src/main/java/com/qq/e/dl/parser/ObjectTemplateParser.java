/*
 * Builds an Element tree from a template by loading the whole text into a JSONObject and walking
 * it recursively. parse checks the input, and parseElement handles one element object and recurses
 * into its children. parseStyle and parseLayout fill the style and layout builders. An element
 * whose type is empty, or whose fields 38, 43 or 44 rule it out, is dropped with its whole
 * subtree. When the shared settings flag is on, parseElement adds up how many object and array
 * values were created and how long that took, and parse reports and clears those totals after each
 * template.
 */
package com.qq.e.dl.parser;

import android.text.TextUtils;

import com.qq.e.comm.plugin.sdk.SdkContext;
import com.qq.e.comm.plugin.report.EventReporter;
import com.qq.e.comm.plugin.report.ReportEvent;
import com.qq.e.comm.plugin.util.Logger;
import com.qq.e.dl.value.ArrayValue;
import com.qq.e.dl.value.ObjectValue;
import com.qq.e.dl.value.Value;
import com.qq.e.dl.value.ValueFactory;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ObjectTemplateParser implements TemplateParser {

    /**
     * Shared by all instances and read from settings on the first parse call. parseElement unboxes
     * it, so it must be set before parseElement runs, which parse does.
     */
    private static Boolean timingEnabled;
    /**
     * Per-instance running totals, as counts and milliseconds, kept only while timing is enabled.
     * parse reports each nonzero pair after every template and then zeroes it.
     */
    private int arrayValueCount;
    private int objectValueCount;
    private long arrayValueTimeCost;
    private long objectValueTimeCost;

    /**
     * Returns null when the type is missing or the element does not apply to this version.
     */
    private Element parseElement(JSONObject element) {
        // The control keys are removed rather than read, so the key loop below never sees them and
        // they never become stored values.
        Object type = element.remove("1");
        String typeName = (type != null) ? type.toString() : null;
        if (TextUtils.isEmpty(typeName)) {
            return null;
        }
        Object onAppear = element.remove("38");
        // A present value must be the number 2; any other value, including a non-numeric one,
        // rejects the element and its subtree.
        if (onAppear != null && (!(onAppear instanceof Number) || ((Number) onAppear).intValue() != 2)) {
            return null;
        }
        Object minSdkVersionApi = element.remove("43");
        // A present minimum must be a number no greater than 6: 6 passes, while 7 or a string
        // rejects.
        if (minSdkVersionApi != null
                && (!(minSdkVersionApi instanceof Number) || ((Number) minSdkVersionApi).intValue() > 6)) {
            return null;
        }

        Object maxSdkVersionApi = element.remove("44");
        // With the check above, an element is kept only when 6 lies within [min, max]; for
        // example, min 3 and max 5 rejects, while max 6 passes.
        if (maxSdkVersionApi != null
                && (!(maxSdkVersionApi instanceof Number) || ((Number) maxSdkVersionApi).intValue() < 6)) {
            return null;
        }

        Element.Builder builder = new Element.Builder();
        builder.type = typeName;
        for (Iterator<String> it = element.keys(); it.hasNext(); ) {
            String fn = it.next();
            if (TextUtils.isEmpty(fn)) {
                continue;
            }
            Object fv = element.opt(fn);
            if (fv == null) {
                continue;
            }
            switch (fn) {
                case "2": {
                    JSONArray children = (JSONArray) fv;
                    int childLen = children.length();
                    if (childLen > 0) {
                        Element[] childElements = new Element[childLen];
                        // i walks every input slot while count packs the kept children to the
                        // front, so rejected children leave no gaps.
                        int i = 0, count = 0;
                        while (i < childLen) {
                            JSONObject child = children.optJSONObject(i++);
                            Element childElement = parseElement(child);
                            if (childElement != null) {
                                childElements[count++] = childElement;
                            }
                        }
                        // If nothing was dropped, the array is used as is; otherwise it is
                        // trimmed. For example, three children with the middle one rejected give
                        // count 2 and a two-slot copy. If every child is rejected, the result is
                        // an empty array rather than null.
                        if (count == childLen) {
                            builder.elements = childElements;
                        } else {
                            builder.elements = new Element[count];
                            System.arraycopy(childElements, 0, builder.elements, 0, count);
                        }
                    }
                    break;
                }
                case "27":
                    JSONArray styles = (JSONArray) fv;
                    int styleLen = styles.length();
                    if (styleLen > 0) {
                        builder.styles = new Style[styleLen];
                        for (int i = 0; i < styleLen; i++) {
                            JSONObject s = styles.optJSONObject(i);
                            builder.styles[i] = parseStyle(s);
                        }
                    }
                    break;
                case "21":
                    JSONArray layouts = (JSONArray) fv;
                    int layoutLen = layouts.length();
                    if (layoutLen > 0) {
                        builder.layouts = new Layout[layoutLen];
                        for (int i = 0; i < layoutLen; i++) {
                            JSONObject l = layouts.optJSONObject(i);
                            builder.layouts[i] = parseLayout(l);
                        }
                    }
                    break;
                default:
                    // The clock starts before ValueFactory.create so the recorded cost covers
                    // value construction.
                    long time = System.currentTimeMillis();
                    Value value = ValueFactory.create(fv);
                    // Only object and array values are stored; any other Value kind is built and
                    // then discarded.
                    if (value instanceof ObjectValue) {
                        builder.objectValues.put(fn, (ObjectValue) value);
                        if (timingEnabled) {
                            objectValueCount++;
                            objectValueTimeCost += System.currentTimeMillis() - time;
                        }
                    } else if (value instanceof ArrayValue) {
                        builder.arrayValues.put(fn, (ArrayValue) value);
                        if (timingEnabled) {
                            arrayValueCount++;
                            arrayValueTimeCost += System.currentTimeMillis() - time;
                        }
                    }
                    break;
            }
        }
        return builder.build();
    }

    /**
     * Sends one event per action code, carrying the accumulated milliseconds followed by the
     * count.
     */
    private void reportStat(int action, int count, long timeCost) {
        ReportEvent event = new ReportEvent(action);
        event.putLong(timeCost);
        event.putInt(count);
        EventReporter.report(event);
    }

    /**
     * Maps each known numeric key to a Style builder field and ignores every other key, so absent
     * keys keep whatever the builder starts with.
     */
    private Style parseStyle(JSONObject style) {
        Style.Builder builder = new Style.Builder();
        for (Iterator<String> it = style.keys(); it.hasNext(); ) {
            String key = it.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            switch (key) {
                case "29":
                    builder.id = style.optInt(key);
                    break;
                case "31":
                    builder.width = style.optInt(key);
                    break;
                case "32":
                    builder.height = style.optInt(key);
                    break;
                case "28":
                    // With a null fallback, text stays null instead of becoming an empty string
                    // when no string can be read.
                    builder.text = style.optString(key, null);
                    break;
                case "39":
                    builder.margin = style.optInt(key);
                    break;
                case "33":
                    builder.padding = style.optInt(key);
                    break;
                case "34":
                    // A present but non-numeric alpha falls back to 1 instead of 0.
                    builder.alpha = style.optInt(key, 1);
                    break;
                case "35":
                    builder.gravity = style.optInt(key);
                    break;
                case "30":
                    // Items and extras keep the raw JSON arrays; a value that is not an array
                    // yields null.
                    builder.items = style.optJSONArray(key);
                    break;
                case "36":
                    builder.extras = style.optJSONArray(key);
                    break;
            }
        }
        return builder.build();
    }

    /**
     * Reads the four layout keys into a Layout builder; optString gives non-string values in their
     * text form.
     */
    private Layout parseLayout(JSONObject layout) {
        Layout.Builder builder = new Layout.Builder();
        for (Iterator<String> it = layout.keys(); it.hasNext(); ) {
            String key = it.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            switch (key) {
                case "22":
                    builder.position = layout.optInt(key);
                    break;
                case "23":
                    builder.source = layout.optString(key);
                    break;
                case "24":
                    builder.target = layout.optString(key);
                    break;
                case "25":
                    builder.tag = layout.optString(key);
                    break;
            }
        }
        return builder.build();
    }

    @Override
    public Element parse(String content) {
        // The flag is read once and then shared by every instance for the life of the process.
        if (timingEnabled == null) {
            timingEnabled = SdkContext.getInstance().getSettings()
                    .getInt("dltpv", 0) == 1;
        }
        if (content == null || content.length() < 9) {
            return null;
        }

        JSONObject json;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            Logger.error("parse template error", e);
            return null;
        }

        Element element = null;
        // An empty object yields null without calling parseElement. parseElement mutates json by
        // removing its control keys.
        if (json.length() > 0) {
            element = parseElement(json);
        }
        // Each total is reported only when something was counted, then reset so the next template
        // on this instance starts from zero.
        if (timingEnabled) {
            if (arrayValueCount > 0) {
                reportStat(2230011, arrayValueCount, arrayValueTimeCost);
                arrayValueCount = 0;
                arrayValueTimeCost = 0;
            }

            if (objectValueCount > 0) {
                reportStat(2230012, objectValueCount, objectValueTimeCost);
                objectValueCount = 0;
                objectValueTimeCost = 0;
            }
        }

        return element;
    }
}
