/*
 * Builds the Element tree from a JSONTokener with one loop instead of recursion over elements. A
 * deque serves as a stack holding both parents that wait for their children and children that are
 * already finished. A parent is pushed when its child array starts, and each child is pushed on
 * its closing brace. The closing bracket then pops the children back off in reverse and attaches
 * them to the parent. Elements are rejected under the same rules as in the other parsers, using
 * readers inherited from AbstractTemplateParser.
 */
package com.qq.e.dl.parser;

import android.text.TextUtils;

import com.qq.e.dl.value.ArrayValue;
import com.qq.e.dl.value.ObjectValue;
import com.qq.e.dl.value.Value;
import com.qq.e.dl.value.ValueFactory;

import java.util.Deque;
import java.util.LinkedList;

import org.json.JSONTokener;

class TokenTemplateParser extends AbstractTemplateParser {
    @Override
    protected Element parseTokens(JSONTokener tokener) throws Exception {
        Element element = null;

        char ch = nextChar(tokener);

        Element.Builder builder = null;
        // holds finished children as well as the parents waiting for them
        Deque<Element.Builder> parentBuilders = new LinkedList<>();
        // Position of the next element among its siblings. It is stored in each builder and, when
        // a child array closes, restored as the parent's index + 1.
        int index = 0;
        do {
            readField:
            {
                switch (ch) {
                    case '{':
                        builder = new Element.Builder();
                        // Each new element takes the next sibling slot; a rejected element gives
                        // its slot back with index--.
                        builder.index = index++;
                        break;
                    case '}':
                        if (builder == null) {
                            throw tokener.syntaxError("json endflag must after json beginflag");
                        }
                        // A finished element is parked on the stack until its parent's array
                        // closes.
                        parentBuilders.offerFirst(builder);
                        builder = null;
                        break readField;
                    case ']':
                        // For parent P with children A and B, the stack is [B, A, P]. Here builder
                        // becomes B, the loop fills children[1]=B and children[0]=A, and the last
                        // poll returns P, which gets the array; index then becomes P.index + 1.
                        // When every child was rejected, index is 0 and this first poll already
                        // yields the parent.
                        builder = parentBuilders.pollFirst();
                        if (index != 0) {
                            Element[] children = new Element[index];
                            do {
                                children[--index] = builder.build();
                                builder = parentBuilders.pollFirst();
                            } while (index > 0);
                            builder.elements = children;
                        }
                        index = builder.index + 1;
                        break readField;
                    case ',':
                        // the rest of a skipped element
                        if (builder == null) {
                            break readField;
                        }
                        break;
                    default:
                        break;
                }
                String key = readKey(tokener);
                switch (key) {
                    case "1":
                        builder.type = readString(tokener);
                        if (TextUtils.isEmpty(builder.type)) {
                            // skipObject consumes the rest of this object. Clearing builder means
                            // the next separator or bracket is handled without reading a key, and
                            // index-- frees the sibling slot.
                            skipObject(tokener);
                            builder = null;
                            index--;
                        }
                        break;
                    case "38":
                        Integer onAppear = readInteger(tokener);
                        if (onAppear != null && onAppear != 2) {
                            skipObject(tokener);
                            builder = null;
                            index--;
                        }
                        break;
                    case "43":
                        Integer minSdkVersionApi = readInteger(tokener);
                        if (minSdkVersionApi != null && minSdkVersionApi > 6) {
                            skipObject(tokener);
                            builder = null;
                            index--;
                        }
                        break;
                    case "44":
                        Integer maxSdkVersionApi = readInteger(tokener);
                        if (maxSdkVersionApi != null && maxSdkVersionApi < 6) {
                            skipObject(tokener);
                            builder = null;
                            index--;
                        }
                        break;
                    case "27":
                        builder.styles = parseStyles(tokener);
                        break;
                    case "2":
                        beginArray(tokener);
                        // An empty array leaves the parent current so its remaining fields keep
                        // being read. Otherwise index restarts at 0 for the first child.
                        if (tokener.nextClean() != ']') {
                            // children follow: park the parent until the array ends
                            tokener.back();
                            parentBuilders.offerFirst(builder);
                            builder = null;
                            index = 0;
                        }
                        break;
                    case "21":
                        builder.layouts = parseLayouts(tokener);
                        break;
                    default:
                        // Other values come from JSONTokener.nextValue, and only object or array
                        // values are kept.
                        Object value = tokener.nextValue();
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
            ch = tokener.nextClean();
        } while (ch != '}' || !parentBuilders.isEmpty());
        // The root is returned only if it has a type.
        if (!TextUtils.isEmpty(builder.type)) {
            element = builder.build();
        }
        return element;
    }


}
