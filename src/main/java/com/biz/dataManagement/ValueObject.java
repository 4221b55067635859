/*
 * ObjectBox entity for one named value with a data string, a position and an active flag; it is
 * also passed around through Java serialization. The second block of accessors uses other names
 * for the same fields, so setSelected changes what isValActive returns and getColor returns
 * valData.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

import java.io.Serializable;

@Entity

public class ValueObject implements Serializable, Cloneable {

    /**
     * A valId of 0 makes the cursor's put store a new object and write the assigned id back here.
     */
    private long valId=0;
    private String valName;
    /**
     * getColor and getValData return this default until a setter or the full constructor sets
     * another value.
     */
    private String valData="#f0f0f0";
    private int valPos;
    private boolean valActive;

    public ValueObject() {
    }

    public ValueObject(long valId, String valName, String valData, int valPos, boolean valActive)
    {
        this.valId=valId;
        this.valName=valName;
        this.valData=valData;
        this.valPos=valPos;
        this.valActive=valActive;
    }

    public long getValId() {
        return valId;
    }

    public void setValId(long valId) {
        this.valId = valId;
    }

    public String getValName() {
        return valName;
    }

    public void setValName(String valName) {
        this.valName = valName;
    }

    public String getValData() {
        return valData;
    }

    public void setValData(String valData) {
        this.valData = valData;
    }

    public int getValPos() {
        return valPos;
    }

    public void setValPos(int valPos) {
        this.valPos = valPos;
    }

    public boolean isValActive() {
        return valActive;
    }

    public void setValActive(boolean valActive) {
        this.valActive = valActive;
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

public long getId() {
return valId;
}

public void setId(long value) {
valId = value;
}

public String getName() {
return valName;
}

public void setName(String value) {
valName = value;
}

public String getColor() {
return valData;
}

public void setData(String value) {
valData = value;
}

public void setPosition(int value) {
valPos = value;
}

public void setSelected(boolean value) {
valActive = value;
}
}
