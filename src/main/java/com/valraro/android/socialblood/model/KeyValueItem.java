/*
 * Pairs a value of any type with the text shown for it, in two public, mutable fields.
 */
package com.valraro.android.socialblood.model;

/**
 * A value with the label that lists show for it.
 */
public class KeyValueItem<T> {
    public T mKey;
    public String mValue;

    public KeyValueItem(T key, String value) {
        mKey = key;
        mValue = value;
    }
}
