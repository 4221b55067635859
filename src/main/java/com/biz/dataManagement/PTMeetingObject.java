/*
 * Holds one booked meeting as an ObjectBox entity: a customer, an employee, a meeting type, start
 * and end values kept both as timestamps and as separate date and time strings, a price and
 * payment details. PTMeetingObjectCursor reads it through the getters and writes the assigned
 * store id back through setMeetingTableId. Several fields have only getters and get their values
 * through the full constructor, and the accessors at the end expose the same fields under other
 * names.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

/**
 * boxMeetingId is the key the cursor reads through getMeetingTableId and replaces with the id the
 * store returns after each put.
 */
@Entity
    public class PTMeetingObject {

        /**
         * 0 marks an object not yet stored; the store assigns an id on the first put.
         */
        private long boxMeetingId = 0L;

        public long getMeetingTableId() {
            return boxMeetingId;
        }

        /**
         * Reports inSub, which the cursor stores as 1 or 0; this class has no setter for it.
         */
        public boolean isInSub() {
            return inSub;
        }

        private String customerId;
        private String profilePicFile;
        private String name;
        /**
         * The empty-string defaults matter for storage: the cursor skips null strings but writes
         * empty ones, so meetingId, meetingBizId and secondaryId are stored as empty unless the
         * full constructor or a setter passes null.
         */
        private String meetingId = "";
        private String meetingBizId= "";
        private String secondaryId = "";
        private String type;
        private String employeId;
        private String employeName;
        private String employePic;
        private String meetingTypeName;
        private String meetingTypeId;
        private String startTimeStamp;
        private String endTimeStamp;
        /**
         * Boxed so it can be null; the cursor writes the float slot only when it is non-null.
         */
        private Float price;
        /**
         * Also empty by default, so these three payment and device fields are stored even when
         * never set.
         */
        private String deviceMeetingId="";
        private String paymentSource="";
        private String paymentSourceId="";
        private boolean inSub =false;
        private String meetingAddress;

        private String startDate;

        private String startTime;

        private String endDate;

        private String endTime;

        private String duration;
        /**
         * 1 for a meeting that stands. A parsed meeting starts at 1.
         */
        private int status = 1;
        /**
         * Leaves every field at its initializer: boxMeetingId 0, six id and payment strings empty,
         * inSub false, status 1, and the rest null.
         */
        public PTMeetingObject() {
        }

        /**
         * Sets every field except inSub and status, which keep false and 1. meetingBizId is the
         * last argument even though its field sits next to meetingId, so check the order when
         * calling; a null passed for any string replaces its empty default and makes the cursor
         * skip that field.
         */
        public PTMeetingObject(long boxMeetingId, String customerId, String profilePicFile, String name, String meetingId, String secondaryId, String type, String employeId, String employeName, String employePic, String meetingTypeName, String meetingTypeId, String startTimeStamp, String endTimeStamp, Float price, String deviceMeetingId, String paymentSource, String paymentSourceId, String meetingAddress, String startDate, String startTime, String endDate, String endTime, String duration, String meetingBizId) {
            this.boxMeetingId = boxMeetingId;
            this.customerId = customerId;
            this.profilePicFile = profilePicFile;
            this.name = name;
            this.meetingId = meetingId;
            this.secondaryId = secondaryId;
            this.type = type;
            this.employeId = employeId;
            this.employeName = employeName;
            this.employePic = employePic;
            this.meetingTypeName = meetingTypeName;
            this.meetingTypeId = meetingTypeId;
            this.startTimeStamp = startTimeStamp;
            this.endTimeStamp = endTimeStamp;
            this.price = price;
            this.deviceMeetingId = deviceMeetingId;
            this.paymentSource = paymentSource;
            this.paymentSourceId = paymentSourceId;
            this.meetingAddress = meetingAddress;
            this.startDate = startDate;
            this.startTime = startTime;
            this.endDate = endDate;
            this.endTime = endTime;
            this.duration = duration;
            this.meetingBizId = meetingBizId;
        }

        public String getMeetingBizId() {
            return meetingBizId;
        }

        public void setMeetingBizId(String meetingBizId) {
            this.meetingBizId = meetingBizId;
        }

        /**
         * The cursor calls this with the id returned from each put, replacing 0 for a new meeting.
         */
        public void setMeetingTableId(long boxMeetingId) {
            this.boxMeetingId = boxMeetingId;
        }

        public String getEmployePic() {
            return employePic;
        }

        public void setEmployePic(String employePic) {
            this.employePic = employePic;
        }

        public Float getPrice() {
            return price;
        }

        public void setPrice(Float price) {
            this.price = price;
        }

        public String getSecondaryId() {
            return secondaryId;
        }

        public void setSecondaryId(String secondaryId) {
            this.secondaryId = secondaryId;
        }

        /**
         * customerId, profilePicFile, type, meetingAddress and the date, time and duration fields
         * have getters but no setters, so only the full constructor gives them values.
         */
        public String getCustomerId() {
            return customerId;
        }

        public String getProfilePicFile() {
            return profilePicFile;
        }


        public String getName() {
            return name;
        }

        public String getDeviceMeetingId() {
            return deviceMeetingId;
        }

        public void setDeviceMeetingId(String deviceMeetingId) {
            this.deviceMeetingId = deviceMeetingId;
        }

        public String getPaymentSource() {
            return paymentSource;
        }

        public void setPaymentSource(String paymentSource) {
            this.paymentSource = paymentSource;
        }

        public String getPaymentSourceId() {
            return paymentSourceId;
        }

        public void setPaymentSourceId(String paymentSourceId) {
            this.paymentSourceId = paymentSourceId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMeetingId() {
            return meetingId;
        }

        public void setMeetingId(String meetingId) {
            this.meetingId = meetingId;
        }

        public String getType() {
            return type;
        }

        public String getEmployeId() {
            return employeId;
        }

        public void setEmployeId(String employeId) {
            this.employeId = employeId;
        }

        public String getEmployeName() {
            return employeName;
        }

        public void setEmployeName(String employeName) {
            this.employeName = employeName;
        }

        public String getMeetingTypeName() {
            return meetingTypeName;
        }

        public void setMeetingTypeName(String meetingTypeName) {
            this.meetingTypeName = meetingTypeName;
        }

        public String getMeetingTypeId() {
            return meetingTypeId;
        }

        public void setMeetingTypeId(String meetingTypeId) {
            this.meetingTypeId = meetingTypeId;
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

        public String getMeetingAddress() {
            return meetingAddress;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getDuration() {
            return duration;
        }
    

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public String getTitle() {
        // The title is the employee's name, the same value getEmployeName and getEmployeeName
        // return.
        return employeName;
    }

    public String getDescription() {
        // Description and service name both come from meetingTypeName.
        return meetingTypeName;
    }

    public String getServiceName() {
        return meetingTypeName;
    }

    public String getEmployeeName() {
        return employeName;
    }

    public String getEmployeePic() {
        return employePic;
    }

    public String getImageUrl() {
        // Same value as getEmployePic and getEmployeePic.
        return employePic;
    }

    public int getStatus() {
        // No member of this class assigns status after its initializer, and the cursor does not
        // store it, so this returns 1.
        return status;
    }
}
