/*
 * Supplies ObjectBox with the metadata for BBUtilsObject: entity name, model id, cursor factory,
 * id getter and eleven Property descriptors. Those are one long key, six Strings and four
 * booleans. Everything is static and created once at class load, with __INSTANCE built before the
 * properties that point back to it. The overridden getters only return these values, and the id
 * getter reads the key through getBoxid().
 */
package com.biz.dataManagement;

/*
 * BB Utils Object Info
 */
public final class BBUtilsObjectInfo implements io.objectbox.EntityInfo<BBUtilsObject> {
  public static final Class<BBUtilsObject> entityClass = BBUtilsObject.class;
  public static final String __ENTITY_NAME = "BBUtilsObject";
  public static final int __ENTITY_ID = 14;
  public static final io.objectbox.internal.CursorFactory<BBUtilsObject> __CURSOR_FACTORY = new BBUtilsObjectCursor.Factory();
  static final BBUtilsObjectIdGetter __ID_GETTER = new BBUtilsObjectIdGetter();
  /**
   * This is created ahead of the Property fields because static initializers run top to bottom,
   * and each Property needs a non-null owner.
   */
  public static final BBUtilsObjectInfo __INSTANCE = new BBUtilsObjectInfo();

  /**
   * The name strings here are lower-case "boxid", unlike the camel-case constant. true marks this
   * as the primary key.
   */
  public static final io.objectbox.Property<BBUtilsObject> boxIdProperty = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "boxid", true, "boxid");

  public static final io.objectbox.Property<BBUtilsObject> fuIdProperty = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "fuId");

  public static final io.objectbox.Property<BBUtilsObject> fuLabelProperty = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "fuLabel");

  public static final io.objectbox.Property<BBUtilsObject> fuIconProperty = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "fuIcon");

  public static final io.objectbox.Property<BBUtilsObject> fuIndexProperty = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "fuIndex");

  public static final io.objectbox.Property<BBUtilsObject> fuSelectorProperty = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "fuSelector");

  public static final io.objectbox.Property<BBUtilsObject> fuInfoProperty = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "fuInfo");

  /**
   * The four flags are primitive booleans with ordinals 7 to 10 and ids 8 to 11; as in every
   * property here, the id is one above the ordinal.
   */
  public static final io.objectbox.Property<BBUtilsObject> fuBool1Property = new io.objectbox.Property<>(__INSTANCE, 7, 8, boolean.class, "fuBool1");

  public static final io.objectbox.Property<BBUtilsObject> fuBool2Property = new io.objectbox.Property<>(__INSTANCE, 8, 9, boolean.class, "fuBool2");

  public static final io.objectbox.Property<BBUtilsObject> fuBool3Property = new io.objectbox.Property<>(__INSTANCE, 9, 10, boolean.class, "fuBool3");

  public static final io.objectbox.Property<BBUtilsObject> fuBool4Property = new io.objectbox.Property<>(__INSTANCE, 10, 11, boolean.class, "fuBool4");

  @SuppressWarnings("unchecked")
  public static final io.objectbox.Property<BBUtilsObject>[] __ALL_PROPERTIES = new io.objectbox.Property[] {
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

  public static final io.objectbox.Property<BBUtilsObject> __ID_PROPERTY = boxIdProperty;

  @Override
  public io.objectbox.Property<BBUtilsObject>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public io.objectbox.internal.IdGetter<BBUtilsObject> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public io.objectbox.internal.CursorFactory<BBUtilsObject> getCursorFactory() {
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
  public Class<BBUtilsObject> getEntityClass() {
    return entityClass;
  }

  static final class BBUtilsObjectIdGetter implements io.objectbox.internal.IdGetter<BBUtilsObject> {
    @Override
    public long getId(BBUtilsObject object) {
      // Goes through getBoxid() instead of a field, so whatever that getter returns is the id
      // ObjectBox uses for the object.
      return object.getBoxid();
    }
  }
}
