/*
 * Describes ValueObject to the ObjectBox store: the entity class, one shared cursor factory and id
 * getter, and five property descriptors that the store and its queries use. Each property carries
 * an ordinal, which is its index in allProperties, and a property id one higher, so valIdProperty
 * is ordinal 0 with id 1 and valActiveProperty is ordinal 4 with id 5. The EntityInfo getters only
 * return these statics.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Store metadata for ValueObject, entity id 8. The entity, property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class ValueObjectProperties implements EntityInfo<ValueObject> {

    public static final Class<ValueObject> entityClass = ValueObject.class;

    public static final CursorFactory<ValueObject> cursorFactory =
            new ValueObjectCursor.ValueObjectCursorFactory();

    /**
     * The store reads an object's id through this getter, which returns getValId, the value
     * valIdProperty describes.
     */
    static final ValueObjectIdGetter idGetter = new ValueObjectIdGetter();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final ValueObjectProperties instance = new ValueObjectProperties();

    /**
     * The true flag and the repeated db name mark this as the id property; primaryKeyProperty
     * below points at this same instance.
     */
    public static final Property<ValueObject> valIdProperty = new Property<>(instance, 0, 1,
            long.class, "valId", true, "valId");

    public static final Property<ValueObject> valNameProperty = new Property<>(instance, 1, 2,
            String.class, "valName");

    public static final Property<ValueObject> valDataProperty = new Property<>(instance, 2, 3,
            String.class, "valData");

    public static final Property<ValueObject> valPosProperty = new Property<>(instance, 3, 4,
            int.class, "valPos");

    public static final Property<ValueObject> valActiveProperty = new Property<>(instance, 4, 5,
            boolean.class, "valActive");

    /**
     * The properties are listed in ordinal order, 0 to 4, so each ordinal is also that property's
     * index here; getAllProperties returns only what this array holds.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ValueObject>[] allProperties = new Property[]{
            valIdProperty, valNameProperty, valDataProperty, valPosProperty, valActiveProperty
    };

    public static final Property<ValueObject> primaryKeyProperty = valIdProperty;

    @Override
    public String getEntityName() {
        return "ValueObject";
    }

    @Override
    public String getDbName() {
        return "ValueObject";
    }

    @Override
    public Class<ValueObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 8;
    }

    @Override
    public Property<ValueObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<ValueObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<ValueObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class ValueObjectIdGetter implements IdGetter<ValueObject> {
        @Override
        public long getId(ValueObject object) {
            return object.getValId();
        }
    }
}
