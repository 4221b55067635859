/*
 * Holds one registration-form field definition as an ObjectBox entity: a long key and six string
 * fields. The string fields are package-private. A second set of setters under other names writes
 * the same fields as the F-prefixed setters.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BizRegistrationFieldsData {
    /**
     * Key of the stored record; a new object has 0.
     */
    private long boxid;
    String f_id;
    String f_label;
    String f_req;
    String f_index;
    String f_type;
    String f_db_name;

    public BizRegistrationFieldsData() {
    }

    public BizRegistrationFieldsData(
            long boxid,
            String f_id,
            String f_label,
            String f_req,
            String f_index,
            String f_type, String f_db_name) {
        this.boxid = boxid;
        this.f_id = f_id;
        this.f_label = f_label;
        this.f_req = f_req;
        this.f_index = f_index;
        this.f_type = f_type;
        this.f_db_name = f_db_name;
    }

    public long getBoxid() {
        return this.boxid;
    }

    public void setBoxid(long boxid) {
        this.boxid = boxid;
    }

    public String getFDbName() {
        return f_db_name;
    }

    public void setFDbName(String f_db_name) {
        this.f_db_name = f_db_name;
    }

    public String getFId() {
        return f_id;
    }

    public void setFId(String f_id) {
        this.f_id = f_id;
    }

    public String getFLabel() {
        return f_label;
    }

    public void setFLabel(String f_label) {
        this.f_label = f_label;
    }

    public String getFReq() {
        return f_req;
    }

    public void setFReq(String f_req) {
        this.f_req = f_req;
    }

    public String getFIndex() {
        return f_index;
    }

    public void setFIndex(String f_index) {
        this.f_index = f_index;
    }

    public String getFType() {
        return f_type;
    }

    public void setFType(String f_type) {
        this.f_type = f_type;
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public void setFieldId(String value) {
        f_id = value;
    }

    public void setOrder(String value) {
        // Writes f_index, the value getFIndex returns.
        f_index = value;
    }

    public void setRequired(String value) {
        // Stores the string as given; no conversion to a boolean happens here.
        f_req = value;
    }

    public void setType(String value) {
        // setType writes f_type, while setFieldType below writes f_db_name, so the two setters are
        // not interchangeable.
        f_type = value;
    }

    /** The customer column of the field (BBFieldsObject.getFieldType), the f_db_name the forms save under. */
    public void setFieldType(String value) {
        f_db_name = value;
    }

    public void setLabel(String value) {
        f_label = value;
    }
}
