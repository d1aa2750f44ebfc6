/*
 * Chooses a directory for a DiskLruCache and opens the cache inside a lazily created singleton. It
 * prefers external storage when storage is mounted and write permission is granted, and falls back
 * to the app's internal cache directory.
 */
package com.ellelor.douwan.repository.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class DiskCacheManager {
    private static DiskCacheManager instance;

    /**
     * Created lazily without synchronization; once the instance exists, every caller gets the same
     * one.
     */
    public static DiskCacheManager getInstance(){
        if(instance==null)
            instance=new DiskCacheManager();
        return instance;
    }

    private com.jakewharton.disklrucache.DiskLruCache diskCache;

    public static File getCacheDir(Context context, String uniqueName)
    {
        // Example: if external storage is mounted and write permission is granted, a uniqueName of
        // "a.b/cache/files/" becomes that path under external storage. If mkdirs fails there, the
        // internal cache directory is used instead and uniqueName is ignored.
        File cacheFile = null;
        // 判断sd卡并存在并且有读写磁盘的权限
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasStoragePermission(context))
        {
            cacheFile = new File(Environment.getExternalStorageDirectory(),
                    uniqueName);
        }
        // 如果sd卡不可用或目录创建失败则存在系统目录下
        if (cacheFile == null || ((!cacheFile.exists()) && (!cacheFile.mkdirs())))
        {
            cacheFile = context.getCacheDir();
        }
        return cacheFile;
    }

    public static int getCacheVersion(Context context)
    {
        // Returns the same fixed value for every context. DiskLruCache discards stored entries
        // when the version passed to open differs from the one it recorded.
        return 4687;
    }

    private static boolean hasStoragePermission(Context context)
    {
        return PackageManager.PERMISSION_GRANTED == context
                .checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void openCache(Context context) {
        try {
            // Opens one value per entry with a maximum size of 10 * 1024 = 10240 bytes. An
            // IOException is printed and leaves diskCache null.
            diskCache = com.jakewharton.disklrucache.DiskLruCache.open(getCacheDir(context,
                    context.getPackageName() + "/cache/files/"),
                    getCacheVersion(context), 1, 10 * 1024L);
        }catch (IOException e){
            e.printStackTrace();
        }
    }
}
