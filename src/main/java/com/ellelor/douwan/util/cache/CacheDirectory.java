/*
 * Lazily created shared object that settles on one base cache directory and makes a subdirectory
 * under it for every CacheType. init must run before getPath. It takes a caller-given directory
 * when that can be created, otherwise falls back to a per-package folder on external storage. It
 * then creates the subdirectories and, when all of them succeed, a .nomedia marker file so Android
 * media scanning skips the cache.
 */
package com.ellelor.douwan.util.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

class CacheDirectory {
    /**
     * Name of the marker file; Android's media scanner skips any directory that contains it.
     */
    protected static String NO_MEDIA_NAME = ".nomedia";
    private String baseDir = null;
    private static CacheDirectory instance = null;

    private CacheDirectory() {

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static CacheDirectory getInstance() {
        if (instance == null) {
            instance = new CacheDirectory();
        }
        return instance;
    }

	/**
	 * 设置缓存基本目录
	 */
    private void initBaseDir(Context context) {
        StringBuilder sb = new StringBuilder()
                .append(Environment.getExternalStorageDirectory().getPath())
                .append("/").append(context.getPackageName()).append("/");
        baseDir = sb.toString();
    }

    /**
     * Returns true when the path already exists or mkdirs created it; exists() is also true for a
     * plain file at that path.
     */
    private boolean ensureDir(String dirPath) {
        File dirFile = new File(dirPath);
        boolean exists = dirFile.exists();
        if (!exists) {
            exists = dirFile.mkdirs();
        }
        return exists;
    }

    /**
     * A plain file sitting at the base path is deleted first so the directories can be made there.
     */
    private void createDirs() {
        boolean allCreate = true;
        File baseFile = new File(baseDir);
        if (baseFile.exists() && !baseFile.isDirectory()) {
            baseFile.delete();
        }
        for (CacheType type : CacheType.values()) {
            allCreate &= ensureDir(baseDir + type.getDirName());
        }
        if (allCreate) {
            createNoMediaFile(baseDir);
        }
    }

    private void createNoMediaFile(String baseDir) {
        File nomediaFile = new File(baseDir + "/" + NO_MEDIA_NAME);
        try {
            if (!nomediaFile.exists()) {
                nomediaFile.createNewFile();
            }
        } catch (IOException ex) {
			ex.printStackTrace();
        }
    }

    /**
     * Concatenates directly, so baseDir must end with a slash; both ways init sets it append one.
     */
    public String getPath(CacheType type) {
        return baseDir + type.getDirName();
    }

    /**
     * A given directory is used only if it exists or can be created and is not a file; it gets a
     * trailing slash because getPath appends directory names directly. If the argument is empty or
     * unusable and no earlier call set a base, the external-storage default is used; otherwise the
     * earlier base stays.
     */
    public void init(Context context, String cacheBaseDir) {
        if (!TextUtils.isEmpty(cacheBaseDir)) {
            File dir = new File(cacheBaseDir);
            if (!dir.exists())
                dir.mkdirs();
            if (dir.exists() && !dir.isFile()) {
                baseDir = cacheBaseDir;
                if (!baseDir.endsWith("/"))
                    baseDir += "/";
            }
        }
        if (TextUtils.isEmpty(baseDir)) {
            initBaseDir(context);
        }
        createDirs();
    }
}
