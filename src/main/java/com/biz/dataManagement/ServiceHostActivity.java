/*
 * Describes to the ObjectBox store how PTMeetingObject is laid out: its class, 27 columns with
 * their types and stored names, the long primary key boxMeetingId, the cursor factory and the id
 * getter. The shared instance is built before the properties that reference it, and the EntityInfo
 * getters only return these static objects. The id getter reads the key through getMeetingTableId,
 * so that value is what the store treats as a meeting's id.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Store metadata for PTMeetingObject, entity id 3. The entity, property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class ServiceHostActivity implements EntityInfo<PTMeetingObject> {

    /**
     * Returned by getEntityClass to tie these columns to the PTMeetingObject type.
     */
    public static final Class<PTMeetingObject> entityClass = PTMeetingObject.class;

    public static final CursorFactory<PTMeetingObject> cursorFactory =
            new PTMeetingObjectCursor.Factory();

    /**
     * One stateless accessor shared by every key lookup for meetings.
     */
    static final IdAccessor idGetter = new IdAccessor();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final ServiceHostActivity instance = new ServiceHostActivity();

    /**
     * Primary key column, a long at position 0 with property id 1. The trailing true flags it as
     * the id, and it is stored under the name "boxMeetingId".
     */
    public static final Property<PTMeetingObject> boxMeetingIdProperty = new Property<>(instance,
            0, 1, long.class, "boxMeetingId", true, "boxMeetingId");

    /**
     * The arguments are the metadata instance, the position in allProperties, the stored property
     * id, the Java type and the name. Positions 0 to 18 use ids one higher, 1 to 19.
     */
    public static final Property<PTMeetingObject> customerIdProperty = new Property<>(instance, 1,
            2, String.class, "customerId");

    public static final Property<PTMeetingObject> profilePicFileProperty = new Property<>(instance,
            2, 3, String.class, "profilePicFile");

    public static final Property<PTMeetingObject> nameProperty = new Property<>(instance, 3, 4,
            String.class, "name");

    public static final Property<PTMeetingObject> meetingIdProperty = new Property<>(instance, 4,
            5, String.class, "meetingId");

    public static final Property<PTMeetingObject> meetingBizIdProperty = new Property<>(instance,
            5, 6, String.class, "meetingBizId");

    public static final Property<PTMeetingObject> secondaryIdProperty = new Property<>(instance, 6,
            7, String.class, "secondaryId");

    public static final Property<PTMeetingObject> typeProperty = new Property<>(instance, 7, 8,
            String.class, "type");

    public static final Property<PTMeetingObject> employeIdProperty = new Property<>(instance, 8,
            9, String.class, "employeId");

    public static final Property<PTMeetingObject> employeNameProperty = new Property<>(instance, 9,
            10, String.class, "employeName");

    public static final Property<PTMeetingObject> employePicProperty = new Property<>(instance, 10,
            11, String.class, "employePic");

    public static final Property<PTMeetingObject> meetingTypeNameProperty =
            new Property<>(instance, 11, 12, String.class, "meetingTypeName");

    public static final Property<PTMeetingObject> meetingTypeIdProperty = new Property<>(instance,
            12, 13, String.class, "meetingTypeId");

    public static final Property<PTMeetingObject> startTimeStampProperty = new Property<>(instance,
            13, 14, String.class, "startTimeStamp");

    public static final Property<PTMeetingObject> endTimeStampProperty = new Property<>(instance,
            14, 15, String.class, "endTimeStamp");

    /**
     * The only float column; most other columns of this entity are strings.
     */
    public static final Property<PTMeetingObject> priceProperty = new Property<>(instance, 15, 16,
            float.class, "price");

    public static final Property<PTMeetingObject> deviceMeetingIdProperty =
            new Property<>(instance, 16, 17, String.class, "deviceMeetingId");

    public static final Property<PTMeetingObject> paymentSourceProperty = new Property<>(instance,
            17, 18, String.class, "paymentSource");

    public static final Property<PTMeetingObject> paymentSourceIdProperty =
            new Property<>(instance, 18, 19, String.class, "paymentSourceId");

    /**
     * Position 19 takes id 26, out of sequence, while positions 20 to 25 keep ids 20 to 25. The
     * position sets the order in allProperties, and the id is what must match the model.
     */
    public static final Property<PTMeetingObject> inSubProperty = new Property<>(instance, 19, 26,
            boolean.class, "inSub");

    public static final Property<PTMeetingObject> meetingAddressProperty = new Property<>(instance,
            20, 20, String.class, "meetingAddress");

    public static final Property<PTMeetingObject> startDateProperty = new Property<>(instance, 21,
            21, String.class, "startDate");

    public static final Property<PTMeetingObject> startTimeProperty = new Property<>(instance, 22,
            22, String.class, "startTime");

    public static final Property<PTMeetingObject> endDateProperty = new Property<>(instance, 23,
            23, String.class, "endDate");

    public static final Property<PTMeetingObject> endTimeProperty = new Property<>(instance, 24,
            24, String.class, "endTime");

    public static final Property<PTMeetingObject> durationProperty = new Property<>(instance, 25,
            25, String.class, "duration");

    /**
     * An int column at position 26 with id 27, the highest id in this entity.
     */
    public static final Property<PTMeetingObject> statusProperty = new Property<>(instance, 26, 27,
            int.class, "status");

    /**
     * Lists the properties in position order, 0 to 26, because the store expects each property at
     * the index given by its position. The array is created raw since Java cannot create generic
     * arrays, hence the suppressed warning.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTMeetingObject>[] allProperties = new Property[]{
            boxMeetingIdProperty, customerIdProperty, profilePicFileProperty, nameProperty,
            meetingIdProperty, meetingBizIdProperty, secondaryIdProperty, typeProperty,
            employeIdProperty, employeNameProperty, employePicProperty, meetingTypeNameProperty,
            meetingTypeIdProperty, startTimeStampProperty, endTimeStampProperty, priceProperty,
            deviceMeetingIdProperty, paymentSourceProperty, paymentSourceIdProperty, inSubProperty,
            meetingAddressProperty, startDateProperty, startTimeProperty, endDateProperty,
            endTimeProperty, durationProperty, statusProperty
    };

    /**
     * Alias of boxMeetingIdProperty, not an extra column.
     */
    public static final Property<PTMeetingObject> primaryKeyProperty = boxMeetingIdProperty;

    @Override
    public String getEntityName() {
        // Both names are "PTMeetingObject", so the entity has one name in code and in storage.
        return "PTMeetingObject";
    }

    @Override
    public String getDbName() {
        return "PTMeetingObject";
    }

    @Override
    public Class<PTMeetingObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 3;
    }

    @Override
    public Property<PTMeetingObject>[] getAllProperties() {
        // Returns the shared array itself, so any write into it changes the metadata every caller
        // sees.
        return allProperties;
    }

    @Override
    public IdGetter<PTMeetingObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTMeetingObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the key through getMeetingTableId; whatever that method returns is the id the store
     * uses for a PTMeetingObject.
     */
    static final class IdAccessor implements IdGetter<PTMeetingObject> {
        @Override
        public long getId(PTMeetingObject object) {
            return object.getMeetingTableId();
        }
    }
}
