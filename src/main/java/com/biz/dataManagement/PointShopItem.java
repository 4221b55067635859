/*
 * Holds one points-shop item as plain mutable state filled through setters. Readers see its name,
 * description, image URL, id and point cost, and the cost is also exposed as text through
 * getPrice.
 */
package com.biz.dataManagement;

import java.io.Serializable;

/**
 * An item of the points shop: what it is, what it costs in points and its texts.
 */
public class PointShopItem implements Serializable {
    private String description;
    private int id;
    private String imageUrl;
    private String name;
    /**
     * Point cost of the item and the only source for getPrice, so calling setPoints also changes
     * the price text.
     */
    private int points;
    private String date;
    private int externalId;
    private String type;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /** What the item costs, in points. */
    public String getPrice() {
        // Converts the point count to decimal text, so 250 points gives "250" and a negative count
        // keeps its minus sign.
        return String.valueOf(points);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setExternalId(int externalId) {
        this.externalId = externalId;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String subtitle;

    public void setSubtitle(String value) {
        subtitle = value;
    }
}
