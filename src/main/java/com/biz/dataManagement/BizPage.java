/*
 * Holds one booking or class page as plain mutable fields, where several accessor names are
 * aliases over one field. Each alias setter overwrites the same field, so the last write wins
 * whichever name it used, and every alias getter reads that value back. No setter checks nulls,
 * ranges or consistency, so slots, price and the time strings are kept exactly as given. The
 * no-argument constructor leaves every field at its Java default (null, 0, false) for filling one
 * setter at a time, while the five-argument one sets only the fields of the admin date list.
 * Serializing a page also serializes the customer picture list and its records.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a booking or class screen: a date, slot, meeting or class and its texts and
 * layout. The screens fill a class date under two sets of names, which stand for the same
 * values: subtitle = class id, url = class name, icon = employee name, color = employee picture,
 * scale = price, index = taken slots (booked count), layout type = available slots (places
 * left), locked = subscription allowed, remark = date id, text B = payment source (payment type),
 * text C = payment source id (multi id).
 */
public class BizPage implements Serializable {
    /**
     * Class id. setSubtitle writes it and getSubtitle reads it, so setSubtitle("12") then
     * getClassId() returns "12".
     */
    private String classId;
    /**
     * Class name. setUrl writes it as well, but no url getter exists, so it is read back only
     * through getClassName.
     */
    private String className;
    /**
     * Date id, shared with setRemark and getRemark.
     */
    private String dateId;
    private String deviceMeetingId;
    private String employeeId;
    /**
     * Employee name, shared with setIcon and getIcon.
     */
    private String employeeName;
    /**
     * Employee picture, shared with setColor and getColor.
     */
    private String employeePic;
    private String startTimeStamp;
    private String endTimeStamp;
    private String meetingId;
    private String pageKey;
    /**
     * Payment source. It is written by setTextB or setPaymentType and read by getPaymentSource or
     * getTextB.
     */
    private String paymentSource;
    /**
     * Payment source id as text, written by either setTextC overload or by setMultiId.
     */
    private String paymentSourceId;
    /**
     * Price, shared with setScale and getScale. It stays 0.0 until one of those setters is called.
     */
    private float price;
    private String serviceId;
    private String tag;
    /**
     * Booked count. The constructor, setTakenSlots, setIndex and setBookedCount all write it, so
     * setBookedCount(3) then getIndex() returns 3.
     */
    private int takenSlots;
    /**
     * Places left. setAvailableSlots, setLayoutType and setPlacesLeft write it, and getLayoutType
     * is its only getter.
     */
    private int availableSlots;
    /**
     * Whether a subscription may pay. isSubscriptionAllowed, canUseSubscription and isLocked all
     * read it, so setLocked(true) makes canUseSubscription() return true.
     */
    private boolean subscriptionAllowed;
    private boolean visible;
    private String background;
    /**
     * The field keeps the caller's list rather than a copy, so later changes to that list show
     * through this page.
     */
    private ArrayList<SortableRecord> customerPics;
    /**
     * date, startDate, startTime and startTimeStamp are separate fields, and setting one leaves
     * the others unchanged.
     */
    private String date;
    private String startDate;
    private String startTime;
    private String endTime;
    private String duration;
    private String durationUnits;
    private String externalId;
    private String foreground;
    private String itemId;
    private String location;
    private String pageCode;
    private String pageName;
    private String title;

    public BizPage() {
    }

    /**
     * A class date as the admin list gives it: its start timestamp, start and end time, the
     * places taken and the pictures of the customers booked on it.
     */
    public BizPage(String startTimeStamp, String startTime, String endTime, int takenSlots,
            ArrayList<SortableRecord> customerPics) {
        this.startTimeStamp = startTimeStamp;
        this.startTime = startTime;
        this.endTime = endTime;
        this.takenSlots = takenSlots;
        this.customerPics = customerPics;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSubtitle() {
        return classId;
    }

    public void setSubtitle(String subtitle) {
        this.classId = subtitle;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setUrl(String url) {
        this.className = url;
    }

    public String getDateId() {
        return dateId;
    }

    public void setDateId(String dateId) {
        this.dateId = dateId;
    }

    public String getRemark() {
        return dateId;
    }

    public void setRemark(String remark) {
        this.dateId = remark;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String value) {
        employeeId = value;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String value) {
        employeeName = value;
    }

    public String getIcon() {
        return employeeName;
    }

    public void setIcon(String icon) {
        this.employeeName = icon;
    }

    public String getEmployeePic() {
        return employeePic;
    }

    public void setEmployeePic(String employeePic) {
        this.employeePic = employeePic;
    }

    public String getColor() {
        return employeePic;
    }

    public void setColor(String color) {
        this.employeePic = color;
    }

    public String getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public String getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(String endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public String getDeviceMeetingId() {
        return deviceMeetingId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String value) {
        meetingId = value;
    }

    public String getServiceId() {
        return serviceId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getScale() {
        return price;
    }

    public void setScale(float scale) {
        this.price = scale;
    }

    public int getTakenSlots() {
        return takenSlots;
    }

    public void setTakenSlots(int takenSlots) {
        this.takenSlots = takenSlots;
    }

    public int getIndex() {
        return takenSlots;
    }

    public void setIndex(int index) {
        this.takenSlots = index;
    }

    public void setBookedCount(int value) {
        takenSlots = value;
    }

    public void setAvailableSlots(int value) {
        availableSlots = value;
    }

    public int getLayoutType() {
        return availableSlots;
    }

    public void setLayoutType(int layoutType) {
        this.availableSlots = layoutType;
    }

    public void setPlacesLeft(int value) {
        availableSlots = value;
    }

    public boolean isSubscriptionAllowed() {
        return subscriptionAllowed;
    }

    public void setSubscriptionAllowed(boolean subscriptionAllowed) {
        this.subscriptionAllowed = subscriptionAllowed;
    }

    public boolean canUseSubscription() {
        return subscriptionAllowed;
    }

    public boolean isLocked() {
        return subscriptionAllowed;
    }

    public void setLocked(boolean locked) {
        this.subscriptionAllowed = locked;
    }

    public String getPaymentSource() {
        return paymentSource;
    }

    public String getTextB() {
        return paymentSource;
    }

    public void setTextB(String textB) {
        this.paymentSource = textB;
    }

    public void setPaymentType(String paymentType) {
        this.paymentSource = paymentType;
    }

    public String getPaymentSourceId() {
        return paymentSourceId;
    }

    public void setTextC(String textC) {
        this.paymentSourceId = textC;
    }

    public void setTextC(int value) {
        // String.valueOf gives the decimal text, so 42 becomes "42" and -5 becomes "-5". A call
        // with an int argument picks this overload over the String one.
        paymentSourceId = String.valueOf(value);
    }

    public void setMultiId(String multiId) {
        this.paymentSourceId = multiId;
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setCustomerPics(ArrayList<SortableRecord> customerPics) {
        this.customerPics = customerPics;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Duration and its units are stored as two separate strings, with no conversion between them.
     */
    public void setDuration(String value) {
        duration = value;
    }

    public void setDurationUnits(String value) {
        durationUnits = value;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
