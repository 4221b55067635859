/*
 * Publishes the ObjectBox metadata for PTCouponObject: the entity class, its name, a fixed entity
 * id, a Property handle for each persisted field, the id getter and the cursor factory. ObjectBox
 * reads these through the EntityInfo methods, and queries can also use the public static Property
 * fields directly. All state is static and is built once during class initialization, in
 * declaration order. For that reason the singleton instance is created before any Property that
 * points back to it. couponId is the only property flagged as the id, and the nested getter reads
 * that same value from an entity.
 */
package com.biz.dataManagement;

import org.json.JSONObject;

/**
 * Describes PTCouponObject through the EntityInfo interface. It holds one Property per field, 96 in all,
 * plus the class, two name strings, an id getter and a cursor factory, which the overridden
 * methods hand out.
 */
public final class PTCouponObjectInfo implements io.objectbox.EntityInfo<PTCouponObject> {

    /**
     * getEntityClass returns this. It is declared ahead of instance, so it is already set by the
     * time the singleton exists.
     */
    public final static Class<PTCouponObject> entityClass = PTCouponObject.class;

    /**
     * getCursorFactory hands this out; ObjectBox uses it to create the cursors that read and write
     * PTCouponObject rows. One factory object serves every call.
     */
    public final static io.objectbox.internal.CursorFactory<PTCouponObject> cursorFactory = new PTCouponObjectCursor.EntityCursorFactory();

    /**
     * The one getter object that getIdGetter returns on every call. It is package-private, unlike
     * the public metadata fields around it.
     */
    static final PTCouponObjectIdGetter idGetter = new PTCouponObjectIdGetter();

    /**
     * Must stay above every Property field. Static initializers run top to bottom and each
     * Property receives instance as its owner, so moving this line lower would hand those
     * constructors null.
     */
    public final static PTCouponObjectInfo instance = new PTCouponObjectInfo();

    /**
     * Each Property takes the owner, its ordinal (its position in allProperties), its property id,
     * the Java type and the name string. Ordinals run 0 to 95 in declaration order, while ids run
     * 1 to 96 in a different order, each used once. For example, ldBizId has ordinal 0 but id 46,
     * so the two numbers are not interchangeable.
     */
    public static final io.objectbox.Property<PTCouponObject> ldBizId = new io.objectbox.Property<PTCouponObject>(instance, 0, 46, int.class, "ld_biz_id");
    public static final io.objectbox.Property<PTCouponObject> ldModId = new io.objectbox.Property<PTCouponObject>(instance, 1, 47, int.class, "ld_mod_id");
    public static final io.objectbox.Property<PTCouponObject> ldLevelNo = new io.objectbox.Property<PTCouponObject>(instance, 2, 48, int.class, "ld_level_no");
    public static final io.objectbox.Property<PTCouponObject> ldRowId = new io.objectbox.Property<PTCouponObject>(instance, 3, 49, int.class, "ld_row_id");
    public static final io.objectbox.Property<PTCouponObject> ldParent = new io.objectbox.Property<PTCouponObject>(instance, 4, 50, int.class, "ld_parent");
    public static final io.objectbox.Property<PTCouponObject> ldIndex = new io.objectbox.Property<PTCouponObject>(instance, 5, 51, int.class, "ld_index");
    public static final io.objectbox.Property<PTCouponObject> ldItemType = new io.objectbox.Property<PTCouponObject>(instance, 6, 52, int.class, "ld_item_type");
    public static final io.objectbox.Property<PTCouponObject> ldElementId = new io.objectbox.Property<PTCouponObject>(instance, 7, 53, int.class, "ld_element_id");

