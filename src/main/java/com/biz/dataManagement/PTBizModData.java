/*
 * Describes one app module as ObjectBox stores it: its module id, names, picture, template
 * background, view type, level, and flags for structure, activity and reviews. PTBizModDataCursor
 * writes the stored columns and copies the assigned id back into id. Alias accessors further down
 * let parsers and screens reach the same fields under other names, so a value set through
 * setModName reads back through getBizModName, getModName, getModuleName and getName alike.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

import java.io.Serializable;

@Entity
public class PTBizModData implements Serializable{

    /**
     * This is the store key. It is 0 before the first put, and afterwards it holds the id that
     * PTBizModDataCursor copies back after writing.
     */
    private long id;
    private int row_id = 0;
    private String biz_mod_id;
    private String biz_mod_name;
    private String biz_mod_mobile_name;
    private String biz_mod_pic;
    private String biz_mod_tmpl_back;
    private boolean includesStructure;
    private boolean active;
    /**
     * A row keeps these defaults if nothing sets them: an empty view type, level "1" held as text,
     * and default image 1. Level and default image have no setters, so only the full constructor
     * can change them.
     */
    private String viewType = "";
    private String level = "1";
    private int defaultImage = 1;
    private boolean hasReviews = false;
    private int biz_mod_instance_id;


    public PTBizModData() {
    }

    /**
     * Takes every stored field, id included; pass 0 as the id for a row that has not been stored
     * yet.
     */
    public PTBizModData(long id, int row_id, String biz_mod_id, String biz_mod_name, String biz_mod_mobile_name, String biz_mod_pic, String biz_mod_tmpl_back, boolean includesStructure, boolean active, String viewType, String level, int defaultImage, boolean hasReviews,int biz_mod_instance_id) {
        this.id = id;
        this.row_id = row_id;
        this.biz_mod_id = biz_mod_id;
        this.biz_mod_name = biz_mod_name;
        this.biz_mod_mobile_name = biz_mod_mobile_name;
        this.biz_mod_pic = biz_mod_pic;
        this.biz_mod_tmpl_back = biz_mod_tmpl_back;
        this.includesStructure = includesStructure;
        this.active = active;
        this.viewType = viewType;
        this.level = level;
        this.defaultImage = defaultImage;
        this.hasReviews = hasReviews;
        this.biz_mod_instance_id=biz_mod_instance_id;

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBizModInstanceId() {
        return biz_mod_instance_id;
    }

    public void setBizModInstanceId(int biz_mod_instance_id) {
        this.biz_mod_instance_id = biz_mod_instance_id;
    }

    public boolean isHasReviews() {
        return hasReviews;
    }

    public void setHasReviews(boolean hasReviews) {
        this.hasReviews = hasReviews;
    }

    public int getDefaultImage() {
        return defaultImage;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getBizModMobileName() {
        return biz_mod_mobile_name;
    }

    public void setBizModMobileName(String biz_mod_mobile_name) {
        this.biz_mod_mobile_name = biz_mod_mobile_name;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getLevel() {
        return level;
    }

    public boolean isIncludesStructure() {
        return includesStructure;
    }

    public void setIncludesStructure(boolean includesStructure) {
        this.includesStructure = includesStructure;
    }

    public int getRowId() {
        return row_id;
    }

    public void setRowId(int row_id) {
        this.row_id = row_id;
    }

    public String getBizModId() {
        return biz_mod_id;
    }

    public void setBizModId(String biz_mod_id) {
        this.biz_mod_id = biz_mod_id;
    }

    public String getBizModName() {
        return biz_mod_name;
    }

    public void setBizModName(String biz_mod_name) {
        this.biz_mod_name = biz_mod_name;
    }

    public String getBizModPic() {
        return biz_mod_pic;
    }

    public void setBizModPic(String biz_mod_pic) {
        this.biz_mod_pic = biz_mod_pic;
    }

    public String getBizModTmplBack() {
        return biz_mod_tmpl_back;
    }

    public void setBizModTmplBack(String biz_mod_tmpl_back) {
        this.biz_mod_tmpl_back = biz_mod_tmpl_back;
    }

    /**
     * These five are set only through the setters below and are not among the columns
     * PTBizModDataCursor writes.
     */
    private boolean isFunction;
    private int secondaryId;
    private String modExtra;
    private String modType;
    private String selector;

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public String getModId() {
        return biz_mod_id;
    }

    public void setModId(String value) {
        biz_mod_id = value;
    }

    /**
     * Stores the number as decimal text, so 12 becomes "12". setBizModId(int) does the same, and
     * both overwrite the value that getBizModId and getModId read.
     */
    public void setModId(int value) {
        biz_mod_id = String.valueOf(value);
    }

    public String getModName() {
        return biz_mod_name;
    }

    public void setModName(String value) {
        biz_mod_name = value;
    }

    public String getModuleName() {
        return biz_mod_name;
    }

    public String getName() {
        return biz_mod_name;
    }

    public void setName(String value) {
        biz_mod_name = value;
    }

    public String getMobileName() {
        return biz_mod_mobile_name;
    }

    public String getIcon() {
        return biz_mod_pic;
    }

    /**
     * Writes the picture that getBizModPic and getIcon read back.
     */
    public void setPic(String value) {
        biz_mod_pic = value;
    }

    public boolean hasReviews() {
        return hasReviews;
    }

    /**
     * Writes the same field as setBizModInstanceId; setItemId below also overwrites it.
     */
    public void setInstanceId(int value) {
        biz_mod_instance_id = value;
    }

    public void setIsFunction(boolean value) {
        isFunction = value;
    }

    /**
     * The item of a per-item module (a form of 32, a page of 35): the module row and instance
     * that openModule hands on (row_id, instance_id).
     */
    public void setItemId(int value) {
        row_id = value;
        biz_mod_instance_id = value;
    }

    public void setSecondaryId(int value) {
        secondaryId = value;
    }

    public void setModExtra(String value) {
        modExtra = value;
    }

    public void setModType(String value) {
        modType = value;
    }

    public void setSelector(String value) {
        selector = value;
    }

    public void setBizModId(int value) {
        biz_mod_id = String.valueOf(value);
    }
}
