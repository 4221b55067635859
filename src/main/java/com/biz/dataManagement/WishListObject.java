/*
 * ObjectBox entity for one wish-list entry. It holds the business, module and row ids with a
 * level, display text, price and currency strings, shipping and review settings, and data for an
 * external action button. wl_id is the stored id, which WishListObjectCursor reads and then writes
 * back after put. The later accessors give other names to the same fields: getName returns title,
 * and all three image getters return img.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class WishListObject {
    /**
     * Stays 0 until the entry is stored; put treats 0 as a new row and replaces it with the id the
     * store assigns.
     */
    private long wl_id=0;
    private int biz_id=0;
    private int mod_id =0;
    private int row_id=0;
    private int level=0;
    private String title="";
    /**
     * Unlike most strings here, img and the three external strings start null, and the cursor
     * skips null strings instead of writing them.
     */
    private String img;
    private String label="";
    private String reviewScore="";
    private String productPrice="";
    private String productOriginalPrice="";
    /**
     * Kept as an int rather than a boolean, and the cursor writes it to the store as given.
     */
    private int productNeedsShipping =0;
    private String externalId;
    private String externalType;
    private int hasExternalButton;
    private String externalActionTitle;
    private String productCurrency="";
    private int modAllowReview=0;


    /**
     * Leaves wl_id at 0, so the first put of an object built here inserts a new row; the strings
     * keep their defaults.
     */
    public WishListObject(int biz_id, int mod_id, int row_id, int level)
    {
        this.biz_id=biz_id;
        this.mod_id=mod_id;
        this.row_id=row_id;
        this.level=level;
    }
    /**
     * Sets only the id, and every other field keeps its default, so putting this object overwrites
     * the stored row with those defaults.
     */
    public WishListObject(long wl_id)
    {
        this.wl_id=wl_id;
    }

    /**
     * Takes every field in declaration order, from wl_id to modAllowReview, and stores each
     * argument unchanged, nulls included.
     */
    public WishListObject(long wl_id, int biz_id, int mod_id, int row_id, int level, String title, String img, String label, String reviewScore, String productPrice, String productOriginalPrice, int productNeedsShipping, String externalId, String externalType, int hasExternalButton, String externalActionTitle, String productCurrency, int modAllowReview) {
        this.wl_id = wl_id;
        this.biz_id = biz_id;
        this.mod_id = mod_id;
        this.row_id = row_id;
        this.level = level;
        this.title = title;
        this.img = img;
        this.label = label;
        this.reviewScore = reviewScore;
        this.productPrice = productPrice;
        this.productOriginalPrice = productOriginalPrice;
        this.productNeedsShipping = productNeedsShipping;
        this.externalId = externalId;
        this.externalType = externalType;
        this.hasExternalButton = hasExternalButton;
        this.externalActionTitle = externalActionTitle;
        this.productCurrency = productCurrency;
        this.modAllowReview = modAllowReview;
    }

    /**
     * Every field keeps its declared default, so wl_id is 0 and the object counts as new on put.
     */
    public WishListObject()
    {

    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getExternalType() {
        return externalType;
    }

    public void setExternalType(String externalType) {
        this.externalType = externalType;
    }

    public int getHasExternalButton() {
        return hasExternalButton;
    }

    public void setHasExternalButton(int hasExternalButton) {
        this.hasExternalButton = hasExternalButton;
    }

    public String getExternalActionTitle() {
        return externalActionTitle;
    }

    public void setExternalActionTitle(String externalActionTitle) {
        this.externalActionTitle = externalActionTitle;
    }

    public int getProductNeedsShipping() {
        return productNeedsShipping;
    }

    public void setProductNeedsShipping(int productNeedsShipping) {
        this.productNeedsShipping = productNeedsShipping;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }

    public String getReviewScore() {
        return reviewScore;
    }

    public void setReviewScore(String reviewScore) {
        this.reviewScore = reviewScore;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductCurrency() {
        return productCurrency;
    }

    public void setProductCurrency(String productCurrency) {
        this.productCurrency = productCurrency;
    }

    public int getModAllowReview() {
        return modAllowReview;
    }

    public void setModAllowReview(int modAllowReview) {
        this.modAllowReview = modAllowReview;
    }

    public long getWlId() {
        return wl_id;
    }

    public void setWlId(long wl_id) {
        this.wl_id =wl_id;
    }

    public int getBizId() {
        return biz_id;
    }

    public void setBizId(int biz_id) {
        this.biz_id = biz_id;
    }

    public int getModId() {
        return mod_id;
    }

    public void setModId(int mod_id) {
        this.mod_id = mod_id;
    }

    public int getRowId() {
        return row_id;
    }

    public void setRowId(int row_id) {
        this.row_id = row_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns wl_id; unlike the other aliases here it has no matching setter, so ids are written
     * through setWlId.
     */
    public long getId() {
        return wl_id;
    }

    /**
     * Returns row_id, the same field that getRowId reads.
     */
    public int getParentId() {
        return row_id;
    }

    public int getModuleId() {
        return mod_id;
    }

    public int getLevelNo() {
        return level;
    }

    /**
     * getName and getDescription return title and label, which the wish-list cursor writes as its
     * first and third strings.
     */
    public String getName() {
        return title;
    }

    public String getDescription() {
        return label;
    }

    /**
     * All three image getters return img, which is null when no image was set.
     */
    public String getImage() {
        return img;
    }

    public String getImageUrl() {
        return img;
    }

    public String getImgUrl() {
        return img;
    }

    /**
     * The price, original price and currency aliases read and write the same fields as
     * getProductPrice, getProductOriginalPrice and getProductCurrency.
     */
    public String getPrice() {
        return productPrice;
    }

    public void setPrice(String value) {
        productPrice = value;
    }

    public String getOrigPrice() {
        return productOriginalPrice;
    }

    public void setOrigPrice(String value) {
        productOriginalPrice = value;
    }

    public String getCurrency() {
        return productCurrency;
    }

    public void setCurrency(String value) {
        productCurrency = value;
    }

    /**
     * The ext aliases share externalId, externalType and externalActionTitle with the longer-named
     * accessors.
     */
    public String getExtId() {
        return externalId;
    }

    public void setExtId(String value) {
        externalId = value;
    }

    public String getExtType() {
        return externalType;
    }

    public void setExtType(String value) {
        externalType = value;
    }

    public String getExtActionTitle() {
        return externalActionTitle;
    }

    public void setExtActionTitle(String value) {
        externalActionTitle = value;
    }

    /**
     * Reads hasExternalButton, the same int that getHasExternalButton returns and setHasExtAction
     * writes.
     */
    public int getHasExtAction() {
        return hasExternalButton;
    }

    public void setHasExtAction(int value) {
        hasExternalButton = value;
    }

    /**
     * Writes modAllowReview, which is read back through getModAllowReview.
     */
    public void setAllowReviews(int value) {
        modAllowReview = value;
    }

    /**
     * Writes productNeedsShipping, which is read back through getProductNeedsShipping.
     */
    public void setNeedsShipping(int value) {
        productNeedsShipping = value;
    }
}
