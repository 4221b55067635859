package com.biz.dataManagement;

import java.util.ArrayList;

/**
 * A section of an editor list: its title, pages, price, duration and weight.
 */
public class BizSection extends BizItem {
    private String dateFormat;
    private ArrayList<BizPage> dates;
    private String description;
    private String duration;
    private String info;
    private ArrayList<BizPage> pages;
    private float price;
    private String sectionId;
    private String sectionTitle;
    private Float weight;
    private String className;
    private int columns;
    private boolean connected;
    private String employeeName;
    private String employeePic;

    public String getDateFormat() {
        return dateFormat;
    }

    public ArrayList<BizPage> getDates() {
        return dates;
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
        return price;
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

    public void setClassName(String className) {
        this.className = className;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployeePic(String employeePic) {
        this.employeePic = employeePic;
    }
}
