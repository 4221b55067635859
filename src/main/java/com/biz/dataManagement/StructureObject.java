package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page structure (menu) that the admin can choose, as FormBuilder.parseMenus reads it from
 * getStructures: its id and name, the Android view it opens, whether it is enabled or chosen, and
 * its selections, which the preview shows as tabs.
 */
public class StructureObject implements Serializable {
    private int menuId;
    private String menuName;
    private String viewAndroid;
    private boolean enabled;
    private boolean selected;
    private ArrayList<BizConfig> selections = new ArrayList<>();

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    /**
     * The menu id, as the structure list and the preview call it.
     */
    public int getId() {
        return menuId;
    }

    public int getStructureId() {
        return menuId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    /**
     * The menu name.
     */
    public String getTitle() {
        return menuName;
    }

    public void setViewAndroid(String viewAndroid) {
        this.viewAndroid = viewAndroid;
    }

    /**
     * The Android view of the structure, which the preview saves as the layout id.
     */
    public String getLayoutId() {
        return viewAndroid;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelections(ArrayList<BizConfig> selections) {
        this.selections = selections;
    }

    /**
     * The selections, which the preview shows as tabs.
     */
    public ArrayList<BizConfig> getTabs() {
        return selections;
    }
}
