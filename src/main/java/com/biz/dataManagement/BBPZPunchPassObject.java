/*
 * Extends the punch-pass entity with fields prefixed ccp, plus a count of uses left, a primary
 * flag and a QR code URL. The long constructor hands its first 24 arguments to BBPunchPassObject
 * and keeps the last ten here. BBPZPunchPassObjectCursor writes the inherited fields and these
 * ones together as one stored object. getId gives ccpID as text to the code that reads these
 * objects.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BBPZPunchPassObject extends BBPunchPassObject {
    /**
     * Kept as text, whereas ccpUsageRuleUsesLeft below is an int; the cursor stores both.
     */
    private String totalUsesLeft,qrCodeUrl;
    /**
     * The cursor stores both ids in long slots, and getId turns ccpID into text.
     */
    private int ccpID,ccpBizID;
    private String ccpStatus,ccpUsageNextRenew,ccpUsageStartTime,ccpUsageEndTime;
    private int ccpUsageRuleUsesLeft;
    /**
     * The cursor stores it as 1 for true and 0 for false.
     */
    private boolean isPrimary;


    /**
     * Leaves the added fields at null, 0 and false.
     */
    public BBPZPunchPassObject(){}

    public BBPZPunchPassObject(long boxId, String title, String disclaimer, float price,
                               String createdDate, int backgroundImageNumber, String description,
                               String color,String connectedItemType,String startUsagePeriodTimestamp,String endUSagePeriodTimestamp,
                               String nextViewType, String usagePeriodNumber, String usagePeriodUnit, String usagePeriod,
                               String usageRuleCapacity,String usageRulePeriodUnit,String usageRuleType,String imageUrl,
                               String punchPassID, String usageFullText, String totalUses,  boolean isFeatured,
                               String fullTextValidThrough, int ccpID, int ccpBizID,
                               String ccpStatus, String ccpUsageNextRenew,int ccpUsageRuleUsesLeft, String ccpUsageStartTime,String ccpUsageEndTime,
                               boolean isPrimary,String totalUsesLeft,String qrCodeUrl) {
        super(boxId, title, disclaimer, price, createdDate, backgroundImageNumber, description,
                color,connectedItemType,startUsagePeriodTimestamp,endUSagePeriodTimestamp,
                nextViewType,usagePeriodNumber,usagePeriodUnit,usagePeriod,
                usageRuleCapacity,usageRulePeriodUnit,usageRuleType,imageUrl,
                punchPassID, usageFullText, totalUses, isFeatured, fullTextValidThrough);


        // ccpUsageRuleUsesLeft comes before the start and end times in the parameter list, and
        // isPrimary, totalUsesLeft and qrCodeUrl come last. Callers must keep that order, since
        // neighbouring String parameters accept swapped values without a compile error.
        this.ccpID=ccpID;
        this.ccpBizID=ccpBizID;
        this.ccpStatus=ccpStatus;
        this.ccpUsageNextRenew=ccpUsageNextRenew;
        this.ccpUsageRuleUsesLeft=ccpUsageRuleUsesLeft;
        this.ccpUsageStartTime=ccpUsageStartTime;
        this.ccpUsageEndTime=ccpUsageEndTime;
        this.isPrimary=isPrimary;
        this.totalUsesLeft=totalUsesLeft;
        this.qrCodeUrl=qrCodeUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getTotalUsesLeft() {
        return totalUsesLeft;
    }

    public void setTotalUsesLeft(String totalUsesLeft) {
        this.totalUsesLeft = totalUsesLeft;
    }

    public int getCcpID() {
        return ccpID;
    }

    public void setCcpID(int ccpID) {
        this.ccpID = ccpID;
    }

    public int getCcpBizID() {
        return ccpBizID;
    }

    public void setCcpBizID(int ccpBizID) {
        this.ccpBizID = ccpBizID;
    }

    public String getCcpStatus() {
        return ccpStatus;
    }

    public void setCcpStatus(String ccpStatus) {
        this.ccpStatus = ccpStatus;
    }

    public String getCcpUsageNextRenew() {
        return ccpUsageNextRenew;
    }

    public void setCcpUsageNextRenew(String ccpUsageNextRenew) {
        this.ccpUsageNextRenew = ccpUsageNextRenew;
    }

    public int getCcpUsageRuleUsesLeft() {
        return ccpUsageRuleUsesLeft;
    }

    public void setCcpUsageRuleUsesLeft(int ccpUsageRuleUsesLeft) {
        this.ccpUsageRuleUsesLeft = ccpUsageRuleUsesLeft;
    }

    public String getCcpUsageStartTime() {
        return ccpUsageStartTime;
    }

    public void setCcpUsageStartTime(String ccpUsageStartTime) {
        this.ccpUsageStartTime = ccpUsageStartTime;
    }

    public String getCcpUsageEndTime() {
        return ccpUsageEndTime;
    }

    public void setCcpUsageEndTime(String ccpUsageEndTime) {
        this.ccpUsageEndTime = ccpUsageEndTime;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public String getId() {
        // Example: a ccpID of 42 gives "42". An unset ccpID gives "0", never null.
        return String.valueOf(ccpID);
    }
}
