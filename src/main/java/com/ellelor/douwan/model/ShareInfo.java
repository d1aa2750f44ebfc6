/*
 * Read-only, serializable description of one share, with getters only. title, desc, icon and img
 * are the texts and images of the share, and url is its link. progId and progPath name the mini
 * program and its page, and recordId identifies the share record on the server.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;

/**
 * What the server returns for a share: texts, images, the link, the WeChat mini program and the
 * share record id.
 */
public class ShareInfo implements Serializable {

    private String title;
    private String desc;
    private String icon;
    private String img;
    private String url;
    private String progId;
    private String progPath;
    private String recordId;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getProgId() {
        return progId;
    }

    public String getProgPath() {
        return progPath;
    }

    public String getRecordId() {
        return recordId;
    }
}
