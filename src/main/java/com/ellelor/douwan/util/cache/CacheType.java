/*
 * Each constant holds the relative folder name returned by getDirName.
 */
package com.ellelor.douwan.util.cache;

/**
 * The cache folders under the CacheStorage base directory. Each name ends with "/", so callers
 * append file names directly.
 */
public enum CacheType {
    /**
     * Recorded segments, their covers and the cover frames of the clip being made.
     */
    TYPE_RECORD_TEMP("record_temp/");

    private final String dirName;

    CacheType(String dirName) {
        this.dirName = dirName;
    }

    public String getDirName() {
        return dirName;
    }
}
