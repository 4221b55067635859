/*
 * Holds the market app's title, theme colour, text colour and active flag as a Serializable bean;
 * each field is written through a setter, and themeColor is the only one this class also returns.
 */
package com.biz.dataManagement;

import java.io.Serializable;

/**
 * Settings of the market app: its title, colours and whether it is active.
 */
public class AppSettings implements Serializable {
    private String themeColor;
    private boolean active;
    private String textColor;
    private String title;

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
