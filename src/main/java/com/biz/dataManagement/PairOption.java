package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A labelled value, an option of a form field.
 */
public class PairOption implements Serializable {
    private String label;
    private String value;

    /**
     * A row of a chart: its label and its value.
     */
    public PairOption(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

}
