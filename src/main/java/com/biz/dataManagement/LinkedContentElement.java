package com.biz.dataManagement;


/**
 * A product or content item linked to an editor list: name, prices, picture and
 * description.
 */
public class LinkedContentElement extends BizItem {
    private String price;
    private String description;
    private String originalPrice;
    private boolean connected;
    private String pic;

    /**
     * The linked content item (the external item of BizItem).
     */
    public String getContentId() {
        return getItemId() != null ? getItemId() : getCode();
    }

    /**
     * The linked content's sub item.
     */
    public String getContentSubId() {
        return getRelatedId();
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        setUrl(description);
    }

    /** A linked item's name is the title its list shows; its picture is the image. */
    @Override
    public void setName(String name) {
        setLabel(name);
    }

    /**
     * The content's text; the same as its description.
     */
    public String getInfo() {
        return description;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        setDeleted(connected);
    }

    public void setPic(String pic) {
        this.pic = pic;
        super.setName(pic);
    }
}
