/*
 * Describes the BBSubscriptionObject entity to the ObjectBox runtime. It holds the entity name,
 * model id, cursor factory, id getter and one Property per persisted field. All of it is static
 * and built once when the class loads, and the single __INSTANCE is passed into every Property so
 * each property knows its owning entity. The runtime reads the entity through the overridden
 * getters, which only return these static values, and uses the id getter to read boxId from an
 * object. connectedItems is the one property with a converter: it is stored as a String and held
 * on the entity as an ArrayList.
 */
package com.biz.dataManagement;

import java.util.ArrayList;

/*
 * BB Subscription Object Info
 */
public final class BBSubscriptionObjectInfo implements io.objectbox.EntityInfo<BBSubscriptionObject> {
  public static final Class<BBSubscriptionObject> entityClass = BBSubscriptionObject.class;
  public static final String __ENTITY_NAME = "BBSubscriptionObject";
  public static final int __ENTITY_ID = 28;
  public static final io.objectbox.internal.CursorFactory<BBSubscriptionObject> __CURSOR_FACTORY = new BBSubscriptionObjectCursor.Factory();
  static final BBSubscriptionObjectIdGetter __ID_GETTER = new BBSubscriptionObjectIdGetter();
  /**
   * __INSTANCE must be declared before every Property below. Static fields initialize in textual
   * order, so moving it lower would hand null to each Property constructor as its owner.
   */
  public static final BBSubscriptionObjectInfo __INSTANCE = new BBSubscriptionObjectInfo();

