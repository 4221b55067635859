/*
 * Writes a PTLoyaltyObject into ObjectBox through a chain of collect calls on the native cursor
 * handle. put(Object) runs saveFields, which reads the entity's getters and pairs each value with
 * its cached property id, or with 0 to skip a null. JSON and list values are converted to their
 * stored form, and everything is sent in batches of four strings followed by mixed-type batches.
 * The first batch carries flag 1, and the last carries flag 2 with the entity's cardId as key. The
 * id that call returns is written back to the entity before its four ValueObject relation lists
 * are applied, while getId(Object) only reads that id and Factory builds the cursor inside a
 * transaction.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Cursor for "PTLoyaltyObject".
 */
public final class PTLoyaltyObjectCursor extends Cursor {
    /**
     * Casts without a check, so anything but a PTLoyaltyObject throws ClassCastException; the
     * returned value is the id the store hands back at the end of saveFields.
     */
    @Override
    public long put(Object entity) {
        return saveFields((PTLoyaltyObject) entity);
    }

    /**
     * Unlike put(Object), this only reads the entity's current id through saveObject and writes
     * nothing.
     */
    @Override
    public long getId(Object entity) {
        return saveObject((PTLoyaltyObject) entity);
    }

    /**
     * Reads an entity's id; saveObject, and through it getId(Object), is its only user here.
     */
    private static final LoyaltyFields.IdAccessor factory = LoyaltyFields.idGetter;

