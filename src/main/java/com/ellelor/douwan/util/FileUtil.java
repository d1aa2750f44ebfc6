/*
 * Resolves named folders inside the app's cache storage, preferring external storage and falling
 * back to internal.
 */
package com.ellelor.douwan.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's own storage.
 */
public class FileUtil {

    /**
     * Returns the folder subPath under the app's cache folder (the external one where there is
     * one), creating it when it does not exist yet.
     */
    public static File getStorageDir(Context context, String subPath) {
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, and the
        // internal cache folder is used then.
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, subPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
