/*
 * Unchecked, so it passes through Rx error paths without being declared. The server message is
 * also handed to RuntimeException, so getMessage and getErrorMessage return the same text.
 */
package com.ellelor.douwan.repository.codes;

/**
 * A response whose state is not 200: the state and the server's message.
 */
public class ApiException extends RuntimeException {

    private final int code;
    private final String errorMessage;

    public ApiException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
