/*
 * Stores the settings of a class in fields with generic item names, and its class getters are
 * aliases that read those fields. One field can be read under two or three names, for example
 * themeId through getThemeId, getClassId and getId. Lists are kept as the caller's own objects.
 * The price is the only value that gets a default when it is read.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A class of the classes module (or a similar item with settings): its texts, employees,
 * groups, times, pages and widgets. MeetingApi.parseClass fills it through the setters: theme id =
 * class id, description = class name, author = class description, max items = places, time =
 * duration ("h:m:s"), cover = duration units, background/foreground/logo/footer = employee id,
 * name, e-mail and picture, scale = price; the class getters read those fields.
 */
public class BizSettings implements Serializable {
    /**
     * Holds the class description. getAuthor and getDescription both return it.
     */
    private String author;
    private String background;
    /**
     * Holds the class name, read by getClassName and getName. setDescription writes here while
     * getDescription reads author, so setDescription("Yoga") then getClassName() returns "Yoga".
     */
    private String description;
    private ArrayList<Service> groups;
    private String iconPath;
    /**
     * Number of places in the class. getMaxItems, getMaxPlaces and getTotalPositions all return
     * it.
     */
    private int maxItems;
    private String themeId;
    /**
     * Duration text kept exactly as given, for example "1:30:00". getTime and getDuration both
     * return it.
     */
    private String time;
    private ArrayList<ScheduleData> widgets;
    private boolean enabled;
    private String cover;
    private ArrayList<ScheduleData> employees;
    private String footer;
    private String foreground;
    private String logo;
    private ArrayList<BizPage> pages;
    private boolean pinned;
    /**
     * The price is boxed, so it stays null until setScale is called.
     */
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
        return themeId;
    }

    public String getClassName() {
        return description;
    }

    public String getDescription() {
        return author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return time;
    }

    public String getDurationUnits() {
        return cover;
    }

    /**
     * Reads background, where the employee id is kept, so getBackground returns the same value.
     */
    public String getEmployeeId() {
        return background;
    }

    public String getEmployeeName() {
        return foreground;
    }

    public String getEmployeePic() {
        return footer;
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
        return themeId;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public int getMaxPlaces() {
        return maxItems;
    }

    public String getName() {
        return description;
    }

    public float getPrice() {
        // Unboxes the price and returns 0 for null. After setScale(12.5f) it gives 12.5, and with
        // no setScale call it gives 0.
        return scale == null ? 0 : scale;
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
        return maxItems;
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

    public ArrayList<BizPage> getPages() {
        return pages;
    }

    public void setPages(ArrayList<BizPage> pages) {
        this.pages = pages;
    }

    public boolean isPinned() {
        return pinned;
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
