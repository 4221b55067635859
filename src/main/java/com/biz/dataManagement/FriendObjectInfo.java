/*
 * Describes the FriendObject entity to ObjectBox: its class, name and entity id, its five
 * properties, and how to read an id and create a cursor. Each Property constant carries an ordinal
 * and a property id, and allProperties lists them in ordinal order. idProperty is flagged as the
 * id and also serves as the primary key.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Property metadata of the entity "FriendObject".
 */
public final class FriendObjectInfo implements EntityInfo<FriendObject> {
    public final static Class<FriendObject> entityClass = FriendObject.class;
    public final static CursorFactory<FriendObject> cursorFactory = new FriendObjectCursor.Factory();
    static final FriendObjectIdGetter idGetter = new FriendObjectIdGetter();


    /**
     * Declared before the Property constants because each of them passes instance to its
     * constructor. Static fields initialise in textual order, so moving this below them would hand
     * them null.
     */
    public final static FriendObjectInfo instance = new FriendObjectInfo();

    /**
     * The arguments are ordinal 0 and property id 1, and the true marks this as the entity's id
     * property.
     */
    public final static Property<FriendObject> idProperty = new Property<>(instance, 0, 1, long.class, "id", true, "id");

    public final static Property<FriendObject> frBizIdProperty = new Property<>(instance, 1, 2, String.class, "frBizID");

    public final static Property<FriendObject> nameProperty = new Property<>(instance, 2, 3, String.class, "name");

    public final static Property<FriendObject> registrationDateProperty = new Property<>(instance, 3, 4, String.class, "registration_date");

    public final static Property<FriendObject> earnedPointsProperty = new Property<>(instance, 4, 5, int.class, "earned_points");

    @SuppressWarnings("unchecked")
    public final static Property<FriendObject>[] allProperties = new Property[]{
            idProperty,
            frBizIdProperty,
            nameProperty,
            registrationDateProperty,
            earnedPointsProperty
    };

    public final static Property<FriendObject> primaryKeyProperty = idProperty;

    @Override
    public Class<FriendObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "FriendObject";
    }

    @Override
    public int getEntityId() {
        return 5;
    }

    @Override
    public String getDbName() {
        return "FriendObject";
    }

    @Override
    public Property<FriendObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<FriendObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<FriendObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the id straight from FriendObject.getId for code that works with entities by id.
     */
    static final class FriendObjectIdGetter implements IdGetter<FriendObject> {
        @Override
        public long getId(FriendObject object) {
            return object.getId();
        }
    }
}
