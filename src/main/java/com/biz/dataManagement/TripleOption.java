package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A labelled option with a first and a second value.
 */
public class TripleOption implements Serializable {
    private String firstValue;
    private String label;
    private String secondValue;

    /**
     * A row of a chart: its label and its two values.
     */
    public TripleOption(String label, String firstValue, String secondValue) {
        this.label = label;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public String getLabel() {
        return label;
    }

    public String getSecondValue() {
        return secondValue;
    }

}
