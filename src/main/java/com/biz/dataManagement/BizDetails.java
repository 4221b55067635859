/*
 * Holds one business as a list entry in plain fields, each set by its own setter. Only the
 * category, icon URL, name and business id can be read back in this class. The JSON arrays
 * (features, reviews, rates, own reviews) are kept as passed, without being split into rows. A
 * second group of fields holds an entry's link and deal text.
 */
package com.biz.dataManagement;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * A business as a market list shows it: names, address, category, ranking and reviews.
 */
public class BizDetails implements Serializable {
    private String category;
    private String iconUrl;
    private String name;
    private String address;
    private String appDescription;
    private String bizId;
    private String callNumber;
    private String city;
    private String email;
    /**
     * Stored as given. Later changes to the same JSONArray object show through this field.
     */
    private JSONArray features;
    private String firstId;
    private String houseNumber;
    /**
     * Latitude and longitude are kept as text, not parsed into numbers.
     */
    private String latitude;
    private String layout;
    private String longitude;
    private String marketImage;
    private JSONArray myReviews;
    private String ranking;
    private JSONArray rates;
    private JSONArray reviews;
    private String smsNumber;
    private String street;
    private String subCategoryId;
    private String userRating;
    private String viewType;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    /**
     * The only way to read back which business this entry belongs to.
     */
    public String getBizId() {
        return bizId;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFeatures(JSONArray features) {
        this.features = features;
    }

    public void setFirstId(String firstId) {
        this.firstId = firstId;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMarketImage(String marketImage) {
        this.marketImage = marketImage;
    }

    public void setMyReviews(JSONArray myReviews) {
        this.myReviews = myReviews;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public void setRates(JSONArray rates) {
        this.rates = rates;
    }

    public void setReviews(JSONArray reviews) {
        this.reviews = reviews;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * This group has setters only: action, deal title, description, id, package name, play URL,
     * URL and website.
     */
    private String action;
    private String dealTitle;
    private String description;
    private String id;
    private String packageName;
    private String playUrl;
    private String url;
    private String website;

    public void setAction(String value) {
        action = value;
    }

    public void setDealTitle(String value) {
        dealTitle = value;
    }

    public void setDescription(String value) {
        description = value;
    }

    /**
     * id is a separate field from bizId; setting one leaves the other as it was.
     */
    public void setId(String value) {
        id = value;
    }

    public void setPackageName(String value) {
        packageName = value;
    }

    public void setPlayUrl(String value) {
        playUrl = value;
    }

    /**
     * url and website are separate fields, each written by its own setter.
     */
    public void setUrl(String value) {
        url = value;
    }

    public void setWebsite(String value) {
        website = value;
    }
}
