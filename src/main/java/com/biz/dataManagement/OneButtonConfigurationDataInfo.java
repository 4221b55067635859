/*
 * Gives the ObjectBox store the persistence metadata for OneButtonConfigurationData through the
 * EntityInfo methods of one static instance: the entity name, entity id 21, eighteen property
 * descriptors, a cursor factory and an id getter. It also declares paramsObjectsRelation, which
 * links this entity to BBEngagementParams through that entity's own info instance. Static fields
 * initialize in textual order, so the relation, declared after instance, receives a built
 * instance. Because the relation reads BBEngagementParamsInfo.instance, initializing this class
 * also initializes BBEngagementParamsInfo. The Property fields and the relation can be used when
 * querying stored button configurations.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.relation.RelationInfo;

/**
 * Store metadata for OneButtonConfigurationData, entity id 21. The entity,
         property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class OneButtonConfigurationDataInfo
        implements EntityInfo<OneButtonConfigurationData> {

    public static final Class<OneButtonConfigurationData> entityClass =
            OneButtonConfigurationData.class;

    /**
     * Creates the cursors the store uses to read and write these rows.
     */
    public static final CursorFactory<OneButtonConfigurationData> cursorFactory =
            new OneButtonConfigurationDataCursor.Factory();

    /**
     * Holds no state, so this one object serves every call to getIdGetter.
     */
    static final OneButtonConfigurationDataIdGetter idGetter =
            new OneButtonConfigurationDataIdGetter();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final OneButtonConfigurationDataInfo instance =
            new OneButtonConfigurationDataInfo();

    /**
     * Key column boxId: ordinal 0, model id 1, flagged true as the id and stored under the same
     * name.
     */
    public static final Property<OneButtonConfigurationData> boxIdProperty =
            new Property<>(instance, 0, 1, long.class, "boxId", true, "boxId");

    /**
     * Every property in this entity has a model id one more than its ordinal, from engId (1, 2) to
     * externalId (17, 18).
     */
    public static final Property<OneButtonConfigurationData> engIdProperty =
            new Property<>(instance, 1, 2, String.class, "engId");

    /**
     * bizId is a String column here, not a number.
     */
    public static final Property<OneButtonConfigurationData> bizIdProperty =
            new Property<>(instance, 2, 3, String.class, "bizId");

    public static final Property<OneButtonConfigurationData> symbolProperty =
            new Property<>(instance, 3, 4, String.class, "symbol");

    public static final Property<OneButtonConfigurationData> titleProperty =
            new Property<>(instance, 4, 5, String.class, "title");

    public static final Property<OneButtonConfigurationData> textProperty =
            new Property<>(instance, 5, 6, String.class, "text");

    public static final Property<OneButtonConfigurationData> typeProperty =
            new Property<>(instance, 6, 7, String.class, "type");

    public static final Property<OneButtonConfigurationData> regularSelectorProperty =
            new Property<>(instance, 7, 8, String.class, "regularSelector");

    public static final Property<OneButtonConfigurationData> regularTitleProperty =
            new Property<>(instance, 8, 9, String.class, "regularTitle");

    public static final Property<OneButtonConfigurationData> regularTextProperty =
            new Property<>(instance, 9, 10, String.class, "regularText");

    /**
     * The name string is actionSeclector, spelled exactly as written, and queries and the model
     * refer to the column by that spelling.
     */
    public static final Property<OneButtonConfigurationData> actionSeclectorProperty =
            new Property<>(instance, 10, 11, String.class, "actionSeclector");

    /**
     * isPressed is kept as a String column, unlike hasCoupon and hasCalendar below, which are
     * boolean.
     */
    public static final Property<OneButtonConfigurationData> isPressedProperty =
            new Property<>(instance, 11, 12, String.class, "isPressed");

    public static final Property<OneButtonConfigurationData> sizeProperty =
            new Property<>(instance, 12, 13, String.class, "size");

    public static final Property<OneButtonConfigurationData> entityTypeProperty =
            new Property<>(instance, 13, 14, String.class, "entityType");

    public static final Property<OneButtonConfigurationData> entityIdProperty =
            new Property<>(instance, 14, 15, String.class, "entityId");

    /**
     * One of the two boolean columns of this entity, at ordinals 15 and 16.
     */
    public static final Property<OneButtonConfigurationData> hasCouponProperty =
            new Property<>(instance, 15, 16, boolean.class, "hasCoupon");

    public static final Property<OneButtonConfigurationData> hasCalendarProperty =
            new Property<>(instance, 16, 17, boolean.class, "hasCalendar");

    public static final Property<OneButtonConfigurationData> externalIdProperty =
            new Property<>(instance, 17, 18, String.class, "externalId");

    /**
     * Index n holds the property built with ordinal n, so the eighteen entries run from boxId (0)
     * to externalId (17).
     */
    @SuppressWarnings("unchecked")
    public static final Property<OneButtonConfigurationData>[] allProperties = new Property[]{
            boxIdProperty, engIdProperty, bizIdProperty, symbolProperty, titleProperty,
            textProperty, typeProperty, regularSelectorProperty, regularTitleProperty,
            regularTextProperty, actionSeclectorProperty, isPressedProperty, sizeProperty,
            entityTypeProperty, entityIdProperty, hasCouponProperty, hasCalendarProperty,
            externalIdProperty
    };

    /**
     * Alias of boxIdProperty for code that needs the key descriptor.
     */
    public static final Property<OneButtonConfigurationData> primaryKeyProperty = boxIdProperty;

    /**
     * Relation id 12 from this entity to BBEngagementParams. It is declared after instance, so the
     * instance passed in is already built.
     */
    public static final RelationInfo<OneButtonConfigurationData,
            BBEngagementParams> paramsObjectsRelation = new RelationInfo<>(instance,
                    BBEngagementParamsInfo.instance, 12);

    @Override
    public String getEntityName() {
        return "OneButtonConfigurationData";
    }

    @Override
    public String getDbName() {
        return "OneButtonConfigurationData";
    }

    @Override
    public Class<OneButtonConfigurationData> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 21;
    }

    @Override
    public Property<OneButtonConfigurationData>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<OneButtonConfigurationData> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<OneButtonConfigurationData> getCursorFactory() {
        return cursorFactory;
    }

    static final class OneButtonConfigurationDataIdGetter
            implements IdGetter<OneButtonConfigurationData> {
        @Override
        public long getId(OneButtonConfigurationData object) {
            // The store takes each configuration's long id from getBoxId(), while the key column
            // in the model is boxId.
            return object.getBoxId();
        }
    }
}
