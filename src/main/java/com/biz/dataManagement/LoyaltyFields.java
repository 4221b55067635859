/*
 * Describes PTLoyaltyObject to the ObjectBox store: its names and entity id, the 85 properties a
 * card has, the id property cardId, and four relations from a card to ValueObject entities. Every
 * Property and RelationInfo is built with the single static instance. allProperties lists the
 * properties in ordinal order, 0 to 84. The store reads a card's id through IdAccessor and gets
 * its cursors from cursorFactory. All members are static finals, so they initialize in the order
 * they appear in the class body, and each one that reads another has to come after it.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.relation.RelationInfo;

/**
 * Store metadata for PTLoyaltyObject, entity id 9. The entity, property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class LoyaltyFields implements EntityInfo<PTLoyaltyObject> {

    /**
     * The class getEntityClass reports to the store for this entity.
     */
    public static final Class<PTLoyaltyObject> entityClass = PTLoyaltyObject.class;

    /**
     * Makes the cursors the store uses to read and write PTLoyaltyObject rows; getCursorFactory
     * hands out this one factory.
     */
    public static final CursorFactory<PTLoyaltyObject> cursorFactory =
            new PTLoyaltyObjectCursor.Factory();

    /**
     * One stateless accessor shared by every id lookup; it reads no other field, so its place
     * before instance does not affect the properties.
     */
    static final IdAccessor idGetter = new IdAccessor();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final LoyaltyFields instance = new LoyaltyFields();

    /**
     * The arguments are the entity info, the ordinal (equal to the property's position in
     * allProperties), the property id in the model, the Java type and the name. Ordinal 0 has id
     * 34 here, so the two numbers run apart and neither may be renumbered to match the other.
     */
    public static final Property<PTLoyaltyObject> ldBizIdProperty = new Property<>(instance, 0, 34,
            int.class, "ld_biz_id");

    public static final Property<PTLoyaltyObject> ldModIdProperty = new Property<>(instance, 1, 35,
            int.class, "ld_mod_id");

    public static final Property<PTLoyaltyObject> ldLevelNoProperty = new Property<>(instance, 2,
            36, int.class, "ld_level_no");

    public static final Property<PTLoyaltyObject> ldRowIdProperty = new Property<>(instance, 3, 37,
            int.class, "ld_row_id");

    public static final Property<PTLoyaltyObject> ldParentProperty = new Property<>(instance, 4,
            38, int.class, "ld_parent");

    public static final Property<PTLoyaltyObject> ldIndexProperty = new Property<>(instance, 5, 39,
            int.class, "ld_index");

    public static final Property<PTLoyaltyObject> ldItemTypeProperty = new Property<>(instance, 6,
            40, int.class, "ld_item_type");

    public static final Property<PTLoyaltyObject> ldElementIdProperty = new Property<>(instance, 7,
            41, int.class, "ld_element_id");

    /**
     * From ordinal 8 the ld_ columns switch from int to String; the type given is the one the
     * store reads and writes for the property.
     */
    public static final Property<PTLoyaltyObject> ldSkuProperty = new Property<>(instance, 8, 42,
            String.class, "ld_sku");

    public static final Property<PTLoyaltyObject> ldIconProperty = new Property<>(instance, 9, 43,
            String.class, "ld_icon");

    public static final Property<PTLoyaltyObject> ldHeaderProperty = new Property<>(instance, 10,
            44, String.class, "ld_header");

    public static final Property<PTLoyaltyObject> ldDescProperty = new Property<>(instance, 11, 45,
            String.class, "ld_desc");

    public static final Property<PTLoyaltyObject> ldBigInfoProperty = new Property<>(instance, 12,
            46, String.class, "ld_big_info");

    public static final Property<PTLoyaltyObject> ldBigInfo1Property = new Property<>(instance, 13,
            47, String.class, "ld_big_info1");

    public static final Property<PTLoyaltyObject> ldBigInfo2Property = new Property<>(instance, 14,
            48, String.class, "ld_big_info2");

    public static final Property<PTLoyaltyObject> ldBigInfo3Property = new Property<>(instance, 15,
            49, String.class, "ld_big_info3");

    public static final Property<PTLoyaltyObject> ldBigInfo4Property = new Property<>(instance, 16,
            50, String.class, "ld_big_info4");

    public static final Property<PTLoyaltyObject> ldBigInfo5Property = new Property<>(instance, 17,
            51, String.class, "ld_big_info5");

    public static final Property<PTLoyaltyObject> ldCountryProperty = new Property<>(instance, 18,
            52, String.class, "ld_country");

    public static final Property<PTLoyaltyObject> ldScoreProperty = new Property<>(instance, 19,
            53, String.class, "ld_score");

    public static final Property<PTLoyaltyObject> ldLocationProperty = new Property<>(instance, 20,
            54, String.class, "ld_location");

    public static final Property<PTLoyaltyObject> ldDateProperty = new Property<>(instance, 21, 55,
            String.class, "ld_date");

    public static final Property<PTLoyaltyObject> ldPriceProperty = new Property<>(instance, 22,
            56, String.class, "ld_price");

    public static final Property<PTLoyaltyObject> ldOldPriceProperty = new Property<>(instance, 23,
            57, String.class, "ld_old_price");

    public static final Property<PTLoyaltyObject> ldCurrencyProperty = new Property<>(instance, 24,
            58, String.class, "ld_currency");

    /**
     * bool1 and bool2 are int columns, not boolean, unlike visible, toDelete, selected and the
     * other flags further down.
     */
    public static final Property<PTLoyaltyObject> bool1Property = new Property<>(instance, 25, 59,
            int.class, "bool1");

    public static final Property<PTLoyaltyObject> bool2Property = new Property<>(instance, 26, 60,
            int.class, "bool2");

    public static final Property<PTLoyaltyObject> atributesCountProperty = new Property<>(instance,
            27, 61, int.class, "atributesCount");

    public static final Property<PTLoyaltyObject> mdFirstImgProperty = new Property<>(instance, 28,
            62, String.class, "md_first_img");

    public static final Property<PTLoyaltyObject> mdLinkProperty = new Property<>(instance, 29, 63,
            String.class, "md_link");

    public static final Property<PTLoyaltyObject> mdPhotosProperty = new Property<>(instance, 30,
            64, int.class, "md_photos");

    public static final Property<PTLoyaltyObject> mdVideosProperty = new Property<>(instance, 31,
            65, int.class, "md_videos");

    public static final Property<PTLoyaltyObject> mdAlbumsProperty = new Property<>(instance, 32,
            66, int.class, "md_albums");

    public static final Property<PTLoyaltyObject> mdFoldersProperty = new Property<>(instance, 33,
            67, int.class, "md_folders");

    public static final Property<PTLoyaltyObject> ldTypeProperty = new Property<>(instance, 34, 68,
            String.class, "ld_type");

    public static final Property<PTLoyaltyObject> ldNextViewTypeProperty = new Property<>(instance,
            35, 69, String.class, "ld_nextViewType");

    public static final Property<PTLoyaltyObject> ldChildCountProperty = new Property<>(instance,
            36, 70, int.class, "ld_childCount");

    /**
     * visible breaks the run of ids: ordinal 37 has id 28, which lies in the 1 to 33 range of the
     * card's own properties, while its neighbours have ids 70 and 71.
     */
    public static final Property<PTLoyaltyObject> visibleProperty = new Property<>(instance, 37,
            28, boolean.class, "visible");

    public static final Property<PTLoyaltyObject> toDeleteProperty = new Property<>(instance, 38,
            71, boolean.class, "toDelete");

    public static final Property<PTLoyaltyObject> mdContentProperty = new Property<>(instance, 39,
            72, int.class, "md_content");

    /**
     * external_type, external_id and external_sub_id are separate columns from externalId2Property
     * further down.
     */
    public static final Property<PTLoyaltyObject> externalTypeProperty = new Property<>(instance,
            40, 73, String.class, "external_type");

    public static final Property<PTLoyaltyObject> externalIdProperty = new Property<>(instance, 41,
            74, int.class, "external_id");

    public static final Property<PTLoyaltyObject> externalSubIdProperty = new Property<>(instance,
            42, 75, int.class, "external_sub_id");

    public static final Property<PTLoyaltyObject> ldInt1Property = new Property<>(instance, 43, 76,
            int.class, "ld_int1");

    public static final Property<PTLoyaltyObject> ldInt2Property = new Property<>(instance, 44, 77,
            int.class, "ld_int2");

    public static final Property<PTLoyaltyObject> ldInt3Property = new Property<>(instance, 45, 78,
            int.class, "ld_int3");

    public static final Property<PTLoyaltyObject> selectedProperty = new Property<>(instance, 46,
            79, boolean.class, "selected");

    public static final Property<PTLoyaltyObject> mdReviewScoreProperty = new Property<>(instance,
            47, 80, String.class, "md_review_score");

    public static final Property<PTLoyaltyObject> inSubProperty = new Property<>(instance, 48, 81,
            boolean.class, "inSub");

    public static final Property<PTLoyaltyObject> mdPicProperty = new Property<>(instance, 49, 82,
            String.class, "md_pic");

    public static final Property<PTLoyaltyObject> labelKeyProperty = new Property<>(instance, 50,
            83, String.class, "labelKey");

    public static final Property<PTLoyaltyObject> ldSubImagesProperty = new Property<>(instance,
            51, 84, String.class, "ld_sub_images");

    /**
     * The only property built with the longer constructor: true marks it as the id, and "card_id"
     * is its db name. It is a long with id 1, and both primaryKeyProperty and IdAccessor rest on
     * it.
     */
    public static final Property<PTLoyaltyObject> cardIdProperty = new Property<>(instance, 52, 1,
            long.class, "card_id", true, "card_id");

    /**
     * A String business id, unlike the int ld_biz_id at ordinal 0. DataManager's store lookups
     * compare a String bizId with equal on a bizidProperty, and this is the column of that kind
     * for cards.
     */
    public static final Property<PTLoyaltyObject> bizidProperty = new Property<>(instance, 53, 2,
            String.class, "bizid");

    public static final Property<PTLoyaltyObject> imageProperty = new Property<>(instance, 54, 3,
            String.class, "image");

    public static final Property<PTLoyaltyObject> headerProperty = new Property<>(instance, 55, 4,
            String.class, "header");

    public static final Property<PTLoyaltyObject> descriptionProperty = new Property<>(instance,
            56, 5, String.class, "description");

    public static final Property<PTLoyaltyObject> programTypeProperty = new Property<>(instance,
            57, 6, String.class, "program_type");

    public static final Property<PTLoyaltyObject> stampTypeProperty = new Property<>(instance, 58,
            7, String.class, "stamp_type");

    /**
     * Counts such as stamp_number and reward_number are stored as String, so any comparison by
     * size has to parse them first.
     */
    public static final Property<PTLoyaltyObject> stampNumberProperty = new Property<>(instance,
            59, 8, String.class, "stamp_number");

    public static final Property<PTLoyaltyObject> stampEntryProperty = new Property<>(instance, 60,
            9, String.class, "stamp_entry");

    public static final Property<PTLoyaltyObject> rewardEntryProperty = new Property<>(instance,
            61, 10, String.class, "reward_entry");

    public static final Property<PTLoyaltyObject> rewardTypeProperty = new Property<>(instance, 62,
            11, String.class, "reward_type");

    public static final Property<PTLoyaltyObject> rewardNumberProperty = new Property<>(instance,
            63, 12, String.class, "reward_number");

    public static final Property<PTLoyaltyObject> validFromProperty = new Property<>(instance, 64,
            13, String.class, "valid_from");

    public static final Property<PTLoyaltyObject> validToProperty = new Property<>(instance, 65,
            14, String.class, "valid_to");

    public static final Property<PTLoyaltyObject> disclaimerProperty = new Property<>(instance, 66,
            15, String.class, "disclaimer");

    public static final Property<PTLoyaltyObject> customerCardIdProperty = new Property<>(instance,
            67, 16, String.class, "customer_card_id");

    public static final Property<PTLoyaltyObject> stampsProperty = new Property<>(instance, 68, 17,
            String.class, "stamps");

    public static final Property<PTLoyaltyObject> benefitIdProperty = new Property<>(instance, 69,
            18, String.class, "benefit_id");

    /**
     * customer_card_redeemed and customer_card_code take ids 19 and 20. customerCardRedeemDate
     * takes id 30, and benefit_date then goes on at 21, so ids follow the model, not the order
     * here.
     */
    public static final Property<PTLoyaltyObject> customerCardRedeemedProperty =
            new Property<>(instance, 70, 19, String.class, "customer_card_redeemed");

    public static final Property<PTLoyaltyObject> customerCardCodeProperty =
            new Property<>(instance, 71, 20, String.class, "customer_card_code");

    public static final Property<PTLoyaltyObject> customerCardRedeemDateProperty =
            new Property<>(instance, 72, 30, String.class, "customerCardRedeemDate");

    public static final Property<PTLoyaltyObject> benefitDateProperty = new Property<>(instance,
            73, 21, String.class, "benefit_date");

    public static final Property<PTLoyaltyObject> benefitTypeProperty = new Property<>(instance,
            74, 22, String.class, "benefit_type");

    /**
     * The one int column among the card's own String properties.
     */
    public static final Property<PTLoyaltyObject> activeCustomersProperty =
            new Property<>(instance, 75, 23, int.class, "active_customers");

    public static final Property<PTLoyaltyObject> redeemedCodeProperty = new Property<>(instance,
            76, 24, String.class, "redeemedCode");

    public static final Property<PTLoyaltyObject> typeItemProperty = new Property<>(instance, 77,
            25, String.class, "typeItem");

    /**
     * Not the same flag as selectedProperty: that one has ordinal 46 and id 79, while this one has
     * ordinal 78 and id 26.
     */
    public static final Property<PTLoyaltyObject> isSelectedProperty = new Property<>(instance, 78,
            26, boolean.class, "isSelected");

    /**
     * Not the same column as externalIdProperty: that one is "external_id", an int with id 74,
     * while this one is "externalId", a String with id 27.
     */
    public static final Property<PTLoyaltyObject> externalId2Property = new Property<>(instance,
            79, 27, String.class, "externalId");

    public static final Property<PTLoyaltyObject> stampItemsProperty = new Property<>(instance, 80,
            31, String.class, "stampItems");

    public static final Property<PTLoyaltyObject> rewardItemsProperty = new Property<>(instance,
            81, 32, String.class, "rewardItems");

    /**
     * expired has id 29 but ordinal 82, after stampItems and rewardItems with ids 31 and 32.
     */
    public static final Property<PTLoyaltyObject> expiredProperty = new Property<>(instance, 82,
            29, boolean.class, "expired");

    public static final Property<PTLoyaltyObject> rewardListArrayProperty =
            new Property<>(instance, 83, 33, String.class, "rewardListArray");

    /**
     * Last ordinal, 84, and highest id, 85; a new property would take the next ordinal, 85, at the
     * end of allProperties.
     */
    public static final Property<PTLoyaltyObject> levelDataProperty = new Property<>(instance, 84,
            85, String.class, "levelData");

    /**
     * Has to follow every property field: the array initializer reads them in textual order, and a
     * field declared later would still be null here. Each entry's index equals that property's
     * ordinal. The unchecked warning comes from creating a generic array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTLoyaltyObject>[] allProperties = new Property[]{
            ldBizIdProperty, ldModIdProperty, ldLevelNoProperty, ldRowIdProperty, ldParentProperty,
            ldIndexProperty, ldItemTypeProperty, ldElementIdProperty, ldSkuProperty, ldIconProperty,
            ldHeaderProperty, ldDescProperty, ldBigInfoProperty, ldBigInfo1Property,
            ldBigInfo2Property, ldBigInfo3Property, ldBigInfo4Property, ldBigInfo5Property,
            ldCountryProperty, ldScoreProperty, ldLocationProperty, ldDateProperty, ldPriceProperty,
            ldOldPriceProperty, ldCurrencyProperty, bool1Property, bool2Property,
            atributesCountProperty, mdFirstImgProperty, mdLinkProperty, mdPhotosProperty,
            mdVideosProperty, mdAlbumsProperty, mdFoldersProperty, ldTypeProperty,
            ldNextViewTypeProperty, ldChildCountProperty, visibleProperty, toDeleteProperty,
            mdContentProperty, externalTypeProperty, externalIdProperty, externalSubIdProperty,
            ldInt1Property, ldInt2Property, ldInt3Property, selectedProperty, mdReviewScoreProperty,
            inSubProperty, mdPicProperty, labelKeyProperty, ldSubImagesProperty, cardIdProperty,
            bizidProperty, imageProperty, headerProperty, descriptionProperty, programTypeProperty,
            stampTypeProperty, stampNumberProperty, stampEntryProperty, rewardEntryProperty,
            rewardTypeProperty, rewardNumberProperty, validFromProperty, validToProperty,
            disclaimerProperty, customerCardIdProperty, stampsProperty, benefitIdProperty,
            customerCardRedeemedProperty, customerCardCodeProperty, customerCardRedeemDateProperty,
            benefitDateProperty, benefitTypeProperty, activeCustomersProperty, redeemedCodeProperty,
            typeItemProperty, isSelectedProperty, externalId2Property, stampItemsProperty,
            rewardItemsProperty, expiredProperty, rewardListArrayProperty, levelDataProperty
    };

    /**
     * An alias of cardIdProperty; placed after it, since an earlier place would leave this null.
     */
    public static final Property<PTLoyaltyObject> primaryKeyProperty = cardIdProperty;

    /**
     * A relation from a card to ValueObject, with this instance as source and
     * ValueObjectProperties.instance as target. It depends on instance having been set, which its
     * place above the properties ensures.
     */
    public static final RelationInfo<PTLoyaltyObject,
            ValueObject> stampsProductRelation = new RelationInfo<>(instance,
                    ValueObjectProperties.instance, 1);

    /**
     * Same source and target as stampsProductRelation; only the number, 2, differs.
     */
    public static final RelationInfo<PTLoyaltyObject,
            ValueObject> stampsServiceRelation = new RelationInfo<>(instance,
                    ValueObjectProperties.instance, 2);

    /**
     * Number 3, the reward counterpart of stampsProductRelation.
     */
    public static final RelationInfo<PTLoyaltyObject,
            ValueObject> rewardProductRelation = new RelationInfo<>(instance,
                    ValueObjectProperties.instance, 3);

    /**
     * Number 4, the reward counterpart of stampsServiceRelation.
     */
    public static final RelationInfo<PTLoyaltyObject,
            ValueObject> rewardServiceRelation = new RelationInfo<>(instance,
                    ValueObjectProperties.instance, 4);

    /**
     * The entity name and the db name both return the same string.
     */
    @Override
    public String getEntityName() {
        return "PTLoyaltyObject";
    }

    @Override
    public String getDbName() {
        return "PTLoyaltyObject";
    }

    @Override
    public Class<PTLoyaltyObject> getEntityClass() {
        return entityClass;
    }

    /**
     * A literal, so nothing outside this class ties it to the model.
     */
    @Override
    public int getEntityId() {
        return 9;
    }

    /**
     * Returns the shared array itself, so writing into it would change the properties every caller
     * sees.
     */
    @Override
    public Property<PTLoyaltyObject>[] getAllProperties() {
        return allProperties;
    }

    /**
     * Always returns the same IdAccessor.
     */
    @Override
    public IdGetter<PTLoyaltyObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTLoyaltyObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * The id property's value for a card, as the store reads it. In ObjectBox, put treats an id of
     * 0 as a new object and assigns it an id, so a card whose getCardId returns 0 is inserted.
     */
    static final class IdAccessor implements IdGetter<PTLoyaltyObject> {
        @Override
        public long getId(PTLoyaltyObject object) {
            return object.getCardId();
        }
    }
}
