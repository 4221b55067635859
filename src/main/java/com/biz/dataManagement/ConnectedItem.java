package com.biz.dataManagement;

import java.io.Serializable;

/**
 * An item (service, product, class, ...) that a subscription or punch pass covers. BBMultiUseObject
 * stores a list of them as JSON through its connectedItemsConverter.
 */
public class ConnectedItem implements Serializable {
    private String title;
    private String externalId;
    private String itemType;
    private String bizId;
    private String modId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getModId() {
        return modId;
    }

    public void setModId(String modId) {
        this.modId = modId;
    }

    // The item's name and the id under the names the list screens and parsers use.

    public String getName() {
        return title;
    }

    public void setExtId(String value) {
        externalId = value;
    }
}
