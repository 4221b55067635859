/*
 * Plain ObjectBox entity for a state with a name and a prefix; BBStateObjectCursor stores it and
 * writes the returned id back into stateId.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BBStateObject {
    /**
     * Serves as the record key: the cursor passes it to the put and replaces it with the id
     * ObjectBox returns.
     */
    private long stateId;

    private String stateName;

    private String statePrefix;

    public BBStateObject() {
    }

    public BBStateObject(long stateId, String stateName, String statePrefix) {
        this.stateId = stateId;
        this.stateName = stateName;
        this.statePrefix = statePrefix;
    }

    public long getStateId() {
        return stateId;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStatePrefix() {
        return statePrefix;
    }

    public void setStatePrefix(String statePrefix) {
        this.statePrefix = statePrefix;
    }
}
