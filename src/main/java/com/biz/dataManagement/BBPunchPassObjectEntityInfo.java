/*
 * Describes to the ObjectBox runtime how BBPunchPassObject objects are stored, with one static
 * Property descriptor per persisted field, the id property, a cursor factory and an id getter, all
 * tied to one shared instance. The static fields run in source order, so the instance exists
 * before any Property is built with it as the owning entity. The overrides just return these
 * static values or fixed constants.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import java.util.ArrayList;

/**
 * Properties for entity "BBPunchPassObject".
 */
public final class BBPunchPassObjectEntityInfo implements EntityInfo<BBPunchPassObject> {

  public static final Class<BBPunchPassObject> entityClass = BBPunchPassObject.class;

  /**
   * Comes from BBPunchPassObjectCursor, and the same factory object is returned by
   * getCursorFactory on every call.
   */
  public static final CursorFactory<BBPunchPassObject> cursorFactory = new BBPunchPassObjectCursor.CursorFactory();

  static final PunchPassIdGetter idGetter = new PunchPassIdGetter();

  /**
   * This must stay above the Property fields: static initializers run in textual order, and each
   * Property constructor is passed this instance.
   */
  public static final BBPunchPassObjectEntityInfo instance = new BBPunchPassObjectEntityInfo();


  /**
   * The arguments are the entity, ordinal, property id, type and field name. The true flag makes
   * boxId the id property, stored under the name "boxId".
   */
  public static final Property<BBPunchPassObject> boxId = new Property<BBPunchPassObject>(instance, 0, 1, long.class, "boxId", true, "boxId");

  public static final Property<BBPunchPassObject> title = new Property<BBPunchPassObject>(instance, 1, 2, String.class, "title");

  public static final Property<BBPunchPassObject> disclaimer = new Property<BBPunchPassObject>(instance, 2, 3, String.class, "disclaimer");

  public static final Property<BBPunchPassObject> price = new Property<BBPunchPassObject>(instance, 3, 4, float.class, "price");

  public static final Property<BBPunchPassObject> createdDate = new Property<BBPunchPassObject>(instance, 4, 5, String.class, "createdDate");

  /**
   * backgroundImageNumber is a primitive int, unlike most fields here, which are Strings.
   */
  public static final Property<BBPunchPassObject> backgroundImageNumber = new Property<BBPunchPassObject>(instance, 5, 6, int.class, "backgroundImageNumber");

  public static final Property<BBPunchPassObject> description = new Property<BBPunchPassObject>(instance, 6, 7, String.class, "description");

  public static final Property<BBPunchPassObject> color = new Property<BBPunchPassObject>(instance, 7, 8, String.class, "color");

  public static final Property<BBPunchPassObject> connectedItemType = new Property<BBPunchPassObject>(instance, 8, 9, String.class, "connectedItemType");

  public static final Property<BBPunchPassObject> startUsagePeriodTimestamp = new Property<BBPunchPassObject>(instance, 9, 10, String.class, "startUsagePeriodTimestamp");

  public static final Property<BBPunchPassObject> endUsagePeriodTimestamp = new Property<BBPunchPassObject>(instance, 10, 11, String.class, "endUSagePeriodTimestamp");

  public static final Property<BBPunchPassObject> nextViewType = new Property<BBPunchPassObject>(instance, 11, 12, String.class, "nextViewType");

  public static final Property<BBPunchPassObject> usagePeriodNumber = new Property<BBPunchPassObject>(instance, 12, 13, String.class, "usagePeriodNumber");

  public static final Property<BBPunchPassObject> usagePeriodUnit = new Property<BBPunchPassObject>(instance, 13, 14, String.class, "usagePeriodUnit");

  public static final Property<BBPunchPassObject> usagePeriod = new Property<BBPunchPassObject>(instance, 14, 15, String.class, "usagePeriod");

  public static final Property<BBPunchPassObject> usageRuleCapacity = new Property<BBPunchPassObject>(instance, 15, 16, String.class, "usageRuleCapacity");

