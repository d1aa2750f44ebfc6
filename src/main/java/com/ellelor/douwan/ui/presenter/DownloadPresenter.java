/*
 * Downloads an update APK over HTTP and hands the finished file to the view for installation.
 * startDownload builds an Observable whose emitter is driven by downloadFile on an io thread.
 * Percentages arrive on the main thread and are written into the bindable progress field, which
 * downloadFile also reads to skip repeated values. createDownload stores the target in apkFile,
 * and onDownloadComplete checks that file before calling installApk. Any error, including a
 * non-200 status or a short body, ends in onDownloadFailed.
 */
package com.ellelor.douwan.ui.presenter;

import android.databinding.ObservableInt;

import com.ellelor.douwan.model.Version;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.DownloadView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadPresenter extends BasePresenter<DownloadView> {

    private File apkFile;
    /**
     * Bindable percentage from 0 to 100 for the view; downloadFile also reads it so it does not
     * emit the same percentage twice.
     */
    private ObservableInt progress = new ObservableInt(0);

    public DownloadPresenter(DownloadView view) {
        super(view);
    }

    private void downloadFile(ObservableEmitter<Long> emitter, String url, File target) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            conn.connect();

            // getContentLength gives -1 when the server sends no length; in that case percent
            // stays 0 and the download counts as complete at end of stream.
            long total = conn.getContentLength();
            int respCode = conn.getResponseCode();
            if (respCode != HttpURLConnection.HTTP_OK) {
                emitter.onError(new Exception("download response code: " + respCode));
                return;
            }

            in = new BufferedInputStream(conn.getInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));

            byte[] buffer = new byte[1024 * 4];
            long current = 0;
            int size;
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
                // current counts the bytes written so far. With a total of 2000 after 1000 bytes,
                // percent is 1000 * 100 / 2000 = 50, computed in long so large files cannot
                // overflow int.
                current += size;

                // report the percentage only when it differs from the shown progress
                long percent = total > 0 ? current * 100 / total : 0;
                if (progress.get() != percent) {
                    emitter.onNext(percent);
                }
            }
            // A known length must match exactly; a shorter body deletes the partial file so that
            // onDownloadComplete cannot install it.
            if (total <= 0 || total == current) {
                emitter.onComplete();
            } else {
                target.delete();
                emitter.onError(new Exception("download failed.."));
            }
        } finally {
            // The streams close even when reading throws; the exception then propagates out of the
            // Observable.create lambda and reaches the error callback.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    private Observable<Long> createDownload(Version version) {
        String url = version.getUrl();
        // The file name is the part after the last slash; with no slash, lastIndexOf gives -1 and
        // the whole URL becomes the name.
        int slash = url.lastIndexOf("/");

        File storage = FileUtil.getStorageDir(AppSession.getAppContext(),
                AppSession.getAppContext().getPackageName() + "/upgrade");
        apkFile = new File(storage, url.substring(slash + 1));

        // Nothing is fetched until subscription, and each subscription starts a fresh download
        // into the same apkFile.
        return Observable.create(e -> downloadFile(e, url, apkFile));
    }

    private void onDownloadError() {
        view.onDownloadFailed();
    }

    public ObservableInt getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        progress.set(value);
    }

    public void startDownload(Version version) {
        createDownload(version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    setProgress(value.intValue());
                }, error -> onDownloadError(), () -> onDownloadComplete());
    }

    public void onDownloadComplete() {
        if (apkFile != null && apkFile.exists()) {
            view.installApk(apkFile);
        } else {
            view.onDownloadFailed();
        }
    }
}
