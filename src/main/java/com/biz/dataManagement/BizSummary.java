/*
 * Carries the display data of one deal or business as plain strings, each set on its own. Setters
 * store values unchanged, so null or empty input is kept as it is. Every field starts as null
 * except discountText.
 */
package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A deal or business entry of the market deals screen.
 */
public class BizSummary implements Serializable {
    private String category;
    private String dealTitle;
    private String description;
    /**
     * Starts as an empty string, so getDiscountText returns "" rather than null when no discount
     * was set. A call to setDiscountText(null) still stores null.
     */
    private String discountText = "";
    private String iconUrl;
    /**
     * Entry id. bizId is a separate field, and setting one does not change the other.
     */
    private String id;
    private String imageUrl;
    private String name;
    private String packageName;
    private String playUrl;
    private String type;
    private String url;
    private String website;
    private String bizId;
    private String dealView;
    private String firstId;
    private String layout;
    private String moduleId;
    private String programType;
    private String subCategoryId;
    private String viewType;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDealTitle() {
        return dealTitle;
    }

    /**
     * The deal title is separate from name, so an entry can carry both.
     */
    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscountText() {
        return discountText;
    }

    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getWebsite() {
        return website;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setDealView(String dealView) {
        this.dealView = dealView;
    }

    public void setFirstId(String firstId) {
        this.firstId = firstId;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

}
