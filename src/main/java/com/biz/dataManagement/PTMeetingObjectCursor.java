/*
 * Writes a PTMeetingObject into ObjectBox. put(Object) runs saveFields, which pairs each string
 * getter with its cached property id, or with 0 to skip a null, and sends them four at a time
 * through collect400000, starting the put with flag 1. The last three strings, inSub as 1 or 0,
 * and the price go in one collect313311 call with flag 2 and the entity's boxMeetingId as key. The
 * id that call returns is written back with setMeetingTableId, while getId(Object) only reads the
 * id and Factory builds the cursor inside a transaction.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor for "PTMeetingObject".
 */
public final class PTMeetingObjectCursor extends Cursor {
    /**
     * Casts without a check; the result is the id saveFields writes back to the entity.
     */
    @Override
    public long put(Object entity) {
        return saveFields((PTMeetingObject) entity);
    }

    /**
     * Reads the entity's id through saveObject and writes nothing.
     */
    @Override
    public long getId(Object entity) {
        return saveObject((PTMeetingObject) entity);
    }

    /**
     * The schema info class here is ServiceHostActivity; its accessor reads a PTMeetingObject's id
     * for saveObject.
     */
    private static final ServiceHostActivity.IdAccessor factory = ServiceHostActivity.idGetter;

    /**
     * Property ids are cached once at class load; here the names match the properties they hold,
     * and each is passed with its value or replaced by 0 when the value is null.
     */
    private static final int customerIdProp = ServiceHostActivity.customerIdProperty.id;
    private static final int profilePicFileProp = ServiceHostActivity.profilePicFileProperty.id;
    private static final int nameProp = ServiceHostActivity.nameProperty.id;
    private static final int meetingIdProp = ServiceHostActivity.meetingIdProperty.id;
    private static final int meetingBizIdProp = ServiceHostActivity.meetingBizIdProperty.id;
    private static final int secondaryIdProp = ServiceHostActivity.secondaryIdProperty.id;
    private static final int typeProp = ServiceHostActivity.typeProperty.id;
    private static final int employeIdProp = ServiceHostActivity.employeIdProperty.id;
    private static final int employeNameProp = ServiceHostActivity.employeNameProperty.id;
    private static final int employePicProp = ServiceHostActivity.employePicProperty.id;
    private static final int meetingTypeNameProp = ServiceHostActivity.meetingTypeNameProperty.id;
    private static final int meetingTypeIdProp = ServiceHostActivity.meetingTypeIdProperty.id;
    private static final int startTimeStampProp = ServiceHostActivity.startTimeStampProperty.id;
    private static final int endTimeStampProp = ServiceHostActivity.endTimeStampProperty.id;
    private static final int priceProp = ServiceHostActivity.priceProperty.id;
    private static final int deviceMeetingIdProp = ServiceHostActivity.deviceMeetingIdProperty.id;
    private static final int paymentSourceProp = ServiceHostActivity.paymentSourceProperty.id;
    private static final int paymentSourceIdProp = ServiceHostActivity.paymentSourceIdProperty.id;
    private static final int inSubProp = ServiceHostActivity.inSubProperty.id;
    private static final int meetingAddressProp = ServiceHostActivity.meetingAddressProperty.id;
    private static final int startDateProp = ServiceHostActivity.startDateProperty.id;
    private static final int startTimeProp = ServiceHostActivity.startTimeProperty.id;
    private static final int endDateProp = ServiceHostActivity.endDateProperty.id;
    private static final int endTimeProp = ServiceHostActivity.endTimeProperty.id;
    private static final int durationProp = ServiceHostActivity.durationProperty.id;

