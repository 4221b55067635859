package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Maps PTBenefitObject to store columns: rewardID and bizID go in as integer columns, and type and
 * date as strings.
 */
public final class PTBenefitObjectCursor extends Cursor<PTBenefitObject> {
    private static final BenefitObjectEntityInfo.BenefitObjectIdProperty idProperty = BenefitObjectEntityInfo.idProperty;

    private static final int rewardIdColumn = BenefitObjectEntityInfo.rewardID.c;
    private static final int bizIdColumn = BenefitObjectEntityInfo.bizID.c;
    private static final int typeColumn = BenefitObjectEntityInfo.type.c;
    private static final int dateColumn = BenefitObjectEntityInfo.date.c;

    static final class BenefitObjectCursorFactory implements io.objectbox.a.b_2<PTBenefitObject> {
        @Override
        public Cursor<PTBenefitObject> a(Transaction transaction, long cursor, BoxStore boxStore_) {
            return new PTBenefitObjectCursor(transaction, cursor, boxStore_);
        }
    }
    public PTBenefitObjectCursor(Transaction transaction, long cursor, BoxStore store) {
        super(transaction, cursor, BenefitObjectEntityInfo.instance, store);
    }

    @Override
    public long a(PTBenefitObject entity) {
        return putObject(entity);
    }

    @Override
    public long b(PTBenefitObject entity) {
        return idOf(entity);
    }

    public final long idOf(PTBenefitObject entity) {
        return idProperty.getId(entity);
    }

    /**
     * A null type or date is sent with column 0 instead of its column, so no value is written for
     * it.
     */
    public final long putObject(PTBenefitObject entity) {
        String type = entity.getType();
        int typeOffset = type != null ? typeColumn : 0;
        String valueDate = entity.getDate();
        int dateOffset = valueDate != null ? dateColumn : 0;
        // Writes all properties in one native call; the returned value is the stored id.
        long id = collect313311(d, entity.getBenefitID(), 3,typeOffset, type, dateOffset, valueDate, 0, null, 0, null, rewardIdColumn, entity.getRewardID(), bizIdColumn, entity.getBizID(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back makes a later put of the same object update this record rather than
        // add another.
        entity.setBenefitID(id);
        return id;
    }
}
