/*
 * Describes BBDeafaultPaymentSource to ObjectBox: a long key boxid, four string columns and one
 * boolean flag, with ordinals 0 to 5 and property ids 1 to 6 in the same order.
 * BBCustomerObjectInfo points at instance when it builds paymentSourceRelation, so this schema is
 * both a stored entity and a relation target. Static fields are built top to bottom, so instance
 * exists before the properties refer to it, and allProperties sees them all filled in.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BBDeafaultPaymentSourceInfo implements EntityInfo<BBDeafaultPaymentSource> {

    public static final Class<BBDeafaultPaymentSource> entityClass = BBDeafaultPaymentSource.class;

    public static final CursorFactory<BBDeafaultPaymentSource> cursorFactory = new BBDeafaultPaymentSourceCursor.CursorFactory();

    static final DeafaultPaymentSourceIdGetter idGetter = new DeafaultPaymentSourceIdGetter();

    public static final BBDeafaultPaymentSourceInfo instance = new BBDeafaultPaymentSourceInfo();

        /**
         * Seven-argument form: true marks boxid as the id, and the final string repeats it as the
         * column name.
         */
        public static final Property<BBDeafaultPaymentSource> boxIdProperty = new Property<>(instance, 0, 1,long.class,
            "boxid",true,"boxid");

        public static final Property<BBDeafaultPaymentSource> last4DigitsProperty = new Property<>(instance, 1, 2,
            String.class, "last4Digits");

        public static final Property<BBDeafaultPaymentSource> typeProperty = new Property<>(instance, 2, 3,
            String.class, "type");

        public static final Property<BBDeafaultPaymentSource> vendorProperty = new Property<>(instance, 3, 4,
            String.class, "vendor");

        /**
         * The name string is cardInnerID, with a capital D unlike the constant's name; the string,
         * not the constant, is the property name given to the library.
         */
        public static final Property<BBDeafaultPaymentSource> cardInnerIdProperty = new Property<>(instance, 4, 5,
            String.class, "cardInnerID");

        /**
         * The only non-string value column. boolean.class is the primitive type, so the entity
         * side can hold only true or false here, never null.
         */
        public static final Property<BBDeafaultPaymentSource> shouldUseThisCardProperty = new Property<>(instance, 5, 6,
            boolean.class, "shouldUseThisCard");

        /**
         * Six entries, with each index equal to the ordinal passed above.
         */
        @SuppressWarnings("unchecked")
    public static final Property<BBDeafaultPaymentSource>[] allProperties = new Property[]{
                boxIdProperty,
                last4DigitsProperty,
            typeProperty, vendorProperty, cardInnerIdProperty, shouldUseThisCardProperty
        };

    public static final Property<BBDeafaultPaymentSource> primaryKeyProperty = boxIdProperty;

    @Override
    public String getEntityName() {
        return "BBDeafaultPaymentSource";
    }

    @Override
    public int getEntityId() {
        return 30;
    }

    @Override
    public Class<BBDeafaultPaymentSource> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "BBDeafaultPaymentSource";
    }

    @Override
    public Property<BBDeafaultPaymentSource>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<BBDeafaultPaymentSource> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBDeafaultPaymentSource> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the key through getBoxid(); the library uses an id of zero to tell a new object from a
     * stored one.
     */
    static final class DeafaultPaymentSourceIdGetter implements IdGetter<BBDeafaultPaymentSource> {
        @Override
        public long getId(BBDeafaultPaymentSource object) {
            return object.getBoxid();
        }
    }

}
