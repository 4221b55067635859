/*
 * Serializable holder for a label's name, alias and code; each field stays null until its setter
 * runs, since the constructor sets nothing.
 */
package com.biz.dataManagement;

import java.io.Serializable;

public class LabelInfo implements Serializable {

    private String name;
    private String alias;
    private String code;

    public LabelInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
