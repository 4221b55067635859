/*
 * Holds one level row of a module: an item with header, description, prices, media counts, sub
 * images, booking slot state and attribute values, kept as plain mutable fields with getters and
 * setters. Most text fields start as empty strings and price-like ones as "0", so reading a row
 * that was never filled rarely gives null; md_pic, ld_sub_images and the employee, page and
 * schedule fields are the exceptions. Many alias getters and setters lower in the class reach the
 * same ld_ and md_ fields under other names, so a write through one name shows through all of
 * them. The nested jsonConvertor turns JSON objects into stored text and back.
 */
package com.biz.dataManagement;

import io.objectbox.converter.PropertyConverter;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PTBizLevelData implements Serializable,Cloneable{



    /**
     * Converts a JSONObject property to its text form for storage and back. On read, any failure
     * to parse, whether the text is malformed or missing, is printed and replaced by an empty
     * JSONObject, so this converter never returns null.
     */
    public static class jsonConvertor implements PropertyConverter<JSONObject,String> {


        @Override
        public JSONObject convertToEntityProperty(String databaseValue) {
            try {
                return new JSONObject(databaseValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e2){
                e2.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        public String convertToDatabaseValue(JSONObject entityProperty) {
            // Stores the text that JSONObject.toString produces, which convertToEntityProperty
            // parses back into an object.
            return entityProperty.toString();
        }
    }

    public String getLabelKey() {
        return labelKey;
    }

    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }

    public String getMdPic() {
        return md_pic;
    }

    public void setMdPic(String md_pic) {
        this.md_pic = md_pic;
    }

    public boolean isInSub() {
        return inSub;
    }

    public void setInSub(boolean inSub) {
        this.inSub = inSub;
    }

    /**
     * Starts empty; getLabel reads this same field.
     */
    private String labelKey="";
    /**
     * Unlike most text fields here, md_pic has no default and stays null until setMdPic is called.
     */
    private String md_pic;
    private boolean inSub;

    public String getMdReviewScore() {
        return md_review_score;
    }

    public void setMdReviewScore(String md_review_score) {
        this.md_review_score = md_review_score;
    }

    /**
     * The review score is kept as text and starts at "0", so a numeric parse of an untouched row
     * gives 0 rather than failing on an empty string.
     */
    private String md_review_score="0";

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private boolean selected=false;
    /**
     * Three general int slots, each starting at 0, reached only through their own getters and
     * setters.
     */
    private int ld_int1=0;
    private int ld_int2=0;
    private int ld_int3=0;

    public int getLdInt1() {
        return ld_int1;
    }

    public void setLdInt1(int ld_int1) {
        this.ld_int1 = ld_int1;
    }

    public int getLdInt2() {
        return ld_int2;
    }

    public void setLdInt2(int ld_int2) {
        this.ld_int2 = ld_int2;
    }

    public int getLdInt3() {
        return ld_int3;
    }

    public void setLdInt3(int ld_int3) {
        this.ld_int3 = ld_int3;
    }

    /**
     * A type as text and two ids, empty and 0 until set; setExtType writes the same external_type
     * field.
     */
    private String external_type="";
    private int external_id=0;
    private int external_sub_id=0;

    public String getExternalType() {
        return external_type;
    }

    public void setExternalType(String external_type) {
        this.external_type = external_type;
    }

    public int getExternalId() {
        return external_id;
    }

    public void setExternalId(int external_id) {
        this.external_id = external_id;
    }

    public int getExternalSubId() {
        return external_sub_id;
    }

    public void setExternalSubId(int external_sub_id) {
        this.external_sub_id = external_sub_id;
    }

    public int getMdContent() {
        return md_content;
    }

    public void setMdContent(int md_content) {
        this.md_content = md_content;
    }

    private int md_content=0;

    /**
     * It is protected, so subclasses can read and set it directly as well as through isVisible and
     * setVisible. It starts false.
     */
    protected boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }




    public int getLdElementId() {
        return ld_element_id;
    }

    public void setLdElementId(int ld_element_id) {
        this.ld_element_id = ld_element_id;
    }

    /**
     * getLevelType and getElement both return this same value.
     */
    private int ld_element_id;



    public String getLdBigInfo1() {
        return ld_big_info1;
    }

    public void setLdBigInfo1(String ld_big_info1) {
        this.ld_big_info1 = ld_big_info1;
    }

    public String getLdBigInfo2() {
        return ld_big_info2;
    }

    public void setLdBigInfo2(String ld_big_info2) {
        this.ld_big_info2 = ld_big_info2;
    }

    public String getLdBigInfo3() {
        return ld_big_info3;
    }

    public void setLdBigInfo3(String ld_big_info3) {
        this.ld_big_info3 = ld_big_info3;
    }

    public String getLdBigInfo4() {
        return ld_big_info4;
    }

    public void setLdBigInfo4(String ld_big_info4) {
        this.ld_big_info4 = ld_big_info4;
    }

    public String getLdBigInfo5() {
        return ld_big_info5;
    }

    public void setLdBigInfo5(String ld_big_info5) {
        this.ld_big_info5 = ld_big_info5;
    }

    public String getLdCountry() {
        return ld_country;
    }

    public void setLdCountry(String ld_country) {
        this.ld_country = ld_country;
    }

    public int getAtributesCount() {
        return atributesCount;
    }

    public void setAtributesCount(int atributesCount) {
        this.atributesCount = atributesCount;
    }

    private int atributesCount;

    public String getLdOldPrice() {
        return ld_old_price;
    }

    public void setLdOldPrice(String ld_old_price) {
        this.ld_old_price = ld_old_price;
    }

    public String getLdCurrency() {
        return ld_currency;
    }

    public void setLdCurrency(String ld_currency) {
        this.ld_currency = ld_currency;
    }

    /**
     * Old price and currency are held as text; the old price starts at "0", and setOrigPrice
     * writes the same ld_old_price field.
     */
    private String ld_old_price="0";
    private String ld_currency="";


    public String getMdLink() {
        return md_link;
    }

    public void setMdLink(String md_link) {
        this.md_link = md_link;
    }

    public String getMdFirstImg() {
        return md_first_img;
    }

    public void setMdFirstImg(String md_first_img) {
        this.md_first_img = md_first_img;
    }

    public int getMdPhotos() {
        return md_photos;
    }

    public void setMdPhotos(int md_photos) {
        this.md_photos = md_photos;
    }

    public int getMdAlbums() {
        return md_albums;
    }

    public void setMdAlbums(int md_albums) {
        this.md_albums = md_albums;
    }

    public int getMdFolders() {
        return md_folders;
    }

    public void setMdFolders(int md_folders) {
        this.md_folders = md_folders;
    }

    /**
     * md_link and md_first_img start empty and the three counts start at 0. getSource,
     * getFallbackImage and getMediaCount read md_link, md_first_img and md_photos, and setImgUrl
     * writes md_first_img.
     */
    private String md_link="";
    private String md_first_img="";
    private int md_photos;
    private int md_albums;
    private int md_folders;

    public int getLdBizId() {
        return ld_biz_id;
    }

    public void setLdBizId(int ld_biz_id) {
        this.ld_biz_id = ld_biz_id;
    }

    public int getLdModId() {
        return ld_mod_id;
    }

    public void setLdModId(int ld_mod_id) {
        this.ld_mod_id = ld_mod_id;
    }

    public int getLdLevelNo() {
        return ld_level_no;
    }

    public void setLdLevelNo(int ld_level_no) {
        this.ld_level_no = ld_level_no;
    }

    /**
     * ld_level_no is also returned by getLevel, getLevelNo and getExtraData, so all four report
     * one number.
     */
    private int ld_biz_id;
    private int ld_mod_id;
    private int ld_level_no;

    public int getLdRowId() {
        return ld_row_id;
    }

    public void setLdRowId(int ld_row_id) {
        this.ld_row_id = ld_row_id;
    }

    public int getLdParent() {
        return ld_parent;
    }

    public void setLdParent(int ld_parent) {
        this.ld_parent = ld_parent;
    }

    public int getLdIndex() {
        return ld_index;
    }

    public void setLdIndex(int ld_index) {
        this.ld_index = ld_index;
    }

    public int getLdItemType() {
        return ld_item_type;
    }

    public void setLdItemType(int ld_item_type) {
        this.ld_item_type = ld_item_type;
    }

    /**
     * getRowId and getParent read the first two fields, and setItemType writes ld_item_type;
     * ld_row_id starts at 0 explicitly and the others default to 0.
     */
    private int ld_row_id=0;
    private int ld_parent;
    private int ld_index;
    private int ld_item_type;

    public String getLdSku() {
        return ld_sku;
    }

    public void setLdSku(String ld_sku) {
        this.ld_sku = ld_sku;
    }

    public String getLdIcon() {
        return ld_icon;
    }

    public void setLdIcon(String ld_icon) {
        this.ld_icon = ld_icon;
    }

    public String getLdHeader() {
        return ld_header;
    }

    public void setLdHeader(String ld_header) {
        this.ld_header = ld_header;
    }

    public String getLdDesc() {
        return ld_desc;
    }

    public void setLdDesc(String ld_desc) {
        this.ld_desc = ld_desc;
    }

    public String getLdBigInfo() {
        return ld_big_info;
    }

    public void setLdBigInfo(String ld_big_info) {
        this.ld_big_info = ld_big_info;
    }

    public String getLdScore() {
        return ld_score;
    }

    public void setLdScore(String ld_score) {
        this.ld_score = ld_score;
    }

    public String getLdLocation() {
        return ld_location;
    }

    public void setLdLocation(String ld_location) {
        this.ld_location = ld_location;
    }

    public String getLdDate() {
        return ld_date;
    }

    public void setLdDate(String ld_date) {
        this.ld_date = ld_date;
    }

    public String getLdPrice() {
        return ld_price;
    }

    public void setLdPrice(String ld_price) {
        this.ld_price = ld_price;
    }

    /**
     * All of these start empty except ld_price, which starts at "0". The booking getters
     * getStartTime, getEndTime and getDuration read ld_big_info1 to ld_big_info3.
     */
    private String ld_sku="";
    private String ld_icon="";
    private String ld_header="";
    private String ld_desc="";
    private String ld_big_info="";
    private String ld_big_info1="";
    private String ld_big_info2="";
    private String ld_big_info3="";
    private String ld_big_info4="";
    private String ld_big_info5="";
    private String ld_country="";
    private String ld_score="";
    private String ld_location="";
    private String ld_date="";
    private String ld_price="0";


    public int getBool1() {
        return bool1;
    }

    public void setBool1(int bool1) {
        this.bool1 = bool1;
    }

    public int getBool2() {
        return bool2;
    }

    public void setBool2(int bool2) {
        this.bool2 = bool2;
    }

    /**
     * They are held as ints rather than booleans and both start at 0.
     */
    private int bool1;
    private int bool2;

    public int getMdVideos() {
        return md_videos;
    }

    public void setMdVideos(int md_videos) {
        this.md_videos = md_videos;
    }

    private int md_videos;

    /**
     * This stays null until initSubImages or setLdSubImages runs, so getLdSubImages, getLdImages
     * and getMedia can return null on a fresh row. All three return this same object, not a copy,
     * so changes made through one are seen by the others.
     */
    private JSONObject ld_sub_images;

    public JSONObject getLdSubImages() {
        return ld_sub_images;
    }

    public void setLdSubImages(JSONObject ld_sub_images) {
        this.ld_sub_images = ld_sub_images;
    }

    // Resets the sub images to empty slots keyed "1" to "11".
    public void initSubImages(){

        // A new object replaces any earlier one and drops whatever images it held. The keys are
        // the strings "1" to "11", so a lookup for slot 3 must use "3".
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("1", "");
            jObject.put("2", "");
            jObject.put("3", "");
            jObject.put("4", "");
            jObject.put("5", "");
            jObject.put("6", "");
            jObject.put("7", "");
            jObject.put("8", "");
            jObject.put("9", "");
            jObject.put("10", "");
            jObject.put("11", "");
        } catch (JSONException e) {
            // JSONObject.put declares JSONException, but string keys and values like these do not
            // raise it. If it were thrown, the partly filled object would still be assigned below.
            e.printStackTrace();
        }
        ld_sub_images = jObject;
    }
    public String getLdType() {
        return ld_type;
    }

    public void setLdType(String ld_type) {
        this.ld_type = ld_type;
    }

    public String getLdNextViewType() {
        return ld_nextViewType;
    }

    public void setLdNextViewType(String ld_nextViewType) {
        this.ld_nextViewType = ld_nextViewType;
    }

    public int getLdChildCount() {
        return ld_childCount;
    }

    public void setLdChildCount(int ld_childCount) {
        this.ld_childCount = ld_childCount;
    }

    /**
     * setLdType(int) at the end of the class stores a number here as its text; getType and
     * getElementType read the same field.
     */
    private String ld_type="";
    private String ld_nextViewType="";
    private int ld_childCount;

    /**
     * The list is created empty with the row and is never replaced inside the class.
     * getAttributesValuesArray returns this same list, so callers read and add to it in place.
     */
    private ArrayList<ValueObject> attributesValuesArray=new ArrayList<>();

    public ArrayList<ValueObject> getAttributesValuesArray() {
        return attributesValuesArray;
    }

    public boolean isToDelete() {
        return toDelete;
    }

    public void setToDelete(boolean toDelete) {
        this.toDelete = toDelete;
    }

    private boolean toDelete;

    /**
     * bookedCount and booked are counters held as text and start at "0", and placesLeft starts at
     * 0. The other slot and page fields below start null, or false and 0 for the primitive ones.
     */
    private String bookedCount = "0";
    private String booked = "0";
    private int placesLeft;
    private String employeeName;
    private String employeePic;
    private String employeeId;
    private String meetingTypeName;
    private String pageCode;
    private String pageName;
    private String dateId;
    private String background;
    private String foreground;
    private boolean locked;
    private String tag;
    private String tagId;
    private String scheduleId;
    private int position;
    private JSONObject itemData;
    private JSONObject productData;
    private boolean subscriptionAllowed;
    private boolean subscriptionItem;
    private boolean highlighted;
    private String maxQuantity;
    private int audioMode;
    private int ldStatus;
    private int hasExtAction;

    // Accessors under the names the screens and parsers use. Booking screens keep the state of a
    // slot (places left, bookings, employee) on its level row; the other names read the ld_ fields.

    public String getName() {
        return ld_header;
    }

    public String getSubtitle() {
        return ld_desc;
    }

    public String getDetails() {
        return ld_big_info;
    }

    public String getLabel() {
        return labelKey;
    }

    public String getType() {
        return ld_type;
    }

    public String getViewType() {
        return ld_nextViewType;
    }

    public int getLevel() {
        return ld_level_no;
    }

    public int getLevelType() {
        return ld_element_id;
    }

    public String getValue() {
        return ld_price;
    }

    public String getSource() {
        return md_link;
    }

    public String getFallbackImage() {
        return md_first_img;
    }

    /**
     * Counts photos only; albums, folders and videos have their own getters.
     */
    public int getMediaCount() {
        return md_photos;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    /**
     * Returns ld_price, the same value that getValue and getLdPrice give, so points and price
     * share one field.
     */
    public String getLdPoints() {
        return ld_price;
    }

    /**
     * A booking slot keeps its start, end and duration in ld_big_info1 to ld_big_info3, so
     * setLdBigInfo1 to setLdBigInfo3 set what these three getters return.
     */
    public String getStartTime() {
        return ld_big_info1;
    }

    public String getEndTime() {
        return ld_big_info2;
    }

    public String getDuration() {
        return ld_big_info3;
    }

    public int getExtraData() {
        return ld_level_no;
    }

    /**
     * Writes ld_item_type, the value getLdItemType returns.
     */
    public void setItemType(int value) {
        ld_item_type = value;
    }

    public void setImgUrl(String value) {
        md_first_img = value;
    }

    public void setOrigPrice(String value) {
        ld_old_price = value;
    }

    /**
     * Writes external_type, the field getExternalType reads.
     */
    public void setExtType(String value) {
        external_type = value;
    }

    public String getBookedCount() {
        return bookedCount;
    }

    public void setBookedCount(String value) {
        bookedCount = value;
    }

    public String getBooked() {
        return booked;
    }

    public void setBooked(String value) {
        booked = value;
    }

    public int getPlacesLeft() {
        return placesLeft;
    }

    public void setPlacesLeft(int value) {
        placesLeft = value;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String value) {
        employeeName = value;
    }

    public String getEmployeePic() {
        return employeePic;
    }

    public void setEmployeePic(String value) {
        employeePic = value;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setMeetingTypeName(String value) {
        meetingTypeName = value;
    }

    public String getPageCode() {
        return pageCode;
    }

    public String getPageName() {
        return pageName;
    }

    public String getDateId() {
        return dateId;
    }

    public String getBackground() {
        return background;
    }

    public String getForeground() {
        return foreground;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getTag() {
        return tag;
    }

    public String getTagId() {
        return tagId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public int getPosition() {
        return position;
    }

    public JSONObject getItemData() {
        return itemData;
    }

    public JSONObject getProductData() {
        return productData;
    }

    public boolean isSubscriptionAllowed() {
        return subscriptionAllowed;
    }

    public boolean isSubscriptionItem() {
        return subscriptionItem;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public String getMaxQuantity() {
        return maxQuantity;
    }

    public int getAudioMode() {
        return audioMode;
    }

    public void setLdStatus(int value) {
        ldStatus = value;
    }

    public void setHasExtAction(int value) {
        hasExtAction = value;
    }

    /**
     * Returns the same sub image object as getLdSubImages and getMedia, and null until one is set.
     */
    public JSONObject getLdImages() {
        return ld_sub_images;
    }

    // Names the form builder uses for the same level fields.

    public String getHead() {
        return ld_header;
    }

    public String getDesc() {
        return ld_desc;
    }

    public String getIcon() {
        return ld_icon;
    }

    public String getInfo() {
        return ld_big_info;
    }

    public int getModId() {
        return ld_mod_id;
    }

    public int getLevelNo() {
        return ld_level_no;
    }

    public int getParent() {
        return ld_parent;
    }

    public int getRowId() {
        return ld_row_id;
    }

    public int getContent() {
        return md_content;
    }

    public int getElement() {
        return ld_element_id;
    }

    public String getElementType() {
        return ld_type;
    }

    public JSONObject getMedia() {
        return ld_sub_images;
    }

    private int reviewCount;

    /**
     * Overload of setLdType(String) that stores the decimal text of the number, so setLdType(7)
     * makes getType, getLdType and getElementType return "7".
     */
    public void setLdType(int value) {
        ld_type = String.valueOf(value);
    }
}