    /**
     * From ldSku to ldCurrency every property is String-typed. Numeric-looking fields such as
     * ldPrice and ldScore are still stored as text, so any ordering on them is string ordering,
     * where "10" sorts before "9".
     */
    public static final io.objectbox.Property<PTCouponObject> ldSku = new io.objectbox.Property<PTCouponObject>(instance, 8, 54, String.class, "ld_sku");
    public static final io.objectbox.Property<PTCouponObject> ldIcon = new io.objectbox.Property<PTCouponObject>(instance, 9, 55, String.class, "ld_icon");
    public static final io.objectbox.Property<PTCouponObject> ldHeader = new io.objectbox.Property<PTCouponObject>(instance, 10, 56, String.class, "ld_header");
    public static final io.objectbox.Property<PTCouponObject> ldDesc = new io.objectbox.Property<PTCouponObject>(instance, 11, 57, String.class, "ld_desc");
    public static final io.objectbox.Property<PTCouponObject> ldBigInfo = new io.objectbox.Property<PTCouponObject>(instance, 12, 58, String.class, "ld_big_info");
    public static final io.objectbox.Property<PTCouponObject> ldBigInfo1 = new io.objectbox.Property<PTCouponObject>(instance, 13, 59, String.class, "ld_big_info1");
    public static final io.objectbox.Property<PTCouponObject> ldBigInfo2 = new io.objectbox.Property<PTCouponObject>(instance, 14, 60, String.class, "ld_big_info2");
    public static final io.objectbox.Property<PTCouponObject> ldBigInfo3 = new io.objectbox.Property<PTCouponObject>(instance, 15, 61, String.class, "ld_big_info3");
    public static final io.objectbox.Property<PTCouponObject> ldBigInfo4 = new io.objectbox.Property<PTCouponObject>(instance, 16, 62, String.class, "ld_big_info4");
    public static final io.objectbox.Property<PTCouponObject> ldBigInfo5 = new io.objectbox.Property<PTCouponObject>(instance, 17, 63, String.class, "ld_big_info5");
    public static final io.objectbox.Property<PTCouponObject> ldCountry = new io.objectbox.Property<PTCouponObject>(instance, 18, 64, String.class, "ld_country");
    public static final io.objectbox.Property<PTCouponObject> ldScore = new io.objectbox.Property<PTCouponObject>(instance, 19, 65, String.class, "ld_score");
    public static final io.objectbox.Property<PTCouponObject> ldLocation = new io.objectbox.Property<PTCouponObject>(instance, 20, 66, String.class, "ld_location");
    public static final io.objectbox.Property<PTCouponObject> ldDate = new io.objectbox.Property<PTCouponObject>(instance, 21, 67, String.class, "ld_date");
    public static final io.objectbox.Property<PTCouponObject> ldPrice = new io.objectbox.Property<PTCouponObject>(instance, 22, 68, String.class, "ld_price");
    public static final io.objectbox.Property<PTCouponObject> ldOldPrice = new io.objectbox.Property<PTCouponObject>(instance, 23, 69, String.class, "ld_old_price");
    public static final io.objectbox.Property<PTCouponObject> ldCurrency = new io.objectbox.Property<PTCouponObject>(instance, 24, 70, String.class, "ld_currency");
    /**
     * bool1 and bool2 are declared with int.class, not boolean.class, so queries on them take
     * integer values.
     */
    public static final io.objectbox.Property<PTCouponObject> bool1 = new io.objectbox.Property<PTCouponObject>(instance, 25, 71, int.class, "bool1");
    public static final io.objectbox.Property<PTCouponObject> bool2 = new io.objectbox.Property<PTCouponObject>(instance, 26, 72, int.class, "bool2");
    /**
     * atributesCount is int-typed, and its name string is spelled exactly as the field name.
     */
    public static final io.objectbox.Property<PTCouponObject> atributesCount = new io.objectbox.Property<PTCouponObject>(instance, 27, 73, int.class, "atributesCount");
    public static final io.objectbox.Property<PTCouponObject> mdFirstImg = new io.objectbox.Property<PTCouponObject>(instance, 28, 74, String.class, "md_first_img");
    public static final io.objectbox.Property<PTCouponObject> mdLink = new io.objectbox.Property<PTCouponObject>(instance, 29, 75, String.class, "md_link");
    /**
     * mdPhotos through mdFolders are int-typed, while mdFirstImg and mdLink just above are
     * strings.
     */
    public static final io.objectbox.Property<PTCouponObject> mdPhotos = new io.objectbox.Property<PTCouponObject>(instance, 30, 76, int.class, "md_photos");
    public static final io.objectbox.Property<PTCouponObject> mdVideos = new io.objectbox.Property<PTCouponObject>(instance, 31, 77, int.class, "md_videos");
    public static final io.objectbox.Property<PTCouponObject> mdAlbums = new io.objectbox.Property<PTCouponObject>(instance, 32, 78, int.class, "md_albums");
    public static final io.objectbox.Property<PTCouponObject> mdFolders = new io.objectbox.Property<PTCouponObject>(instance, 33, 79, int.class, "md_folders");
    public static final io.objectbox.Property<PTCouponObject> ldType = new io.objectbox.Property<PTCouponObject>(instance, 34, 80, String.class, "ld_type");
    public static final io.objectbox.Property<PTCouponObject> ldNextViewType = new io.objectbox.Property<PTCouponObject>(instance, 35, 81, String.class, "ld_nextViewType");
    public static final io.objectbox.Property<PTCouponObject> ldChildCount = new io.objectbox.Property<PTCouponObject>(instance, 36, 82, int.class, "ld_childCount");

