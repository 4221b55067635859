package com.biz.dataManagement;


/**
 * A connected item that also carries its price, description and duration, and the kind of data
 * it was parsed from.
 */
public class ConnectedItemData extends ConnectedItem {
    private String price;
    private String description;
    private String duration;
    private String dataType;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

}
