/*
 * ObjectBox cursor that writes WishListObject entities. put sends the entity's ten strings and
 * seven int fields to the store in four native calls that must run in this order, then writes the
 * returned id back to wl_id. The nested factory builds a cursor for the transaction and handle it
 * is given.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class WishListObjectCursor extends Cursor<WishListObject> {
    /**
     * The numeric suffixes follow the entity's field order after wl_id; the id values themselves
     * come from WishListObjectProperties.
     */
    private final static WishListObjectProperties.WishListObjectIdGetter idGetter = WishListObjectProperties.idGetter;
    private final static int wishPropertyId1 = WishListObjectProperties.bizIdProperty.id;
    private final static int wishPropertyId2 =  WishListObjectProperties.modIdProperty.id;
    private final static int wishPropertyId3 =  WishListObjectProperties.rowIdProperty.id;
    private final static int wishPropertyId4 =  WishListObjectProperties.levelProperty.id;
    private final static int wishPropertyId5 =  WishListObjectProperties.titleProperty.id;
    private final static int wishPropertyId6 =  WishListObjectProperties.imgProperty.id;
    private final static int wishPropertyId7=  WishListObjectProperties.labelProperty.id;
    private final static int wishPropertyId8 =  WishListObjectProperties.reviewScoreProperty.id;
    private final static int wishPropertyId9 =  WishListObjectProperties.productPriceProperty.id;
    private final static int wishPropertyId10 =  WishListObjectProperties.productOriginalPriceProperty.id;
    private final static int wishPropertyId11 =  WishListObjectProperties.productNeedsShippingProperty.id;
    private final static int wishPropertyId12 =  WishListObjectProperties.externalIdProperty.id;
    private final static int wishPropertyId13 =  WishListObjectProperties.externalTypeProperty.id;
    private final static int wishPropertyId14 =  WishListObjectProperties.hasExternalButtonProperty.id;
    private final static int wishPropertyId15 =  WishListObjectProperties.externalActionTitleProperty.id;
    private final static int wishPropertyId16 =  WishListObjectProperties.productCurrencyProperty.id;
    private final static int wishPropertyId17 =  WishListObjectProperties.modAllowReviewProperty.id;


    public WishListObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WishListObjectProperties.instance, boxStore);
    }

    @Override
    public final long getId(WishListObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(WishListObject entity) {
        // Strings are written in groups of four; the last call writes the scalar values and returns the id.
        String title = entity.getTitle();
        // Each Length variable holds the property id when the string is non-null and 0 otherwise,
        // and 0 makes the native call skip that slot. So a null img leaves that property unset
        // while title, label and reviewScore are still written.
        int titleLength = title != null ? wishPropertyId5: 0;
        String img = entity.getImg();
        int imgLength = img != null ? wishPropertyId6 : 0;
        String label = entity.getLabel();
        int labelLength = label != null ? wishPropertyId7 : 0;
        String reviewScore = entity.getReviewScore();
        int reviewScoreLength = reviewScore != null ? wishPropertyId8 : 0;
        // Flag 1 opens the put, with key 0, because only the final call carries the entity id.
        collect400000(cursor, 0, 1,
                titleLength, title, imgLength, img, labelLength, label, reviewScoreLength, reviewScore);
        String productPrice = entity.getProductPrice();
        int productPriceLength = productPrice != null ? wishPropertyId9 : 0;
        String productOriginalPrice = entity.getProductOriginalPrice();
        int productOriginalPriceLength = productOriginalPrice != null ? wishPropertyId10 : 0;
        String externalId = entity.getExternalId();
        int externalIdLength = externalId != null ? wishPropertyId12 : 0;
        String externalType = entity.getExternalType();
        int externalTypeLength = externalType != null ? wishPropertyId13 : 0;
        // Flag 0 marks a middle call that adds four more strings to the open put.
        collect400000(cursor, 0, 0,
                productPriceLength, productPrice, productOriginalPriceLength, productOriginalPrice, externalIdLength, externalId, externalTypeLength, externalType);
        String externalActionTitle = entity.getExternalActionTitle();
        int externalActionTitleLength = externalActionTitle != null ? wishPropertyId15: 0;
        String productCurrency = entity.getProductCurrency();
        int productCurrencyLength = productCurrency != null ?wishPropertyId16 : 0;
        // Two strings go in with six of the int fields; the pairs passed as 0 and null, or as 0
        // and 0, are empty slots that the native side ignores.
        collect313311(cursor, 0, 0,
                externalActionTitleLength, externalActionTitle, productCurrencyLength, productCurrency, 0, null, 0, null,
                wishPropertyId1, entity.getBizId(),
                wishPropertyId2, entity.getModId(),
                wishPropertyId3, entity.getRowId(),
                wishPropertyId4, entity.getLevel(),
                wishPropertyId11, entity.getProductNeedsShipping(),
                wishPropertyId14, entity.getHasExternalButton(),
                0, 0, 0, 0);
        // Flag 2 completes the put with wl_id as the key: 0 stores a new row and returns its new
        // id, and a nonzero id overwrites that row and returns the same id. For example, a fresh
        // entry with wl_id 0 might get id 12, which setWlId then stores so that the next put
        // updates row 12.
        long insertId = collect004000(cursor, entity.getWlId(), 2,
                wishPropertyId17, entity.getModAllowReview(),
                0, 0, 0, 0, 0, 0);
        // Writing the id back is what makes a second put of the same object update the row instead
        // of inserting again.
        entity.setWlId(insertId);
        return insertId;
    }

    /**
     * Builds a WishListObjectCursor for the transaction and native cursor handle it is given.
     */
    static final class WishListCursorFactory implements CursorFactory<WishListObject> {
        @Override
        public Cursor<WishListObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new WishListObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
