package com.biz.dataManagement;

import java.io.Serializable;

/**
 * One entry of an editor list (image, linked content, section, flagged or expiring item): the
 * base of LinkedImageElement, LinkedContentElement, BizSection, ExpiringItem and BizFlaggedItem. As
 * the connect item of a form row it links to an external item (itemId) and sub item (relatedId).
 */
public class BizItem implements Serializable {
    private String id;
    private int rowId;
    private String itemId;
    private String relatedId;
    private String itemValue;
    private String recordId;
    private String code;
    private String name;
    private String label;
    private String url;
    private String version;
    private boolean deleted;
    private boolean changed;
    private boolean imageChanged;
    private boolean synced;

    /** An item's id is its row (md_row_id), which a list's save sends back. */
    public void setId(String id) {
        this.id = id;
        try {
            this.rowId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            this.rowId = 0;
        }
    }

    public void setId(int id) {
        setId(String.valueOf(id));
    }

    public int getRowId() {
        return rowId;
    }

    /** The linked item: set as such, or the code the item was parsed with (module, service). */
    public String getItemId() {
        return itemId != null ? itemId : code;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /** The linked sub item: set as such, or the version it was parsed with (module data, employee). */
    public String getRelatedId() {
        return relatedId != null ? relatedId : version;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    /** The item's record id is its code, the id the editor lists keep it by. */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
        this.code = recordId;
    }

    public void setRecordId(long recordId) {
        setRecordId(String.valueOf(recordId));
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

    // The editor lists show an item by its label (title), url (subtitle) and name (image).

    public String getTitle() {
        return label;
    }

    public String getSubtitle() {
        return url;
    }

    public String getImageUrl() {
        return name;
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

    public boolean isImageChanged() {
        return imageChanged;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setRowId(long rowId) {
        this.rowId = (int) rowId;
    }

    /**
     * The linked external item; the same as getItemId.
     */
    public String getExternalId() {
        return getItemId();
    }

    /**
     * The linked external sub item; the same as getRelatedId.
     */
    public String getExternalSubId() {
        return getRelatedId();
    }

    /** A pager item's header: its label (md_head). */
    public String getHeader() {
        return label;
    }

    public String getImagePath() {
        return name;
    }

    /**
     * Unlinks the item: no external item, sub item or value.
     */
    public void clear() {
        itemId = "";
        relatedId = null;
        itemValue = null;
        code = null;
        version = null;
    }

}
