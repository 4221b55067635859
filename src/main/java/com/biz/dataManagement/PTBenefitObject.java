package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

/**
 * Stored by PTBenefitObjectCursor, which uses benefitID as the object id and writes the assigned
 * id back through setBenefitID.
 */
@Entity
public class PTBenefitObject {

    private long benefitID;
    private long rewardID;
    private int bizID;
    private String type;
    private String date;
    /**
     * 1 while the benefit can be used. A parsed benefit starts enabled.
     */
    private int enabled = 1;

    public PTBenefitObject() {

    }

    public PTBenefitObject(long benefitID ,long rewardID, int bizID, String type, String date) {
        this.benefitID = benefitID;
        this.rewardID = rewardID;
        this.bizID = bizID;
        this.type = type;
        this.date = date;
    }

    public long getRewardID() {
        return rewardID;
    }

    public long getBenefitID() {
        return benefitID;
    }

    /**
     * This is the only setter, so every other field is fixed once constructed.
     */
    public void setBenefitID(long benefitID) {
        this.benefitID = benefitID;
    }

    public int getBizID() {
        return bizID;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public long getId() {
        return benefitID;
    }

    public long getRecordId() {
        return rewardID;
    }

    public int getEnabled() {
        return enabled;
    }
}
