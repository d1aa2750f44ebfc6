/*
 * Generic reply wrapper holding data, message and state. It has no setters, so its package-private
 * fields are filled only by code in this package or by reflection.
 */
package com.ellelor.douwan.model;

public class Result<T> {
    T data;
    String message;
    int state;

    public T data() {
        return data;
    }

    public String message() {
        return message;
    }

    public int state() {
        return state;
    }
}
