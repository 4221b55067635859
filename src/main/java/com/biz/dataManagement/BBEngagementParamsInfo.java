/*
 * Describes BBEngagementParams to ObjectBox as a long key boxId plus three string columns:
 * paramEngId, paramName and paramValue. Their ordinals 0 to 3 match their place in allProperties,
 * and their ids run 1 to 4. The library reaches everything through the EntityInfo methods, which
 * return the static singletons. Field order matters: instance is created before the properties
 * that pass it as owner, and allProperties and primaryKeyProperty are built only after every
 * property is set.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BBEngagementParamsInfo implements EntityInfo<BBEngagementParams> {

    public static final Class<BBEngagementParams> entityClass = BBEngagementParams.class;

    public static final CursorFactory<BBEngagementParams> cursorFactory = new BBEngagementParamsCursor.CursorFactory();

    static final EngagementParamsIdGetter idGetter = new EngagementParamsIdGetter();

    public static final BBEngagementParamsInfo instance = new BBEngagementParamsInfo();

        /**
         * The key is named boxId, with a capital I, unlike boxid in the customer and
         * payment-source schemas; EngagementParamsIdGetter reads it through getBoxId().
         */
        public static final Property<BBEngagementParams> boxIdProperty = new Property<>(instance, 0, 1,long.class,
            "boxId",true,"boxId");

        public static final Property<BBEngagementParams> paramEngIdProperty = new Property<>(instance, 1, 2,
            String.class, "paramEngId");

        public static final Property<BBEngagementParams> paramNameProperty = new Property<>(instance, 2, 3,
            String.class, "paramName");

        public static final Property<BBEngagementParams> paramValueProperty = new Property<>(instance, 3, 4,
            String.class, "paramValue");

        @SuppressWarnings("unchecked")
        public static final Property<BBEngagementParams>[] allProperties = new Property[]{
                    boxIdProperty, paramEngIdProperty, paramNameProperty, paramValueProperty
        };

        /**
         * Alias of boxIdProperty, declared after it so it is never null.
         */
        public static final Property<BBEngagementParams> primaryKeyProperty = boxIdProperty;

    @Override
    public String getEntityName() {
        return "BBEngagementParams";
    }

    /**
     * Returns 15 as a fixed entity id; the entity name and database name below are the same
     * string.
     */
    @Override
    public int getEntityId() {
        return 15;
    }

    @Override
    public Class<BBEngagementParams> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "BBEngagementParams";
    }

    @Override
    public Property<BBEngagementParams>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<BBEngagementParams> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBEngagementParams> getCursorFactory() {
        return cursorFactory;
    }

    static final class EngagementParamsIdGetter implements IdGetter<BBEngagementParams> {
        @Override
        public long getId(BBEngagementParams object) {
            return object.getBoxId();
        }
    }

}
