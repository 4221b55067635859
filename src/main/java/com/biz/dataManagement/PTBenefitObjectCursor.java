/*
 * Writes PTBenefitObject rows into an ObjectBox store and reads their ids, using column ids taken
 * once from MembershipBenefitObjectInfo when the class loads. ObjectBox calls put, which hands off
 * to putObject; that packs the type and date strings and the reward and business ids into one
 * native collect call, then writes the returned id back onto the entity so that a later put
 * updates the same row instead of adding a new one.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class PTBenefitObjectCursor extends Cursor<PTBenefitObject> {
    private static final MembershipBenefitObjectInfo.BenefitObjectIdProperty idProperty = MembershipBenefitObjectInfo.idGetter;

    private static final int rewardIdColumn = MembershipBenefitObjectInfo.rewardID.id;
    private static final int bizIdColumn = MembershipBenefitObjectInfo.bizID.id;
    private static final int typeColumn = MembershipBenefitObjectInfo.type.id;
    private static final int dateColumn = MembershipBenefitObjectInfo.date.id;

    /**
     * Gives ObjectBox a new cursor bound to the given transaction and native cursor handle.
     */
    static final class BenefitObjectCursorFactory implements io.objectbox.internal.CursorFactory<PTBenefitObject> {
        @Override
        public Cursor<PTBenefitObject> createCursor(Transaction transaction, long cursor, BoxStore boxStore_) {
            return new PTBenefitObjectCursor(transaction, cursor, boxStore_);
        }
    }
    public PTBenefitObjectCursor(Transaction transaction, long cursor, BoxStore store) {
        super(transaction, cursor, MembershipBenefitObjectInfo.instance, store);
    }

    @Override
    public long put(PTBenefitObject entity) {
        return putObject(entity);
    }

    @Override
    public long getId(PTBenefitObject entity) {
        return idOf(entity);
    }

    public final long idOf(PTBenefitObject entity) {
        return idProperty.getId(entity);
    }

    public final long putObject(PTBenefitObject entity) {
        String type = entity.getType();
        // A column id of 0 leaves that string slot unused, so a null type or date is skipped
        // rather than written.
        int typeOffset = type != null ? typeColumn : 0;
        String valueDate = entity.getDate();
        int dateOffset = valueDate != null ? dateColumn : 0;
        // Writes all properties in one native call; the returned value is the stored id.
        long id = collect313311(cursor, entity.getBenefitID(), 3,typeOffset, type, dateOffset, valueDate, 0, null, 0, null, rewardIdColumn, entity.getRewardID(), bizIdColumn, entity.getBizID(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The flag value 3 marks the collect call above as both the first and the last part of the
        // put. An entity id of 0 makes the store assign a new id, and that id is copied back here.
        entity.setBenefitID(id);
        return id;
    }
}
