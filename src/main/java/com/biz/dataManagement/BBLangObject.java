/*
 * An ObjectBox entity with four string fields for one language: prefix, name, lngDirect and
 * isoLang. It is keyed by lngId. BBLangObjectCursor stores it and writes lngId back after each
 * put.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BBLangObject {
    /**
     * Stays 0 until the first put. The cursor then sets it to the row id the store assigned.
     */
    private long lngId;

    private String lngPrefix;
    private String lngName;
    private String lngDirect;
    private String isoLang;

    public BBLangObject() {}

    public BBLangObject(long lngId, String lngPrefix, String lngName, String lngDirect, String isoLang) {
        this.lngId = lngId;
        this.lngPrefix = lngPrefix;
        this.lngName = lngName;
        this.lngDirect = lngDirect;
        this.isoLang = isoLang;
    }

    public long getLngId() {
        return lngId;
    }

    public void setLngId(long lngId) {
        this.lngId = lngId;
    }

    public String getLngPrefix() {
        return lngPrefix;
    }

    public void setLngPrefix(String lngPrefix) {
        this.lngPrefix = lngPrefix;
    }

    public String getLngName() {
        return lngName;
    }

    public void setLngName(String lngName) {
        this.lngName = lngName;
    }

    public String getLngDirect() {
        return lngDirect;
    }

    public void setLngDirect(String lngDirect) {
        this.lngDirect = lngDirect;
    }

    public String getIsoLang() {
        return isoLang;
    }

    public void setIsoLang(String isoLang) {
        this.isoLang = isoLang;
    }
}
