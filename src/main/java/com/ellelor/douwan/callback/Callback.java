/*
 * Single-method callback that receives one result of type T.
 */
package com.ellelor.douwan.callback;

public interface Callback<T> {
    void accept(T result);
}