    /**
     * ServiceHostActivity.instance ties this cursor to the PTMeetingObject schema.
     */
    public PTMeetingObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // The inherited cursor field set here is the handle every collect call in saveFields
        // writes through.
        super(tx, cursor, ServiceHostActivity.instance, boxStore);
    }

    /**
     * Returns the id the accessor reads without touching the cursor.
     */
    public final long saveObject(PTMeetingObject entity) {
        return factory.getId(entity);
    }

    /**
     * Puts it and returns its current ID, or its ID after internal modification.
     */
    public final long saveFields(PTMeetingObject entity) {
        PTMeetingObject obj = entity;

        // Each string is paired with its id or 0; with 0 the slot is skipped, so a null field is
        // not written, while the empty-string defaults of PTMeetingObject are.
        String customerId = obj.getCustomerId();
        int __id2 = customerId != null ? customerIdProp : 0;
        String profilePicFile = obj.getProfilePicFile();
        int __id3 = profilePicFile != null ? profilePicFileProp : 0;
        String name = obj.getName();
        int __id4 = name != null ? nameProp : 0;
        String meetingId = obj.getMeetingId();
        int __id5 = meetingId != null ? meetingIdProp : 0;

        // Flag 1 starts the put; the following calls pass 0 until the completing one with flag 2.
        collect400000(cursor, 0, 1,__id2, customerId, __id3, profilePicFile, __id4, name, __id5, meetingId);

        String meetingBizId = obj.getMeetingBizId();
        int __id6 = meetingBizId != null ? meetingBizIdProp : 0;
        String secondaryId = obj.getSecondaryId();
        int __id7 = secondaryId != null ? secondaryIdProp : 0;
        String type = obj.getType();
        int __id8 = type != null ? typeProp : 0;
        String employeId = obj.getEmployeId();
        int __id9 = employeId != null ? employeIdProp : 0;

        collect400000(cursor, 0, 0,__id6, meetingBizId, __id7, secondaryId, __id8, type, __id9, employeId);

        String employeName = obj.getEmployeName();
        int __id10 = employeName != null ? employeNameProp : 0;
        String employePic = obj.getEmployePic();
        int __id11 = employePic != null ? employePicProp : 0;
        String meetingTypeName = obj.getMeetingTypeName();
        int __id12 = meetingTypeName != null ? meetingTypeNameProp : 0;
        String meetingTypeId = obj.getMeetingTypeId();
        int __id13 = meetingTypeId != null ? meetingTypeIdProp : 0;

        collect400000(cursor, 0, 0,__id10, employeName, __id11, employePic, __id12, meetingTypeName, __id13, meetingTypeId);

        String startTimeStamp = obj.getStartTimeStamp();
        int __id14 = startTimeStamp != null ? startTimeStampProp : 0;
        String endTimeStamp = obj.getEndTimeStamp();
        int __id15 = endTimeStamp != null ? endTimeStampProp : 0;
        String deviceMeetingId = obj.getDeviceMeetingId();
        int __id16 = deviceMeetingId != null ? deviceMeetingIdProp : 0;
        String paymentSource = obj.getPaymentSource();
        int __id17 = paymentSource != null ? paymentSourceProp : 0;

        collect400000(cursor, 0, 0,__id14, startTimeStamp, __id15, endTimeStamp, __id16, deviceMeetingId, __id17, paymentSource);

        String paymentSourceId = obj.getPaymentSourceId();
        int __id18 = paymentSourceId != null ? paymentSourceIdProp : 0;
        String meetingAddress = obj.getMeetingAddress();
        int __id19 = meetingAddress != null ? meetingAddressProp : 0;
        String startDate = obj.getStartDate();
        int __id20 = startDate != null ? startDateProp : 0;
        String startTime = obj.getStartTime();
        int __id21 = startTime != null ? startTimeProp : 0;

        collect400000(cursor, 0, 0,__id18, paymentSourceId, __id19, meetingAddress, __id20, startDate, __id21, startTime);

        String endDate = obj.getEndDate();
        int __id22 = endDate != null ? endDateProp : 0;
        String endTime = obj.getEndTime();
        int __id23 = endTime != null ? endTimeProp : 0;
        String duration = obj.getDuration();
        int __id24 = duration != null ? durationProp : 0;
        // price is a Float and may be null, so its id is chosen the same way as for the strings.
        Float price = obj.getPrice();
        int __id25 = price != null ? priceProp : 0;

        // This is the completing call, with getMeetingTableId() as the key, which is 0 for a new
        // meeting. The string slots take endDate, endTime and duration, and the byte-array slot is
        // unused. inSub goes into the first long slot as 1 or 0, the other long and int slots are
        // skipped with id 0, and price fills the float slot. The float is unboxed only when __id25
        // is non-zero, so for a null price no floatValue() call happens, and the slot gets id 0
        // and 0f and is skipped.
        long __id1 = collect313311(cursor, obj.getMeetingTableId(), 2,__id22, endDate, __id23, endTime, __id24, duration, 0, null,  inSubProp, obj.isInSub() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0,  0, 0,  __id25, __id25 != 0 ? price.floatValue() : 0f,0, 0d);

        // Stores the assigned id, so a later put of the same object with, say, id 5 passes 5 as
        // key and replaces that meeting rather than adding one.
        entity.setMeetingTableId(__id1);

        return __id1;
    }

    /**
     * ObjectBox uses this factory to open a PTMeetingObjectCursor within a transaction.
     */
    static final class Factory implements io.objectbox.internal.CursorFactory<PTMeetingObject> {
        @Override
        public Cursor<PTMeetingObject> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PTMeetingObjectCursor(tx, cursor, boxStore);
        }
    }
}