    /**
     * visible carries id 33, which lies in the 1 to 45 range used by the coupon fields rather than
     * the 46 to 96 range of its neighbours. Its ordinal, 37, still follows declaration order.
     */
    public static final io.objectbox.Property<PTCouponObject> visible = new io.objectbox.Property<PTCouponObject>(instance, 37, 33, boolean.class, "visible");
    public static final io.objectbox.Property<PTCouponObject> toDelete = new io.objectbox.Property<PTCouponObject>(instance, 38, 83, boolean.class, "toDelete");
    public static final io.objectbox.Property<PTCouponObject> mdContent = new io.objectbox.Property<PTCouponObject>(instance, 39, 84, int.class, "md_content");
    /**
     * externalType is a String, while externalId and externalSubId right after it are int.
     */
    public static final io.objectbox.Property<PTCouponObject> externalType = new io.objectbox.Property<PTCouponObject>(instance, 40, 85, String.class, "external_type");
    public static final io.objectbox.Property<PTCouponObject> externalId = new io.objectbox.Property<PTCouponObject>(instance, 41, 86, int.class, "external_id");
    public static final io.objectbox.Property<PTCouponObject> externalSubId = new io.objectbox.Property<PTCouponObject>(instance, 42, 87, int.class, "external_sub_id");
    /**
     * ldInt1 to ldInt3 are int-typed, with consecutive ids 88 to 90 and ordinals 43 to 45.
     */
    public static final io.objectbox.Property<PTCouponObject> ldInt1 = new io.objectbox.Property<PTCouponObject>(instance, 43, 88, int.class, "ld_int1");
    public static final io.objectbox.Property<PTCouponObject> ldInt2 = new io.objectbox.Property<PTCouponObject>(instance, 44, 89, int.class, "ld_int2");
    public static final io.objectbox.Property<PTCouponObject> ldInt3 = new io.objectbox.Property<PTCouponObject>(instance, 45, 90, int.class, "ld_int3");
    public static final io.objectbox.Property<PTCouponObject> selected = new io.objectbox.Property<PTCouponObject>(instance, 46, 91, boolean.class, "selected");
    public static final io.objectbox.Property<PTCouponObject> mdReviewScore = new io.objectbox.Property<PTCouponObject>(instance, 47, 92, String.class, "md_review_score");
    public static final io.objectbox.Property<PTCouponObject> inSub = new io.objectbox.Property<PTCouponObject>(instance, 48, 93, boolean.class, "inSub");
    public static final io.objectbox.Property<PTCouponObject> mdPic = new io.objectbox.Property<PTCouponObject>(instance, 49, 94, String.class, "md_pic");
    public static final io.objectbox.Property<PTCouponObject> labelKey = new io.objectbox.Property<PTCouponObject>(instance, 50, 95, String.class, "labelKey");

