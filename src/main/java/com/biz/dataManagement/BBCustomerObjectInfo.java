/*
 * Maps BBCustomerObject onto ObjectBox storage: a long primary key, thirty-two string columns, one
 * string column converted to and from an ArrayMap, and three long link columns. The link columns
 * back to-one links to MembershipObject, BBDeafaultPaymentSource and BBMultiUseObject. Static
 * fields initialise in declaration order, so instance comes before every Property, each link
 * property comes before the RelationInfo that uses it, and allProperties follows all of them. The
 * relations reach the linked schemas through their own Info singletons, and CustomerObjectIdGetter
 * reads the key straight from the boxid field.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class BBCustomerObjectInfo implements EntityInfo<BBCustomerObject> {

    public static final Class<BBCustomerObject> entityClass = BBCustomerObject.class;

    /**
     * Declared before instance, as in the other schemas; getCursorFactory returns this same object
     * each time.
     */
    public static final CursorFactory<BBCustomerObject> cursorFactory = new BBCustomerObjectCursor.CursorFactory();

    static final CustomerObjectIdGetter idGetter = new CustomerObjectIdGetter();

    /**
     * Must stay above the Property fields: each passes instance as its owner, and a later
     * declaration would hand them null.
     */
    public static final BBCustomerObjectInfo instance = new BBCustomerObjectInfo();

    /**
     * The first number is the position in allProperties and the second is the property id, and
     * here they differ (ordinal 0, id 23). Across the entity, ids 1 to 22 go to the customer
     * strings, 23 to boxid, 24 to 26 to the link columns, 27 to badges and 28 to 37 to
     * custSendEmail and the shipping fields, each used once.
     */
    public static final Property<BBCustomerObject> boxIdProperty = new Property<>(instance, 0,
            23,long.class, "boxid",true,"boxid");

    public static final Property<BBCustomerObject> custIdProperty = new Property<>(instance, 1,
            1, String.class, "custId");

    public static final Property<BBCustomerObject> custBizIdProperty = new Property<>(instance, 2,
            2, String.class, "custBizId");

    public static final Property<BBCustomerObject> custStatusProperty = new Property<>(instance, 3,
            3, String.class, "custStatus");

    public static final Property<BBCustomerObject> custRegDateProperty = new Property<>(instance, 4,
            4, String.class, "custRegDate");

    public static final Property<BBCustomerObject> custFirstNameProperty = new Property<>(instance, 5,
            5, String.class, "custFirstName");

    public static final Property<BBCustomerObject> custPicProperty = new Property<>(instance, 6,
            6, String.class, "custPic");

    public static final Property<BBCustomerObject> custBigPicProperty = new Property<>(instance, 7,
            7, String.class, "custBigPic");

    public static final Property<BBCustomerObject> custEmailProperty = new Property<>(instance, 8,
            8, String.class, "custEmail");

    public static final Property<BBCustomerObject> custBirthDateProperty = new Property<>(instance, 9,
            9, String.class, "custBirthDate");

    public static final Property<BBCustomerObject> custWeddingDateProperty = new Property<>(instance, 10,
            10, String.class, "custWeddingDate");

    public static final Property<BBCustomerObject> custAddressProperty = new Property<>(instance, 11,
            11, String.class, "custAddress");

    public static final Property<BBCustomerObject> custCityProperty = new Property<>(instance, 12,
            12, String.class, "custCity");

    public static final Property<BBCustomerObject> custCountryProperty = new Property<>(instance, 13,
            13, String.class, "custCountry");

    public static final Property<BBCustomerObject> custStateProperty = new Property<>(instance, 14,
            14, String.class, "custState");

    public static final Property<BBCustomerObject> custZipProperty = new Property<>(instance, 15,
            15, String.class, "custZip");

    public static final Property<BBCustomerObject> custGenderProperty = new Property<>(instance, 16,
            16, String.class, "custGender");

    public static final Property<BBCustomerObject> custPhone1Property = new Property<>(instance, 17,
            17, String.class, "custPhone1");

    public static final Property<BBCustomerObject> custPhone2Property = new Property<>(instance, 18,
            18, String.class, "custPhone2");

    public static final Property<BBCustomerObject> custLastSeenProperty = new Property<>(instance, 19,
            19, String.class, "custLastSeen");

    public static final Property<BBCustomerObject> custValidPhoneProperty = new Property<>(instance, 20,
            20, String.class, "custValidPhone");

    public static final Property<BBCustomerObject> custLongtProperty = new Property<>(instance, 21,
            21, String.class, "custLongt");

    public static final Property<BBCustomerObject> custLatiProperty = new Property<>(instance, 22,
            22, String.class, "custLati");

    /**
     * From here on ordinal and id are five apart: custSendEmail is ordinal 23 but id 28, and
     * custShipCity is ordinal 32 but id 37.
     */
    public static final Property<BBCustomerObject> custSendEmailProperty = new Property<>(instance, 23,
            28, String.class, "custSendEmail");

    public static final Property<BBCustomerObject> custShipNameProperty = new Property<>(instance, 24,
            29, String.class, "custShipName");

    public static final Property<BBCustomerObject> custShipEmailProperty = new Property<>(instance, 25,
            30, String.class, "custShipEmail");

    public static final Property<BBCustomerObject> custShipAddress1Property = new Property<>(instance, 26,
            31, String.class, "custShipAddress1");

    public static final Property<BBCustomerObject> custShipAddress2Property = new Property<>(instance, 27,
            32, String.class, "custShipAddress2");

    public static final Property<BBCustomerObject> custShipCountryProperty = new Property<>(instance, 28,
            33, String.class, "custShipCountry");

    public static final Property<BBCustomerObject> custShipStateProperty = new Property<>(instance, 29,
            34, String.class, "custShipState");

    public static final Property<BBCustomerObject> custShipZipProperty = new Property<>(instance, 30,
            35, String.class, "custShipZip");

    public static final Property<BBCustomerObject> custShipPhoneProperty = new Property<>(instance, 31,
            36, String.class, "custShipPhone");

    public static final Property<BBCustomerObject> custShipCityProperty = new Property<>(instance, 32,
            37, String.class, "custShipCity");

    /**
     * Stored as a String column. Values pass through BBCustomerObject.badgesConvertor, so the
     * entity side holds an ArrayMap. false says it is not the id, and the column name equals the
     * property name.
     */
    public static final Property<BBCustomerObject> badgesProperty = new Property<BBCustomerObject>(instance, 33,
            27, String.class, "badges", false,"badges",
            BBCustomerObject.badgesConvertor.class, android.support.v4.util.ArrayMap.class);

    /**
     * Holds the id of the linked MembershipObject and is named as the foreign key of
     * membershipRelation. In this six-argument form the trailing true is the library's virtual
     * flag, not the id flag of the seven-argument form.
     */
    public static final Property<BBCustomerObject> membershipIdProperty= new Property<>(instance, 34,
            24, long.class, "membershipId",true);

    /**
     * Link column for paymentSourceRelation, built the same way as membershipIdProperty.
     */
    public static final Property<BBCustomerObject> deafaultPaymentSourceIdProperty= new Property<>(instance, 35,
            25, long.class, "deafaultPaymentSourceId",true);


    /**
     * Link column for multiUseRelation, with ordinal 36 and id 26, the last ordinal in
     * allProperties.
     */
    public static final Property<BBCustomerObject> defaultSubObjectIdProperty= new Property<>(instance, 36,
            26, long.class, "defaultSubObjectId",true);

    /**
     * Joins this entity to MembershipObject through membershipIdProperty. The anonymous
     * ToOneGetter hands the library the entity's ToOne holder so the target can be loaded or set.
     */
    public static final RelationInfo<BBCustomerObject, MembershipObject> membershipRelation=
            new RelationInfo<>(instance, MembershipObjectInfo.instance, membershipIdProperty, // FK
                    new ToOneGetter<BBCustomerObject>() {
                        @Override
                        public ToOne<MembershipObject> getToOne(BBCustomerObject object) {
                            return object.getMembership();
                        }
                    });

    /**
     * Same pattern for the default payment source. The target's schema comes from
     * BBDeafaultPaymentSourceInfo.instance, so that class is initialised when this field is.
     */
    public static final RelationInfo<BBCustomerObject, BBDeafaultPaymentSource> paymentSourceRelation=
            new RelationInfo<>(instance, BBDeafaultPaymentSourceInfo.instance, deafaultPaymentSourceIdProperty, // FK
                    new ToOneGetter<BBCustomerObject>() {
                        @Override
                        public ToOne<BBDeafaultPaymentSource> getToOne(BBCustomerObject object) {
                            return object.getDeafaultPaymentSource();
                        }
                    });

    /**
     * Same pattern for the default sub-object, whose schema is
     * BBMultiUseObjectEntityInfo.instance.
     */
    public static final RelationInfo<BBCustomerObject, BBMultiUseObject> multiUseRelation=
            new RelationInfo<>(instance, BBMultiUseObjectEntityInfo.instance, defaultSubObjectIdProperty, // FK
                    new ToOneGetter<BBCustomerObject>() {
                        @Override
                        public ToOne<BBMultiUseObject> getToOne(BBCustomerObject object) {
                            return object.getDefaultSubObject();
                        }
                    });



    /**
     * The order here defines the ordinals: index n must hold the property built with ordinal n,
     * from boxid at 0 to defaultSubObjectId at 36, 37 entries in all.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBCustomerObject>[] allProperties = new Property[]{
        boxIdProperty, custIdProperty, custBizIdProperty, custStatusProperty,
            custRegDateProperty, custFirstNameProperty, custPicProperty, custBigPicProperty,
            custEmailProperty, custBirthDateProperty, custWeddingDateProperty,
            custAddressProperty, custCityProperty, custCountryProperty, custStateProperty,
            custZipProperty, custGenderProperty, custPhone1Property, custPhone2Property,
            custLastSeenProperty, custValidPhoneProperty, custLongtProperty, custLatiProperty,
            custSendEmailProperty,

            custShipNameProperty,custShipEmailProperty,
            custShipAddress1Property, custShipAddress2Property,
            custShipCountryProperty, custShipStateProperty, custShipZipProperty,
            custShipPhoneProperty, custShipCityProperty,
            badgesProperty,
            membershipIdProperty,
            deafaultPaymentSourceIdProperty,
            defaultSubObjectIdProperty};

    /**
     * Alias of boxIdProperty, so both names refer to the same column.
     */
    public static final Property<BBCustomerObject> primaryKeyProperty = boxIdProperty;

    @Override
    public String getEntityName() {
        return "BBCustomerObject";
    }

    /**
     * Fixed entity id, separate from the property ids above.
     */
    @Override
    public int getEntityId() {
        return 24;
    }

    @Override
    public Class<BBCustomerObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "BBCustomerObject";
    }

    @Override
    public Property<BBCustomerObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<BBCustomerObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBCustomerObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads boxid directly as a field rather than through a getter, so that field has to stay
     * visible to this package.
     */
    static final class CustomerObjectIdGetter implements IdGetter<BBCustomerObject> {
        @Override
        public long getId(BBCustomerObject object) {
            return object.boxid;
        }
    }

}
