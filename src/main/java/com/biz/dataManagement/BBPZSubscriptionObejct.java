/*
 * Holds one customer subscription as an ObjectBox entity. It inherits the plan, usage, billing and
 * connected-item fields of BBSubscriptionObject and adds customer-usage values (csu*), a primary
 * flag and a QR code URL. BBPZSubscriptionObejctCursor reads the added fields through the getters
 * here when it stores the object, then writes the resulting ObjectBox id back into the inherited
 * boxId. The full constructor passes its first 26 arguments unchanged to the parent and assigns
 * the last nine itself, so callers must keep the parent's argument order.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

/**
 * Subscription object that additionally holds the customer subscription usage fields (csu*),
 * the primary flag and the QR code URL of the subscription.
 */
@Entity
public class BBPZSubscriptionObejct extends BBSubscriptionObject {
    private int csuID;
    private int csuBizID;
    private String csuStatus;
    private String csuUsageNextRenew;
    /**
     * Kept as an int; the cursor writes it into an int slot, so it is stored even when it is 0.
     */
    private int csuUsageUsesLeft;
    private String csuUsageStartTime;
    private String csuUsageEndTime;
    /**
     * The cursor stores this as 1L or 0L in its final, completing write call.
     */
    private boolean isPrimary;
    private String qrCodeUrl;

    /**
     * Leaves the csu fields, isPrimary and qrCodeUrl at Java defaults (0, null, false) until their
     * setters run.
     */
    public BBPZSubscriptionObejct() {
        super();
    }

    public BBPZSubscriptionObejct(long boxId, String title, String disclaimer, float price, String createdDate, int backgroundImageNumber, String description, String color, String connectedItemType, String startUsagePeriodTimestamp, String endUSagePeriodTimestamp, String nextViewType, String usagePeriodNumber, String usagePeriodUnit, String usagePeriod, String usageRuleCapacity, String usageRulePeriodUnit, String usageRuleType, String imageUrl, String subscriptionId, String usageFullText, String billingPeriodUnit, String billingType, boolean canCancel, boolean isFeatured, String fullValidThrough, int csuID, int csuBizID, String csuStatus, String csuUsageNextRenew, int csuUsageUsesLeft, String csuUsageStartTime, String csuUsageEndTime, boolean isPrimary, String qrCodeUrl) {
        super(boxId, title, disclaimer, price, createdDate, backgroundImageNumber, description, color, connectedItemType, startUsagePeriodTimestamp, endUSagePeriodTimestamp, nextViewType, usagePeriodNumber, usagePeriodUnit, usagePeriod, usageRuleCapacity, usageRulePeriodUnit, usageRuleType, imageUrl, subscriptionId, usageFullText, billingPeriodUnit, billingType, canCancel, isFeatured, fullValidThrough);
        this.csuID = csuID;
        this.csuBizID = csuBizID;
        this.csuStatus = csuStatus;
        this.csuUsageNextRenew = csuUsageNextRenew;
        this.csuUsageUsesLeft = csuUsageUsesLeft;
        this.csuUsageStartTime = csuUsageStartTime;
        this.csuUsageEndTime = csuUsageEndTime;
        this.isPrimary = isPrimary;
        this.qrCodeUrl = qrCodeUrl;

    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getCsuUsageStartTime() {
        return csuUsageStartTime;
    }

    public void setCsuUsageStartTime(String csuUsageStartTime) {
        this.csuUsageStartTime = csuUsageStartTime;
    }

    public String getCsuUsageEndTime() {
        return csuUsageEndTime;
    }

    public void setCsuUsageEndTime(String csuUsageEndTime) {
        this.csuUsageEndTime = csuUsageEndTime;
    }

    public int getCsuID() {
        return csuID;
    }

    public void setCsuID(int csuID) {
        this.csuID = csuID;
    }

    public int getCsuBizID() {
        return csuBizID;
    }

    public void setCsuBizID(int csuBizID) {
        this.csuBizID = csuBizID;
    }

    public String getCsuStatus() {
        return csuStatus;
    }

    public void setCsuStatus(String csuStatus) {
        this.csuStatus = csuStatus;
    }

    public String getCsuUsageNextRenew() {
        return csuUsageNextRenew;
    }

    public void setCsuUsageNextRenew(String csuUsageNextRenew) {
        this.csuUsageNextRenew = csuUsageNextRenew;
    }

    public int getCsuUsageUsesLeft() {
        return csuUsageUsesLeft;
    }

    public void setCsuUsageUsesLeft(int csuUsageUsesLeft) {
        this.csuUsageUsesLeft = csuUsageUsesLeft;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public String getId() {
        // Turns the numeric csuID into text, so a csuID of 42 yields "42", and an object whose
        // csuID was never set yields "0" rather than null.
        return String.valueOf(csuID);
    }

    /**
     * Returns the same subID as the parent's getSubscriptionId and getObjectId; the names differ
     * only in letter case, so all of them see one value.
     */
    public String getSubscriptionID() {
        return subID;
    }

    /**
     * Returns the usage-period unit, not the billing-period unit that getBillingPeriod returns.
     */
    public String getDurationType() {
        return usagePeriodUnit;
    }
}