    /**
     * Uses the longer constructor. false marks it as not the id, the second name string repeats
     * ld_sub_images, and PTBizLevelData.jsonConvertor converts between the String kept in the
     * database and the JSONObject type of the entity field.
     */
    public static final io.objectbox.Property<PTCouponObject> ldSubImages = new io.objectbox.Property<>(instance, 51, 96, String.class, "ld_sub_images", false, "ld_sub_images", PTBizLevelData.jsonConvertor.class, JSONObject.class);

    /**
     * The only property created with the id flag set to true. It is long-typed, has id 1 and
     * ordinal 52, and is what primaryKeyProperty refers to and what the id getter returns.
     */
    public final static io.objectbox.Property<PTCouponObject> couponId = new io.objectbox.Property<>(instance, 52, 1, long.class, "couponId", true, "couponId");

    public final static io.objectbox.Property<PTCouponObject> couponImageName = new io.objectbox.Property<PTCouponObject>(instance, 53, 2, String.class, "couponImageName");

    public final static io.objectbox.Property<PTCouponObject> iconImageName = new io.objectbox.Property<PTCouponObject>(instance, 54, 3, String.class, "iconImageName");

    public final static io.objectbox.Property<PTCouponObject> bizId = new io.objectbox.Property<PTCouponObject>(instance, 55, 4, String.class, "bizId");

    public final static io.objectbox.Property<PTCouponObject> header = new io.objectbox.Property<PTCouponObject>(instance, 56, 5, String.class, "header");

    public final static io.objectbox.Property<PTCouponObject> numberOfClaims = new io.objectbox.Property<PTCouponObject>(instance, 57, 6, String.class, "numberOfClaims");

    public final static io.objectbox.Property<PTCouponObject> type = new io.objectbox.Property<PTCouponObject>(instance, 58, 7, String.class, "type");

    public final static io.objectbox.Property<PTCouponObject> couponTypeId = new io.objectbox.Property<PTCouponObject>(instance, 59, 8, String.class, "couponTypeId");

    public final static io.objectbox.Property<PTCouponObject> shortDescription = new io.objectbox.Property<PTCouponObject>(instance, 60, 9, String.class, "shortDescription");

    public final static io.objectbox.Property<PTCouponObject> timeLeft = new io.objectbox.Property<PTCouponObject>(instance, 61, 10, String.class, "timeLeft");

    public final static io.objectbox.Property<PTCouponObject> hours = new io.objectbox.Property<PTCouponObject>(instance, 62, 11, String.class, "hours");

    public final static io.objectbox.Property<PTCouponObject> disclaimer = new io.objectbox.Property<PTCouponObject>(instance, 63, 12, String.class, "disclaimer");

    /**
     * The name string here is "fulldescription" in lower case, so it differs from the field name
     * fullDescription. Anything that looks properties up by name must use the string as written.
     */
    public final static io.objectbox.Property<PTCouponObject> fullDescription = new io.objectbox.Property<PTCouponObject>(instance, 64, 13, String.class, "fulldescription");

    public final static io.objectbox.Property<PTCouponObject> termsLink = new io.objectbox.Property<PTCouponObject>(instance, 65, 14, String.class, "termsLink");

    public final static io.objectbox.Property<PTCouponObject> recordId = new io.objectbox.Property<PTCouponObject>(instance, 66, 15, String.class, "recordId");

    public final static io.objectbox.Property<PTCouponObject> date = new io.objectbox.Property<PTCouponObject>(instance, 67, 16, String.class, "date");

    public final static io.objectbox.Property<PTCouponObject> startDate = new io.objectbox.Property<PTCouponObject>(instance, 68, 17, String.class, "startDate");

    public final static io.objectbox.Property<PTCouponObject> categoryName = new io.objectbox.Property<PTCouponObject>(instance, 69, 18, String.class, "categoryName");

