/*
 * Stores PTBizModData rows through ObjectBox, using column ids read once from
 * BizModDataEntityInfo. put hands off to putObject, which splits the seven string columns over two
 * native calls because one call carries at most four strings. The first call sends module id,
 * name, mobile name and picture, and the second sends template background, view type and level
 * along with the numeric and boolean columns. The id the store returns is set back on the entity,
 * so putting the same object again updates its row.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class PTBizModDataCursor extends Cursor<PTBizModData> {
    private static final BizModDataEntityInfo.BizModDataIdProperty idProperty = BizModDataEntityInfo.idGetter;

    private static final int rowIdColumn = BizModDataEntityInfo.rowId.id;
    private static final int bizModIdColumn = BizModDataEntityInfo.bizModId.id;
    private static final int bizModNameColumn = BizModDataEntityInfo.bizModName.id;
    private static final int bizModMobileNameColumn = BizModDataEntityInfo.bizModMobileName.id;
    private static final int bizModPicColumn = BizModDataEntityInfo.bizModPic.id;
    private static final int bizModTmplBackColumn = BizModDataEntityInfo.bizModTmplBack.id;
    private static final int includesStructureColumn = BizModDataEntityInfo.includesStructure.id;
    private static final int activeColumn = BizModDataEntityInfo.active.id;
    private static final int viewTypeColumn = BizModDataEntityInfo.viewType.id;
    private static final int levelColumn = BizModDataEntityInfo.level.id;
    private static final int defaultImageColumn = BizModDataEntityInfo.defaultImage.id;
    private static final int hasReviewsColumn = BizModDataEntityInfo.hasReviews.id;
    private static final int bizModInstanceIdColumn = BizModDataEntityInfo.bizModInstanceId.id;



    /**
     * Gives ObjectBox a new cursor for the given transaction and native cursor handle.
     */
    static final class BizModDataCursorFactory implements io.objectbox.internal.CursorFactory<PTBizModData> {
        @Override
        public Cursor<PTBizModData> createCursor(Transaction transaction, long cursor, BoxStore boxStore_) {
            return new PTBizModDataCursor(transaction, cursor, boxStore_);
        }
    }
    public PTBizModDataCursor(Transaction tx, long cursor, BoxStore store) {
        super(tx, cursor, BizModDataEntityInfo.instance, store);
    }

    @Override
    public long put(PTBizModData entity) {
        return putObject(entity);
    }

    @Override
    public long getId(PTBizModData entity) {
        return idOf(entity);
    }

    public final long idOf(PTBizModData entity) {
        return idProperty.getId(entity);
    }

    public final long putObject(PTBizModData entity) {
        String bizModId = entity.getBizModId();
        // A column id of 0 marks a slot as unused, so any null string is left out of the write;
        // the same test is repeated for each string below.
        int bizModIdOffset = bizModId != null ? bizModIdColumn : 0;
        String bizModName = entity.getBizModName();
        int bizModNameOffset = bizModName != null ? bizModNameColumn : 0;
        String bizModMobileName = entity.getBizModMobileName();
        int bizModMobileNameOffset = bizModMobileName != null ? bizModMobileNameColumn : 0;
        String bizModPic = entity.getBizModPic();
        int bizModPicOffset = bizModPic != null ? bizModPicColumn : 0;
        // The first strings go in a partial write; the final call stores the rest and returns the id.
        collect400000(cursor, 0L, 1, bizModIdOffset, bizModId, bizModNameOffset, bizModName, bizModMobileNameOffset, bizModMobileName, bizModPicOffset, bizModPic);
        // By this point the first call, flagged 1 as the start of a put, has sent four strings
        // with key 0; the row's real key is given only in the closing call.
        String bizModTmplBack = entity.getBizModTmplBack();
        int bizModTmplBackOffset = bizModTmplBack != null ? bizModTmplBackColumn : 0;
        String viewType = entity.getViewType();
        int viewTypeOffset = viewType != null ? viewTypeColumn : 0;
        String level = entity.getLevel();
        int levelOffset = level != null ? PTBizModDataCursor.levelColumn : 0;

        // Flag 2 completes the put begun above. Row id, default image and instance id widen into
        // the long slots, and the three booleans go into int slots as 1 or 0, so an active row
        // stores 1. An id of 0 makes the store assign a new one, which the next line copies onto
        // the entity.
        long id = collect313311(cursor, entity.getId(), 2,bizModTmplBackOffset, bizModTmplBack, viewTypeOffset, viewType, levelOffset, level, 0, null, rowIdColumn, entity.getRowId(), defaultImageColumn, entity.getDefaultImage(),bizModInstanceIdColumn,entity.getBizModInstanceId(), includesStructureColumn, entity.isIncludesStructure() ? 1 : 0, activeColumn, entity.isActive() ? 1 : 0, hasReviewsColumn, entity.isHasReviews() ? 1 : 0, 0, 0.0F, 0, 0.0);
        entity.setId(id);
        return id;
    }
}
