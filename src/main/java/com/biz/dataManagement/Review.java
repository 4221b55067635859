package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A customer review: the customer, the rating, the text and the date.
 */
public class Review implements Serializable {
    /** A customer's own review before they write one: no avatar, no stars, no text. */
    private String avatar = "";
    private String rating = "0";
    private String text = "";
    private String customerName;
    private String date;
    private String id;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

}
