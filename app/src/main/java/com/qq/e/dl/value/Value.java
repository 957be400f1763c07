/*
 * Base holder whose single final field keeps one attribute value as given.
 */
package com.qq.e.dl.value;

/**
 * One attribute value of a template element.
 */
public abstract class Value {
    public final Object value;

    protected Value(Object value) {
        this.value = value;
    }
}
