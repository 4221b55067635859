/*
 * Keeps the data of one editor section on top of BizItem. Its own fields hold section and class
 * values. Four setters also copy their argument into inherited BizItem state, so the same value
 * can be read either way. Pages, weight and the other values are stored as given, without checks.
 */
package com.biz.dataManagement;

import java.util.ArrayList;

/**
 * A section of an editor list: its title, pages, price, duration and weight.
 */
public class BizSection extends BizItem {
    private String dateFormat;
    private String description;
    private String duration;
    private String info;
    private ArrayList<BizPage> pages;
    private float price;
    private String sectionId;
    private String sectionTitle;
    /**
     * The weight is boxed, so it stays null until setWeight is called, and getWeight can return
     * null.
     */
    private Float weight;
    private String className;
    private int columns;
    private boolean connected;
    private String employeeName;
    private String employeePic;

    public String getDateFormat() {
        return dateFormat;
    }

    /** The class's next dates: its pages. */
    public ArrayList<BizPage> getDates() {
        // Returns the same list object as getPages, so a change made through either method shows
        // through the other.
        return pages;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getInfo() {
        return info;
    }

    public ArrayList<BizPage> getPages() {
        return pages;
    }

    public void setPages(ArrayList<BizPage> pages) {
        this.pages = pages;
    }

    public float getPrice() {
        return weight == null ? 0 : weight;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    // A class is shown by its name (label), teacher (url) and the teacher's picture (name).

    public void setClassName(String className) {
        // The own field is written first, then the same name is passed to the inherited setLabel.
        this.className = className;
        setLabel(className);
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        // The connected flag is also passed unchanged to the inherited setDeleted, so
        // setConnected(true) calls setDeleted(true).
        setDeleted(connected);
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
        setUrl(employeeName);
    }

    public void setEmployeePic(String employeePic) {
        this.employeePic = employeePic;
        setName(employeePic);
    }
}
