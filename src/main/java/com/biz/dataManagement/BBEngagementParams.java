/*
 * An ObjectBox entity that holds one named parameter value, tied to an engagement by its string
 * id. It is stored by BBEngagementParamsCursor, which sets boxId after each put.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BBEngagementParams {
    /**
     * Stays 0 until the first put. The cursor then sets it to the row id the store assigned.
     */
    private long boxId;

    private String paramEngId;
    private String paramName;
    private String paramValue;

    public BBEngagementParams() {
    }

    public BBEngagementParams(long boxId, String paramEngId, String paramName, String paramValue) {
        this.boxId = boxId;
        this.paramEngId = paramEngId;
        this.paramName = paramName;
        this.paramValue = paramValue;
    }

    public long getBoxId() {
        return boxId;
    }

    public void setBoxId(long boxId) {
        this.boxId = boxId;
    }

    public String getParamEngId() {
        return paramEngId;
    }

    public void setParamEngId(String paramEngId) {
        this.paramEngId = paramEngId;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}
