/*
 * Holds one badge record for the ObjectBox store: an id, a name and a number. Only the id can
 * change after construction, and BBBadgeObjectCursor sets it through setBoxId after each put.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BBBadgeObject {

    private long boxId;
    private String badgeName;
    private int badgeNumber;

    public BBBadgeObject() {
    }

    public BBBadgeObject(long boxId, String badgeName, int badgeNumber) {
        this.boxId = boxId;
        this.badgeName = badgeName;
        this.badgeNumber = badgeNumber;
    }

    public long getBoxId() {
        return boxId;
    }

    public void setBoxId(long boxId) {
        this.boxId = boxId;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }
}
