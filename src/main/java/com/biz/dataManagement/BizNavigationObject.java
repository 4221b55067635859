/*
 * Holds one navigation item as an ObjectBox entity: a long key and eight string fields, of which
 * name starts as an empty string and the rest as null. BizNavigationObjectCursor.put reads it
 * through the standard getters and writes the saved key back with setBoxId. A second set of
 * accessors under other names reads and writes the same fields, so a value set through one name is
 * seen through the other.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BizNavigationObject {

    private long boxId;
    private String bizId;
    /**
     * Starts non-null, so put writes a name even when none was set; only an explicit null leaves
     * it unwritten.
     */
    private String name = "";
    private String iconName;
    private String index;
    private String modId;
    private String navExternalId;
    private String selector;
    private String viewType;

    public BizNavigationObject() {
    }

    public BizNavigationObject(
            long id,
            String bizId,
            String name,
            String iconName,
            String index,
            String moduleID,
            String selector,
            String vieType){
        // The constructor has no parameter for navExternalId, so that field stays null until
        // setNavExternalId or setExternalId is called.
        this.boxId = id;
        this.bizId = bizId;
        this.name =name;
        this.iconName = iconName;
        this.index = index;
        this.modId = moduleID;
        this.selector = selector;
        this.viewType = vieType;

    }

    public String getNavExternalId() {
        return navExternalId;
    }

    public void setNavExternalId(String navExternalId) {
        this.navExternalId = navExternalId;
    }

    public long getBoxId() {
        return boxId;
    }

    public void setBoxId(long boxId) {
        this.boxId = boxId;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getModId() {
        return modId;
    }

    public void setModId(String modId) {
        this.modId = modId;
    }

    public String getSelector() {
        return selector;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields:
    // the entity id is the module id, the entity type the item's type, the item id its external id.

    public String getLabel() {
        return name;
    }

    public void setLabel(String value) {
        name = value;
    }

    public String getIcon() {
        return iconName;
    }

    public void setIcon(String value) {
        iconName = value;
    }

    public void setExternalId(String value) {
        navExternalId = value;
    }

    public String getType() {
        // getType and getItemKind both return viewType, and setEntityType and setViewType both
        // write it.
        return viewType;
    }

    public String getAction() {
        // Returns selector, the same value getSelector gives.
        return selector;
    }

    public String getItemId() {
        return navExternalId;
    }

    public void setEntityId(String value) {
        // Writes modId, the field getModId returns and put stores.
        modId = value;
    }

    public String getItemKind() {
        return viewType;
    }

    public void setEntityType(String value) {
        viewType = value;
    }
}
