/*
 * Holds one subscription plan as an ObjectBox entity. It adds a subscription id, usage text,
 * billing fields, a cancel flag, a featured flag and valid-through text to the fields of
 * BBMultiUseObject. BBPZSubscriptionObejct extends it with customer-usage data, and that class's
 * cursor reads these protected fields directly. Several accessors are aliases over the same field,
 * so a write through one name is seen through the others.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

import java.util.ArrayList;

/**
 * Extends off of a MultiUseObject with the subscription id, usage text and billing fields of a subscription.
 */
@Entity
public class BBSubscriptionObject extends BBMultiUseObject {
    protected String subID;
    protected String usageFullText;
    protected String billingPeriodUnit;
    protected String billingType;
    protected boolean canCancel;
    protected boolean isFeatured;
    protected String fullValidThrough;

    public BBSubscriptionObject() {
        super();
    }

    /**
     * Passes its first 19 arguments to BBMultiUseObject unchanged and assigns the seven
     * subscription fields, so callers must keep this exact order.
     */
    public BBSubscriptionObject(long boxId, String title, String disclaimer, float price, String createdDate, int backgroundImageNumber, String description, String color, String connectedItemType, String startUsagePeriodTimestamp, String endUSagePeriodTimestamp, String nextViewType, String usagePeriodNumber, String usagePeriodUnit, String usagePeriod, String usageRuleCapacity, String usageRulePeriodUnit, String usageRuleType, String imageUrl, String subID, String usageFullText, String billingPeriodUnit, String billingType, boolean canCancel, boolean isFeatured, String fullValidThrough) {
        super(boxId, title, disclaimer, price, createdDate, backgroundImageNumber, description, color, connectedItemType, startUsagePeriodTimestamp, endUSagePeriodTimestamp, nextViewType, usagePeriodNumber, usagePeriodUnit, usagePeriod, usageRuleCapacity, usageRulePeriodUnit, usageRuleType, imageUrl);
        this.subID = subID;
        this.usageFullText = usageFullText;
        this.billingPeriodUnit = billingPeriodUnit;
        this.billingType = billingType;
        this.canCancel = canCancel;
        this.isFeatured = isFeatured;
        this.fullValidThrough = fullValidThrough;
    }

    public String getFullValidThrough() {
        return fullValidThrough;
    }

    public void setFullValidThrough(String fullValidThrough) {
        this.fullValidThrough = fullValidThrough;
    }

    public String getUsageFullText() {
        return usageFullText;
    }

    public void setUsageFullText(String usageFullText) {
        this.usageFullText = usageFullText;
    }

    public String getSubID() {
        return subID;
    }

    public void setSubID(String subID) {
        this.subID = subID;
    }

    /**
     * These overrides read and write the inherited connectedItemType and color fields directly.
     */
    @Override
    public String getConnectedItemType() {
        return connectedItemType;
    }

    @Override
    public void setConnectedItemType(String connectedItemType) {
        this.connectedItemType = connectedItemType;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    public String getBillingPeriodUnit() {
        return billingPeriodUnit;
    }

    public void setBillingPeriodUnit(String billingPeriodUnit) {
        this.billingPeriodUnit = billingPeriodUnit;
    }

    public String getBillingType() {
        return billingType;
    }

    public void setBillingType(String billingType) {
        this.billingType = billingType;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    /**
     * Only a setter is shown; the cursor stores isFeatured as 1 or 0 straight from the field.
     */
    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }

    /**
     * Creates the list lazily, so the first add works on an object whose connectedItems is null;
     * nothing checks for duplicates.
     */
    public void addConnectedItem(ConnectedItem item) {
        if (connectedItems == null)
            connectedItems = new ArrayList<>();
        connectedItems.add(item);
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public String getObjectId() {
        return subID;
    }

    public String getSubscriptionId() {
        return subID;
    }

    /**
     * Returns the billing-period unit; getDurationType in the subclass returns the usage-period
     * unit instead.
     */
    public String getBillingPeriod() {
        return billingPeriodUnit;
    }

    /**
     * Alias of setUsageFullText; both write usageFullText.
     */
    public void setUsageText(String value) {
        usageFullText = value;
    }
}
