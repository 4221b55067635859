/*
 * Describes to the ObjectBox store how PTBenefitObject is persisted, through the EntityInfo
 * methods of one static instance: the entity name, entity id 7, six property descriptors, a cursor
 * factory and an id getter. Static fields initialize top to bottom. That puts entityClass,
 * cursorFactory and idGetter in place before instance is built, and instance in place before each
 * Property that takes it.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Store metadata for PTBenefitObject, entity id 7. The entity, property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class MembershipBenefitObjectInfo implements EntityInfo<PTBenefitObject> {

    public static final Class<PTBenefitObject> entityClass = PTBenefitObject.class;

    /**
     * Creates the cursors the store uses to read and write PTBenefitObject rows; getCursorFactory
     * hands back this one object.
     */
    public static final CursorFactory<PTBenefitObject> cursorFactory =
            new PTBenefitObjectCursor.BenefitObjectCursorFactory();

    static final BenefitObjectIdProperty idGetter = new BenefitObjectIdProperty();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final MembershipBenefitObjectInfo instance = new MembershipBenefitObjectInfo();

    /**
     * Primary key column. The second argument is the ordinal, equal to its index in allProperties
     * (0), the third is the model property id (1), and true flags it as the id, stored under the
     * same name benefitID.
     */
    public static final Property<PTBenefitObject> benefitID = new Property<>(instance, 0, 1,
            long.class, "benefitID", true, "benefitID");

    /**
     * Ordinal and model id need not agree: rewardID sits at index 1 of allProperties but has
     * property id 5, while enabled is ordinal 5 with id 6.
     */
    public static final Property<PTBenefitObject> rewardID = new Property<>(instance, 1, 5,
            long.class, "rewardID");

    public static final Property<PTBenefitObject> bizID = new Property<>(instance, 2, 2, int.class,
            "bizID");

    public static final Property<PTBenefitObject> type = new Property<>(instance, 3, 3,
            String.class, "type");

    public static final Property<PTBenefitObject> date = new Property<>(instance, 4, 4,
            String.class, "date");

    public static final Property<PTBenefitObject> enabled = new Property<>(instance, 5, 6,
            int.class, "enabled");

    /**
     * Index n holds the property built with ordinal n, so benefitID is at 0 and enabled at 5.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTBenefitObject>[] allProperties = new Property[]{
            benefitID, rewardID, bizID, type, date, enabled
    };

    public static final Property<PTBenefitObject> primaryKeyProperty = benefitID;

    @Override
    public String getEntityName() {
        return "PTBenefitObject";
    }

    @Override
    public String getDbName() {
        return "PTBenefitObject";
    }

    @Override
    public Class<PTBenefitObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 7;
    }

    @Override
    public Property<PTBenefitObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<PTBenefitObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTBenefitObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class BenefitObjectIdProperty implements IdGetter<PTBenefitObject> {
        @Override
        public long getId(PTBenefitObject object) {
            // The store takes each object's long id from getBenefitID(), while primaryKeyProperty
            // names benefitID as the key column.
            return object.getBenefitID();
        }
    }
}
