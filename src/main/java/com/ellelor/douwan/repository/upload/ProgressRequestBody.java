/*
 * Streams a file as a request body in 8 KB chunks and calls the optional listener after each chunk
 * with the bytes written so far and the file length. getPart wraps it as a named form-data part;
 * contentDisposition builds a key for a PartMap instead.
 */
package com.ellelor.douwan.repository.upload;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file part of a multipart request. It reports the bytes written to an optional listener while
 * the request is sent.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int CHUNK = 8192;

    private final String formName;
    private final File file;
    private final ProgressListener listener;

    public interface ProgressListener {
        void onProgress(long written, long total);
    }

    public ProgressRequestBody(String formName, File file) {
        this(formName, file, null);
    }

    public ProgressRequestBody(String formName, File file, ProgressListener listener) {
        this.formName = formName;
        this.file = file;
        this.listener = listener;
    }

    /**
     * A @PartMap key that gives the part a file name: Retrofit writes it as
     * form-data; name="KEY", so the key closes the name and adds the filename attribute.
     */
    public static String contentDisposition(String formName, String fileName) {
        // Example: formName video and fileName a.mp4 give video"; filename="a.mp4, which
        // Retrofit's quotes turn into name="video"; filename="a.mp4".
        return formName + "\"; filename=\"" + fileName;
    }

    /**
     * This body as a part named formName that carries the file's name.
     */
    public MultipartBody.Part getPart() {
        return MultipartBody.Part.createFormData(formName, file.getName(), this);
    }

    @Override
    public MediaType contentType() {
        // Guessed from the file name's extension; an unknown or missing extension gives
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        // A new source on each call, closed afterwards, so a repeated writeTo sends the file from
        // the start and written restarts at 0.
        try (Source source = Okio.source(file)) {
            Buffer buffer = new Buffer();
            long read;
            while ((read = source.read(buffer, CHUNK)) != -1) {
                sink.write(buffer, read);
                written += read;
                if (listener != null) {
                    // Runs on the thread sending the request. With full reads, a 20,000-byte file
                    // reports 8192, 16384 and 20000 against a total of 20000.
                    listener.onProgress(written, total);
                }
            }
        }
    }
}
