/*
 * Writes a BBDeafaultPaymentSource row in two native calls. The first call carries the four
 * strings. The second carries the boolean flag and the entity id, and completes the put. It
 * returns the row id, which the cursor writes back through setBoxid.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class BBDeafaultPaymentSourceCursor extends Cursor<BBDeafaultPaymentSource> {
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<BBDeafaultPaymentSource> {
        @Override
        public Cursor<BBDeafaultPaymentSource> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BBDeafaultPaymentSourceCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Property ids are read from BBDeafaultPaymentSourceInfo once, when the class loads, and are
     * shared by all instances of this cursor.
     */
    private static final BBDeafaultPaymentSourceInfo.DeafaultPaymentSourceIdGetter entityInfo = BBDeafaultPaymentSourceInfo.idGetter;
    private static final int last4DigitsId = BBDeafaultPaymentSourceInfo.last4DigitsProperty.id;
    private static final int typeId = BBDeafaultPaymentSourceInfo.typeProperty.id;
    private static final int vendorId = BBDeafaultPaymentSourceInfo.vendorProperty.id;
    private static final int cardInnerIdId = BBDeafaultPaymentSourceInfo.cardInnerIdProperty.id;
    private static final int shouldUseThisCardId = BBDeafaultPaymentSourceInfo.shouldUseThisCardProperty.id;

    public BBDeafaultPaymentSourceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBDeafaultPaymentSourceInfo.instance, boxStore);
    }

    @Override
    public long getId(BBDeafaultPaymentSource entity) {
        return entityInfo.getId(entity);
    }

    @Override
    public long put(BBDeafaultPaymentSource entity) {
        return putFields(entity);
    }

    /**
     * The two calls must run in this order: flag 1 opens the put and flag 2 completes it and
     * returns the row id.
     */
    public final long putFields(BBDeafaultPaymentSource entity) {
        int __id2;
        String last4Digits = entity.getLast4Digits();
        // A null string gets slot id 0, so that property is left unwritten. Example: if vendor is
        // null, __id4 is 0.
        __id2 = last4Digits != null ? last4DigitsId : 0;

        int __id3;
        String type = entity.getType();
        __id3 = type != null ? typeId : 0;

        int __id4;
        String vendor = entity.getVendor();
        __id4 = vendor != null ? vendorId : 0;

        int __id5;
        String cardInnerID = entity.getCardInnerID();
        __id5 = cardInnerID != null ? cardInnerIdId : 0;

        collect400000(cursor, 0, 1, __id2, last4Digits, __id3, type, __id4, vendor, __id5, cardInnerID);

        // The boolean is stored as a long (1 or 0)
        long id = collect004000(cursor, entity.getBoxid(), 2, shouldUseThisCardId, entity.isShouldUseThisCard() ? 1 : 0, 0, 0, 0, 0, 0, 0);

        // Writing the id back means a later put of this object updates the same row and does not
        // insert a new one.
        entity.setBoxid(id);

        return id;
    }
}
