/*
 * Registers the BizModStructData entity with ObjectBox by holding its static metadata: name, model
 * id, cursor factory, id getter and an array of eleven properties. Apart from the long primary key
 * named "id", every property is a String with a snake_case model name such as "ms_biz_id". The
 * class is a stateless singleton. ObjectBox calls its getters, which return the shared statics,
 * and reads each object's key through getId().
 */
package com.biz.dataManagement;

/*
 * Module Struct Data Info
 */
public final class BizModStructDataInfo implements io.objectbox.EntityInfo<BizModStructData> {
  public static final Class<BizModStructData> entityClass = BizModStructData.class;
  public static final String __ENTITY_NAME = "BizModStructData";
  public static final int __ENTITY_ID = 12;
  public static final io.objectbox.internal.CursorFactory<BizModStructData> __CURSOR_FACTORY = new BizModStructDataCursor.Factory();
  static final BizModStructDataIdGetter __ID_GETTER = new BizModStructDataIdGetter();
  /**
   * Must stay above the Property fields; they read __INSTANCE during static initialization and
   * would get null if it came later.
   */
  public static final BizModStructDataInfo __INSTANCE = new BizModStructDataInfo();

  /**
   * Unlike most sibling entities, the key here is named "id", and __ID_PROPERTY points at this
   * descriptor.
   */
  public static final io.objectbox.Property<BizModStructData> idProperty = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * The model name is snake_case ("ms_biz_id") while the Java constant is camel case. The string
   * passed here is the name the Property records.
   */
  public static final io.objectbox.Property<BizModStructData> msBizIdProperty = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "ms_biz_id");

  public static final io.objectbox.Property<BizModStructData> msModIdProperty = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "ms_mod_id");

  public static final io.objectbox.Property<BizModStructData> msLevelNoProperty = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "ms_level_no");

  public static final io.objectbox.Property<BizModStructData> msViewTypeProperty = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "ms_view_type");

  public static final io.objectbox.Property<BizModStructData> msNibNameProperty = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "ms_nib_name");

  public static final io.objectbox.Property<BizModStructData> msFontProperty = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "ms_font");

  public static final io.objectbox.Property<BizModStructData> msFontColorProperty = new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "ms_font_color");

  /**
   * Both font sizes are Strings like every non-key field, so the database holds them as text, not
   * numbers.
   */
  public static final io.objectbox.Property<BizModStructData> msHeaderFontSizeProperty = new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "ms_header_font_size");

  public static final io.objectbox.Property<BizModStructData> msDescFontSizeProperty = new io.objectbox.Property<>(__INSTANCE, 9, 10, String.class, "ms_desc_font_size");

  public static final io.objectbox.Property<BizModStructData> msBtnImageProperty = new io.objectbox.Property<>(__INSTANCE, 10, 11, String.class, "ms_btn_image");

  @SuppressWarnings("unchecked")
  public static final io.objectbox.Property<BizModStructData>[] __ALL_PROPERTIES = new io.objectbox.Property[] {
    idProperty,
    msBizIdProperty,
    msModIdProperty,
    msLevelNoProperty,
    msViewTypeProperty,
    msNibNameProperty,
    msFontProperty,
    msFontColorProperty,
    msHeaderFontSizeProperty,
    msDescFontSizeProperty,
    msBtnImageProperty
  };

  public static final io.objectbox.Property<BizModStructData> __ID_PROPERTY = idProperty;

  @Override
  public io.objectbox.Property<BizModStructData>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public io.objectbox.internal.IdGetter<BizModStructData> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public io.objectbox.internal.CursorFactory<BizModStructData> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public String getDbName() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<BizModStructData> getEntityClass() {
    return entityClass;
  }

  static final class BizModStructDataIdGetter implements io.objectbox.internal.IdGetter<BizModStructData> {
    @Override
    public long getId(BizModStructData object) {
      // The key comes from getId(), matching idProperty as the primary key.
      return object.getId();
    }
  }
}
