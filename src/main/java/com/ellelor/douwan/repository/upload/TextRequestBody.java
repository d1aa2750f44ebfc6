/*
 * Request body of fixed UTF-8 bytes, encoded once in the constructor, where a null text throws.
 * contentLength is the byte count, not the character count, so non-ASCII text is measured in
 * bytes, and writeTo can run any number of times.
 */
package com.ellelor.douwan.repository.upload;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A plain-text form field of a multipart request, sent as UTF-8.
 */
public class TextRequestBody extends RequestBody {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final byte[] content;

    public TextRequestBody(String text) {
        content = text.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public MediaType contentType() {
        return TEXT;
    }

    @Override
    public long contentLength() {
        return content.length;
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        sink.write(content);
    }
}
