/*
 * An ObjectBox entity that pairs a label id with a database field name, keyed by fieldId.
 * BBFieldsObjectCursor stores it and sets fieldId.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BBFieldsObject {
    private long fieldId;

    private String labelId;
    private String dbField;

    public BBFieldsObject() {}

    public BBFieldsObject(long fieldId, String labelId, String dbField) {
        this.fieldId = fieldId;
        this.labelId = labelId;
        this.dbField = dbField;
    }

    public long getFieldId() {
        return fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getDbField() {
        return dbField;
    }

    public void setDbField(String dbField) {
        this.dbField = dbField;
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public String getFieldName() {
        // These two getters only read the fields. The values can be changed only with setLabelId
        // and setDbField.
        return labelId;
    }

    public String getFieldType() {
        return dbField;
    }
}
