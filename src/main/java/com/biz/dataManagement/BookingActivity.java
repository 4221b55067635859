package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A bookable activity of the appointment screen: an id and a name.
 */
public class BookingActivity implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
