/*
 * Describes the BBBizObject entity to the ObjectBox store: its class, cursor factory, id getter,
 * 42 properties and eight relations. The EntityInfo methods only return these static fields or
 * constants, so everything is built once as the class loads, in declaration order. One relation,
 * to PTBizThemeObject, is a to-one link that stores the target id in themeObjectIdProperty and
 * reaches the link through the entity's getThemeObject; the other seven are declared with only a
 * target and a number. idProperty is the primary key and BBBizIdGetter reads its value.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Store metadata for BBBizObject, entity id 18. The entity, property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class BBBizObjectEntityInfo implements EntityInfo<BBBizObject> {

    public static final Class<BBBizObject> entityClass = BBBizObject.class;

    /**
     * Built from the nested factory class of BBBizObjectCursor; getCursorFactory returns this one
     * object.
     */
    public static final CursorFactory<BBBizObject> cursorFactory =
            new BBBizObjectCursor.BBBizObjectCursorFactory();

    /**
     * One stateless getter shared by every call to getIdGetter.
     */
    static final BBBizIdGetter idGetter = new BBBizIdGetter();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final BBBizObjectEntityInfo instance = new BBBizObjectEntityInfo();

    /**
     * Primary key: ordinal 0, model id 1, flagged true as the id, with "id" also given as its
     * database name.
     */
    public static final Property<BBBizObject> idProperty = new Property<>(instance, 0, 1,
            long.class, "id", true, "id");

    public static final Property<BBBizObject> bizidProperty = new Property<>(instance, 1, 2,
            String.class, "bizid");

    public static final Property<BBBizObject> bizIconProperty = new Property<>(instance, 2, 3,
            String.class, "bizIcon");

    public static final Property<BBBizObject> bizXProperty = new Property<>(instance, 3, 4,
            boolean.class, "bizX");

    public static final Property<BBBizObject> bizLogoProperty = new Property<>(instance, 4, 5,
            String.class, "bizLogo");

    public static final Property<BBBizObject> bizLogoNoShadowProperty = new Property<>(instance, 5,
            6, boolean.class, "bizLogoNoShadow");

    public static final Property<BBBizObject> bizShortNameProperty = new Property<>(instance, 6, 7,
            String.class, "bizShortName");

    public static final Property<BBBizObject> bizThemeIdProperty = new Property<>(instance, 7, 8,
            String.class, "bizThemeId");

    public static final Property<BBBizObject> isActiveProperty = new Property<>(instance, 8, 9,
            boolean.class, "isActive");

    public static final Property<BBBizObject> bizLangProperty = new Property<>(instance, 9, 10,
            String.class, "bizLang");

    /**
     * Ordinal 10 but model id 41, so ids are not ordinal plus one throughout. Ordinals 11 to 38
     * resume with ids 12 to 39, and no property in this class uses id 11, so a new property takes
     * its id from the model rather than from its position.
     */
    public static final Property<BBBizObject> bizPrivacyUrlProperty = new Property<>(instance, 10,
            41, String.class, "bizPrivacyUrl");

    public static final Property<BBBizObject> stripePkProperty = new Property<>(instance, 11, 12,
            String.class, "stripePk");

    public static final Property<BBBizObject> bizApkUpdateTypeProperty = new Property<>(instance,
            12, 13, String.class, "bizApkUpdateType");

    public static final Property<BBBizObject> hasGooglePlayProperty = new Property<>(instance, 13,
            14, boolean.class, "hasGooglePlay");

    public static final Property<BBBizObject> bizApkUpdateLocationProperty =
            new Property<>(instance, 14, 15, String.class, "bizApkUpdateLocation");

    public static final Property<BBBizObject> bizApkUpdateUrlProperty = new Property<>(instance,
            15, 16, String.class, "bizApkUpdateUrl");

    public static final Property<BBBizObject> bizHasHashProperty = new Property<>(instance, 16, 17,
            boolean.class, "bizHasHash");

    public static final Property<BBBizObject> bizOfficeTeleProperty = new Property<>(instance, 17,
            18, String.class, "bizOfficeTele");

    public static final Property<BBBizObject> bizMobileTeleProperty = new Property<>(instance, 18,
            19, String.class, "bizMobileTele");

    public static final Property<BBBizObject> bizEmailProperty = new Property<>(instance, 19, 20,
            String.class, "bizEmail");

    public static final Property<BBBizObject> bizAddrStreetProperty = new Property<>(instance, 20,
            21, String.class, "bizAddrStreet");

    public static final Property<BBBizObject> bizAddrNoProperty = new Property<>(instance, 21, 22,
            String.class, "bizAddrNo");

    public static final Property<BBBizObject> bizAddrTownIdProperty = new Property<>(instance, 22,
            23, String.class, "bizAddrTownId");

    public static final Property<BBBizObject> bizStateIdProperty = new Property<>(instance, 23, 24,
            String.class, "bizStateId");

    public static final Property<BBBizObject> bizAddrCountryIdProperty = new Property<>(instance,
            24, 25, String.class, "bizAddrCountryId");

    public static final Property<BBBizObject> bizLayoutProperty = new Property<>(instance, 25, 26,
            String.class, "bizLayout");

    public static final Property<BBBizObject> bizZoozAppKeyProperty = new Property<>(instance, 26,
            27, String.class, "bizZoozAppKey");

    public static final Property<BBBizObject> bizZoozUniqueIdProperty = new Property<>(instance,
            27, 28, String.class, "bizZoozUniqueId");

    public static final Property<BBBizObject> bizHasGeoPushProperty = new Property<>(instance, 28,
            29, boolean.class, "bizHasGeoPush");

    public static final Property<BBBizObject> ownerZoozMerchentIdProperty =
            new Property<>(instance, 29, 30, String.class, "ownerZoozMerchentId");

    public static final Property<BBBizObject> essCurrencyProperty = new Property<>(instance, 30,
            31, String.class, "essCurrency");

    public static final Property<BBBizObject> essCurrencySymbolProperty = new Property<>(instance,
            31, 32, String.class, "essCurrencySymbol");

    public static final Property<BBBizObject> essTaxProperty = new Property<>(instance, 32, 33,
            String.class, "essTax");

    public static final Property<BBBizObject> essCheckOutCommentTitleProperty =
            new Property<>(instance, 33, 34, String.class, "essCheckOutCommentTitle");

    public static final Property<BBBizObject> essIncludeTaxProperty = new Property<>(instance, 34,
            35, boolean.class, "essIncludeTax");

    public static final Property<BBBizObject> requireShippingProperty = new Property<>(instance,
            35, 36, boolean.class, "requireShipping");

    public static final Property<BBBizObject> acceptCashProperty = new Property<>(instance, 36, 37,
            boolean.class, "acceptCash");

    public static final Property<BBBizObject> acceptPaymentsProperty = new Property<>(instance, 37,
            38, boolean.class, "acceptPayments");

    public static final Property<BBBizObject> bizMainMenuViewTypeProperty =
            new Property<>(instance, 38, 39, String.class, "bizMainMenuViewType");

    /**
     * Ordinal 39, model id 42. The ids 40 to 43 all sit out of step with their ordinals:
     * themeObjectId has 40, bizPrivacyUrl 41, this one 42 and bizTermsUrl 43.
     */
    public static final Property<BBBizObject> bizWelcomGrantProperty = new Property<>(instance, 39,
            42, String.class, "bizWelcomGrant");

    public static final Property<BBBizObject> bizTermsUrlProperty = new Property<>(instance, 40,
            43, String.class, "bizTermsUrl");

    /**
     * Long id of the PTBizThemeObject linked by themeObjectRelation, which takes this property as
     * an argument; it has to stay declared above that relation, since static fields initialize in
     * textual order and a field declared later would still be null there.
     */
    public static final Property<BBBizObject> themeObjectIdProperty = new Property<>(instance, 41,
            40, long.class, "themeObjectId", true);

    /**
     * All 42 properties in ordinal order, so each ordinal from 0 to 41 equals the property's
     * index; a new property needs its own field, the next ordinal and an entry at the end here.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBBizObject>[] allProperties = new Property[]{
            idProperty, bizidProperty, bizIconProperty, bizXProperty, bizLogoProperty,
            bizLogoNoShadowProperty, bizShortNameProperty, bizThemeIdProperty, isActiveProperty,
            bizLangProperty, bizPrivacyUrlProperty, stripePkProperty, bizApkUpdateTypeProperty,
            hasGooglePlayProperty, bizApkUpdateLocationProperty, bizApkUpdateUrlProperty,
            bizHasHashProperty, bizOfficeTeleProperty, bizMobileTeleProperty, bizEmailProperty,
            bizAddrStreetProperty, bizAddrNoProperty, bizAddrTownIdProperty, bizStateIdProperty,
            bizAddrCountryIdProperty, bizLayoutProperty, bizZoozAppKeyProperty,
            bizZoozUniqueIdProperty, bizHasGeoPushProperty, ownerZoozMerchentIdProperty,
            essCurrencyProperty, essCurrencySymbolProperty, essTaxProperty,
            essCheckOutCommentTitleProperty, essIncludeTaxProperty, requireShippingProperty,
            acceptCashProperty, acceptPaymentsProperty, bizMainMenuViewTypeProperty,
            bizWelcomGrantProperty, bizTermsUrlProperty, themeObjectIdProperty
    };

    /**
     * Alias of idProperty for code that asks for the key.
     */
    public static final Property<BBBizObject> primaryKeyProperty = idProperty;

    /**
     * Links each BBBizObject to one PTBizThemeObject: the source is this class's instance, the
     * target PTBizThemeObjectInfo.instance, and themeObjectIdProperty holds the target id. Reading
     * that target field also triggers PTBizThemeObjectInfo's static initialization if it has not
     * run yet.
     */
    public static final RelationInfo<BBBizObject,
            PTBizThemeObject> themeObjectRelation = new RelationInfo<>(instance,
                    PTBizThemeObjectInfo.instance,
            themeObjectIdProperty, new ToOneGetter<BBBizObject>() {
                // Hands the library the entity's own ToOne holder, so reads and writes of the link
                // go through the object returned by getThemeObject.
                @Override
                public ToOne<PTBizThemeObject> getToOne(BBBizObject object) {
                    return object.getThemeObject();
                }
            });

    /**
     * Declared with only a source, a target and a number; the numbers 5 to 11 across these seven
     * fields are relation ids that must agree with the model, and none of them carries a getter as
     * themeObjectRelation does.
     */
    public static final RelationInfo<BBBizObject,
            BizPersonalZoneObject> pzArrayRelation = new RelationInfo<>(instance,
                    BizPersonalZoneObjectInfo.__INSTANCE, 5);

    /**
     * The target info classes name their singletons differently, some __INSTANCE and some
     * instance, so each reference uses the field its target declares.
     */
    public static final RelationInfo<BBBizObject,
            PTBizModData> bizModulesRelation = new RelationInfo<>(instance,
                    BizModDataEntityInfo.instance, 6);

    public static final RelationInfo<BBBizObject,
            BizModStructData> bizModulesStructRelation = new RelationInfo<>(instance,
                    BizModStructDataInfo.__INSTANCE, 7);

    public static final RelationInfo<BBBizObject,
            BizRegistrationFieldsData> bizFieldsRelation = new RelationInfo<>(instance,
                    BizRegistrationFieldsDataInfo.__INSTANCE, 8);

    public static final RelationInfo<BBBizObject,
            BBUtilsObject> tabbarRelation = new RelationInfo<>(instance,
                    BBUtilsObjectInfo.__INSTANCE, 9);

    public static final RelationInfo<BBBizObject,
            BizNavigationObject> bizNavigationObjectsRelation = new RelationInfo<>(instance,
                    BizNavigationObjectInfo.__INSTANCE, 10);

    /**
     * Target OneButtonConfigurationDataInfo.instance with number 11, the last and highest of the
     * seven.
     */
    public static final RelationInfo<BBBizObject,
            OneButtonConfigurationData> engagementDataRelation = new RelationInfo<>(instance,
                    OneButtonConfigurationDataInfo.instance, 11);

    /**
     * Entity name and database name are the same string.
     */
    @Override
    public String getEntityName() {
        return "BBBizObject";
    }

    @Override
    public String getDbName() {
        return "BBBizObject";
    }

    @Override
    public Class<BBBizObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 18;
    }

    @Override
    public Property<BBBizObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<BBBizObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBBizObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the key through getId; idProperty names the same value.
     */
    static final class BBBizIdGetter implements IdGetter<BBBizObject> {
        @Override
        public long getId(BBBizObject object) {
            return object.getId();
        }
    }
}
