package com.biz.dataManagement;

import java.io.Serializable;

/**
 * One entry of an editor list (image, linked content, section, flagged or expiring item): the
 * base of LinkedImageElement, LinkedContentElement, BizSection, ExpiringItem and BizFlaggedItem.
 */
public class BizItem implements Serializable {
    private int id;
    private String itemId;
    private long recordId;
    private String code;
    private String name;
    private String label;
    private String title;
    private String subtitle;
    private String imageUrl;
    private String url;
    private String version;
    private boolean deleted;
    private boolean changed;
    private boolean synced;

    public void setId(int id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

}