  public static final Property<BBPunchPassObject> usageRulePeriodUnit = new Property<BBPunchPassObject>(instance, 16, 17, String.class, "usageRulePeriodUnit");

  public static final Property<BBPunchPassObject> usageRuleType = new Property<BBPunchPassObject>(instance, 17, 18, String.class, "usageRuleType");

  public static final Property<BBPunchPassObject> imageUrl = new Property<BBPunchPassObject>(instance, 18, 19, String.class, "imageUrl");

  /**
   * The ordinal is 19 but the property id is 25, the highest id in this entity. The converter
   * class declared in BBMultiUseObject maps the ArrayList field to a stored String and back, and
   * false marks it as not the id.
   */
  public static final Property<BBPunchPassObject> connectedItems = new Property<BBPunchPassObject>(instance, 19, 25, String.class, "connectedItems", false, "connectedItems", BBMultiUseObject.connectedItemsConverter.class, ArrayList.class);

  /**
   * From punchPassID to fullTextValidThrough, ordinal and property id match again, running from 20
   * to 24.
   */
  public static final Property<BBPunchPassObject> punchPassID = new Property<BBPunchPassObject>(instance, 20, 20, String.class, "punchPassID");

  public static final Property<BBPunchPassObject> usageFullText = new Property<BBPunchPassObject>(instance, 21, 21, String.class, "usageFullText");

  /**
   * totalUses is stored as a String, not a number, so numeric comparisons on it would compare
   * text.
   */
  public static final Property<BBPunchPassObject> totalUses = new Property<BBPunchPassObject>(instance, 22, 22, String.class, "totalUses");

  public static final Property<BBPunchPassObject> isFeatured = new Property<BBPunchPassObject>(instance, 23, 23, boolean.class, "isFeatured");

  public static final Property<BBPunchPassObject> fullTextValidThrough = new Property<BBPunchPassObject>(instance, 24, 24, String.class, "fullTextValidThrough");

  /**
   * Position i holds the property whose ordinal is i, giving 25 entries from boxId at 0 to
   * fullTextValidThrough at 24. A raw Property[] is used because Java cannot create generic
   * arrays, which is why the unchecked warning is suppressed.
   */
  @SuppressWarnings("unchecked")
  public static final Property<BBPunchPassObject>[] allProperties = new Property[]{
      boxId,
      title,
      disclaimer,
      price,
      createdDate,
      backgroundImageNumber,
      description,
      color,
      connectedItemType,
      startUsagePeriodTimestamp,
      endUsagePeriodTimestamp,
      nextViewType,
      usagePeriodNumber,
      usagePeriodUnit,
      usagePeriod,
      usageRuleCapacity,
      usageRulePeriodUnit,
      usageRuleType,
      imageUrl,
      connectedItems,
      punchPassID,
      usageFullText,
      totalUses,
      isFeatured,
      fullTextValidThrough
  };

  /**
   * This is the same object as boxId, the single property flagged true as the id.
   */
  public static final Property<BBPunchPassObject> idProperty = boxId;

  @Override
  public Class<BBPunchPassObject> getEntityClass() {
    return entityClass;
  }

  @Override
  public String getEntityName() {
    return "BBPunchPassObject";
  }

  @Override
  public Property<BBPunchPassObject>[] getAllProperties() {
    return allProperties;
  }

  @Override
  public IdGetter<BBPunchPassObject> getIdGetter() {
    return idGetter;
  }

  @Override
  public CursorFactory<BBPunchPassObject> getCursorFactory() {
    return cursorFactory;
  }

  @Override
  public int getEntityId() {
    // The entity id 27 is distinct from the 26 and 35 returned by the sibling entity infos shown
    // here.
    return 27;
  }

  @Override
  public String getDbName() {
    return "BBPunchPassObject";
  }

  /**
   * getId reads the boxId field directly, so a null argument throws NullPointerException.
   */
  static final class PunchPassIdGetter implements IdGetter<BBPunchPassObject> {
    @Override
    public long getId(BBPunchPassObject object) {
      return object.boxId;
    }
  }
}
