/*
 * Plain ObjectBox entity for a country: an id plus name, prefix and language strings, each with a
 * getter and setter. BBCountryObjectCursor reads these getters on put and writes the assigned id
 * back through setCountryId, so a countryId of 0 before a put becomes the store's new id
 * afterwards.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BBCountryObject {
    private long countryId;
    private String name;
    private String countryPrefix;
    private String countryLang;

    public BBCountryObject() {
    }

    public BBCountryObject(long countryId, String name, String countryPrefix, String countryLang) {
        this.countryId = countryId;
        this.name = name;
        this.countryPrefix = countryPrefix;
        this.countryLang = countryLang;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryPrefix() {
        return countryPrefix;
    }

    public void setCountryPrefix(String countryPrefix) {
        this.countryPrefix = countryPrefix;
    }

    public String getCountryLang() {
        return countryLang;
    }

    public void setCountryLang(String countryLang) {
        this.countryLang = countryLang;
    }
}
