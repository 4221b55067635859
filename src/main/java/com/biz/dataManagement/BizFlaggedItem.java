package com.biz.dataManagement;


/**
 * An editor list item that can be flagged, with an extra text and a time stamp.
 */
public class BizFlaggedItem extends BizItem {
    private String extra;
    private boolean flagged;
    private long timestamp;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