    public final static io.objectbox.Property<PTCouponObject> appName = new io.objectbox.Property<PTCouponObject>(instance, 70, 19, String.class, "appName");

    public final static io.objectbox.Property<PTCouponObject> barcode = new io.objectbox.Property<PTCouponObject>(instance, 71, 20, String.class, "barcode");

    public final static io.objectbox.Property<PTCouponObject> redeemDate = new io.objectbox.Property<PTCouponObject>(instance, 72, 21, String.class, "redeemDate");

    public final static io.objectbox.Property<PTCouponObject> price = new io.objectbox.Property<PTCouponObject>(instance, 73, 22, String.class, "price");

    public final static io.objectbox.Property<PTCouponObject> vat = new io.objectbox.Property<PTCouponObject>(instance, 74, 23, String.class, "vat");

    public final static io.objectbox.Property<PTCouponObject> currency = new io.objectbox.Property<PTCouponObject>(instance, 75, 24, String.class, "currency");

    /**
     * itemId and itemType carry snake-case name strings, item_id and item_type. itemType is the
     * int-typed one of the pair; itemId is a String.
     */
    public final static io.objectbox.Property<PTCouponObject> itemId = new io.objectbox.Property<PTCouponObject>(instance, 76, 25, String.class, "item_id");

    public final static io.objectbox.Property<PTCouponObject> itemType = new io.objectbox.Property<PTCouponObject>(instance, 77, 26, int.class, "item_type");

    public final static io.objectbox.Property<PTCouponObject> redeemCode = new io.objectbox.Property<PTCouponObject>(instance, 78, 27, String.class, "redeem_code");

    /**
     * minCartTotal has id 45 even though it is declared between redeemCode (27) and longi (28).
     * Ids here do not follow declaration position.
     */
    public final static io.objectbox.Property<PTCouponObject> minCartTotal = new io.objectbox.Property<PTCouponObject>(instance, 79, 45, String.class, "minCartTotal");

    /**
     * longi and lati are String-typed, so a coordinate is kept as text and has to be parsed before
     * any numeric use.
     */
    public final static io.objectbox.Property<PTCouponObject> longi = new io.objectbox.Property<PTCouponObject>(instance, 80, 28, String.class, "longi");

    public final static io.objectbox.Property<PTCouponObject> lati = new io.objectbox.Property<PTCouponObject>(instance, 81, 29, String.class, "lati");

    public final static io.objectbox.Property<PTCouponObject> sms = new io.objectbox.Property<PTCouponObject>(instance, 82, 30, String.class, "sms");

    public final static io.objectbox.Property<PTCouponObject> phone = new io.objectbox.Property<PTCouponObject>(instance, 83, 31, String.class, "phone");

    public final static io.objectbox.Property<PTCouponObject> email = new io.objectbox.Property<PTCouponObject>(instance, 84, 32, String.class, "email");

    /**
     * active, expired and heveOrders, together with visible, toDelete, selected and inSub, are all
     * the boolean-typed properties in this class.
     */
    public final static io.objectbox.Property<PTCouponObject> active = new io.objectbox.Property<PTCouponObject>(instance, 85, 34, boolean.class, "active");

    public final static io.objectbox.Property<PTCouponObject> expired = new io.objectbox.Property<PTCouponObject>(instance, 86, 35, boolean.class, "expired");

    public final static io.objectbox.Property<PTCouponObject> heveOrders = new io.objectbox.Property<PTCouponObject>(instance, 87, 36, boolean.class, "heveOrders");

    public final static io.objectbox.Property<PTCouponObject> discountId = new io.objectbox.Property<PTCouponObject>(instance, 88, 37, String.class, "discountId");

    public final static io.objectbox.Property<PTCouponObject> buy = new io.objectbox.Property<PTCouponObject>(instance, 89, 38, String.class, "buy");

    public final static io.objectbox.Property<PTCouponObject> get = new io.objectbox.Property<PTCouponObject>(instance, 90, 39, String.class, "get");

