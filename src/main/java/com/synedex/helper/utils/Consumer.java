/*
 * A single-method callback that receives a value and returns nothing.
 */
package com.synedex.helper.utils;

public interface Consumer<T> {
    void apply(T t);
}
