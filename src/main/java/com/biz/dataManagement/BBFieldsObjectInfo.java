/*
 * Tells ObjectBox how BBFieldsObject is stored: a long key fieldId and two string columns, labelId
 * and dbField, numbered 0 to 2 by position and 1 to 3 by id. The getters hand the library the
 * static entity class, property list, cursor factory and id getter. Because static fields
 * initialise in source order, instance must stay above the properties and allProperties below
 * them.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BBFieldsObjectInfo implements EntityInfo<BBFieldsObject> {

    public static final Class<BBFieldsObject> entityClass = BBFieldsObject.class;

    public static final CursorFactory<BBFieldsObject> cursorFactory = new BBFieldsObjectCursor.CursorFactory();

    static final FieldsObjectIdGetter idGetter = new FieldsObjectIdGetter();

    public static final BBFieldsObjectInfo instance = new BBFieldsObjectInfo();

        /**
         * Written with an explicit type argument where the others use the diamond. The
         * seven-argument form marks fieldId as the id, with a column of the same name.
         */
        public static final Property<BBFieldsObject> fieldIdProperty = new Property<BBFieldsObject>(instance, 0, 1,long.class,
            "fieldId",true,"fieldId");

        public static final Property<BBFieldsObject> labelIdProperty = new Property<>(instance, 1, 2,
            String.class, "labelId");

        public static final Property<BBFieldsObject> dbFieldProperty = new Property<>(instance, 2, 3,
            String.class, "dbField");

        /**
         * Index order must follow the ordinals 0, 1 and 2 set above.
         */
        @SuppressWarnings("unchecked")
    public static final Property<BBFieldsObject>[] allProperties = new Property[]{
            fieldIdProperty, labelIdProperty, dbFieldProperty
        };

    public static final Property<BBFieldsObject> primaryKeyProperty = fieldIdProperty;

    @Override
    public String getEntityName() {
        return "BBFieldsObject";
    }

    @Override
    public int getEntityId() {
        return 38;
    }

    @Override
    public Class<BBFieldsObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "BBFieldsObject";
    }

    @Override
    public Property<BBFieldsObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<BBFieldsObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBFieldsObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the key through getFieldId(), so the library needs no knowledge of the entity's
     * fields.
     */
    static final class FieldsObjectIdGetter implements IdGetter<BBFieldsObject> {
        @Override
        public long getId(BBFieldsObject object) {
            return object.getFieldId();
        }
    }

}
