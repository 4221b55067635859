/*
 * Holds one bookable service as mutable fields that are set one at a time and read back by booking
 * code. These include its id, name, description, duration text, colour, image, price text, a
 * checked marker and two separate activity flags.
 */
package com.biz.dataManagement;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * A meeting type (service) of the booking module: id, name, description, duration, capacity,
 * colour and the employees who give it.
 */
public class Service implements Serializable {
    private int id;
    private String name;
    private String description;
    private String duration;
    private int size;
    private int capacity;
    private String color;
    /**
     * Kept apart from active: isMobileActive and isActive read two flags that are set
     * independently, and both start as false.
     */
    private boolean mobileActive;
    private boolean active;
    /**
     * setEmployees stores the reference it is given, so later changes made to the caller's array
     * show up here as well.
     */
    private JSONArray employees;
    private String image;
    /**
     * A string, not a boolean, and null until setChecked is called, so readers must allow for
     * null.
     */
    private String checked;
    /**
     * Price as text, null until setPrice is called; unlike PointShopItem's price, it is not
     * derived from another field.
     */
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isMobileActive() {
        return mobileActive;
    }

    public void setMobileActive(boolean mobileActive) {
        this.mobileActive = mobileActive;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEmployees(JSONArray employees) {
        this.employees = employees;
    }

    public String getImage() {
        return image;
    }

    public String getChecked() {
        return checked;
    }

    public boolean isActive() {
        return active;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
