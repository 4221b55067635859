/*
 * Carries one billing plan as mutable fields that are set one at a time. Only the selected flag
 * can be read back here, through isSelected, so a screen can mark which plan is chosen and check
 * it later.
 */
package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A price plan of the admin billing screen.
 */
public class PricePlan implements Serializable {
    /**
     * False until setSelected is called, like every boolean field of a new object.
     */
    private boolean selected;
    private boolean annual;
    private String color;
    private String group;
    private String id;
    private String name;
    private String price;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAnnual(boolean annual) {
        this.annual = annual;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
