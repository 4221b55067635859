/*
 * Holds a title, a description and a link as public fields with matching getters and setters, so
 * callers can use either.
 */
package com.biz.dataManagement;

public class InfoItem
{
    public String title;
    public String description;
    public String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
