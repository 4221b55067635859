/*
 * Describes the PTNotificationObject entity to the ObjectBox store: its nineteen columns as
 * Property objects, its names and model id, how to read an object's key and how to create cursors
 * for it. Static fields are built in declaration order, so the shared instance comes before the
 * Property fields, they come before allProperties, and the primaryKeyProperty and active aliases
 * refer to properties already built. Every ordinal equals its index in allProperties and every
 * property id is the ordinal plus one, from pushId (0, 1) to pushSource (18, 19). The active alias
 * is the same object as pushInServer and is not a further entry in allProperties.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.IdGetter;

/**
 * Store metadata for PTNotificationObject, entity id 2. The entity,
         property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class PTNotificationObjectProperties implements EntityInfo<PTNotificationObject> {

    public static final Class<PTNotificationObject> entityClass = PTNotificationObject.class;

    /**
     * Typed with the library's CursorFactory interface by its full name, while the instance is
     * PTNotificationObjectCursor's nested factory; getCursorFactory returns this one object.
     */
    public static final io.objectbox.internal.CursorFactory<PTNotificationObject> cursorFactory =
            new PTNotificationObjectCursor.CursorFactory();

    /**
     * Holds no state, so a single shared getter serves every call of getIdGetter.
     */
    static final PushIdGetter idGetter = new PushIdGetter();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final PTNotificationObjectProperties instance =
            new PTNotificationObjectProperties();

    /**
     * Key column and the only property here built with the id flag true; it holds the long id the
     * store assigns.
     */
    public static final Property<PTNotificationObject> pushId = new Property<>(instance, 0, 1,
            long.class, "pushId", true, "pushId");

    /**
     * The one int column; every other column after pushId is a String except pushInServer, a
     * boolean.
     */
    public static final Property<PTNotificationObject> pushBizId = new Property<>(instance, 1, 2,
            int.class, "pushBizId");

    public static final Property<PTNotificationObject> pushBizLayout = new Property<>(instance, 2,
            3, String.class, "pushBizLayout");

    public static final Property<PTNotificationObject> pushBizView = new Property<>(instance, 3, 4,
            String.class, "pushBizView");

    public static final Property<PTNotificationObject> pushBizName = new Property<>(instance, 4, 5,
            String.class, "pushBizName");

    public static final Property<PTNotificationObject> pushBizSubCategory =
            new Property<>(instance, 5, 6, String.class, "pushBizSubCategory");

    public static final Property<PTNotificationObject> pushBizIcon = new Property<>(instance, 6, 7,
            String.class, "pushBizIcon");

    public static final Property<PTNotificationObject> header = new Property<>(instance, 7, 8,
            String.class, "header");

    public static final Property<PTNotificationObject> message = new Property<>(instance, 8, 9,
            String.class, "message");

    public static final Property<PTNotificationObject> contentHTML = new Property<>(instance, 9,
            10, String.class, "contentHTML");

    public static final Property<PTNotificationObject> openTime = new Property<>(instance, 10, 11,
            String.class, "openTime");

    public static final Property<PTNotificationObject> sendTime = new Property<>(instance, 11, 12,
            String.class, "sendTime");

    /**
     * Boolean column that the active alias points at, so a query built on either field filters the
     * same stored value.
     */
    public static final Property<PTNotificationObject> pushInServer = new Property<>(instance, 12,
            13, boolean.class, "pushInServer");

    public static final Property<PTNotificationObject> type = new Property<>(instance, 13, 14,
            String.class, "type");

    public static final Property<PTNotificationObject> mod_id = new Property<>(instance, 14, 15,
            String.class, "mod_id");

    public static final Property<PTNotificationObject> level = new Property<>(instance, 15, 16,
            String.class, "level");

    public static final Property<PTNotificationObject> external_id = new Property<>(instance, 16,
            17, String.class, "external_id");

    public static final Property<PTNotificationObject> open_view = new Property<>(instance, 17, 18,
            String.class, "open_view");

    public static final Property<PTNotificationObject> pushSource = new Property<>(instance, 18,
            19, String.class, "pushSource");

    /**
     * Declared after all nineteen properties it lists so that none of its entries is null at class
     * initialization; entry order must match each ordinal. getAllProperties returns this same
     * array, not a copy.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTNotificationObject>[] allProperties = new Property[]{
            pushId, pushBizId, pushBizLayout, pushBizView, pushBizName, pushBizSubCategory,
            pushBizIcon, header, message, contentHTML, openTime, sendTime, pushInServer, type,
            mod_id, level, external_id, open_view, pushSource
    };

    /**
     * Alias of pushId, so it shares ordinal 0 and property id 1.
     */
    public static final Property<PTNotificationObject> primaryKeyProperty = pushId;

    @Override
    public String getEntityName() {
        // Entity and database name are the same literal string.
        return "PTNotificationObject";
    }

    @Override
    public String getDbName() {
        return "PTNotificationObject";
    }

    @Override
    public Class<PTNotificationObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    @Override
    public Property<PTNotificationObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<PTNotificationObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public io.objectbox.internal.CursorFactory<PTNotificationObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class PushIdGetter implements IdGetter<PTNotificationObject> {
        @Override
        public long getId(PTNotificationObject object) {
            // The key comes from getPushId(); a null object is not checked and throws
            // NullPointerException.
            return object.getPushId();
        }
    }

    /**
     * A notification counts as active while the server holds it (pushInServer).
     */
    public static final Property<PTNotificationObject> active = pushInServer;
}
