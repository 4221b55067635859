/*
 * An ObjectBox entity for one saved payment card. It holds the last digits, type, vendor, an inner
 * card id, and a flag marking the card for use. boxid is the store id. Extra accessors expose the
 * same fields under other names.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BBDeafaultPaymentSource {

    /**
     * Stays 0 until the first put. BBDeafaultPaymentSourceCursor then sets it to the assigned row
     * id.
     */
    private long boxid;

    private String last4Digits;
    private String type;
    private String vendor;
    private String cardInnerID;

    /**
     * Starts as false. The four-argument constructor leaves it false and leaves boxid at 0, so the
     * object is new to the store.
     */
    private boolean shouldUseThisCard = false;

    public BBDeafaultPaymentSource() {
    }

    public BBDeafaultPaymentSource(long boxid, String last4Digits, String type, String vendor, String cardInnerID, boolean shouldUseThisCard) {
        this.boxid = boxid;
        this.last4Digits = last4Digits;
        this.type = type;
        this.vendor = vendor;
        this.cardInnerID = cardInnerID;
        this.shouldUseThisCard = shouldUseThisCard;
    }

    public BBDeafaultPaymentSource(String last4Digits, String type, String vendor, String cardInnerID) {
        this.last4Digits = last4Digits;
        this.type = type;
        this.vendor = vendor;
        this.cardInnerID = cardInnerID;
    }

    public long getBoxid() {
        return boxid;
    }

    public void setBoxid(long boxid) {
        this.boxid = boxid;
    }

    public String getLast4Digits() {
        return last4Digits;
    }

    public String getType() {
        return type;
    }

    public String getVendor() {
        return vendor;
    }

    public String getCardInnerID() {
        return cardInnerID;
    }

    public boolean isShouldUseThisCard() {
        return shouldUseThisCard;
    }

    public void setShouldUseThisCard(boolean shouldUseThisCard) {
        this.shouldUseThisCard = shouldUseThisCard;
    }

    // Accessors under the names callers use; they read and write the stored fields above.

    public String getInnerId() {
        return cardInnerID;
    }

    /**
     * getInnerId and getLast4 return the same fields as getCardInnerID and getLast4Digits.
     */
    public String getLast4() {
        return last4Digits;
    }

    /**
     * hasCard, isSelected and isShouldUseThisCard all return the one flag. setSelected and
     * setShouldUseThisCard both write it, so changing it through one name changes all of them.
     */
    public boolean hasCard() {
        return shouldUseThisCard;
    }

    public boolean isSelected() {
        return shouldUseThisCard;
    }

    public void setSelected(boolean value) {
        shouldUseThisCard = value;
    }
}
