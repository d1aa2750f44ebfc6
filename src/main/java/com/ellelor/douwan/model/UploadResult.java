/*
 * Serializable, read-only upload reply: itemId names the new question item and cover is the
 * address of its image.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;

/**
 * Server reply to an uploaded question video: the new item's id and its cover address.
 */
public class UploadResult implements Serializable {

    private String itemId;
    private String cover;

    public String getItemId() {
        return itemId;
    }

    public String getCover() {
        return cover;
    }
}
