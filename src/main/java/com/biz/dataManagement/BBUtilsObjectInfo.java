package com.biz.dataManagement;

/*
 * BB Utils Object Info
 */
public final class BBUtilsObjectInfo implements io.objectbox.c_2<BBUtilsObject> {
  public static final Class<BBUtilsObject> entityClass = BBUtilsObject.class;
  public static final String __ENTITY_NAME = "BBUtilsObject";
  public static final int __ENTITY_ID = 14;
  public static final io.objectbox.a.b_2<BBUtilsObject> __CURSOR_FACTORY = new BBUtilsObjectCursor.CursorFactory();
  static final BBUtilsObjectIdGetter __ID_GETTER = new BBUtilsObjectIdGetter();
  /**
   * Statics initialize top to bottom, and each property below passes __INSTANCE. Moving this line
   * under them would hand them null.
   */
  public static final BBUtilsObjectInfo __INSTANCE = new BBUtilsObjectInfo();

  /**
   * The stored name is the lower-case "boxid", matching getBoxid() rather than the field name
   * boxIdProperty. Only this entry passes true and repeats the name.
   */
  public static final io.objectbox.h<BBUtilsObject> boxIdProperty = new io.objectbox.h<>(__INSTANCE, 0, 1, long.class, "boxid", true, "boxid");

  public static final io.objectbox.h<BBUtilsObject> fuIdProperty = new io.objectbox.h<>(__INSTANCE, 1, 2, String.class, "fuId");

  public static final io.objectbox.h<BBUtilsObject> fuLabelProperty = new io.objectbox.h<>(__INSTANCE, 2, 3, String.class, "fuLabel");

  public static final io.objectbox.h<BBUtilsObject> fuIconProperty = new io.objectbox.h<>(__INSTANCE, 3, 4, String.class, "fuIcon");

  public static final io.objectbox.h<BBUtilsObject> fuIndexProperty = new io.objectbox.h<>(__INSTANCE, 4, 5, String.class, "fuIndex");

  public static final io.objectbox.h<BBUtilsObject> fuSelectorProperty = new io.objectbox.h<>(__INSTANCE, 5, 6, String.class, "fuSelector");

  public static final io.objectbox.h<BBUtilsObject> fuInfoProperty = new io.objectbox.h<>(__INSTANCE, 6, 7, String.class, "fuInfo");

  public static final io.objectbox.h<BBUtilsObject> fuBool1Property = new io.objectbox.h<>(__INSTANCE, 7, 8, boolean.class, "fuBool1");

  public static final io.objectbox.h<BBUtilsObject> fuBool2Property = new io.objectbox.h<>(__INSTANCE, 8, 9, boolean.class, "fuBool2");

  public static final io.objectbox.h<BBUtilsObject> fuBool3Property = new io.objectbox.h<>(__INSTANCE, 9, 10, boolean.class, "fuBool3");

  public static final io.objectbox.h<BBUtilsObject> fuBool4Property = new io.objectbox.h<>(__INSTANCE, 10, 11, boolean.class, "fuBool4");

  /**
   * This sits after all eleven properties so none is null. Order follows the second argument from
   * 0 to 10, and the third argument is always one more.
   */
  @SuppressWarnings("unchecked")
  public static final io.objectbox.h<BBUtilsObject>[] __ALL_PROPERTIES = new io.objectbox.h[] {
    boxIdProperty,
    fuIdProperty,
    fuLabelProperty,
    fuIconProperty,
    fuIndexProperty,
    fuSelectorProperty,
    fuInfoProperty,
    fuBool1Property,
    fuBool2Property,
    fuBool3Property,
    fuBool4Property
  };

  public static final io.objectbox.h<BBUtilsObject> __ID_PROPERTY = boxIdProperty;

  @Override
  public io.objectbox.h<BBUtilsObject>[] e() {
    return __ALL_PROPERTIES;
  }

  @Override
  public io.objectbox.a.c_2<BBUtilsObject> f() {
    return __ID_GETTER;
  }

  @Override
  public io.objectbox.a.b_2<BBUtilsObject> g() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String a() {
    return __ENTITY_NAME;
  }

  @Override
  public int b() {
    return __ENTITY_ID;
  }

  @Override
  public String d() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<BBUtilsObject> c() {
    return entityClass;
  }

  /**
   * A null object throws NullPointerException at the getBoxid() call.
   */
  static final class BBUtilsObjectIdGetter implements io.objectbox.a.c_2<BBUtilsObject> {
    @Override
    public long a(BBUtilsObject object) {
      return object.getBoxid();
    }
  }
}