    public final static io.objectbox.Property<PTCouponObject> value = new io.objectbox.Property<PTCouponObject>(instance, 91, 40, String.class, "value");

    public final static io.objectbox.Property<PTCouponObject> symbol = new io.objectbox.Property<PTCouponObject>(instance, 92, 41, String.class, "symbol");

    public final static io.objectbox.Property<PTCouponObject> symbolId = new io.objectbox.Property<PTCouponObject>(instance, 93, 42, String.class, "symbolId");

    public final static io.objectbox.Property<PTCouponObject> fromTime = new io.objectbox.Property<PTCouponObject>(instance, 94, 43, String.class, "fromTime");

    public final static io.objectbox.Property<PTCouponObject> toTime = new io.objectbox.Property<PTCouponObject>(instance, 95, 44, String.class, "toTime");

    /**
     * The array order must equal each Property's ordinal, because the array slot and the second
     * constructor argument describe the same position. Inserting a property means updating both,
     * and shifting every later ordinal.
     */
    public final static io.objectbox.Property<PTCouponObject>[] allProperties = new io.objectbox.Property[]{
            ldBizId, ldModId, ldLevelNo, ldRowId, ldParent, ldIndex, ldItemType, ldElementId,
            ldSku, ldIcon, ldHeader, ldDesc, ldBigInfo, ldBigInfo1, ldBigInfo2, ldBigInfo3,
            ldBigInfo4, ldBigInfo5, ldCountry, ldScore, ldLocation, ldDate, ldPrice, ldOldPrice,
            ldCurrency, bool1, bool2, atributesCount, mdFirstImg, mdLink, mdPhotos, mdVideos,
            mdAlbums, mdFolders, ldType, ldNextViewType, ldChildCount, visible, toDelete, mdContent,
            externalType, externalId, externalSubId, ldInt1, ldInt2, ldInt3, selected, mdReviewScore,
            inSub, mdPic, labelKey, ldSubImages, couponId, couponImageName, iconImageName, bizId, header, numberOfClaims,
            type, couponTypeId, shortDescription, timeLeft, hours, disclaimer, fullDescription,
            termsLink, recordId, date, startDate, categoryName, appName, barcode, redeemDate, price,
            vat, currency, itemId, itemType, redeemCode, minCartTotal, longi, lati, sms,
            phone, email, active, expired, heveOrders, discountId, buy, get, value, symbol, symbolId,
            fromTime, toTime

    };

    /**
     * Refers to couponId, so the key is defined in one place. Changing the id property means
     * changing this reference as well as the id flag on the Property.
     */
    public final static io.objectbox.Property<PTCouponObject> primaryKeyProperty = couponId;

    @Override
    public Class<PTCouponObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        // getDbName returns the same literal, so the entity reports one name for both purposes.
        return "PTCouponObject";
    }

    @Override
    public io.objectbox.Property<PTCouponObject>[] getAllProperties() {
        // Returns the shared static array itself, not a copy. A caller that writes into it changes
        // the metadata seen by every later caller.
        return allProperties;
    }

    @Override
    public int getEntityId() {
        // A fixed number identifying this entity type. It is a constant and is not derived from
        // any property here.
        return 4;
    }

    @Override
    public String getDbName() {
        return "PTCouponObject";
    }

    @Override
    public io.objectbox.internal.IdGetter<PTCouponObject> getIdGetter() {
        // Returns the same idGetter object on every call.
        return idGetter;
    }

    @Override
    public io.objectbox.internal.CursorFactory<PTCouponObject> getCursorFactory() {
        return cursorFactory;
    }


    /**
     * Gives ObjectBox an entity's id by calling getCouponId, which is the value the couponId
     * property stores.
     */
    static final class PTCouponObjectIdGetter implements io.objectbox.internal.IdGetter<PTCouponObject> {
        @Override
        public long getId(PTCouponObject object) {
            // Dereferences object directly, so a null argument raises NullPointerException.
            return object.getCouponId();
        }
    }

}
