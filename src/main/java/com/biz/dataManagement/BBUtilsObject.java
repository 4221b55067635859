/*
 * Holds one utility entry as an ObjectBox entity: a long key, six string fields and four boolean
 * flags. BBUtilsObjectCursor.put reads it through the fu-prefixed getters and writes the saved key
 * back with setBoxid. A second set of setters under shorter names assigns the same fields, so
 * either name changes the value that gets stored. The no-argument constructor leaves boxid at 0,
 * which makes the first put insert a new record; the full constructor sets every field.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BBUtilsObject {

    /**
     * Key of the stored object. A value of 0 makes put insert the object and receive a fresh id,
     * which then replaces it.
     */
    private long boxid;
    private String fuId;
    private String fuLabel;
    private String fuIcon;
    private String fuIndex;
    private String fuSelector;
    private String fuInfo;
    /**
     * The cursor stores each flag as 1 or 0; a new object starts with false.
     */
    private boolean fuBool1;
    private boolean fuBool2;
    private boolean fuBool3;
    private boolean fuBool4;

    /**
     * Leaves every field at its default: null strings, false flags and boxid 0. put skips the null
     * strings.
     */
    public BBUtilsObject() {
    }

    public BBUtilsObject(
            long boxid,
            String fuId,
            String fuLabel,
            String fuIcon,
            String fuIndex,
            String fuSelector,
            String fuInfo,
            boolean fuBool1,
            boolean fuBool2,
            boolean fuBool3,
            boolean fuBool4) {
        this.boxid = boxid;
        this.fuId = fuId;
        this.fuLabel = fuLabel;
        this.fuIcon = fuIcon;
        this.fuIndex = fuIndex;
        this.fuSelector = fuSelector;
        this.fuInfo = fuInfo;
        this.fuBool1 = fuBool1;
        this.fuBool2 = fuBool2;
        this.fuBool3 = fuBool3;
        this.fuBool4 = fuBool4;
    }

    public long getBoxid() {
        return this.boxid;
    }

    public void setBoxid(long boxid) {
        this.boxid = boxid;
    }

    public String getFuId() {
        return this.fuId;
    }

    public void setFuId(String fuId) {
        this.fuId = fuId;
    }

    public String getFuLabel() {
        return this.fuLabel;
    }

    public void setFuLabel(String fuLabel) {
        this.fuLabel = fuLabel;
    }

    public String getFuIcon() {
        return this.fuIcon;
    }

    public void setFuIcon(String fuIcon) {
        this.fuIcon = fuIcon;
    }

    public String getFuIndex() {
        return this.fuIndex;
    }

    public void setFuIndex(String fuIndex) {
        this.fuIndex = fuIndex;
    }

    public String getFuSelector() {
        return this.fuSelector;
    }

    public void setFuSelector(String fuSelector) {
        this.fuSelector = fuSelector;
    }

    public String getFuInfo() {
        return this.fuInfo;
    }

    public void setFuInfo(String fuInfo) {
        this.fuInfo = fuInfo;
    }

    public boolean getFuBool1() {
        return this.fuBool1;
    }

    public void setFuBool1(boolean fuBool1) {
        this.fuBool1 = fuBool1;
    }

    public boolean getFuBool2() {
        return this.fuBool2;
    }

    public void setFuBool2(boolean fuBool2) {
        this.fuBool2 = fuBool2;
    }

    public boolean getFuBool3() {
        return this.fuBool3;
    }

    public void setFuBool3(boolean fuBool3) {
        this.fuBool3 = fuBool3;
    }

    public boolean getFuBool4() {
        return this.fuBool4;
    }

    public void setFuBool4(boolean fuBool4) {
        this.fuBool4 = fuBool4;
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public void setBool1(boolean value) {
        // Writes the same field as setFuBool1, so put stores whichever of the two values was set
        // last; setBool2 to setBool4 pair with setFuBool2 to setFuBool4 the same way.
        fuBool1 = value;
    }

    public void setBool2(boolean value) {
        fuBool2 = value;
    }

    public void setBool3(boolean value) {
        fuBool3 = value;
    }

    public void setBool4(boolean value) {
        fuBool4 = value;
    }

    public void setFuncId(String value) {
        // Writes fuId, the field getFuId returns and put sends first.
        fuId = value;
    }

    public void setIcon(String value) {
        fuIcon = value;
    }

    public void setIndex(String value) {
        fuIndex = value;
    }

    public void setInfo(String value) {
        fuInfo = value;
    }

    public void setLabel(String value) {
        fuLabel = value;
    }

    public void setSelector(String value) {
        fuSelector = value;
    }
}
