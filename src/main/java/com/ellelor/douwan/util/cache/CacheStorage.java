/*
 * Static entry points that forward to the single CacheDirectory; call init once before getPath so
 * the base directory is set.
 */
package com.ellelor.douwan.util.cache;

import android.content.Context;

public class CacheStorage {
    public static String getPath(CacheType type) {
        return CacheDirectory.getInstance().getPath(type);
    }

    public static void init(Context context, String cacheBaseDir) {
        CacheDirectory.getInstance().init(context, cacheBaseDir);
    }
}
