/*
 * Describes one question item: its cover, title, name, singer and special text, praise state,
 * origin details and a list of answer options. Both the class and its nested Option implement
 * Serializable, which Java serialization requires of every object in the graph. That lets a
 * QuestionInfo with its options be written to a stream or passed as a serializable extra as a
 * whole. All members are plain getters and setters with no derived values.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;
import java.util.List;

public class QuestionInfo implements Serializable {

    private String cover;
    /**
     * Kept as an int, not a boolean; its values are not checked here.
     */
    private int isPraised;
    private String itemId;
    private String itemUrl;
    private String name;
    /**
     * Held by reference: setOptions stores the caller's list and getOptions returns that same
     * list, so changes made by either side are seen by the other. Null until set.
     */
    private List<Option> options;
    private int order;
    private int origin;
    private String originAvatar;
    private String originCover;
    private String originId;
    private String originUrl;
    private String originUserName;
    /**
     * Count kept separately from isPraised; nothing here updates one when the other changes.
     */
    private int praises;
    private String singer;
    private String special;
    private String title;
    private int type;

    public String getCover() {
        return cover;
    }

    public int getIsPraised() {
        return isPraised;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public String getName() {
        return name;
    }

    public List<Option> getOptions() {
        return options;
    }

    public int getOrder() {
        return order;
    }

    public int getOrigin() {
        return origin;
    }

    public String getOriginAvatar() {
        return originAvatar;
    }

    public String getOriginCover() {
        return originCover;
    }

    public String getOriginId() {
        return originId;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getOriginUserName() {
        return originUserName;
    }

    public int getPraises() {
        return praises;
    }

    public String getSinger() {
        return singer;
    }

    public String getSpecial() {
        return special;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setIsPraised(int isPraised) {
        this.isPraised = isPraised;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setOriginAvatar(String originAvatar) {
        this.originAvatar = originAvatar;
    }

    public void setOriginCover(String originCover) {
        this.originCover = originCover;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setOriginUserName(String originUserName) {
        this.originUserName = originUserName;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Must stay Serializable, since serializing a QuestionInfo also serializes every Option in its
     * list; a non-serializable element would make writing fail with NotSerializableException.
     */
    public static class Option implements Serializable {
        /**
         * An int stored as given, with no range check.
         */
        private int isRight;
        private String option;
        private String optionId;
        private String sn;

        public int getIsRight() {
            return isRight;
        }

        public String getOption() {
            return option;
        }

        public String getOptionId() {
            return optionId;
        }

        public String getSn() {
            return sn;
        }

        public void setIsRight(int isRight) {
            this.isRight = isRight;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public void setOptionId(String optionId) {
            this.optionId = optionId;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }
    }
}
