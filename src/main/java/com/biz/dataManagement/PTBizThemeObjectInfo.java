/*
 * Describes the PTBizThemeObject entity to the ObjectBox store: one Property per stored column,
 * the entity and database names, its model id, and the hooks the store uses to read an object's
 * key and to open cursors for it. All members are static and are built once when the class
 * initializes, in declaration order, so the shared instance must exist before the Property fields,
 * and those fields before the array and alias that list them. Each Property pairs an ordinal,
 * which is its index in allProperties, with a model property id that is the ordinal plus one, from
 * 0/1 for id to 25/26 for biz_theme_live_magic.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Store metadata for PTBizThemeObject, entity id 19. The entity,
         property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class PTBizThemeObjectInfo implements EntityInfo<PTBizThemeObject> {

    /**
     * Returned by getEntityClass so the store can tie this metadata to the entity type.
     */
    public static final Class<PTBizThemeObject> entityClass = PTBizThemeObject.class;

    /**
     * Factory the store calls to create a PTBizThemeObjectCursor, which reads and writes the
     * entity's columns; getCursorFactory hands back this one shared object.
     */
    public static final CursorFactory<PTBizThemeObject> cursorFactory =
            new PTBizThemeObjectCursor.CursorFactory();

    /**
     * Holds no state, so one shared getter serves every call of getIdGetter.
     */
    static final PTBizThemeIdGetter idGetter = new PTBizThemeIdGetter();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final PTBizThemeObjectInfo instance = new PTBizThemeObjectInfo();

    /**
     * The only property in this class built with the id flag set to true, which marks the long id
     * column as the entity's key; its name and database name are both "id".
     */
    public static final Property<PTBizThemeObject> idProperty = new Property<>(instance, 0, 1,
            long.class, "id", true, "id");

    /**
     * Plain String column; the short constructor form leaves the id flag off.
     */
    public static final Property<PTBizThemeObject> bizThemeIdProperty = new Property<>(instance, 1,
            2, String.class, "biz_theme_id");

    public static final Property<PTBizThemeObject> bizThemeNameProperty = new Property<>(instance,
            2, 3, String.class, "biz_theme_name");

    public static final Property<PTBizThemeObject> bizThemeNameOriginProperty =
            new Property<>(instance, 3, 4, String.class, "biz_theme_name_origin");

    public static final Property<PTBizThemeObject> bizThemeTransparentProperty =
            new Property<>(instance, 4, 5, String.class, "biz_theme_transparent");

    public static final Property<PTBizThemeObject> bizThemeFontProperty = new Property<>(instance,
            5, 6, String.class, "biz_theme_font");

    public static final Property<PTBizThemeObject> bizThemeFontColorProperty =
            new Property<>(instance, 6, 7, String.class, "biz_theme_font_color");

    public static final Property<PTBizThemeObject> bizThemeHeadColorProperty =
            new Property<>(instance, 7, 8, String.class, "biz_theme_head_color");

    public static final Property<PTBizThemeObject> bizThemeFeelProperty = new Property<>(instance,
            8, 9, String.class, "biz_theme_feel");

    public static final Property<PTBizThemeObject> bizThemeBckgTypeProperty =
            new Property<>(instance, 9, 10, String.class, "biz_theme_bckg_type");

    public static final Property<PTBizThemeObject> bizThemeTabbarTypeProperty =
            new Property<>(instance, 10, 11, String.class, "biz_theme_tabbar_type");

    public static final Property<PTBizThemeObject> bizThemeShadeTypeProperty =
            new Property<>(instance, 11, 12, String.class, "biz_theme_shade_type");

    public static final Property<PTBizThemeObject> bizThemeNavbarTypeProperty =
            new Property<>(instance, 12, 13, String.class, "biz_theme_navbar_type");

    public static final Property<PTBizThemeObject> bizThemeSidebarTypeProperty =
            new Property<>(instance, 13, 14, String.class, "biz_theme_sidebar_type");

    public static final Property<PTBizThemeObject> bizThemeMagicTypeProperty =
            new Property<>(instance, 14, 15, String.class, "biz_theme_magic_type");

    public static final Property<PTBizThemeObject> bizThemeShadowAlphaProperty =
            new Property<>(instance, 15, 16, String.class, "biz_theme_shadow_alpha");

    public static final Property<PTBizThemeObject> bizThemeIconTypeProperty =
            new Property<>(instance, 16, 17, String.class, "biz_theme_icon_type");

    public static final Property<PTBizThemeObject> bizThemeColor1Property =
            new Property<>(instance, 17, 18, String.class, "biz_theme_color1");

    public static final Property<PTBizThemeObject> bizThemeColor2Property =
            new Property<>(instance, 18, 19, String.class, "biz_theme_color2");

    public static final Property<PTBizThemeObject> bizThemeColor3Property =
            new Property<>(instance, 19, 20, String.class, "biz_theme_color3");

    public static final Property<PTBizThemeObject> bizThemeColor4Property =
            new Property<>(instance, 20, 21, String.class, "biz_theme_color4");

    public static final Property<PTBizThemeObject> bizThemeColor5Property =
            new Property<>(instance, 21, 22, String.class, "biz_theme_color5");

    public static final Property<PTBizThemeObject> bizThemeColor6Property =
            new Property<>(instance, 22, 23, String.class, "biz_theme_color6");

    public static final Property<PTBizThemeObject> bizThemeColor7Property =
            new Property<>(instance, 23, 24, String.class, "biz_theme_color7");

    /**
     * The two boolean columns close the list, and every other column after id is a String, so
     * values such as the colors and the shadow alpha are kept as text, not numbers.
     */
    public static final Property<PTBizThemeObject> bizThemeLiveBackgroundProperty =
            new Property<>(instance, 24, 25, boolean.class, "biz_theme_live_background");

    public static final Property<PTBizThemeObject> bizThemeLiveMagicProperty =
            new Property<>(instance, 25, 26, boolean.class, "biz_theme_live_magic");

    /**
     * Declared after all the properties it lists, because static fields initialize in textual
     * order and an earlier declaration would capture nulls. Entry positions must match each
     * property's ordinal (0 through 25), and getAllProperties returns this same array object, so a
     * caller that writes into it changes the shared metadata.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTBizThemeObject>[] allProperties = new Property[]{
            idProperty, bizThemeIdProperty, bizThemeNameProperty, bizThemeNameOriginProperty,
            bizThemeTransparentProperty, bizThemeFontProperty, bizThemeFontColorProperty,
            bizThemeHeadColorProperty, bizThemeFeelProperty, bizThemeBckgTypeProperty,
            bizThemeTabbarTypeProperty, bizThemeShadeTypeProperty, bizThemeNavbarTypeProperty,
            bizThemeSidebarTypeProperty, bizThemeMagicTypeProperty, bizThemeShadowAlphaProperty,
            bizThemeIconTypeProperty, bizThemeColor1Property, bizThemeColor2Property,
            bizThemeColor3Property, bizThemeColor4Property, bizThemeColor5Property,
            bizThemeColor6Property, bizThemeColor7Property, bizThemeLiveBackgroundProperty,
            bizThemeLiveMagicProperty
    };

    /**
     * Alias of idProperty, not a separate column, so it carries the same ordinal 0 and property id
     * 1.
     */
    public static final Property<PTBizThemeObject> primaryKeyProperty = idProperty;

    @Override
    public String getEntityName() {
        // Same text as getDbName; both are literals, so renaming the Java class does not change
        // them.
        return "PTBizThemeObject";
    }

    @Override
    public String getDbName() {
        return "PTBizThemeObject";
    }

    @Override
    public Class<PTBizThemeObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 19;
    }

    @Override
    public Property<PTBizThemeObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<PTBizThemeObject> getIdGetter() {
        // Hands out the shared PTBizThemeIdGetter, which reads the key from the object itself
        // rather than from the store.
        return idGetter;
    }

    @Override
    public CursorFactory<PTBizThemeObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the key through PTBizThemeObject.getId(); a null object is not checked, so the call
     * throws NullPointerException.
     */
    static final class PTBizThemeIdGetter implements IdGetter<PTBizThemeObject> {
        @Override
        public long getId(PTBizThemeObject object) {
            return object.getId();
        }
    }
}
