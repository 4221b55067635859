package com.biz.dataManagement;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A scratch card: its front and back, the prize and the image the customer scratches.
 */
public class ScratchCard implements Serializable {
    private String backData;
    private String backType;
    private int cscardId;
    private String prizeType;
    private String prizeValue;
    private String text;
    private String title;
    private Bitmap image;

    public String getBackData() {
        return backData;
    }

    public void setBackData(String backData) {
        this.backData = backData;
    }

    /** The downloaded card image (setImage), drawn under the scratch layers. */
    public Bitmap getBackImage() {
        return image;
    }

    public String getBackType() {
        return backType;
    }

    public void setBackType(String backType) {
        this.backType = backType;
    }

    /** The kind of card face, back_data: "color" (filled with the prize value's colour) or an image. */
    public String getCardType() {
        return backData;
    }

    public int getCscardId() {
        return cscardId;
    }

    public void setCscardId(int cscardId) {
        this.cscardId = cscardId;
    }

    /** The face image of a card that is not a "color" card is at the prize value's URL. */
    public String getImageUrl() {
        return prizeValue;
    }

    public String getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }

    public String getPrizeValue() {
        return prizeValue;
    }

    public void setPrizeValue(String prizeValue) {
        this.prizeValue = prizeValue;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

}
