/*
 * Builds the same kind of Element tree as the object-based parser, but reads the template token by
 * token with Android's JsonReader. parse starts parseElement on the root, which recurses through
 * parseElements for children and through parseStyles and parseLayouts for the style and layout
 * arrays. readValue turns other values into org.json objects, and ValueFactory then turns those
 * into Value objects. Fields are seen in input order, so a rejecting field can come after others
 * were already read; skipObject then discards the rest of that object to keep the reader aligned.
 * Any exception ends the whole parse with null.
 */
package com.qq.e.dl.parser;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import com.qq.e.dl.value.ArrayValue;
import com.qq.e.dl.value.ObjectValue;
import com.qq.e.dl.value.Value;
import com.qq.e.dl.value.ValueFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class StreamTemplateParser implements TemplateParser {

    /**
     * Expects the reader at the start of a style object and leaves it just past its end. Each
     * numeric field must be readable as an int, or the exception aborts the whole template.
     */
    private Style parseStyle(JsonReader reader) throws Exception {
        reader.beginObject();
        Style.Builder builder = new Style.Builder();
        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "29":
                    builder.id = reader.nextInt();
                    break;
                case "31":
                    builder.width = reader.nextInt();
                    break;
                case "32":
                    builder.height = reader.nextInt();
                    break;
                case "28":
                    builder.text = reader.nextString();
                    // Empty text is normalised to null.
                    if (TextUtils.isEmpty(builder.text)) {
                        builder.text = null;
                    }
                    break;
                case "39":
                    builder.margin = reader.nextInt();
                    break;
                case "33":
                    builder.padding = reader.nextInt();
                    break;
                case "34":
                    builder.alpha = reader.nextInt();
                    break;
                case "35":
                    builder.gravity = reader.nextInt();
                    break;
                case "30":
                    // The value is read in full either way, so a non-array entry is consumed and
                    // stored as null instead of leaving tokens behind.
                    Object items = readValue(reader);
                    builder.items = (items instanceof JSONArray) ? (JSONArray) items : null;
                    break;
                case "36":
                    Object value = readValue(reader);
                    builder.extras = (value instanceof JSONArray) ? (JSONArray) value : null;
                    break;
                default:
                    // Unknown keys are skipped, as the other parsers ignore them.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return builder.build();
    }

    /**
     * Turns a number token's text into an int, long or double. Text without a dot is tried as an
     * integer first: a 0x or 0X prefix switches to base 16, and a leading zero on a longer string
     * switches to base 8. For example, "0x1F" gives 31, "010" gives 8 and "3000000000" gives a
     * long. Text with a dot, or integer text that fails to parse such as "1e5", becomes a double
     * from the unstripped text, here 100000.0.
     */
    private Object parseNumber(String number) throws Exception {
        String s = number;
        Object o;
        if (s.indexOf('.') == -1) {
            int radix = 10;
            if (s.startsWith("0x") || s.startsWith("0X")) {
                s = s.substring(2);
                radix = 16;
            } else if (s.startsWith("0") && s.length() > 1) {
                s = s.substring(1);
                radix = 8;
            }

            // Integral?
            try {
                // Try int, long...
                long longValue = Long.parseLong(s, radix);
                // Values within int range are narrowed to Integer; larger ones stay Long.
                if (longValue <= Integer.MAX_VALUE
                        && longValue >= Integer.MIN_VALUE) {
                    o = (int) longValue;
                } else {
                    o = longValue;
                }
            } catch (NumberFormatException ignored) {
                // Use double
                o = Double.valueOf(number);
            }
        } else {
            o = Double.valueOf(number);
        }
        return o;
    }

    /**
     * Entries that come back null are dropped, and an empty result is returned as null rather than
     * as an empty array.
     */
    private Style[] parseStyles(JsonReader reader) throws Exception {
        reader.beginArray();
        List<Style> styles = new ArrayList<>(10);

        while (reader.hasNext()) {
            Style style = parseStyle(reader);
            if (style != null) {
                styles.add(style);
            }
        }
        reader.endArray();
        int size = styles.size();
        if (size <= 0) {
            return null;
        }
        Style[] result = new Style[size];
        styles.toArray(result);
        return result;
    }

    /**
     * Rejected children come back as null and are dropped, so the array holds only kept elements
     * in input order. For example, [rejected, A] gives [A]. If none are kept, the result is null.
     */
    private Element[] parseElements(JsonReader reader) throws Exception {
        reader.beginArray();
        List<Element> elements = new ArrayList<>(10);

        while (reader.hasNext()) {
            Element element = parseElement(reader);
            if (element != null) {
                elements.add(element);
            }
        }
        reader.endArray();
        int size = elements.size();
        if (size <= 0) {
            return null;
        }
        Element[] result = new Element[size];
        elements.toArray(result);
        return result;
    }

    private Layout parseLayout(JsonReader reader) throws Exception {
        reader.beginObject();
        Layout.Builder builder = new Layout.Builder();
        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "22":
                    builder.position = reader.nextInt();
                    break;
                case "23":
                    builder.source = reader.nextString();
                    break;
                case "24":
                    builder.target = reader.nextString();
                    break;
                case "25":
                    Object value = readValue(reader);
                    // Only an object-valued tag is kept, as its JSON text; a string or any other
                    // value is consumed and becomes null.
                    builder.tag = (value instanceof JSONObject) ? value.toString() : null;
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return builder.build();
    }

    private Layout[] parseLayouts(JsonReader reader) throws Exception {
        reader.beginArray();
        List<Layout> layouts = new ArrayList<>(2);

        while (reader.hasNext()) {
            Layout layout = parseLayout(reader);
            if (layout != null) {
                layouts.add(layout);
            }
        }
        reader.endArray();
        int size = layouts.size();
        if (size <= 0) {
            return null;
        }
        Layout[] result = new Layout[size];
        layouts.toArray(result);
        return result;
    }

    /**
     * Consumes exactly one element object. A rejecting field (empty type, 38 other than 2, 43
     * above 6, 44 below 6) calls skipObject, which also consumes the closing brace, so the caller
     * can go on with the next sibling. Fields read before the rejection are discarded with the
     * builder.
     */
    private Element parseElement(JsonReader reader) throws Exception {
        reader.beginObject();

        Element.Builder builder = new Element.Builder();
        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "1":
                    builder.type = reader.nextString();
                    if (TextUtils.isEmpty(builder.type)) {
                        skipObject(reader);
                        return null;
                    }
                    break;
                case "2":
                    builder.elements = parseElements(reader);
                    break;
                case "38":
                    // A JSON null counts as absent and does not reject the element.
                    Integer onAppear = readInteger(reader);
                    if (onAppear != null && onAppear != 2) {
                        skipObject(reader);
                        return null;
                    }
                    break;
                case "43":
                    Integer minSdkVersionApi = readInteger(reader);
                    if (minSdkVersionApi != null && minSdkVersionApi > 6) {
                        skipObject(reader);
                        return null;
                    }
                    break;
                case "44":
                    Integer maxSdkVersionApi = readInteger(reader);
                    if (maxSdkVersionApi != null && maxSdkVersionApi < 6) {
                        skipObject(reader);
                        return null;
                    }
                    break;
                case "27":
                    builder.styles = parseStyles(reader);
                    break;
                case "21":
                    builder.layouts = parseLayouts(reader);
                    break;
                default:
                    // Nested values are first copied into org.json form, so ValueFactory receives
                    // JSONObject, JSONArray, strings, numbers or booleans. A null value is
                    // ignored.
                    Object value = readValue(reader);
                    if (value == null) {
                        break;
                    }
                    Value v = ValueFactory.create(value);
                    if (v instanceof ObjectValue) {
                        builder.objectValues.put(key, (ObjectValue) v);
                    } else if (v instanceof ArrayValue) {
                        builder.arrayValues.put(key, (ArrayValue) v);
                    }
                    break;
            }
        }
        reader.endObject();
        Element element = null;
        // A missing type key leaves the type empty, so the element is dropped here after its
        // object was fully read.
        if (!TextUtils.isEmpty(builder.type)) {
            element = builder.build();
        }

        return element;
    }

    /**
     * read integer from reader, or null if nullValue
     */
    private Integer readInteger(JsonReader reader) throws Exception {
        // Peeking first lets a JSON null be consumed and returned as null instead of being passed
        // to nextInt.
        JsonToken token = reader.peek();
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            return reader.nextInt();
        }
    }

    /**
     * Recursively copies the next value into org.json form: arrays become JSONArray, objects
     * become JSONObject, numbers go through parseNumber, and JSON null becomes a Java null.
     */
    private Object readValue(JsonReader reader) throws Exception {
        Object result = null;
        JsonToken token = reader.peek();
        switch (token) {
            case BEGIN_ARRAY:
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.put(readValue(reader));
                }
                reader.endArray();
                result = array;
                break;
            case BEGIN_OBJECT:
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    // put with a null value removes the key in org.json, so members whose value
                    // was null are left out.
                    object.put(reader.nextName(), readValue(reader));
                }
                reader.endObject();
                result = object;
                break;
            case STRING:
                result = reader.nextString();
                break;
            case NUMBER:
                result = parseNumber(reader.nextString());
                break;
            case BOOLEAN:
                result = reader.nextBoolean();
                break;
            case NULL:
                reader.nextNull();
                break;
        }
        return result;
    }

    /**
     * Called right after a field's value was consumed. Each pass skips one remaining name and then
     * its value, and endObject consumes the closing brace so the reader sits just after this
     * element.
     */
    private void skipObject(JsonReader reader) throws Exception {
        while (reader.hasNext()) {
            reader.skipValue();
            reader.skipValue();
        }
        reader.endObject();
    }

    @Override
    public Element parse(String template) {
        // Short inputs are rejected before a reader is created, with the same 9-character minimum
        // as the object-based parser.
        if (template == null || template.length() < 9) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(template));
        try {
            Element element = parseElement(reader);
            reader.close();
            return element;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
