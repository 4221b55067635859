/*
 * Describes the BBBadgeObject entity to the ObjectBox store: its Java class, the cursor factory
 * that reads and writes it, the id getter and three properties. Every EntityInfo method below just
 * returns a static field or constant, so all state is built once as the class loads, in
 * declaration order. boxIdProperty is the primary key, and BBBadgeIdGetter supplies its value from
 * each entity.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Store metadata for BBBadgeObject, entity id 22. The entity, property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class BBBadgeObjectInfo implements EntityInfo<BBBadgeObject> {

    public static final Class<BBBadgeObject> entityClass = BBBadgeObject.class;

    public static final CursorFactory<BBBadgeObject> cursorFactory =
            new BBBadgeObjectCursor.BBBadgeObjectCursorFactory();

    static final BBBadgeIdGetter idGetter = new BBBadgeIdGetter();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final BBBadgeObjectInfo instance = new BBBadgeObjectInfo();

    /**
     * Ordinal 0 is this property's index in allProperties and 1 is its model id; the true flag and
     * the repeated "boxId" name make it the key column.
     */
    public static final Property<BBBadgeObject> boxIdProperty = new Property<>(instance, 0, 1,
            long.class, "boxId", true, "boxId");

    public static final Property<BBBadgeObject> badgeNameProperty = new Property<>(instance, 1, 2,
            String.class, "badgeName");

    public static final Property<BBBadgeObject> badgeNumberProperty = new Property<>(instance, 2,
            3, int.class, "badgeNumber");

    /**
     * Listed in ordinal order, so each property's ordinal (0, 1, 2) equals its index here.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBBadgeObject>[] allProperties = new Property[]{
            boxIdProperty, badgeNameProperty, badgeNumberProperty
    };

    public static final Property<BBBadgeObject> primaryKeyProperty = boxIdProperty;

    @Override
    public String getEntityName() {
        return "BBBadgeObject";
    }

    @Override
    public String getDbName() {
        return "BBBadgeObject";
    }

    @Override
    public Class<BBBadgeObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 22;
    }

    @Override
    public Property<BBBadgeObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<BBBadgeObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBBadgeObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the key via getBoxId, the value boxIdProperty describes.
     */
    static final class BBBadgeIdGetter implements IdGetter<BBBadgeObject> {
        @Override
        public long getId(BBBadgeObject object) {
            return object.getBoxId();
        }
    }
}
