/*
 * Downloads a URL to a file over HttpURLConnection and reports through an RxJava Observable.
 * doDownload runs on subscription and emits copies of one DownloadEntry as it moves from state 0
 * to state 1 with percent progress. It then emits a finished entry carrying the file, or ends with
 * an error. The blocking network and disk work happens inside Observable.create, so the
 * subscriber's scheduler decides the thread.
 */
package com.ellelor.douwan.util;

import android.os.Environment;
import android.os.SystemClock;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    public static Observable<DownloadEntry> download(String url) {
        // The default target is DCIM/Camera, with a name taken from uptime in milliseconds, for
        // example 123456.mp4.
        String fileName = SystemClock.uptimeMillis() + ".mp4";
        String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + File.separator + "Camera";

        return download(url, fileName, saveDir);
    }

    public static Observable<DownloadEntry> download(String url, String fileName, String saveDir) {
        File downloadFile = new File(saveDir, fileName);
        // DCIM/Camera may not exist yet on a fresh device.
        downloadFile.getParentFile().mkdirs();
        // Nothing is fetched until subscription. An IOException thrown by doDownload reaches the
        // subscriber as onError through Observable.create.
        return Observable.create(e -> {
            doDownload(e, url, downloadFile);
        });
    }

    /**
     * Mutable progress record. state uses 0 for start, 1 for downloading, 2 for finished and 3 for
     * failed; progress runs from 0 to 100; downloadFile is set only on finish.
     */
    public static class DownloadEntry {
        public int state = 0;
        public long progress = 0;
        public File downloadFile;

        public DownloadEntry() {
        }

        public DownloadEntry(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "DownloadEntry{" +
                    "state=" + state +
                    ", progress=" + progress +
                    ", downloadFile=" + downloadFile +
                    '}';
        }
    }

    /**
     * Each emission is a copy, so a state delivered later on another thread is not overwritten by
     * the download going on.
     */
    private static DownloadEntry snapshot(DownloadEntry entry) {
        DownloadEntry copy = new DownloadEntry(entry.state);
        copy.progress = entry.progress;
        copy.downloadFile = entry.downloadFile;
        return copy;
    }

    private static void doDownload(ObservableEmitter<DownloadEntry> emitter, String url, File downloadFile) throws IOException {
        DownloadEntry downloadEntity = new DownloadEntry();
        // The first emission is state 0 with progress 0, sent before the connection is opened.
        emitter.onNext(snapshot(downloadEntity));

        InputStream is = null;
        OutputStream os = null;
        try {
            URL fileUrl = new URL(url);
            final HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            conn.connect();

            // getContentLength returns -1 when the server sends no length, and the progress and
            // completion checks below treat that as unknown.
            long length = conn.getContentLength();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 status ends the stream with an error before any output file is opened.
                emitter.onError(new Exception("download response code: " + conn.getResponseCode()));
                return;
            }

            is = new BufferedInputStream(conn.getInputStream());
            os = new BufferedOutputStream(new FileOutputStream(downloadFile));
            byte[] buf = new byte[1024 * 4];
            int len = 0;
            long total = 0;
            // 1: downloading
            downloadEntity.state = 1;
            while ((len = is.read(buf)) > 0) {
                total = total + len;
                os.write(buf, 0, len);

                // With an unknown length (-1) or none (0) no percentage can be given.
                long p = length > 0 ? (total * 100) / length : 0; //百分比进度
                // Only a change in whole percent emits, so a large file yields at most about 101
                // progress events. For example, a length of 2000 with a total of 500 gives 25.
                if (downloadEntity.progress != p) {
                    downloadEntity.progress = p;
                    emitter.onNext(snapshot(downloadEntity));
                }
            }
            // The file is whole on disk before it is reported finished.
            os.flush();

            // With no known length, any end of stream counts as success. Otherwise the byte count
            // must match exactly: 1800 of 2000 bytes deletes the file and fails.
            if (length <= 0 || length == total) {
                downloadEntity.progress = 100;
                // 2: finished
                downloadEntity.state = 2;
                downloadEntity.downloadFile = downloadFile;
                emitter.onNext(snapshot(downloadEntity));
                emitter.onComplete();
            } else {
                // 3: failed
                downloadEntity.state = 3;
                // The partial file is removed before the error is emitted.
                downloadFile.delete();
                emitter.onError(new Exception("download failed.."));
            }
        } finally {
            // Both streams are closed here on every path, including the early return for a bad
            // status, where both are still null.
            if (is != null) {
                is.close();
            }

            if (os != null) {
                os.close();
            }
        }

    }

}
