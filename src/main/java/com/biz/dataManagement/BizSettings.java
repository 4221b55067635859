package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A class of the classes module (or a similar item with settings): its texts, employees,
 * groups, times, pages and widgets.
 */
public class BizSettings implements Serializable {
    private String author;
    private String background;
    private String classId;
    private String className;
    private String description;
    private String duration;
    private String durationUnits;
    private String employeeId;
    private String employeeName;
    private ArrayList<Service> groups;
    private String iconPath;
    private String id;
    private int maxItems;
    private int maxPlaces;
    private String name;
    private float price;
    private String themeId;
    private String time;
    private int totalPositions;
    private ArrayList<ScheduleData> widgets;
    private boolean enabled;
    private String cover;
    private ArrayList<ScheduleData> employees;
    private String footer;
    private String foreground;
    private String logo;
    private ArrayList<BizPage> pages;
    private boolean pinned;
    private Float scale;
    private ArrayList<Service> services;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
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

    public String getDurationUnits() {
        return durationUnits;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public ArrayList<Service> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<Service> groups) {
        this.groups = groups;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getId() {
        return id;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public int getMaxPlaces() {
        return maxPlaces;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTotalPositions() {
        return totalPositions;
    }

    public ArrayList<ScheduleData> getWidgets() {
        return widgets;
    }

    public void setWidgets(ArrayList<ScheduleData> widgets) {
        this.widgets = widgets;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEmployees(ArrayList<ScheduleData> employees) {
        this.employees = employees;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPages(ArrayList<BizPage> pages) {
        this.pages = pages;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setScale(Float scale) {
        this.scale = scale;
    }

    public void setServices(ArrayList<Service> services) {
        this.services = services;
    }

}
