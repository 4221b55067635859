/*
 * Writes PTBizThemeObject entities into an ObjectBox store, one object per put, inside the
 * transaction the cursor was made for. Property ids are read once from PTBizThemeObjectInfo into
 * static fields. put reads each attribute through the entity's getters and passes them to the
 * store's native collect calls in groups. The last call also writes the two flags, takes the
 * entity's box id as its key and returns the row id, which put sets back on the entity.
 * CursorFactory builds a new cursor for each transaction it is given.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class PTBizThemeObjectCursor extends Cursor<PTBizThemeObject> {


    /** Identifier Getter */
    private static final PTBizThemeObjectInfo.PTBizThemeIdGetter idProperty = PTBizThemeObjectInfo.idGetter;

    // Property ids used when collecting the entity's values
    private final static int idOffset = PTBizThemeObjectInfo.bizThemeIdProperty.id;
    private final static int nameOffset = PTBizThemeObjectInfo.bizThemeNameProperty.id;
    private final static int nameOriginOffset = PTBizThemeObjectInfo.bizThemeNameOriginProperty.id;
    private final static int transparentOffset = PTBizThemeObjectInfo.bizThemeTransparentProperty.id;

    private final static int fontOffset = PTBizThemeObjectInfo.bizThemeFontProperty.id;
    private final static int fontColorOffset = PTBizThemeObjectInfo.bizThemeFontColorProperty.id;
    private final static int headColorOffset = PTBizThemeObjectInfo.bizThemeHeadColorProperty.id;
    private final static int feelOffset = PTBizThemeObjectInfo.bizThemeFeelProperty.id;

    private final static int bckgTypeOffset = PTBizThemeObjectInfo.bizThemeBckgTypeProperty.id;
    private final static int tabbarTypeOffset = PTBizThemeObjectInfo.bizThemeTabbarTypeProperty.id;
    private final static int shadeTypeOffset = PTBizThemeObjectInfo.bizThemeShadeTypeProperty.id;
    private final static int navbarTypeOffset = PTBizThemeObjectInfo.bizThemeNavbarTypeProperty.id;

    private final static int sidebarTypeOffset = PTBizThemeObjectInfo.bizThemeSidebarTypeProperty.id;
    private final static int magicTypeOffset = PTBizThemeObjectInfo.bizThemeMagicTypeProperty.id;
    private final static int shadowAlphaOffset = PTBizThemeObjectInfo.bizThemeShadowAlphaProperty.id;
    private final static int iconTypeOffset = PTBizThemeObjectInfo.bizThemeIconTypeProperty.id;

    private final static int color1Offset = PTBizThemeObjectInfo.bizThemeColor1Property.id;
    private final static int color2Offset = PTBizThemeObjectInfo.bizThemeColor2Property.id;
    private final static int color3Offset = PTBizThemeObjectInfo.bizThemeColor3Property.id;
    private final static int color4Offset = PTBizThemeObjectInfo.bizThemeColor4Property.id;

    private final static int color5Offset = PTBizThemeObjectInfo.bizThemeColor5Property.id;
    private final static int color6Offset = PTBizThemeObjectInfo.bizThemeColor6Property.id;
    private final static int color7Offset = PTBizThemeObjectInfo.bizThemeColor7Property.id;

    /**
     * The two flag columns are always written, since a boolean has no null case to skip.
     */
    private final static int liveBackgroundOffset = PTBizThemeObjectInfo.bizThemeLiveBackgroundProperty.id;
    private final static int liveMagicOffset = PTBizThemeObjectInfo.bizThemeLiveMagicProperty.id;

    /** Constructor */
    public PTBizThemeObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Passes PTBizThemeObjectInfo.instance so the base cursor knows the entity's properties.
        // The transaction and native cursor handle come from the caller, which here is
        // CursorFactory.
        super(tx, cursor, PTBizThemeObjectInfo.instance, boxStore);
    }

    @Override
    public final long getId(PTBizThemeObject entity) {
        return idProperty.getId(entity);
    }

    /**
     * Writes the entity and stores the assigned id on it.
     */
    @Override
    public final long put(PTBizThemeObject entity) {
        // Each string is read once through its getter and paired with its column id, or with 0
        // when it is null.
        String biz_theme_id = entity.getBizThemeId();
        // Passing 0 instead of a column id tells collect to skip that slot, so a null attribute is
        // left unset rather than stored as empty text. Objects built with the no-argument
        // constructor have no null strings, so every column is written.
        int idOffsetTmp = biz_theme_id != null ? idOffset : 0;

        String biz_theme_name = entity.getBizThemeName();
        int nameOffsetTmp = biz_theme_name != null ? nameOffset : 0;

        String biz_theme_name_origin = entity.getBizThemeNameOrigin();
        int nameOriginOffsetTmp = biz_theme_name_origin != null ? nameOriginOffset : 0;

        String biz_theme_transparent = entity.getBizThemeTransparent();
        int transparentOffsetTmp = biz_theme_transparent != null ? transparentOffset : 0;

        // Flag 1 starts a new object in the native buffer, so this group must be the first collect
        // call. The groups after it pass 0 and add to the same pending object.
        collect400000(this.cursor, 0, 1, idOffsetTmp, biz_theme_id, nameOffsetTmp, biz_theme_name, nameOriginOffsetTmp, biz_theme_name_origin, transparentOffsetTmp, biz_theme_transparent);

        String biz_theme_font = entity.getBizThemeFont();
        int fontOffsetTmp = biz_theme_font != null ? fontOffset : 0;

        String biz_theme_font_color = entity.getBizThemeFontColor();
        int fontColorOffsetTmp = biz_theme_font_color != null ? fontColorOffset : 0;

        String biz_theme_head_color = entity.getBizThemeHeadColor();
        int headColorOffsetTmp = biz_theme_head_color != null ? headColorOffset : 0;

        String biz_theme_feel = entity.getBizThemeFeel();
        int feelOffsetTmp = biz_theme_feel != null ? feelOffset : 0;

        // Each collect400000 call takes up to four strings. Twenty-two strings therefore need five
        // such calls plus the three strings carried by the final call.
        collect400000(this.cursor, 0, 0, fontOffsetTmp, biz_theme_font, fontColorOffsetTmp, biz_theme_font_color, headColorOffsetTmp, biz_theme_head_color, feelOffsetTmp, biz_theme_feel);

        String biz_theme_bckg_type = entity.getBizThemeBckgType();
        int bckgTypeOffsetTmp = biz_theme_bckg_type != null ? bckgTypeOffset : 0;

        String biz_theme_tabbar_type = entity.getBizThemeTabbarType();
        int tabbarTypeOffsetTmp = biz_theme_tabbar_type != null ? tabbarTypeOffset : 0;

        String biz_theme_shade_type = entity.getBizThemeShadeType();
        int shadeTypeOffsetTmp = biz_theme_shade_type != null ? shadeTypeOffset : 0;

        String biz_theme_navbar_type = entity.getBizThemeNavbarType();
        int navbarTypeOffsetTmp = biz_theme_navbar_type != null ? navbarTypeOffset : 0;

        collect400000(this.cursor, 0, 0, bckgTypeOffsetTmp, biz_theme_bckg_type, tabbarTypeOffsetTmp, biz_theme_tabbar_type, shadeTypeOffsetTmp, biz_theme_shade_type, navbarTypeOffsetTmp, biz_theme_navbar_type);

        String biz_theme_sidebar_type = entity.getBizThemeSidebarType();
        int sidebarTypeOffsetTmp = biz_theme_sidebar_type != null ? sidebarTypeOffset : 0;

        String biz_theme_magic_type = entity.getBizThemeMagicType();
        int magicTypeOffsetTmp = biz_theme_magic_type != null ? magicTypeOffset : 0;

        String biz_theme_shadow_alpha = entity.getBizThemeShadowAlpha();
        int shadowAlphaOffsetTmp = biz_theme_shadow_alpha != null ? shadowAlphaOffset : 0;

        String biz_theme_icon_type = entity.getBizThemeIconType();
        int iconTypeOffsetTmp = biz_theme_icon_type != null ? iconTypeOffset : 0;

        collect400000(this.cursor, 0, 0, sidebarTypeOffsetTmp, biz_theme_sidebar_type, magicTypeOffsetTmp, biz_theme_magic_type, shadowAlphaOffsetTmp, biz_theme_shadow_alpha, iconTypeOffsetTmp, biz_theme_icon_type);

        String biz_theme_color1 = entity.getBizThemeColor1();
        int color1OffsetTmp = biz_theme_color1 != null ? color1Offset : 0;

        String biz_theme_color2 = entity.getBizThemeColor2();
        int color2OffsetTmp = biz_theme_color2 != null ? color2Offset : 0;

        String biz_theme_color3 = entity.getBizThemeColor3();
        int color3OffsetTmp = biz_theme_color3 != null ? color3Offset : 0;

        String biz_theme_color4 = entity.getBizThemeColor4();
        int color4OffsetTmp = biz_theme_color4 != null ? color4Offset : 0;

        collect400000(this.cursor, 0, 0, color1OffsetTmp, biz_theme_color1, color2OffsetTmp, biz_theme_color2, color3OffsetTmp, biz_theme_color3, color4OffsetTmp, biz_theme_color4);

        String biz_theme_color5 = entity.getBizThemeColor5();
        int color5OffsetTmp = biz_theme_color5 != null ? color5Offset : 0;

        String biz_theme_color6 = entity.getBizThemeColor6();
        int color6OffsetTmp = biz_theme_color6 != null ? color6Offset : 0;

        String biz_theme_color7 = entity.getBizThemeColor7();
        int color7OffsetTmp = biz_theme_color7 != null ? color7Offset : 0;

        // Closing call: flag 2 completes the object and returns its id. Its arguments are the last
        // three strings, an unused byte-array slot (0, null), the two flags as longs (1 or 0), and
        // zero-filled unused long, int, float and double slots. The key is entity.getId(): 0 asks
        // the store for a new id, while a non-zero id replaces the row with that id.
        long id = collect313311(this.cursor, entity.getId(), 2, color5OffsetTmp, biz_theme_color5, color6OffsetTmp, biz_theme_color6, color7OffsetTmp, biz_theme_color7, 0, null, liveBackgroundOffset, entity.isLiveBackground() ? 1L : 0L, liveMagicOffset, entity.isLiveMagic() ? 1L : 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back means a second put of the same object updates its row instead of
        // adding another one.
        entity.setId(id);
        return id;
    }

    /** Creates cursor */
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<PTBizThemeObject> {

        /**
         * The store calls this with a transaction and a native cursor id, and each call returns a
         * new cursor bound to them.
         */
        @Override
        public Cursor<PTBizThemeObject> createCursor(Transaction tx, long cursorId, BoxStore boxStore) {
            return new PTBizThemeObjectCursor(tx, cursorId, boxStore);
        }
    }
}
