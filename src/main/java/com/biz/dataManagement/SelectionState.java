/*
 * Serializable record of one selection as an id, a name and a value, each stored and returned
 * exactly as given.
 */
package com.biz.dataManagement;

import java.io.Serializable;

public class SelectionState implements Serializable {
    /**
     * Before any setter runs, the id reads "-1" and the name and value read as empty strings,
     * never null.
     */
    private String selectedId="-1";
    private String selectedName="";
    private String selectedValue="";

    public SelectionState() {
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }
}
