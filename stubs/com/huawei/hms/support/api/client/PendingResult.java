/* Stand-in for Huawei HMS: the result of a request, got by waiting for it. */
package com.huawei.hms.support.api.client;

public class PendingResult<T> {
    private final T result;

    public PendingResult(T result) {
        this.result = result;
    }

    /**
     * Returns the stored result at once, while the HMS await blocks until the service answers.
     */
    public T await() {
        return result;
    }
}
