package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a booking or class screen: a date, slot, meeting or class and its texts and
 * layout.
 */
public class BizPage implements Serializable {
    private String classId;
    private String className;
    private String color;
    private String dateId;
    private String deviceMeetingId;
    private String employeeId;
    private String employeeName;
    private String employeePic;
    private String endTimeStamp;
    private String icon;
    private int index;
    private int layoutType;
    private String meetingId;
    private String pageKey;
    private String paymentSource;
    private String paymentSourceId;
    private float price;
    private String remark;
    private float scale;
    private String serviceId;
    private String startTimeStamp;
    private String subtitle;
    private String tag;
    private int takenSlots;
    private String textB;
    private boolean locked;
    private boolean subscriptionAllowed;
    private boolean visible;
    private String background;
    private ArrayList<SortableRecord> customerPics;
    private String date;
    private String endTime;
    private String externalId;
    private String foreground;
    private String itemId;
    private String location;
    private String multiId;
    private String pageCode;
    private String pageName;
    private String paymentType;
    private String startDate;
    private String startTime;
    private String textC;
    private String title;
    private String url;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDateId() {
        return dateId;
    }

    public void setDateId(String dateId) {
        this.dateId = dateId;
    }

    public String getDeviceMeetingId() {
        return deviceMeetingId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmployeePic() {
        return employeePic;
    }

    public void setEmployeePic(String employeePic) {
        this.employeePic = employeePic;
    }

    public String getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(String endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public String getPaymentSource() {
        return paymentSource;
    }

    public String getPaymentSourceId() {
        return paymentSourceId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getTakenSlots() {
        return takenSlots;
    }

    public void setTakenSlots(int takenSlots) {
        this.takenSlots = takenSlots;
    }

    public String getTextB() {
        return textB;
    }

    public void setTextB(String textB) {
        this.textB = textB;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isSubscriptionAllowed() {
        return subscriptionAllowed;
    }

    public void setSubscriptionAllowed(boolean subscriptionAllowed) {
        this.subscriptionAllowed = subscriptionAllowed;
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

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public void setMultiId(String multiId) {
        this.multiId = multiId;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTextC(String textC) {
        this.textC = textC;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BizPage() {
    }

    /**
     * A page with its name, code and key, its position and the pictures of the customers booked
     * on it.
     */
    public BizPage(String pageName, String pageCode, String pageKey, int index,
            ArrayList<SortableRecord> customerPics) {
        this.pageName = pageName;
        this.pageCode = pageCode;
        this.pageKey = pageKey;
        this.index = index;
        this.customerPics = customerPics;
    }

    public boolean canUseSubscription() {
        return subscriptionAllowed;
    }

    private int availableSlots;
    private int bookedCount;
    private String duration;
    private String durationUnits;
    private int placesLeft;

    public void setAvailableSlots(int value) {
        availableSlots = value;
    }

    public void setBookedCount(int value) {
        bookedCount = value;
    }

    public void setDuration(String value) {
        duration = value;
    }

    public void setDurationUnits(String value) {
        durationUnits = value;
    }

    public void setEmployeeId(String value) {
        employeeId = value;
    }

    public void setEmployeeName(String value) {
        employeeName = value;
    }

    public void setMeetingId(String value) {
        meetingId = value;
    }

    public void setPlacesLeft(int value) {
        placesLeft = value;
    }

    public void setTextC(int value) {
        textC = String.valueOf(value);
    }
}
