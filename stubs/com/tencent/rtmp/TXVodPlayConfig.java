// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): the VOD player's cache settings, only stored.
package com.tencent.rtmp;

/**
 * Cache settings of the player stand-in. They are kept but not used, since nothing is downloaded.
 */
public class TXVodPlayConfig {

    private String cacheFolderPath;
    private int maxCacheItems;

    public void setCacheFolderPath(String path) {
        this.cacheFolderPath = path;
    }

    public String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }

    public int getMaxCacheItems() {
        return maxCacheItems;
    }
}
