/*
 * Saves BizModStructData entities to ObjectBox by reading their package-private fields and passing
 * them to the native store in three collect calls. The first call opens the record and the second
 * adds four more strings. The third sends the last two strings with the entity's current id,
 * completing the write and returning the record's id, which put sets back on the entity. The
 * nested Factory creates a cursor per transaction and native handle, and getId reads the key
 * through BizModStructDataInfo's id getter.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class BizModStructDataCursor extends Cursor<BizModStructData> {
    static final class Factory implements CursorFactory<BizModStructData> {
        @Override
        public Cursor<BizModStructData> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new BizModStructDataCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final BizModStructDataInfo.BizModStructDataIdGetter factory = BizModStructDataInfo.__ID_GETTER;


    public BizModStructDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BizModStructDataInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BizModStructData entity) {
        return factory.getId(entity);
    }

    @Override
    public final long put(BizModStructData entity) {
        String msBizId = entity.ms_biz_id;
        // A null field gets property id 0, which the native call skips, so the field is not
        // written.
        int msBizIdIndex = msBizId != null? msBizIdId : 0;
        String msModId = entity.ms_mod_id;
        int msModIdIndex = msModId != null ? msModIdId : 0;
        String msLevelNo = entity.ms_level_no;
        int msLevelNoIndex = msLevelNo != null? msLevelNoId : 0;
        String msViewType = entity.ms_view_type;
        int msViewTypeIndex = msViewType != null ? msViewTypeId : 0;
        // Flag 1 starts a new record, and the key is 0 because only the final call carries it. The
        // middle call below uses flag 0 and only appends, so it must stay between the first and
        // last calls.
        collect400000(
                cursor, 0, 1,
                msBizIdIndex, msBizId,
                msModIdIndex, msModId,
                msLevelNoIndex, msLevelNo,
                msViewTypeIndex, msViewType);
        String msNibName = entity.ms_nib_name;
        int msNibNameIndex = msNibName != null? msNibNameId : 0;
        String msFont = entity.ms_font;
        int msFontIndex = msFont != null? msFontId : 0;
        String msFontColor = entity.ms_font_color;
        int msFontColorIndex = msFontColor != null? msFontColorId : 0;
        String msHeaderFontSize = entity.ms_header_font_size;
        int msHeaderFontSizeIndex = msHeaderFontSize != null? msHeaderFontSizeId : 0;
        collect400000(
                cursor, 0, 0,
                msNibNameIndex, msNibName,
                msFontIndex, msFont,
                msFontColorIndex, msFontColor,
                msHeaderFontSizeIndex, msHeaderFontSize);
        String msDescFontSize = entity.ms_desc_font_size;
        int msDescFontSizeIndex = msDescFontSize != null? msDescFontSizeId : 0;
        String msBtnImage = entity.ms_btn_image;
        int msBtnImageIndex = msBtnImage != null? msBtnImageId : 0;
        // Flag 2 completes the write under getId() and gets a new id when that is 0. Only the
        // first two string slots carry values. The third string, byte-array, long, int, float and
        // double slots all pass id 0 and are skipped.
        long id = collect313311(
                cursor, entity.getId(), 2,
                msDescFontSizeIndex, msDescFontSize,
                msBtnImageIndex, msBtnImage,
                0, null,
                0, null,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0, 0, 0);
        // Storing the returned id makes a later put of this object update the record. For
        // instance, a new object with id 0 that is assigned 12 is next written as record 12.
        entity.setId(id);
        return id;
    }


    /**
     * Property ids are resolved once from BizModStructDataInfo when the class loads.
     */
    private static final int msBizIdId = BizModStructDataInfo.msBizIdProperty.id;
    private static final int msModIdId = BizModStructDataInfo.msModIdProperty.id;
    private static final int msLevelNoId = BizModStructDataInfo.msLevelNoProperty.id;
    private static final int msViewTypeId = BizModStructDataInfo.msViewTypeProperty.id;
    private static final int msNibNameId = BizModStructDataInfo.msNibNameProperty.id;
    private static final int msFontId = BizModStructDataInfo.msFontProperty.id;
    private static final int msFontColorId = BizModStructDataInfo.msFontColorProperty.id;
    private static final int msHeaderFontSizeId = BizModStructDataInfo.msHeaderFontSizeProperty.id;
    private static final int msDescFontSizeId = BizModStructDataInfo.msDescFontSizeProperty.id;
    private static final int msBtnImageId = BizModStructDataInfo.msBtnImageProperty.id;

}