    /**
     * Each constant caches the schema id of one PTLoyaltyObject property, read once when the class
     * loads. The local names don't follow the property they hold (bizCountProp holds ldBizId's id,
     * bizLabelProp holds ldSku's), so when changing saveFields, match a getter to its constant by
     * the LoyaltyFields member on the right, not by the name on the left.
     */
    private static final int bizCountProp = LoyaltyFields.ldBizIdProperty.id;
    private static final int bizTotalProp = LoyaltyFields.ldModIdProperty.id;
    private static final int bizRateProp = LoyaltyFields.ldLevelNoProperty.id;
    private static final int bizRankProp = LoyaltyFields.ldRowIdProperty.id;
    private static final int bizTierProp = LoyaltyFields.ldParentProperty.id;
    private static final int bizBonusProp = LoyaltyFields.ldIndexProperty.id;
    private static final int bizScoreProp = LoyaltyFields.ldItemTypeProperty.id;
    private static final int bizWeightProp = LoyaltyFields.ldElementIdProperty.id;
    private static final int bizLabelProp = LoyaltyFields.ldSkuProperty.id;
    private static final int bizKeyProp = LoyaltyFields.ldIconProperty.id;
    private static final int bizSecretProp = LoyaltyFields.ldHeaderProperty.id;
    private static final int bizNoteProp = LoyaltyFields.ldDescProperty.id;
    private static final int bizRegionProp = LoyaltyFields.ldBigInfoProperty.id;
    private static final int bizZoneProp = LoyaltyFields.ldBigInfo1Property.id;
    private static final int bizGroupProp = LoyaltyFields.ldBigInfo2Property.id;
    private static final int bizOwnerProp = LoyaltyFields.ldBigInfo3Property.id;
    private static final int bizCodeProp = LoyaltyFields.ldBigInfo4Property.id;
    private static final int bizTagProp = LoyaltyFields.ldBigInfo5Property.id;
    private static final int bizTitleProp = LoyaltyFields.ldCountryProperty.id;
    private static final int bizFlagProp = LoyaltyFields.ldScoreProperty.id;
    private static final int bizNumberProp = LoyaltyFields.ldLocationProperty.id;
    private static final int bizStatusProp = LoyaltyFields.ldDateProperty.id;
    private static final int bizLevelProp = LoyaltyFields.ldPriceProperty.id;
    private static final int bizModeProp = LoyaltyFields.ldOldPriceProperty.id;
    private static final int bizTimeProp = LoyaltyFields.ldCurrencyProperty.id;
    private static final int bizStartProp = LoyaltyFields.bool1Property.id;
    private static final int bizEndProp = LoyaltyFields.bool2Property.id;
    private static final int bizLevelNoProp = LoyaltyFields.atributesCountProperty.id;
    private static final int bizDetailProp = LoyaltyFields.mdFirstImgProperty.id;
    private static final int bizExtraProp = LoyaltyFields.mdLinkProperty.id;
    private static final int bizGapProp = LoyaltyFields.mdPhotosProperty.id;
    private static final int bizSpanProp = LoyaltyFields.mdVideosProperty.id;
    private static final int bizOpenProp = LoyaltyFields.mdAlbumsProperty.id;
    private static final int bizCloseProp = LoyaltyFields.mdFoldersProperty.id;
    private static final int bizOrderProp = LoyaltyFields.ldTypeProperty.id;
    private static final int bizScopeProp = LoyaltyFields.ldNextViewTypeProperty.id;
    private static final int bizVersionProp = LoyaltyFields.ldChildCountProperty.id;
    private static final int visibleProp = LoyaltyFields.visibleProperty.id;
    private static final int bizLockedProp = LoyaltyFields.toDeleteProperty.id;
    private static final int bizQuotaProp = LoyaltyFields.mdContentProperty.id;
    private static final int bizItemProp = LoyaltyFields.externalTypeProperty.id;
    private static final int bizLimitProp = LoyaltyFields.externalIdProperty.id;
    private static final int bizMinimumProp = LoyaltyFields.externalSubIdProperty.id;
    private static final int bizMaximumProp = LoyaltyFields.ldInt1Property.id;
    private static final int bizStepProp = LoyaltyFields.ldInt2Property.id;
    private static final int bizOffsetProp = LoyaltyFields.ldInt3Property.id;
    private static final int selectedProp = LoyaltyFields.selectedProperty.id;
    private static final int bizIdentProp = LoyaltyFields.mdReviewScoreProperty.id;
    private static final int bizFlaggedProp = LoyaltyFields.inSubProperty.id;
    private static final int bizCategoryProp = LoyaltyFields.mdPicProperty.id;
    private static final int bizAliasProp = LoyaltyFields.labelKeyProperty.id;
    private static final int bizPayloadProp = LoyaltyFields.ldSubImagesProperty.id;
    private static final int bizidProp = LoyaltyFields.bizidProperty.id;
    private static final int imageProp = LoyaltyFields.imageProperty.id;
    private static final int headerProp = LoyaltyFields.headerProperty.id;
    private static final int descriptionProp = LoyaltyFields.descriptionProperty.id;
    private static final int programTypeProp = LoyaltyFields.programTypeProperty.id;
    private static final int stampTypeProp = LoyaltyFields.stampTypeProperty.id;
    private static final int stampNumberProp = LoyaltyFields.stampNumberProperty.id;
    private static final int stampEntryProp = LoyaltyFields.stampEntryProperty.id;
    private static final int rewardEntryProp = LoyaltyFields.rewardEntryProperty.id;
    private static final int rewardTypeProp = LoyaltyFields.rewardTypeProperty.id;
    private static final int rewardNumberProp = LoyaltyFields.rewardNumberProperty.id;
    private static final int validFromProp = LoyaltyFields.validFromProperty.id;
    private static final int validToProp = LoyaltyFields.validToProperty.id;
    private static final int disclaimerProp = LoyaltyFields.disclaimerProperty.id;
    private static final int customerCardIdProp = LoyaltyFields.customerCardIdProperty.id;
    private static final int stampsProp = LoyaltyFields.stampsProperty.id;
    private static final int benefitIdProp = LoyaltyFields.benefitIdProperty.id;
    private static final int customerCardRedeemedProp = LoyaltyFields.customerCardRedeemedProperty.id;
    private static final int customerCardCodeProp = LoyaltyFields.customerCardCodeProperty.id;
    private static final int customerCardRedeemDateProp = LoyaltyFields.customerCardRedeemDateProperty.id;
    private static final int benefitDateProp = LoyaltyFields.benefitDateProperty.id;
    private static final int benefitTypeProp = LoyaltyFields.benefitTypeProperty.id;
    private static final int activeCustomersProp = LoyaltyFields.activeCustomersProperty.id;
    private static final int redeemedCodeProp = LoyaltyFields.redeemedCodeProperty.id;
    private static final int typeItemProp = LoyaltyFields.typeItemProperty.id;
    /**
     * Holds isSelectedProperty's id, a separate column from selectedProp; saveFields fills both
     * from the same isSelected() call.
     */
    private static final int selectedFlagProp = LoyaltyFields.isSelectedProperty.id;
    private static final int externalId2Prop = LoyaltyFields.externalId2Property.id;
    private static final int stampItemsProp = LoyaltyFields.stampItemsProperty.id;
    private static final int rewardItemsProp = LoyaltyFields.rewardItemsProperty.id;
    private static final int expiredProp = LoyaltyFields.expiredProperty.id;
    private static final int rewardListArrayProp = LoyaltyFields.rewardListArrayProperty.id;
    private static final int levelDataProp = LoyaltyFields.levelDataProperty.id;

