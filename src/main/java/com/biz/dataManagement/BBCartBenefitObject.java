/*
 * Holds one cart benefit as an ObjectBox entity: its ids, reward and benefit type strings, name,
 * value, reward table, redeem code and a minimum order sum. The later accessors are aliases over
 * the same fields. getDiscount and setValue(Float) both work on value, while setTableName,
 * setValueType and setDescription write rewardTable, benefitType and name.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BBCartBenefitObject {

    /**
     * Starts at 0.0f, so a no-arg instance reports a zero minimum from getMinimumOrderSum,
     * getMinAmount and getMinCartAmount alike.
     */
    private float minimumOrderSum = 0.0f;
    private long benefitId;
    private String rewardType;
    private String benefitType;
    private long rewardId;
    private String cartType;
    private String name;
    private String value;
    private String rewardTable;
    private String redeemCode;


    public BBCartBenefitObject() {
    }

    public BBCartBenefitObject(long benefitId, String rewardType, String benefitType, long rewardId, String cartType, String name, String value, String rewardTable, float minimumOrderSum, String redeemCode) {
        this.benefitId = benefitId;
        this.rewardType = rewardType;
        this.benefitType = benefitType;
        this.rewardId = rewardId;
        this.cartType = cartType;
        this.name = name;
        this.value = value;
        this.rewardTable = rewardTable;
        this.minimumOrderSum = minimumOrderSum;
        this.redeemCode = redeemCode;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public float getMinimumOrderSum() {
        return minimumOrderSum;
    }

    public void setMinimumOrderSum(float minimumOrderSum) {
        this.minimumOrderSum = minimumOrderSum;
    }

    public long getBenefitId() {
        return benefitId;
    }

    public void setBenefitId(long benefitId) {
        this.benefitId = benefitId;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getBenefitType() {
        return benefitType;
    }

    public void setBenefitType(String benefitType) {
        this.benefitType = benefitType;
    }

    public long getRewardId() {
        return rewardId;
    }

    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }

    public String getCartType() {
        return cartType;
    }

    public void setCartType(String cartType) {
        this.cartType = cartType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRewardTable() {
        return rewardTable;
    }

    public void setRewardTable(String rewardTable) {
        this.rewardTable = rewardTable;
    }

    /**
     * These two are set only through setBuyRecordId and setRewardQuantity; the constructor does
     * not take them.
     */
    private String buyRecordId;
    private String rewardQuantity;

    // Accessors under the names callers use; they read and write the stored fields above.

    public String getDiscount() {
        // Returns the raw value string without parsing it, so a discount set through
        // setValue(Float) reads back as text such as "10.0".
        return value;
    }

    /**
     * Returns benefitId as text; for example, 42 becomes "42". The result is never null.
     */
    public String getId() {
        return String.valueOf(benefitId);
    }

    public float getMinAmount() {
        return minimumOrderSum;
    }

    public float getMinCartAmount() {
        return minimumOrderSum;
    }

    /**
     * Returns rewardType, not benefitType.
     */
    public String getType() {
        return rewardType;
    }

    public void setTableName(String value) {
        rewardTable = value;
    }

    public void setValueType(String value) {
        benefitType = value;
    }

    public void setDescription(String value) {
        name = value;
    }

    public void setBuyRecordId(String value) {
        buyRecordId = value;
    }

    public void setRewardQuantity(String value) {
        rewardQuantity = value;
    }

    /**
     * Stores the float in its string form, so 10f becomes "10.0". A null Float is stored as the
     * text "null", not as null.
     */
    public void setValue(Float value) {
        this.value = String.valueOf(value);
    }
}
