/*
 * Writes PTCouponObject entities into the ObjectBox store through the native cursor handle held by
 * the Cursor base class. The static block loads every property id from PTCouponObjectInfo once,
 * when the class loads. put reads each getter, pairs each value with its property id, and pushes
 * the pairs to the native side in a fixed series of collect calls: sixteen calls for strings, then
 * five mixed calls that carry the numeric and flag values. The id returned by the last call is
 * written back into the entity. EntityCursorFactory lets the store build a cursor for a
 * transaction without naming this class.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import org.json.JSONObject;

public final class PTCouponObjectCursor extends Cursor<PTCouponObject> {
    /**
     * Reads the entity id for getId. It is assigned from PTCouponObjectInfo.idGetter in the static
     * block, so this cursor keeps no id state of its own.
     */
    private static final PTCouponObjectInfo.PTCouponObjectIdGetter binding;
    /**
     * These property ids are filled from PTCouponObjectInfo in the static block when the class loads,
     * before any put can run.
     */
    private static final int ldBizIdProperty;
    /**
     * Thirty of these ids go to the numeric slots of collect313311 in put: ldBizId through
     * ldIndex, ldItemType, ldElementId, bool1, bool2, atributesCount, the five md counters,
     * mdContent, the three external ids, ldInt1 to ldInt3, itemType and the seven true/false
     * flags. The other sixty-five go to string slots.
     */
    private static final int ldModIdProperty;
    private static final int ldLevelNoProperty;
    private static final int ldRowIdProperty;
    private static final int ldParentProperty;
    private static final int ldIndexProperty;
    private static final int ldItemTypeProperty;
    private static final int ldElementIdProperty;
    private static final int ldSkuProperty;
    private static final int ldIconProperty;
    private static final int ldHeaderProperty;
    private static final int ldDescProperty;
    private static final int ldBigInfoProperty;
    private static final int ldBigInfo1Property;
    private static final int ldBigInfo2Property;
    private static final int ldBigInfo3Property;
    private static final int ldBigInfo4Property;
    private static final int ldBigInfo5Property;
    private static final int ldCountryProperty;
    private static final int ldScoreProperty;
    private static final int ldLocationProperty;
    private static final int ldDateProperty;
    private static final int ldPriceProperty;
    private static final int ldOldPriceProperty;
    private static final int ldCurrencyProperty;
    private static final int bool1Property;
    private static final int bool2Property;
    private static final int atributesCountProperty;
    private static final int mdFirstImgProperty;
    private static final int mdLinkProperty;
    private static final int mdPhotosProperty;
    private static final int mdVideosProperty;
    private static final int mdAlbumsProperty;
    private static final int mdFoldersProperty;
    private static final int ldTypeProperty;
    private static final int ldNextViewTypeProperty;
    private static final int ldChildCountProperty;
    private static final int visibleProperty;
    private static final int toDeleteProperty;
    private static final int mdContentProperty;
    private static final int externalTypeProperty;
    private static final int externalIdProperty;
    private static final int externalSubIdProperty;
    private static final int ldInt1Property;
    private static final int ldInt2Property;
    private static final int ldInt3Property;
    private static final int selectedProperty;
    private static final int mdReviewScoreProperty;
    private static final int inSubProperty;
    private static final int mdPicProperty;
    private static final int labelKeyProperty;
    private static final int ldSubImagesProperty;
    private static final int couponImageNameProperty;
    private static final int iconImageNameProperty;
    private static final int bizIdProperty;
    private static final int headerProperty;
    private static final int numberOfClaimsProperty;
    private static final int typeProperty;
    private static final int couponTypeIdProperty;
    private static final int shortDescriptionProperty;
    private static final int timeLeftProperty;
    private static final int hoursProperty;
    private static final int disclaimerProperty;
    private static final int fullDescriptionProperty;
    private static final int termsLinkProperty;
    private static final int recordIdProperty;
    private static final int dateProperty;
    private static final int startDateProperty;
    private static final int categoryNameProperty;
    private static final int appNameProperty;
    private static final int barcodeProperty;
    private static final int redeemDateProperty;
    private static final int priceProperty;
    private static final int vatProperty;
    private static final int currencyProperty;
    private static final int itemIdProperty;
    private static final int itemTypeProperty;
    private static final int redeemCodeProperty;
    private static final int minCartTotalProperty;
    private static final int longiProperty;
    private static final int latiProperty;
    private static final int smsProperty;
    private static final int phoneProperty;
    private static final int emailProperty;
    private static final int activeProperty;
    private static final int expiredProperty;
    private static final int heveOrdersProperty;
    private static final int discountIdProperty;
    private static final int buyProperty;
    private static final int getProperty;
    private static final int valueProperty;
    private static final int symbolProperty;
    private static final int symbolIdProperty;
    private static final int fromTimeProperty;
    private static final int toTimeProperty;
    /**
     * Each cursor holds its own converter. It is used only to turn the ldSubImages JSONObject into
     * the value that is stored, and only when that object is non-null.
     */
    private final PTBizLevelData.jsonConvertor jsonConvertor = new PTBizLevelData.jsonConvertor();

    /**
     * cursor is the native handle, and PTCouponObjectInfo.__INSTANCE supplies the entity metadata the
     * base class works with.
     */
    public PTCouponObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PTCouponObjectInfo.instance, boxStore);
    }

    /**
     * Delegates to the shared id getter and does not touch the native cursor.
     */
    @Override
    public final long getId(PTCouponObject entity) {
        return binding.getId(entity);
    }

    // Properties are written in batches; the first batch carries flag 1, the last one (flag 2) completes the put and yields the id.
    @Override
    public final long put(PTCouponObject entity) {
        // Each getter is called once, and its value is kept for the collect call. A null value
        // makes the paired id 0, so that slot carries nothing for this put. For example, if
        // getLdSku() returns null, __id2 is 0 and ldSku is not written.
        String ldSku = entity.getLdSku();
        int __id2 = ldSku != null ? ldSkuProperty : 0;
        String ldIcon = entity.getLdIcon();
        int __id3 = ldIcon != null ? ldIconProperty : 0;
        String ldHeader = entity.getLdHeader();
        int __id4 = ldHeader != null ? ldHeaderProperty : 0;
        String ldDesc = entity.getLdDesc();
        int __id5 = ldDesc != null ? ldDescProperty : 0;
        // The key argument is 0L in every call except the final one. Only that final call receives
        // the entity's couponId.
        collect400000(this.cursor, 0L, 1, __id2, ldSku, __id3, ldIcon, __id4, ldHeader, __id5, ldDesc);
        String ldBigInfo = entity.getLdBigInfo();
        int __id6 = ldBigInfo != null ? ldBigInfoProperty : 0;
        String ldBigInfo1 = entity.getLdBigInfo1();
        int __id7 = ldBigInfo1 != null ? ldBigInfo1Property : 0;
        String ldBigInfo2 = entity.getLdBigInfo2();
        int __id8 = ldBigInfo2 != null ? ldBigInfo2Property : 0;
        String ldBigInfo3 = entity.getLdBigInfo3();
        int __id9 = ldBigInfo3 != null ? ldBigInfo3Property : 0;
        // The strings go in groups of four. Each value travels next to its own property id, so a
        // string moved to a different batch still lands on the right property as long as it keeps
        // its id.
        collect400000(this.cursor, 0L, 0, __id6, ldBigInfo, __id7, ldBigInfo1, __id8, ldBigInfo2, __id9, ldBigInfo3);
        String ldBigInfo4 = entity.getLdBigInfo4();
        int __id10 = ldBigInfo4 != null ? ldBigInfo4Property : 0;
        String ldBigInfo5 = entity.getLdBigInfo5();
        int __id11 = ldBigInfo5 != null ? ldBigInfo5Property : 0;
        String ldCountry = entity.getLdCountry();
        int __id12 = ldCountry != null ? ldCountryProperty : 0;
        String ldScore = entity.getLdScore();
        int __id13 = ldScore != null ? ldScoreProperty : 0;
        collect400000(this.cursor, 0L, 0, __id10, ldBigInfo4, __id11, ldBigInfo5, __id12, ldCountry, __id13, ldScore);
        String ldLocation = entity.getLdLocation();
        int __id14 = ldLocation != null ? ldLocationProperty : 0;
        String ldDate = entity.getLdDate();
        int __id15 = ldDate != null ? ldDateProperty : 0;
        String ldPrice = entity.getLdPrice();
        int __id16 = ldPrice != null ? ldPriceProperty : 0;
        String ldOldPrice = entity.getLdOldPrice();
        int __id17 = ldOldPrice != null ? ldOldPriceProperty : 0;
        collect400000(this.cursor, 0L, 0, __id14, ldLocation, __id15, ldDate, __id16, ldPrice, __id17, ldOldPrice);
        String ldCurrency = entity.getLdCurrency();
        int __id18 = ldCurrency != null ? ldCurrencyProperty : 0;
        String mdFirstImg = entity.getMdFirstImg();
        int __id19 = mdFirstImg != null ? mdFirstImgProperty : 0;
        String mdLink = entity.getMdLink();
        int __id20 = mdLink != null ? mdLinkProperty : 0;
        String ldType = entity.getLdType();
        int __id21 = ldType != null ? ldTypeProperty : 0;
        collect400000(this.cursor, 0L, 0, __id18, ldCurrency, __id19, mdFirstImg, __id20, mdLink, __id21, ldType);
        String ldNextViewType = entity.getLdNextViewType();
        int __id22 = ldNextViewType != null ? ldNextViewTypeProperty : 0;
        String externalType = entity.getExternalType();
        int __id23 = externalType != null ? externalTypeProperty : 0;
        String mdReviewScore = entity.getMdReviewScore();
        int __id24 = mdReviewScore != null ? mdReviewScoreProperty : 0;
        String mdPic = entity.getMdPic();
        int __id25 = mdPic != null ? mdPicProperty : 0;
        collect400000(this.cursor, 0L, 0, __id22, ldNextViewType, __id23, externalType, __id24, mdReviewScore, __id25, mdPic);
        String labelKey = entity.getLabelKey();
        int __id26 = labelKey != null ? labelKeyProperty : 0;
        // ldSubImages is the only non-String value among the string batches. It must be converted
        // before it can fill a string slot.
        JSONObject ldSubImages = entity.getLdSubImages();
        int __id27 = ldSubImages != null ? ldSubImagesProperty : 0;
        String couponImageName = entity.getCouponImageName();
        int __id28 = couponImageName != null ? couponImageNameProperty : 0;
        String iconImageName = entity.getIconImageName();
        int __id29 = iconImageName != null ? iconImageNameProperty : 0;
        // The converter runs only when __id27 is non-zero. When ldSubImages is null, null is
        // passed alongside id 0, and the converter never sees a null object.
        collect400000(this.cursor, 0L, 0, __id26, labelKey, __id27, __id27 != 0 ? this.jsonConvertor.convertToDatabaseValue(ldSubImages) : null, __id28, couponImageName, __id29, iconImageName);
        String bizId = entity.getBizId();
        int __id30 = bizId != null ? bizIdProperty : 0;
        String header = entity.getHeader();
        int __id31 = header != null ? headerProperty : 0;
        String numberOfClaims = entity.getNumberOfClaims();
        int __id32 = numberOfClaims != null ? numberOfClaimsProperty : 0;
        String type = entity.getType();
        int __id33 = type != null ? typeProperty : 0;
        collect400000(this.cursor, 0L, 0, __id30, bizId, __id31, header, __id32, numberOfClaims, __id33, type);
        String couponTypeId = entity.getCouponTypeId();
        int __id34 = couponTypeId != null ? couponTypeIdProperty : 0;
        String shortDescription = entity.getShortDescription();
        int __id35 = shortDescription != null ? shortDescriptionProperty : 0;
        String timeLeft = entity.getTimeLeft();
        int __id36 = timeLeft != null ? timeLeftProperty : 0;
        String hours = entity.getHours();
        int __id37 = hours != null ? hoursProperty : 0;
        collect400000(this.cursor, 0L, 0, __id34, couponTypeId, __id35, shortDescription, __id36, timeLeft, __id37, hours);
        String disclaimer = entity.getDisclaimer();
        int __id38 = disclaimer != null ? disclaimerProperty : 0;
        // The getter is spelled getFulldescription, but it pairs with fullDescriptionProperty.
        String fulldescription = entity.getFulldescription();
        int __id39 = fulldescription != null ? fullDescriptionProperty : 0;
        String termsLink = entity.getTermsLink();
        int __id40 = termsLink != null ? termsLinkProperty : 0;
        String recordId = entity.getRecordId();
        int __id41 = recordId != null ? recordIdProperty : 0;
        collect400000(this.cursor, 0L, 0, __id38, disclaimer, __id39, fulldescription, __id40, termsLink, __id41, recordId);
        String date = entity.getDate();
        int __id42 = date != null ? dateProperty : 0;
        String startDate = entity.getStartDate();
        int __id43 = startDate != null ? startDateProperty : 0;
        String categoryName = entity.getCategoryName();
        int __id44 = categoryName != null ? categoryNameProperty : 0;
        String appName = entity.getAppName();
        int __id45 = appName != null ? appNameProperty : 0;
        collect400000(this.cursor, 0L, 0, __id42, date, __id43, startDate, __id44, categoryName, __id45, appName);
        String barcode = entity.getBarcode();
        int __id46 = barcode != null ? barcodeProperty : 0;
        String redeemDate = entity.getRedeemDate();
        int __id47 = redeemDate != null ? redeemDateProperty : 0;
        String price = entity.getPrice();
        int __id48 = price != null ? priceProperty : 0;
        String vat = entity.getVat();
        int __id49 = vat != null ? vatProperty : 0;
        collect400000(this.cursor, 0L, 0, __id46, barcode, __id47, redeemDate, __id48, price, __id49, vat);
        String currency = entity.getCurrency();
        int __id50 = currency != null ? currencyProperty : 0;
        String itemId = entity.getItemId();
        int __id51 = itemId != null ? itemIdProperty : 0;
        String redeemCode = entity.getRedeemCode();
        int __id52 = redeemCode != null ? redeemCodeProperty : 0;
        String minCartTotal = entity.getMinCartTotal();
        int __id53 = minCartTotal != null ? minCartTotalProperty : 0;
        collect400000(this.cursor, 0L, 0, __id50, currency, __id51, itemId, __id52, redeemCode, __id53, minCartTotal);
        String longi = entity.getLongi();
        int __id54 = longi != null ? longiProperty : 0;
        String lati = entity.getLati();
        int __id55 = lati != null ? latiProperty : 0;
        String sms = entity.getSms();
        int __id56 = sms != null ? smsProperty : 0;
        String phone = entity.getPhone();
        int __id57 = phone != null ? phoneProperty : 0;
        collect400000(this.cursor, 0L, 0, __id54, longi, __id55, lati, __id56, sms, __id57, phone);
        String email = entity.getEmail();
        int __id58 = email != null ? emailProperty : 0;
        String discountId = entity.getDiscountId();
        int __id59 = discountId != null ? discountIdProperty : 0;
        String buy = entity.getBuy();
        int __id60 = buy != null ? buyProperty : 0;
        String get = entity.getGet();
        int __id61 = get != null ? getProperty : 0;
        collect400000(this.cursor, 0L, 0, __id58, email, __id59, discountId, __id60, buy, __id61, get);
        String value = entity.getValue();
        int __id62 = value != null ? valueProperty : 0;
        String symbol = entity.getSymbol();
        int __id63 = symbol != null ? symbolProperty : 0;
        String symbolId = entity.getSymbolId();
        int __id64 = symbolId != null ? symbolIdProperty : 0;
        String fromTime = entity.getFromTime();
        int __id65 = fromTime != null ? fromTimeProperty : 0;
        // This is the sixteenth string batch. Ids __id2 to __id65 fill 16 calls of four, which
        // covers 64 of the 65 string values.
        collect400000(this.cursor, 0L, 0, __id62, value, __id63, symbol, __id64, symbolId, __id65, fromTime);
        String toTime = entity.getToTime();
        int __id66 = toTime != null ? toTimeProperty : 0;
        // toTime is the 65th string and does not fit a four-string batch. It uses the first string
        // slot here, and the other three string-style slots are empty (id 0, null). The six
        // numeric pairs carry ldBizId to ldIndex. The float and double pairs are unused and have
        // id 0.
        collect313311(this.cursor, 0L, 0, __id66, toTime, 0, null, 0, null, 0, null, ldBizIdProperty, entity.getLdBizId(), ldModIdProperty, entity.getLdModId(), ldLevelNoProperty, entity.getLdLevelNo(), ldRowIdProperty, entity.getLdRowId(), ldParentProperty, entity.getLdParent(), ldIndexProperty, entity.getLdIndex(), 0, 0.0f, 0, 0.0d);
        // Key and flag stay 0 because this is a middle call. The leading 0 is an int literal but
        // has the same value as 0L. Only the numeric pairs carry data.
        collect313311(this.cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, ldItemTypeProperty, entity.getLdItemType(), ldElementIdProperty, entity.getLdElementId(), bool1Property, entity.getBool1(), bool2Property, entity.getBool2(), atributesCountProperty, entity.getAtributesCount(), mdPhotosProperty, entity.getMdPhotos(), 0, 0.0f, 0, 0.0d);
        collect313311(this.cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, mdVideosProperty, entity.getMdVideos(), mdAlbumsProperty, entity.getMdAlbums(), mdFoldersProperty, entity.getMdFolders(), ldChildCountProperty, entity.getLdChildCount(), mdContentProperty, entity.getMdContent(), externalIdProperty, entity.getExternalId(), 0, 0.0f, 0, 0.0d);
        // visible is read from the field directly rather than through a getter, and true/false
        // becomes 1 or 0. The other values here go in as the getters return them.
        collect313311(this.cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, externalSubIdProperty, entity.getExternalSubId(), ldInt1Property, entity.getLdInt1(), ldInt2Property, entity.getLdInt2(), ldInt3Property, entity.getLdInt3(), itemTypeProperty, entity.getItemType(), visibleProperty, entity.visible ? 1 : 0, 0, 0.0f, 0, 0.0d);
        // This final call passes entity.getCouponId() as the key and flag 2. Its six numeric pairs
        // hold the six remaining flags as 1 or 0. For example, active true and expired false send
        // 1 under activeProperty and 0 under expiredProperty.
        long new_id = collect313311(this.cursor, entity.getCouponId(), 2, 0, null, 0, null, 0, null, 0, null, toDeleteProperty, entity.isToDelete() ? 1 : 0, selectedProperty, entity.isSelected() ? 1 : 0, inSubProperty, entity.isInSub() ? 1 : 0, activeProperty, entity.isActive() ? 1 : 0, expiredProperty, entity.isExpired() ? 1 : 0, heveOrdersProperty, entity.isHeveOrders() ? 1 : 0, 0, 0.0f, 0, 0.0d);
        // The id returned by the flag-2 call is stored in the entity, so the caller's object holds
        // the id the store used for this record.
        entity.setCouponId(new_id);
        // The same id that was set on the entity is returned.
        return new_id;
    }

    /**
     * Builds a PTCouponObjectCursor for a given transaction and native handle. It keeps no state,
     * so one factory can serve any number of transactions.
     */
    static final class EntityCursorFactory implements CursorFactory<PTCouponObject> {
        EntityCursorFactory() {
        }

        @Override
        public Cursor<PTCouponObject> createCursor(Transaction tx, long e, BoxStore boxStore) {
            // The long named e is passed on as the native cursor handle for the new cursor.
            return new PTCouponObjectCursor(tx, e, boxStore);
        }
    }

    static {
        // The ids must match the schema in PTCouponObjectInfo, or values are written to the wrong
        // property. The field names here do not always match the PTCouponObjectInfo names. For
        // example, ldSkuProperty comes from sku and couponImageNameProperty from imageName.
        binding = PTCouponObjectInfo.idGetter;
        // Each id comes from the .id field of a PTCouponObjectInfo property. The assignments are
        // independent of one another, so their order in this block does not matter.
        ldBizIdProperty = PTCouponObjectInfo.ldBizId.id;
        ldModIdProperty = PTCouponObjectInfo.ldModId.id;
        ldLevelNoProperty = PTCouponObjectInfo.ldLevelNo.id;
        ldRowIdProperty = PTCouponObjectInfo.ldRowId.id;
        ldParentProperty = PTCouponObjectInfo.ldParent.id;
        ldIndexProperty = PTCouponObjectInfo.ldIndex.id;
        ldItemTypeProperty = PTCouponObjectInfo.ldItemType.id;
        ldElementIdProperty = PTCouponObjectInfo.ldElementId.id;
        ldSkuProperty = PTCouponObjectInfo.ldSku.id;
        ldIconProperty = PTCouponObjectInfo.ldIcon.id;
        ldHeaderProperty = PTCouponObjectInfo.ldHeader.id;
        ldDescProperty = PTCouponObjectInfo.ldDesc.id;
        ldBigInfoProperty = PTCouponObjectInfo.ldBigInfo.id;
        ldBigInfo1Property = PTCouponObjectInfo.ldBigInfo1.id;
        ldBigInfo2Property = PTCouponObjectInfo.ldBigInfo2.id;
        ldBigInfo3Property = PTCouponObjectInfo.ldBigInfo3.id;
        ldBigInfo4Property = PTCouponObjectInfo.ldBigInfo4.id;
        ldBigInfo5Property = PTCouponObjectInfo.ldBigInfo5.id;
        ldCountryProperty = PTCouponObjectInfo.ldCountry.id;
        ldScoreProperty = PTCouponObjectInfo.ldScore.id;
        ldLocationProperty = PTCouponObjectInfo.ldLocation.id;
        ldDateProperty = PTCouponObjectInfo.ldDate.id;
        ldPriceProperty = PTCouponObjectInfo.ldPrice.id;
        ldOldPriceProperty = PTCouponObjectInfo.ldOldPrice.id;
        ldCurrencyProperty = PTCouponObjectInfo.ldCurrency.id;
        bool1Property = PTCouponObjectInfo.bool1.id;
        bool2Property = PTCouponObjectInfo.bool2.id;
        atributesCountProperty = PTCouponObjectInfo.atributesCount.id;
        mdFirstImgProperty = PTCouponObjectInfo.mdFirstImg.id;
        mdLinkProperty = PTCouponObjectInfo.mdLink.id;
        mdPhotosProperty = PTCouponObjectInfo.mdPhotos.id;
        mdVideosProperty = PTCouponObjectInfo.mdVideos.id;
        mdAlbumsProperty = PTCouponObjectInfo.mdAlbums.id;
        mdFoldersProperty = PTCouponObjectInfo.mdFolders.id;
        ldTypeProperty = PTCouponObjectInfo.ldType.id;
        ldNextViewTypeProperty = PTCouponObjectInfo.ldNextViewType.id;
        ldChildCountProperty = PTCouponObjectInfo.ldChildCount.id;
        visibleProperty = PTCouponObjectInfo.visible.id;
        toDeleteProperty = PTCouponObjectInfo.toDelete.id;
        mdContentProperty = PTCouponObjectInfo.mdContent.id;
        externalTypeProperty = PTCouponObjectInfo.externalType.id;
        externalIdProperty = PTCouponObjectInfo.externalId.id;
        externalSubIdProperty = PTCouponObjectInfo.externalSubId.id;
        ldInt1Property = PTCouponObjectInfo.ldInt1.id;
        ldInt2Property = PTCouponObjectInfo.ldInt2.id;
        ldInt3Property = PTCouponObjectInfo.ldInt3.id;
        selectedProperty = PTCouponObjectInfo.selected.id;
        mdReviewScoreProperty = PTCouponObjectInfo.mdReviewScore.id;
        inSubProperty = PTCouponObjectInfo.inSub.id;
        mdPicProperty = PTCouponObjectInfo.mdPic.id;
        labelKeyProperty = PTCouponObjectInfo.labelKey.id;
        // ldSubImagesProperty is the id used for the converted JSONObject in put. A null
        // ldSubImages sends id 0 instead of this id.
        ldSubImagesProperty = PTCouponObjectInfo.ldSubImages.id;
        couponImageNameProperty = PTCouponObjectInfo.couponImageName.id;
        iconImageNameProperty = PTCouponObjectInfo.iconImageName.id;
        bizIdProperty = PTCouponObjectInfo.bizId.id;
        headerProperty = PTCouponObjectInfo.header.id;
        numberOfClaimsProperty = PTCouponObjectInfo.numberOfClaims.id;
        typeProperty = PTCouponObjectInfo.type.id;
        couponTypeIdProperty = PTCouponObjectInfo.couponTypeId.id;
        shortDescriptionProperty = PTCouponObjectInfo.shortDescription.id;
        timeLeftProperty = PTCouponObjectInfo.timeLeft.id;
        hoursProperty = PTCouponObjectInfo.hours.id;
        disclaimerProperty = PTCouponObjectInfo.disclaimer.id;
        // This id pairs with the value from getFulldescription in put.
        fullDescriptionProperty = PTCouponObjectInfo.fullDescription.id;
        termsLinkProperty = PTCouponObjectInfo.termsLink.id;
        recordIdProperty = PTCouponObjectInfo.recordId.id;
        dateProperty = PTCouponObjectInfo.date.id;
        startDateProperty = PTCouponObjectInfo.startDate.id;
        categoryNameProperty = PTCouponObjectInfo.categoryName.id;
        appNameProperty = PTCouponObjectInfo.appName.id;
        barcodeProperty = PTCouponObjectInfo.barcode.id;
        redeemDateProperty = PTCouponObjectInfo.redeemDate.id;
        priceProperty = PTCouponObjectInfo.price.id;
        vatProperty = PTCouponObjectInfo.vat.id;
        currencyProperty = PTCouponObjectInfo.currency.id;
        itemIdProperty = PTCouponObjectInfo.itemId.id;
        itemTypeProperty = PTCouponObjectInfo.itemType.id;
        redeemCodeProperty = PTCouponObjectInfo.redeemCode.id;
        minCartTotalProperty = PTCouponObjectInfo.minCartTotal.id;
        longiProperty = PTCouponObjectInfo.longi.id;
        latiProperty = PTCouponObjectInfo.lati.id;
        smsProperty = PTCouponObjectInfo.sms.id;
        phoneProperty = PTCouponObjectInfo.phone.id;
        emailProperty = PTCouponObjectInfo.email.id;
        // activeProperty, expiredProperty and heveOrdersProperty are used only in the final,
        // flag-2 call in put, together with toDelete, selected and inSub.
        activeProperty = PTCouponObjectInfo.active.id;
        expiredProperty = PTCouponObjectInfo.expired.id;
        heveOrdersProperty = PTCouponObjectInfo.heveOrders.id;
        discountIdProperty = PTCouponObjectInfo.discountId.id;
        buyProperty = PTCouponObjectInfo.buy.id;
        getProperty = PTCouponObjectInfo.get.id;
        valueProperty = PTCouponObjectInfo.value.id;
        symbolProperty = PTCouponObjectInfo.symbol.id;
        symbolIdProperty = PTCouponObjectInfo.symbolId.id;
        fromTimeProperty = PTCouponObjectInfo.fromTime.id;
        // toTimeProperty is the only string id sent through collect313311, in the first numeric
        // call of put.
        toTimeProperty = PTCouponObjectInfo.toTime.id;
    }
}
