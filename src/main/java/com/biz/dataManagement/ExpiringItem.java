package com.biz.dataManagement;


/**
 * An editor list item that expires: a coupon or points item with a time stamp.
 */
public class ExpiringItem extends BizItem {
    private boolean expired;
    private boolean connected;
    private String image;
    private int points;
    private long timestamp;
    private String type;

    /** The reward's points, the count its list row shows. */
    public int getCount() {
        return points;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        setDeleted(connected);
    }

    public void setImage(String image) {
        this.image = image;
        setName(image);
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

}