  /**
   * The arguments are the owning entity, the ordinal, the property id in the model, the Java type
   * and the field name. The trailing true marks this as the primary key, and "boxId" gives its
   * database name.
   */
  public static final io.objectbox.Property<BBSubscriptionObject> boxIdProperty = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "boxId", true, "boxId");

  public static final io.objectbox.Property<BBSubscriptionObject> titleProperty = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "title");

  public static final io.objectbox.Property<BBSubscriptionObject> disclaimerProperty = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "disclaimer");

  /**
   * price is a primitive float, so a stored object always has a number here, 0 when never set,
   * never null.
   */
  public static final io.objectbox.Property<BBSubscriptionObject> priceProperty = new io.objectbox.Property<>(__INSTANCE, 3, 4, float.class, "price");

  public static final io.objectbox.Property<BBSubscriptionObject> createdDateProperty = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "createdDate");

  public static final io.objectbox.Property<BBSubscriptionObject> backgroundImageNumberProperty = new io.objectbox.Property<>(__INSTANCE, 5, 6, int.class, "backgroundImageNumber");

  public static final io.objectbox.Property<BBSubscriptionObject> descriptionProperty = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "description");

  public static final io.objectbox.Property<BBSubscriptionObject> colorProperty = new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "color");

  public static final io.objectbox.Property<BBSubscriptionObject> connectedItemTypeProperty = new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "connectedItemType");

  public static final io.objectbox.Property<BBSubscriptionObject> startUsagePeriodTimestampProperty = new io.objectbox.Property<>(__INSTANCE, 9, 10, String.class, "startUsagePeriodTimestamp");

  public static final io.objectbox.Property<BBSubscriptionObject> endUsagePeriodTimestampProperty = new io.objectbox.Property<>(__INSTANCE, 10, 11, String.class, "endUSagePeriodTimestamp");

  public static final io.objectbox.Property<BBSubscriptionObject> nextViewTypeProperty = new io.objectbox.Property<>(__INSTANCE, 11, 12, String.class, "nextViewType");

  public static final io.objectbox.Property<BBSubscriptionObject> usagePeriodNumberProperty = new io.objectbox.Property<>(__INSTANCE, 12, 13, String.class, "usagePeriodNumber");

  public static final io.objectbox.Property<BBSubscriptionObject> usagePeriodUnitProperty = new io.objectbox.Property<>(__INSTANCE, 13, 14, String.class, "usagePeriodUnit");

  public static final io.objectbox.Property<BBSubscriptionObject> usagePeriodProperty = new io.objectbox.Property<>(__INSTANCE, 14, 15, String.class, "usagePeriod");

  public static final io.objectbox.Property<BBSubscriptionObject> usageRuleCapacityProperty = new io.objectbox.Property<>(__INSTANCE, 15, 16, String.class, "usageRuleCapacity");

  public static final io.objectbox.Property<BBSubscriptionObject> usageRulePeriodUnitProperty = new io.objectbox.Property<>(__INSTANCE, 16, 17, String.class, "usageRulePeriodUnit");

  public static final io.objectbox.Property<BBSubscriptionObject> usageRuleTypeProperty = new io.objectbox.Property<>(__INSTANCE, 17, 18, String.class, "usageRuleType");

  public static final io.objectbox.Property<BBSubscriptionObject> imageUrlProperty = new io.objectbox.Property<>(__INSTANCE, 18, 19, String.class, "imageUrl");

  /**
   * This property has ordinal 19 but model id 27, so ordinals and ids need not match. The ordinal
   * follows the array position, while the id is a fixed model value. String.class is the stored
   * type; the two extra arguments name the converter class and the ArrayList type the entity field
   * holds.
   */
  public static final io.objectbox.Property<BBSubscriptionObject> connectedItemsProperty = new io.objectbox.Property<>(__INSTANCE, 19, 27, String.class, "connectedItems",
      false, "connectedItems", BBMultiUseObject.connectedItemsConverter.class, ArrayList.class);

  /**
   * From here on, ids again equal ordinals (20 to 26), filling the numbers before 27.
   */
  public static final io.objectbox.Property<BBSubscriptionObject> subIdProperty = new io.objectbox.Property<>(__INSTANCE, 20, 20, String.class, "subID");

  public static final io.objectbox.Property<BBSubscriptionObject> usageFullTextProperty = new io.objectbox.Property<>(__INSTANCE, 21, 21, String.class, "usageFullText");

  public static final io.objectbox.Property<BBSubscriptionObject> billingPeriodUnitProperty = new io.objectbox.Property<>(__INSTANCE, 22, 22, String.class, "billingPeriodUnit");

  public static final io.objectbox.Property<BBSubscriptionObject> billingTypeProperty = new io.objectbox.Property<>(__INSTANCE, 23, 23, String.class, "billingType");

  /**
   * canCancel and isFeatured are primitive booleans, so they default to false rather than null.
   */
  public static final io.objectbox.Property<BBSubscriptionObject> canCancelProperty = new io.objectbox.Property<>(__INSTANCE, 24, 24, boolean.class, "canCancel");

  public static final io.objectbox.Property<BBSubscriptionObject> isFeaturedProperty = new io.objectbox.Property<>(__INSTANCE, 25, 25, boolean.class, "isFeatured");

  public static final io.objectbox.Property<BBSubscriptionObject> fullValidThroughProperty = new io.objectbox.Property<>(__INSTANCE, 26, 26, String.class, "fullValidThrough");

  /**
   * Each entry sits at the index equal to its ordinal, for example boxId at 0, connectedItems at
   * 19 and fullValidThrough at 26. Keep that pairing when adding a field. The array must come
   * after the property fields, or it would capture nulls.
   */
  @SuppressWarnings("unchecked")
  public static final io.objectbox.Property<BBSubscriptionObject>[] __ALL_PROPERTIES = new io.objectbox.Property[] {
    boxIdProperty,
    titleProperty,
    disclaimerProperty,
    priceProperty,
    createdDateProperty,
    backgroundImageNumberProperty,
    descriptionProperty,
    colorProperty,
    connectedItemTypeProperty,
    startUsagePeriodTimestampProperty,
    endUsagePeriodTimestampProperty,
    nextViewTypeProperty,
    usagePeriodNumberProperty,
    usagePeriodUnitProperty,
    usagePeriodProperty,
    usageRuleCapacityProperty,
    usageRulePeriodUnitProperty,
    usageRuleTypeProperty,
    imageUrlProperty,
    connectedItemsProperty,
    subIdProperty,
    usageFullTextProperty,
    billingPeriodUnitProperty,
    billingTypeProperty,
    canCancelProperty,
    isFeaturedProperty,
    fullValidThroughProperty
  };

  /**
   * The primary-key descriptor is the same object as boxIdProperty, so either reference identifies
   * the key.
   */
  public static final io.objectbox.Property<BBSubscriptionObject> __ID_PROPERTY = boxIdProperty;

  @Override
  public io.objectbox.Property<BBSubscriptionObject>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public io.objectbox.internal.IdGetter<BBSubscriptionObject> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public io.objectbox.internal.CursorFactory<BBSubscriptionObject> getCursorFactory() {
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
  public Class<BBSubscriptionObject> getEntityClass() {
    return entityClass;
  }

  /**
   * Reads the key straight from the boxId field rather than through a getter. Passing a null
   * object throws a NullPointerException.
   */
  static final class BBSubscriptionObjectIdGetter implements io.objectbox.internal.IdGetter<BBSubscriptionObject> {
    @Override
    public long getId(BBSubscriptionObject object) {
      return object.boxId;
    }
  }
}
