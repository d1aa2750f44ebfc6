/*
 * Pairs an IM SDK error code with its message; login and logout emit it on failure.
 */
package com.ellelor.douwan.exception;

public class ImException extends Exception {
    private int code;

    public ImException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
