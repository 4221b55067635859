/*
 * Gives the ObjectBox store the persistence metadata for MessagesData through the EntityInfo
 * methods of one static instance: the entity name, entity id 33, ten property descriptors, a
 * cursor factory and an id getter. Static fields initialize in textual order, so each value those
 * methods return is set before the store can ask for it. The Property fields can also be used to
 * build queries over stored messages.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Store metadata for MessagesData, entity id 33. The entity, property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class MessageFields implements EntityInfo<MessagesData> {

    public static final Class<MessagesData> entityClass = MessagesData.class;

    /**
     * Creates the cursors the store uses to read and write MessagesData rows.
     */
    public static final CursorFactory<MessagesData> cursorFactory =
            new MessagesDataCursor.Factory();

    static final MessagesDataIdGetter idGetter = new MessagesDataIdGetter();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final MessageFields instance = new MessageFields();

    /**
     * Key column messageID: ordinal 0, model id 1, flagged true as the id and stored under the
     * same name.
     */
    public static final Property<MessagesData> messageIDProperty = new Property<>(instance, 0, 1,
            long.class, "messageID", true, "messageID");

    /**
     * Model ids here do not follow the ordinals. Ordinals 1 to 9 carry ids 9, 7, 10, 2, 3, 4, 5,
     * 6, 8, so bizId at ordinal 1 is property id 9.
     */
    public static final Property<MessagesData> bizIdProperty = new Property<>(instance, 1, 9,
            String.class, "bizId");

    /**
     * The string messageCustID, not the constant's spelling messageCustIdProperty, is the name the
     * store uses for this column.
     */
    public static final Property<MessagesData> messageCustIdProperty = new Property<>(instance, 2,
            7, String.class, "messageCustID");

    /**
     * A long timestamp, kept apart from the String messageTimeStamp at ordinal 6 (id 4); each is
     * its own column.
     */
    public static final Property<MessagesData> timeStampProperty = new Property<>(instance, 3, 10,
            long.class, "timeStamp");

    public static final Property<MessagesData> messageDirProperty = new Property<>(instance, 4, 2,
            String.class, "messageDir");

    public static final Property<MessagesData> messageTextProperty = new Property<>(instance, 5, 3,
            String.class, "messageText");

    public static final Property<MessagesData> messageTimeStampProperty = new Property<>(instance,
            6, 4, String.class, "messageTimeStamp");

    public static final Property<MessagesData> messageImageUrlProperty = new Property<>(instance,
            7, 5, String.class, "messageImageUrl");

    /**
     * The only boolean column; every other property here is a long or a String.
     */
    public static final Property<MessagesData> newMessageProperty = new Property<>(instance, 8, 6,
            boolean.class, "newMessage");

    public static final Property<MessagesData> messageCustPicProperty = new Property<>(instance, 9,
            8, String.class, "messageCustPic");

    /**
     * Index n holds the property built with ordinal n, for example index 3 is timeStampProperty.
     */
    @SuppressWarnings("unchecked")
    public static final Property<MessagesData>[] allProperties = new Property[]{
            messageIDProperty, bizIdProperty, messageCustIdProperty, timeStampProperty,
            messageDirProperty, messageTextProperty, messageTimeStampProperty,
            messageImageUrlProperty, newMessageProperty, messageCustPicProperty
    };

    public static final Property<MessagesData> primaryKeyProperty = messageIDProperty;

    @Override
    public String getEntityName() {
        return "MessagesData";
    }

    @Override
    public String getDbName() {
        return "MessagesData";
    }

    @Override
    public Class<MessagesData> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 33;
    }

    @Override
    public Property<MessagesData>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<MessagesData> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<MessagesData> getCursorFactory() {
        return cursorFactory;
    }

    static final class MessagesDataIdGetter implements IdGetter<MessagesData> {
        @Override
        public long getId(MessagesData object) {
            // The store takes each message's long id from getMessageId(), while the key column in
            // the model is messageID.
            return object.getMessageId();
        }
    }
}
