/*
 * Saves OneButtonConfigurationData into the ObjectBox store and then saves its params relation.
 * Factory builds a cursor from a transaction and cursor handle, and getId delegates to the Info
 * class's id getter. put needs its native calls in order: a PUT_FLAG_FIRST call, two middle calls
 * with flag 0, then a PUT_FLAG_COMPLETE call that returns the id. Only after writing that id back
 * and attaching the store does it apply the paramsObjects changes, since the backlinked
 * BBEngagementParams records point at this parent.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class OneButtonConfigurationDataCursor extends Cursor<OneButtonConfigurationData> {

    private final static OneButtonConfigurationDataInfo.OneButtonConfigurationDataIdGetter factory = OneButtonConfigurationDataInfo.idGetter;


    /**
     * Property ids for the fifteen strings and two booleans that put writes, where an id of 0
     * makes the native call skip that slot. params and selectedCoupon have no id because they are
     * not stored.
     */
    private final static int engIdId = OneButtonConfigurationDataInfo.engIdProperty.id;
    private final static int bizIdId = OneButtonConfigurationDataInfo.bizIdProperty.id;
    private final static int symbolId = OneButtonConfigurationDataInfo.symbolProperty.id;
    private final static int titleId = OneButtonConfigurationDataInfo.titleProperty.id;
    private final static int textId = OneButtonConfigurationDataInfo.textProperty.id;
    private final static int typeId = OneButtonConfigurationDataInfo.typeProperty.id;
    private final static int regularSelectorId = OneButtonConfigurationDataInfo.regularSelectorProperty.id;
    private final static int regularTitleId = OneButtonConfigurationDataInfo.regularTitleProperty.id;
    private final static int regularTextId = OneButtonConfigurationDataInfo.regularTextProperty.id;
    private final static int actionSeclectorId = OneButtonConfigurationDataInfo.actionSeclectorProperty.id;
    private final static int isPressedId = OneButtonConfigurationDataInfo.isPressedProperty.id;
    private final static int sizeId = OneButtonConfigurationDataInfo.sizeProperty.id;
    private final static int entityTypeId = OneButtonConfigurationDataInfo.entityTypeProperty.id;
    private final static int entityIdId = OneButtonConfigurationDataInfo.entityIdProperty.id;
    private final static int hasCouponId = OneButtonConfigurationDataInfo.hasCouponProperty.id;
    private final static int hasCalendarId = OneButtonConfigurationDataInfo.hasCalendarProperty.id;
    private final static int externalIdId = OneButtonConfigurationDataInfo.externalIdProperty.id;


    static final class Factory implements CursorFactory<OneButtonConfigurationData> {
        @Override
        public Cursor<OneButtonConfigurationData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new OneButtonConfigurationDataCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public OneButtonConfigurationDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OneButtonConfigurationDataInfo.instance, boxStore);
    }

    @Override
    public final long getId(OneButtonConfigurationData entity) {
        return factory.getId(entity);
    }

    @Override
    public final long put(OneButtonConfigurationData entity) {
        // Strings go in three batches; the final call writes the rest and returns the assigned id
        String engId = entity.getEngId();
        int engIdOffset = engId != null ? engIdId : 0;
        String bizId = entity.getBizId();
        // The ids qualified with the class name are the same static fields as the unqualified
        // ones.
        int bizIdOffset = bizId != null ? OneButtonConfigurationDataCursor.bizIdId : 0;
        String symbol = entity.getSymbol();
        int symbolOffset = symbol != null ? symbolId : 0;
        String title = entity.getTitle();
        int titleOffset = title != null ? titleId : 0;

        // The first batch of four strings opens the record, and each null string is sent as (0,
        // null) and left out.
        collect400000(cursor, 0,
                PUT_FLAG_FIRST,
                engIdOffset, engId,
                bizIdOffset, bizId,
                symbolOffset, symbol,
                titleOffset, title);

        String text = entity.getText();
        int textOffset = text != null ? textId : 0;
        String type = entity.getType();
        int typeOffset = type != null ? typeId : 0;
        String regularSelector = entity.getRegularSelector();
        int regularSelectorOffset = regularSelector != null ? regularSelectorId : 0;
        String regularTitle = entity.getRegularTitle();
        int regularTitleOffset = regularTitle != null ? regularTitleId : 0;

        // Flag 0 marks a middle call that adds to the open record without starting or finishing
        // it.
        collect400000(cursor, 0, 0,
                textOffset, text,
                typeOffset, type,
                regularSelectorOffset, regularSelector,
                regularTitleOffset, regularTitle);

        String regularText = entity.getRegularText();
        int regularTextOffset = regularText != null ? regularTextId : 0;
        String actionSeclector = entity.getActionSeclector();
        int actionSeclectorOffset = actionSeclector != null ? OneButtonConfigurationDataCursor.actionSeclectorId : 0;
        String isPressed = entity.getIsPressed();
        int isPressedOffset = isPressed != null ? isPressedId : 0;
        String size = entity.getSize();
        int sizeOffset = size != null ? OneButtonConfigurationDataCursor.sizeId : 0;
        collect400000(cursor, 0, 0,
                regularTextOffset, regularText,
                actionSeclectorOffset, actionSeclector,
                isPressedOffset, isPressed,
                sizeOffset, size);

        String entityType = entity.getEntityType();
        int entityTypeOffset = entityType != null ? entityTypeId : 0;
        String entityId = entity.getEntityId();
        int entityIdOffset = entityId != null ? entityIdId : 0;
        String externalId = entity.getExternalId();
        int externalIdOffset = externalId != null ? externalIdId : 0;

        // The last three strings fill the string slots, and hasCoupon and hasCalendar go in as 1
        // or 0 in the first two long slots. A getBoxId() of 0 makes the store assign a new id;
        // otherwise that record is overwritten.
        long pk = collect313311(
                cursor, entity.getBoxId(), PUT_FLAG_COMPLETE,
                entityTypeOffset, entityType,
                entityIdOffset, entityId,
                externalIdOffset, externalId,
                0, null,
                hasCouponId, entity.isHasCoupon() ? 1 : 0,
                hasCalendarId, entity.isHasCalendar() ? 1 : 0,
                0, 0L,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0F,
                0, 0.0);

        entity.setBoxId(pk);
        // The store reference must be set before the relation is applied, so that the ToMany can
        // reach the store.
        attachBoxStore(entity);
        // Applies the pending changes in paramsObjects to BBEngagementParams, using the id just
        // set as the parent key.
        checkApplyToManyToDb(entity.getParamsObjects(), BBEngagementParams.class);

        return pk;
    }

    /**
     * Copies the boxStoreForEntities this cursor received in its constructor into the entity's
     * package-private __boxStore field.
     */
    private void attachBoxStore(OneButtonConfigurationData object) {
        object.__boxStore = boxStoreForEntities;
    }
}
