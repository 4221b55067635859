/*
 * Mutable bean of String settings plus an enabled flag. The Strings are ids, name, icon, index,
 * selector, view and nav types, color, description, font, header and selection. Each instance also
 * owns two ClientCache objects created at construction. They have no setters, so callers reach and
 * change them only through the references the getters return.
 */
package com.biz.dataManagement;

public class ClientInfo {
    private String bizId;
    private String modId;
    private String name;
    private String iconName;
    private String index;
    private String selector;
    private String viewType;
    private String navType;
    private String navExternalId;
    private String color;
    private String description;
    private String font;
    private String header;
    /**
     * Defaults to "0" rather than null, so getSelection() returns "0" until a caller sets
     * something else. Every other String field starts as null.
     */
    private String selection = "0";
    private boolean enabled;
    /**
     * Each ClientInfo gets its own pair of caches when it is constructed, so separate instances do
     * not share one.
     */
    private ClientCache primaryCacheValue = new ClientCache();
    private ClientCache secondaryCacheValue = new ClientCache();

    /**
     * Returns the live cache object held by this ClientInfo, so changes made through the returned
     * reference stay with this instance.
     */
    public ClientCache getPrimaryCache() {
        return this.primaryCacheValue;
    }

    public ClientCache getSecondaryCache() {
        return this.secondaryCacheValue;
    }

    public String getBizId() {
        return this.bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getModId() {
        return this.modId;
    }

    public void setModId(String modId) {
        this.modId = modId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconName() {
        return this.iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIndex() {
        return this.index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getSelector() {
        return this.selector;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public String getViewType() {
        return this.viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getNavType() {
        return this.navType;
    }

    public void setNavType(String navType) {
        this.navType = navType;
    }

    public String getNavExternalId() {
        return this.navExternalId;
    }

    public void setNavExternalId(String navExternalId) {
        this.navExternalId = navExternalId;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFont() {
        return this.font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getHeader() {
        return this.header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getSelection() {
        return this.selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    /**
     * The flag is write-only here and starts false, the boolean default, until this is called.
     */
    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }
}
