/*
 * Holds one personal-zone entry as an ObjectBox entity with a long key and two strings.
 * BizPersonalZoneObjectCursor.put reads type and label through the getters and stores the assigned
 * key with setId.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BizPersonalZoneObject {

    private long id;
    private String type;
    private String label;

    public BizPersonalZoneObject() {
    }

    public BizPersonalZoneObject(
            long id,
            String type,
            String label) {
        this.id = id;
        this.type = type;
        this.label = label;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