    /**
     * The three converters are per-cursor instances; saveFields calls them only for non-null
     * values, turning ldSubImages, rewardListArray and levelData into the values passed to
     * collect.
     */
    private final PTBizLevelData.jsonConvertor bizLevelConvertor = new PTBizLevelData.jsonConvertor();
    private final PTLoyaltyObject.rewardListConvertor rewardListConvertor = new PTLoyaltyObject.rewardListConvertor();
    private final PTLoyaltyObject.levelDataConvertor levelDataConvertor = new PTLoyaltyObject.levelDataConvertor();

    /**
     * LoyaltyFields.instance ties this cursor to the PTLoyaltyObject schema, so every
     * property id above must come from the same info class.
     */
    public PTLoyaltyObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // The cursor handle passed here becomes the inherited cursor field that every collect call
        // in saveFields writes through.
        super(tx, cursor, LoyaltyFields.instance, boxStore);
    }

    /**
     * Called from saveFields after the id has been written back and before the relation lists are
     * applied, so the entity points at this cursor's store while those lists are processed.
     */
    private void attachStore(PTLoyaltyObject obj) {
        // Attach the entity to this cursor's store
        obj.__boxStore = boxStoreForEntities;
    }

    /**
     * Despite its name this writes nothing: it hands the entity to the id accessor and returns
     * what it reads, so it can be called on an entity that has not been put.
     */
    public final long saveObject(PTLoyaltyObject entity) {
        return factory.getId(entity);
    }

    /**
     * Puts it and returns its current ID, or its ID after internal modification.
     */
    public final long saveFields(PTLoyaltyObject entity) {
        PTLoyaltyObject obj = entity;

        // Every value goes in with its property id, or 0 when it is null; an id of 0 tells collect
        // to skip that slot, so a null field is not written at all rather than stored as an empty
        // string. For example, getLdSku() returning null gives __id2 = 0, and the first slot of
        // the next call is skipped.
        String bizLabel = obj.getLdSku();
        int __id2 = bizLabel != null ? bizLabelProp : 0;
        String bizKey = obj.getLdIcon();
        int __id3 = bizKey != null ? bizKeyProp : 0;
        String bizSecret = obj.getLdHeader();
        int __id4 = bizSecret != null ? bizSecretProp : 0;
        String bizNote = obj.getLdDesc();
        int __id5 = bizNote != null ? bizNoteProp : 0;

        // Flag 1 opens a new put for this entity; the calls after it pass 0 and add to the same
        // put until the last one passes flag 2. Each collect400000 call takes up to four string
        // values.
        collect400000(cursor, 0, 1,__id2, bizLabel, __id3, bizKey, __id4, bizSecret, __id5, bizNote);

        String bizRegion = obj.getLdBigInfo();
        int __id6 = bizRegion != null ? bizRegionProp : 0;
        String bizZone = obj.getLdBigInfo1();
        int __id7 = bizZone != null ? bizZoneProp : 0;
        String bizGroup = obj.getLdBigInfo2();
        int __id8 = bizGroup != null ? bizGroupProp : 0;
        String bizOwner = obj.getLdBigInfo3();
        int __id9 = bizOwner != null ? bizOwnerProp : 0;

        // Same pattern for the next four strings; the key argument stays 0 because only the
        // completing call carries it.
        collect400000(cursor, 0, 0,__id6, bizRegion, __id7, bizZone, __id8, bizGroup, __id9, bizOwner);

        String bizCode = obj.getLdBigInfo4();
        int __id10 = bizCode != null ? bizCodeProp : 0;
        String bizTag = obj.getLdBigInfo5();
        int __id11 = bizTag != null ? bizTagProp : 0;
        String bizTitle = obj.getLdCountry();
        int __id12 = bizTitle != null ? bizTitleProp : 0;
        String bizFlag = obj.getLdScore();
        int __id13 = bizFlag != null ? bizFlagProp : 0;

        collect400000(cursor, 0, 0,__id10, bizCode, __id11, bizTag, __id12, bizTitle, __id13, bizFlag);

        String bizNumber = obj.getLdLocation();
        int __id14 = bizNumber != null ? bizNumberProp : 0;
        String bizStatus = obj.getLdDate();
        int __id15 = bizStatus != null ? bizStatusProp : 0;
        String bizLevel = obj.getLdPrice();
        int __id16 = bizLevel != null ? bizLevelProp : 0;
        String bizMode = obj.getLdOldPrice();
        int __id17 = bizMode != null ? bizModeProp : 0;

        collect400000(cursor, 0, 0,__id14, bizNumber, __id15, bizStatus, __id16, bizLevel, __id17, bizMode);

        String bizTime = obj.getLdCurrency();
        int __id18 = bizTime != null ? bizTimeProp : 0;
        String bizDetail = obj.getMdFirstImg();
        int __id19 = bizDetail != null ? bizDetailProp : 0;
        String bizExtra = obj.getMdLink();
        int __id20 = bizExtra != null ? bizExtraProp : 0;
        String bizOrder = obj.getLdType();
        int __id21 = bizOrder != null ? bizOrderProp : 0;

        collect400000(cursor, 0, 0,__id18, bizTime, __id19, bizDetail, __id20, bizExtra, __id21, bizOrder);

        String bizScope = obj.getLdNextViewType();
        int __id22 = bizScope != null ? bizScopeProp : 0;
        String bizItem = obj.getExternalType();
        int __id23 = bizItem != null ? bizItemProp : 0;
        String bizIdent = obj.getMdReviewScore();
        int __id24 = bizIdent != null ? bizIdentProp : 0;
        String bizCategory = obj.getMdPic();
        int __id25 = bizCategory != null ? bizCategoryProp : 0;

        collect400000(cursor, 0, 0,__id22, bizScope, __id23, bizItem, __id24, bizIdent, __id25, bizCategory);

        String bizAlias = obj.getLabelKey();
        int __id26 = bizAlias != null ? bizAliasProp : 0;
        // ldSubImages is a JSONObject, not a string, so it goes through bizLevelConvertor before
        // it is collected.
        JSONObject bizPayload = obj.getLdSubImages();
        int __id27 = bizPayload != null ? bizPayloadProp : 0;
        String bizid = obj.getBizid();
        int __id28 = bizid != null ? bizidProp : 0;
        String image = obj.getImage();
        int __id29 = image != null ? imageProp : 0;

        // The payload is converted only when its id is non-zero, so a null JSONObject never
        // reaches bizLevelConvertor. Example: getLdSubImages() returns null, __id27 is 0, the slot
        // gets 0 and null, and collect skips it.
        collect400000(cursor, 0, 0,__id26, bizAlias, __id27, __id27 != 0 ? bizLevelConvertor.convertToDatabaseValue(bizPayload) : null, __id28, bizid, __id29, image);

        String header = obj.getHeader();
        int __id30 = header != null ? headerProp : 0;
        String description = obj.getDescription();
        int __id31 = description != null ? descriptionProp : 0;
        String programType = obj.getProgramType();
        int __id32 = programType != null ? programTypeProp : 0;
        String stampType = obj.getStampType();
        int __id33 = stampType != null ? stampTypeProp : 0;

        collect400000(cursor, 0, 0,__id30, header, __id31, description, __id32, programType, __id33, stampType);

        String stampNumber = obj.getStampNumber();
        int __id34 = stampNumber != null ? stampNumberProp : 0;
        String stampEntry = obj.getStampEntry();
        int __id35 = stampEntry != null ? stampEntryProp : 0;
        String rewardEntry = obj.getRewardEntry();
        int __id36 = rewardEntry != null ? rewardEntryProp : 0;
        String rewardType = obj.getRewardType();
        int __id37 = rewardType != null ? rewardTypeProp : 0;

        collect400000(cursor, 0, 0,__id34, stampNumber, __id35, stampEntry, __id36, rewardEntry, __id37, rewardType);

        String rewardNumber = obj.getRewardNumber();
        int __id38 = rewardNumber != null ? rewardNumberProp : 0;
        String validFrom = obj.getValidFrom();
        int __id39 = validFrom != null ? validFromProp : 0;
        String validTo = obj.getValidTo();
        int __id40 = validTo != null ? validToProp : 0;
        String disclaimer = obj.getDisclaimer();
        int __id41 = disclaimer != null ? disclaimerProp : 0;

        collect400000(cursor, 0, 0,__id38, rewardNumber, __id39, validFrom, __id40, validTo, __id41, disclaimer);

        String customerCardId = obj.getCustomerCardId();
        int __id42 = customerCardId != null ? customerCardIdProp : 0;
        String stamps = obj.getStamps();
        int __id43 = stamps != null ? stampsProp : 0;
        String benefitId = obj.getBenefitId();
        int __id44 = benefitId != null ? benefitIdProp : 0;
        String customerCardRedeemed = obj.getCustomerCardRedeemed();
        int __id45 = customerCardRedeemed != null ? customerCardRedeemedProp : 0;

        collect400000(cursor, 0, 0,__id42, customerCardId, __id43, stamps, __id44, benefitId, __id45, customerCardRedeemed);

        String customerCardCode = obj.getCustomerCardCode();
        int __id46 = customerCardCode != null ? customerCardCodeProp : 0;
        String customerCardRedeemDate = obj.getCustomerCardRedeemDate();
        int __id47 = customerCardRedeemDate != null ? customerCardRedeemDateProp : 0;
        String benefitDate = obj.getBenefitDate();
        int __id48 = benefitDate != null ? benefitDateProp : 0;
        String benefitType = obj.getBenefitType();
        int __id49 = benefitType != null ? benefitTypeProp : 0;

        collect400000(cursor, 0, 0,__id46, customerCardCode, __id47, customerCardRedeemDate, __id48, benefitDate, __id49, benefitType);

        String redeemedCode = obj.getRedeemedCode();
        int __id50 = redeemedCode != null ? redeemedCodeProp : 0;
        String typeItem = obj.getTypeItem();
        int __id51 = typeItem != null ? typeItemProp : 0;
        String externalId2 = obj.getExternalId2();
        int __id52 = externalId2 != null ? externalId2Prop : 0;
        String stampItems = obj.getStampItems();
        int __id53 = stampItems != null ? stampItemsProp : 0;

        collect400000(cursor, 0, 0,__id50, redeemedCode, __id51, typeItem, __id52, externalId2, __id53, stampItems);

        String rewardItems = obj.getRewardItems();
        int __id54 = rewardItems != null ? rewardItemsProp : 0;
        // rewardListArray and levelData are not strings either; each is converted below only when
        // it is non-null, the same way as ldSubImages.
        ArrayList<String> rewardListArray = obj.getRewardListArray();
        int __id55 = rewardListArray != null ? rewardListArrayProp : 0;
        JSONObject levelData = obj.getLevelData();
        int __id56 = levelData != null ? levelDataProp : 0;

        // collect313311 takes three strings, one byte array, three longs, three ints, one float
        // and one double. Here the string slots carry rewardItems and the converted
        // rewardListArray and levelData, and the byte-array slot is unused. The next three pairs
        // fill the long slots (ldBizId, ldModId, ldLevelNo) and the three after fill the int slots
        // (ldRowId, ldParent, ldIndex); the float and double slots are skipped with id 0.
        collect313311(cursor, 0, 0,__id54, rewardItems, __id55, __id55 != 0 ? rewardListConvertor.convertToDatabaseValue(rewardListArray) : null, __id56, __id56 != 0 ? levelDataConvertor.convertToDatabaseValue(levelData) : null, 0, null,  bizCountProp, obj.getLdBizId(), bizTotalProp, obj.getLdModId(), bizRateProp, obj.getLdLevelNo(), bizRankProp, obj.getLdRowId(), bizTierProp, obj.getLdParent(), bizBonusProp, obj.getLdIndex(), 0, 0f,0, 0d);

        // From here on the string slots are empty and only the numeric pairs carry values, six
        // properties per call.
        collect313311(cursor, 0, 0,0, null, 0, null, 0, null, 0, null,  bizScoreProp, obj.getLdItemType(), bizWeightProp, obj.getLdElementId(), bizStartProp, obj.getBool1(), bizEndProp, obj.getBool2(), bizLevelNoProp, obj.getAtributesCount(), bizGapProp, obj.getMdPhotos(), 0, 0f,0, 0d);

        collect313311(cursor, 0, 0,0, null, 0, null, 0, null, 0, null,  bizSpanProp, obj.getMdVideos(), bizOpenProp, obj.getMdAlbums(), bizCloseProp, obj.getMdFolders(), bizVersionProp, obj.getLdChildCount(), bizQuotaProp, obj.getMdContent(), bizLimitProp, obj.getExternalId(), 0, 0f,0, 0d);

        // visible is read as a field, not through a getter; booleans go into numeric slots as 1 or
        // 0.
        collect313311(cursor, 0, 0,0, null, 0, null, 0, null, 0, null,  bizMinimumProp, obj.getExternalSubId(), bizMaximumProp, obj.getLdInt1(), bizStepProp, obj.getLdInt2(), bizOffsetProp, obj.getLdInt3(), activeCustomersProp, obj.getActiveCustomers(), visibleProp, obj.visible ? 1 : 0, 0, 0f,0, 0d);

        // Flag 2 completes the put, and obj.getCardId() is the key: a cardId of 0 lets the store
        // assign a new id, while a non-zero one replaces the object stored under that id. The long
        // slots take toDelete, selected and inSub, and the int slots take selected again and
        // expired.
        long _cardId = collect313311(cursor, obj.getCardId(), 2,0, null, 0, null, 0, null, 0, null,  bizLockedProp, obj.isToDelete() ? 1 : 0, selectedProp, obj.isSelected() ? 1 : 0, bizFlaggedProp, obj.isInSub() ? 1 : 0, selectedFlagProp, obj.isSelected() ? 1 : 0, expiredProp, obj.isExpired() ? 1 : 0, 0, 0,  0, 0f,0, 0d);
        // For example, a new object put with cardId 0 gets the assigned id, say 12, stored here,
        // so a later put passes 12 as the key and replaces that object instead of adding another.
        entity.setCardId(_cardId);

        // Update Relations
        attachStore(obj);
        // Each of the four ValueObject lists is checked in turn, and if it is a relation list with
        // pending changes, they are written in this same transaction; this runs only after the id
        // is set above.
        checkApplyToManyToDb(obj.getArrayStampsProducts(), ValueObject.class);
        checkApplyToManyToDb(obj.getArrayStampsService(), ValueObject.class);
        checkApplyToManyToDb(obj.getArrayRewardProduct(), ValueObject.class);
        checkApplyToManyToDb(obj.getArrayRewardService(), ValueObject.class);

        // The same value the entity now holds in cardId.
        return _cardId;
    }

    /**
     * ObjectBox asks this factory for a cursor when it opens one for PTLoyaltyObject inside a
     * transaction; each cursor it builds gets its own converter instances.
     */
    static final class Factory implements io.objectbox.internal.CursorFactory<PTLoyaltyObject> {
        @Override
        public Cursor<PTLoyaltyObject> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PTLoyaltyObjectCursor(tx, cursor, boxStore);
        }
    }
}
