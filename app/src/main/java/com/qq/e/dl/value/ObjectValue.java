/*
 * Value that ValueFactory uses for every input that is not an array, held as given.
 */
package com.qq.e.dl.value;

/**
 * A single value: text, number, boolean or JSON object.
 */
public class ObjectValue extends Value {
    public ObjectValue(Object value) {
        super(value);
    }
}
