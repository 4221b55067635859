/*
 * Holds one customer punch pass as an ObjectBox entity. It reuses the shared multi-use fields of
 * BBMultiUseObject and adds the pass id, usage text, total uses, a featured flag and valid-through
 * text. BBPunchPassObjectCursor reads these protected fields directly when it stores the object.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

import java.util.ArrayList;

/**
 * Data construct that holds all relevant fields for an existing customer punch pass object
 */
@Entity
public class BBPunchPassObject extends BBMultiUseObject {
    protected String punchPassID;
    protected String usageFullText;
    /**
     * Kept as text; getEntries returns this same string.
     */
    protected String totalUses;
    /**
     * Has a setter but no getter here; the cursor reads the field directly and stores it as 1 or
     * 0.
     */
    protected boolean isFeatured;
    protected String fullTextValidThrough;

    public BBPunchPassObject() {
        super();
    }

    /**
     * Passes its first 19 arguments to BBMultiUseObject in order and assigns the last five itself.
     */
    public BBPunchPassObject(long boxId, String title, String disclaimer, float price, String createdDate, int backgroundImageNumber, String description, String color, String connectedItemType, String startUsagePeriodTimestamp, String endUSagePeriodTimestamp, String nextViewType, String usagePeriodNumber, String usagePeriodUnit, String usagePeriod, String usageRuleCapacity, String usageRulePeriodUnit, String usageRuleType, String imageUrl, String punchPassID, String usageFullText, String totalUses, boolean isFeatured, String fullTextValidThrough) {
        super(boxId, title, disclaimer, price, createdDate, backgroundImageNumber, description, color, connectedItemType, startUsagePeriodTimestamp, endUSagePeriodTimestamp, nextViewType, usagePeriodNumber, usagePeriodUnit, usagePeriod, usageRuleCapacity, usageRulePeriodUnit, usageRuleType, imageUrl);
        this.punchPassID = punchPassID;
        this.usageFullText = usageFullText;
        this.totalUses = totalUses;
        this.isFeatured = isFeatured;
        this.fullTextValidThrough = fullTextValidThrough;
    }

    public String getFullTextValidThrough(){
     return fullTextValidThrough;
    }

    public void setFullTextValidThrough(String fullTextValidThrough){
        this.fullTextValidThrough = fullTextValidThrough;
    }

    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }

    public String getPunchPassID() {
        return punchPassID;
    }

    public void setPunchPassID(String punchPassID) {
        this.punchPassID = punchPassID;
    }

    public String getUsageFullText() {
        return usageFullText;
    }

    public void setUsageFullText(String usageFullText) {
        this.usageFullText = usageFullText;
    }

    public String getTotalUses() {
        return totalUses;
    }

    public void setTotalUses(String totalUses) {
        this.totalUses = totalUses;
    }

    /**
     * Creates the list on first use, so adding to an object whose connectedItems is null does not
     * throw. Nothing filters duplicates, so adding one item twice stores it twice.
     */
    public void addConnectedItem(ConnectedItem item){
        if(connectedItems == null)
            connectedItems = new ArrayList<>();
        connectedItems.add(item);
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public String getObjectId() {
        // getObjectId and getPunchPassId both return punchPassID, so either name sees a change
        // made with setPunchPassID.
        return punchPassID;
    }

    public String getPunchPassId() {
        return punchPassID;
    }

    public String getEntries() {
        return totalUses;
    }
}
