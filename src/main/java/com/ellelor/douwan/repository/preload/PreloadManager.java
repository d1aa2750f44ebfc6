/*
 * Shared downloader for PK question videos. startPreload checks the cache and the pending set,
 * then queues download on a single worker thread, so files come down one after another. Each
 * download writes a .tmp file and renames it into place at the end, so a cache file that exists is
 * complete. Listener calls and changes to pending go back through a main-thread Handler, so
 * startPreload must be called on the main thread too.
 */
package com.ellelor.douwan.repository.preload;

import android.os.Handler;
import android.os.Looper;

import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the PK question videos ahead of play into the app's cache, one at a time in the order
 * asked, and reports start, progress (0 to 100) and completion on the main thread.
 */
public class PreloadManager {

    private static final PreloadManager INSTANCE = new PreloadManager();

    public interface PreloadListener {
        void onPreloadStart(String url);

        void onPreloadProgress(String url, int progress);

        void onPreloadComplete(String url, File file);
    }

    /**
     * Each listener is added once. Every notification loops over a copy, so a listener may remove
     * itself from inside a callback.
     */
    private final List<PreloadListener> listeners = new ArrayList<>();

    /**
     * Urls queued or downloading; touched on the main thread only.
     */
    private final Set<String> pending = new HashSet<>();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void addListener(PreloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PreloadListener listener) {
        listeners.remove(listener);
    }

    public void preloadAll(List<String> urls) {
        for (String url : urls) {
            startPreload(url);
        }
    }

    /**
     * A url already cached is reported complete at once; one already queued is left alone, so
     * calling again only retries a download that failed.
     */
    public void startPreload(String url) {
        if (url == null || pending.contains(url)) {
            return;
        }
        File file = getCacheFile(url);
        if (file.exists()) {
            notifyComplete(url, file);
            return;
        }
        pending.add(url);
        executor.execute(() -> download(url, file));
    }

    /**
     * The cached copy of url, or null while it is not fully downloaded.
     */
    public File getCachedFile(String url) {
        File file = getCacheFile(url);
        return file.exists() ? file : null;
    }

    /**
     * The name is the MD5 of the url, so one url always maps to the same file in cache/preload.
     */
    private File getCacheFile(String url) {
        File dir = new File(AppSession.getAppContext().getCacheDir(), "preload");
        return new File(dir, Md5Util.md5(url));
    }

    private void download(String url, File file) {
        mainHandler.post(() -> {
            for (PreloadListener listener : new ArrayList<>(listeners)) {
                listener.onPreloadStart(url);
            }
        });
        // Bytes go to a sibling .tmp file. The final name, the only one the cache checks look at,
        // appears by rename after the last byte.
        File temp = new File(file.getPath() + ".tmp");
        boolean done = false;
        // try-with-resources closes the response on every path; a non-2xx reply or missing body
        // becomes an IOException and ends in the catch below.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            file.getParentFile().mkdirs();
            long total = body.contentLength();
            long read = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    // With no length given, progress stays at 0 until the end.
                    int progress = total > 0 ? (int) (read * 100 / total) : 0;
                    // Only whole-percent changes below 100 are sent, e.g. 1,000,000 of 4,000,000
                    // bytes gives 25; 100 is sent only after a successful rename.
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        notifyProgress(url, progress);
                    }
                }
            }
            // A failed rename leaves done false, so the download counts as failed and no
            // completion is sent.
            done = temp.renameTo(file);
        } catch (Exception e) {
            Logger.error("preload failed: " + url + " " + e.getMessage());
        }
        boolean success = done;
        mainHandler.post(() -> {
            // Removing the url on every outcome lets a later startPreload retry it.
            pending.remove(url);
            if (success) {
                notifyProgress(url, 100);
                notifyComplete(url, file);
            }
        });
    }

    private void notifyProgress(String url, int progress) {
        // Always posts, even from the main thread, so a call made inside a main-thread runnable is
        // delivered after that runnable ends.
        mainHandler.post(() -> {
            for (PreloadListener listener : new ArrayList<>(listeners)) {
                listener.onPreloadProgress(url, progress);
            }
        });
    }

    /**
     * Calls the listeners directly, so it must run on the main thread: from startPreload for a
     * cached url, or from the posted success runnable.
     */
    private void notifyComplete(String url, File file) {
        for (PreloadListener listener : new ArrayList<>(listeners)) {
            listener.onPreloadComplete(url, file);
        }
    }
}
