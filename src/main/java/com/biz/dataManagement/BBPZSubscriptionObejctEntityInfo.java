/*
 * Describes to the ObjectBox runtime how BBPZSubscriptionObejct objects are stored, with one
 * static Property descriptor per persisted field, the id property, a cursor factory and an id
 * getter, all tied to one shared instance. Static fields initialize from top to bottom, so the
 * class, cursor factory, id getter and instance already exist when each Property is built, and
 * each Property receives that instance as its owning entity. The overridden methods only return
 * these static values or fixed constants, so nothing changes after class loading. The public
 * Property fields are also what query code can name to refer to a stored field.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import java.util.ArrayList;

/**
 * Properties for entity "BBPZSubscriptionObejct".
 */
public final class BBPZSubscriptionObejctEntityInfo implements EntityInfo<BBPZSubscriptionObejct> {

  public static final Class<BBPZSubscriptionObejct> entityClass = BBPZSubscriptionObejct.class;

  /**
   * Comes from the companion BBPZSubscriptionObejctCursor class, and getCursorFactory returns this
   * same object on every call.
   */
  public static final CursorFactory<BBPZSubscriptionObejct> cursorFactory = new BBPZSubscriptionObejctCursor.CursorFactory();

  /**
   * The id getter is stateless and shared by every caller, and it is reachable from outside the
   * package only through getIdGetter.
   */
  static final SubscriptionIdGetter idGetter = new SubscriptionIdGetter();

  /**
   * The singleton must be created before the Property fields below, because each Property
   * constructor takes it. Static initializers run in source order, so moving this line below them
   * would hand every Property a null entity.
   */
  public static final BBPZSubscriptionObejctEntityInfo instance = new BBPZSubscriptionObejctEntityInfo();


  /**
   * The arguments are the owning entity, the ordinal (its position in allProperties), the property
   * id, the Java type and the field name. The extra true marks boxId as the id property, and
   * "boxId" is its stored name.
   */
  public static final Property<BBPZSubscriptionObejct> boxId = new Property<BBPZSubscriptionObejct>(instance, 0, 1, long.class, "boxId", true, "boxId");

  public static final Property<BBPZSubscriptionObejct> title = new Property<BBPZSubscriptionObejct>(instance, 1, 2, String.class, "title");

  public static final Property<BBPZSubscriptionObejct> disclaimer = new Property<BBPZSubscriptionObejct>(instance, 2, 3, String.class, "disclaimer");

  /**
   * The price is a primitive float, so it keeps float precision only; for example, 9.99 is held as
   * the nearest float rather than exactly.
   */
  public static final Property<BBPZSubscriptionObejct> price = new Property<BBPZSubscriptionObejct>(instance, 3, 4, float.class, "price");

  public static final Property<BBPZSubscriptionObejct> createdDate = new Property<BBPZSubscriptionObejct>(instance, 4, 5, String.class, "createdDate");

  public static final Property<BBPZSubscriptionObejct> backgroundImageNumber = new Property<BBPZSubscriptionObejct>(instance, 5, 6, int.class, "backgroundImageNumber");

  public static final Property<BBPZSubscriptionObejct> description = new Property<BBPZSubscriptionObejct>(instance, 6, 7, String.class, "description");

  public static final Property<BBPZSubscriptionObejct> color = new Property<BBPZSubscriptionObejct>(instance, 7, 8, String.class, "color");

  public static final Property<BBPZSubscriptionObejct> connectedItemType = new Property<BBPZSubscriptionObejct>(instance, 8, 9, String.class, "connectedItemType");

  public static final Property<BBPZSubscriptionObejct> startUsagePeriodTimestamp = new Property<BBPZSubscriptionObejct>(instance, 9, 10, String.class, "startUsagePeriodTimestamp");

  public static final Property<BBPZSubscriptionObejct> endUsagePeriodTimestamp = new Property<BBPZSubscriptionObejct>(instance, 10, 11, String.class, "endUSagePeriodTimestamp");

  public static final Property<BBPZSubscriptionObejct> nextViewType = new Property<BBPZSubscriptionObejct>(instance, 11, 12, String.class, "nextViewType");

  public static final Property<BBPZSubscriptionObejct> usagePeriodNumber = new Property<BBPZSubscriptionObejct>(instance, 12, 13, String.class, "usagePeriodNumber");

  public static final Property<BBPZSubscriptionObejct> usagePeriodUnit = new Property<BBPZSubscriptionObejct>(instance, 13, 14, String.class, "usagePeriodUnit");

  public static final Property<BBPZSubscriptionObejct> usagePeriod = new Property<BBPZSubscriptionObejct>(instance, 14, 15, String.class, "usagePeriod");

  public static final Property<BBPZSubscriptionObejct> usageRuleCapacity = new Property<BBPZSubscriptionObejct>(instance, 15, 16, String.class, "usageRuleCapacity");

  public static final Property<BBPZSubscriptionObejct> usageRulePeriodUnit = new Property<BBPZSubscriptionObejct>(instance, 16, 17, String.class, "usageRulePeriodUnit");

  public static final Property<BBPZSubscriptionObejct> usageRuleType = new Property<BBPZSubscriptionObejct>(instance, 17, 18, String.class, "usageRuleType");

  public static final Property<BBPZSubscriptionObejct> imageUrl = new Property<BBPZSubscriptionObejct>(instance, 18, 19, String.class, "imageUrl");

  /**
   * Here the ordinal is 19 but the property id is 36, so position and id differ for this one
   * entry. The converter class declared in BBMultiUseObject turns the ArrayList field value into
   * the stored String and back again, and false says this is not the id property.
   */
  public static final Property<BBPZSubscriptionObejct> connectedItems = new Property<BBPZSubscriptionObejct>(instance, 19, 36, String.class, "connectedItems", false, "connectedItems", BBMultiUseObject.connectedItemsConverter.class, ArrayList.class);

  /**
   * From subID onward, ordinal and property id are equal again, running from 20 up to 35 at
   * qrCodeUrl.
   */
  public static final Property<BBPZSubscriptionObejct> subID = new Property<BBPZSubscriptionObejct>(instance, 20, 20, String.class, "subID");

  public static final Property<BBPZSubscriptionObejct> usageFullText = new Property<BBPZSubscriptionObejct>(instance, 21, 21, String.class, "usageFullText");

  public static final Property<BBPZSubscriptionObejct> billingPeriodUnit = new Property<BBPZSubscriptionObejct>(instance, 22, 22, String.class, "billingPeriodUnit");

  public static final Property<BBPZSubscriptionObejct> billingType = new Property<BBPZSubscriptionObejct>(instance, 23, 23, String.class, "billingType");

  /**
   * canCancel, isFeatured and isPrimary are primitive booleans, so they cannot hold null.
   */
  public static final Property<BBPZSubscriptionObejct> canCancel = new Property<BBPZSubscriptionObejct>(instance, 24, 24, boolean.class, "canCancel");

  public static final Property<BBPZSubscriptionObejct> isFeatured = new Property<BBPZSubscriptionObejct>(instance, 25, 25, boolean.class, "isFeatured");

  public static final Property<BBPZSubscriptionObejct> fullValidThrough = new Property<BBPZSubscriptionObejct>(instance, 26, 26, String.class, "fullValidThrough");

  /**
   * csuID, csuBizID and csuUsageUsesLeft are primitive ints, while the other csu fields are stored
   * as Strings.
   */
  public static final Property<BBPZSubscriptionObejct> csuID = new Property<BBPZSubscriptionObejct>(instance, 27, 27, int.class, "csuID");

  public static final Property<BBPZSubscriptionObejct> csuBizID = new Property<BBPZSubscriptionObejct>(instance, 28, 28, int.class, "csuBizID");

  public static final Property<BBPZSubscriptionObejct> csuStatus = new Property<BBPZSubscriptionObejct>(instance, 29, 29, String.class, "csuStatus");

  public static final Property<BBPZSubscriptionObejct> csuUsageNextRenew = new Property<BBPZSubscriptionObejct>(instance, 30, 30, String.class, "csuUsageNextRenew");

  public static final Property<BBPZSubscriptionObejct> csuUsageUsesLeft = new Property<BBPZSubscriptionObejct>(instance, 31, 31, int.class, "csuUsageUsesLeft");

  public static final Property<BBPZSubscriptionObejct> csuUsageStartTime = new Property<BBPZSubscriptionObejct>(instance, 32, 32, String.class, "csuUsageStartTime");

  public static final Property<BBPZSubscriptionObejct> csuUsageEndTime = new Property<BBPZSubscriptionObejct>(instance, 33, 33, String.class, "csuUsageEndTime");

  public static final Property<BBPZSubscriptionObejct> isPrimary = new Property<BBPZSubscriptionObejct>(instance, 34, 34, boolean.class, "isPrimary");

  public static final Property<BBPZSubscriptionObejct> qrCodeUrl = new Property<BBPZSubscriptionObejct>(instance, 35, 35, String.class, "qrCodeUrl");

  /**
   * Entry i is the property built with ordinal i, from boxId at 0 to qrCodeUrl at 35, for 36
   * entries. A new field must be appended here with the next ordinal so the two stay aligned. Java
   * cannot create a generic array, so a raw Property[] is assigned and the unchecked warning is
   * suppressed.
   */
  @SuppressWarnings("unchecked")
  public static final Property<BBPZSubscriptionObejct>[] allProperties = new Property[]{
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
      subID,
      usageFullText,
      billingPeriodUnit,
      billingType,
      canCancel,
      isFeatured,
      fullValidThrough,
      csuID,
      csuBizID,
      csuStatus,
      csuUsageNextRenew,
      csuUsageUsesLeft,
      csuUsageStartTime,
      csuUsageEndTime,
      isPrimary,
      qrCodeUrl
  };

  /**
   * This is the same object as boxId, the only property here constructed with the id flag set to
   * true.
   */
  public static final Property<BBPZSubscriptionObejct> idProperty = boxId;

  @Override
  public Class<BBPZSubscriptionObejct> getEntityClass() {
    return entityClass;
  }

  @Override
  public String getEntityName() {
    // The returned name is the same string as getDbName returns.
    return "BBPZSubscriptionObejct";
  }

  @Override
  public Property<BBPZSubscriptionObejct>[] getAllProperties() {
    // The shared static array itself is returned, so every caller sees the same instance.
    return allProperties;
  }

  @Override
  public IdGetter<BBPZSubscriptionObejct> getIdGetter() {
    return idGetter;
  }

  @Override
  public CursorFactory<BBPZSubscriptionObejct> getCursorFactory() {
    return cursorFactory;
  }

  @Override
  public int getEntityId() {
    // The fixed entity id 26 differs from the 27 and 35 returned by the other two entity infos in
    // this package.
    return 26;
  }

  @Override
  public String getDbName() {
    return "BBPZSubscriptionObejct";
  }

  /**
   * getId reads the boxId field directly, with no accessor, and throws NullPointerException if
   * given a null object.
   */
  static final class SubscriptionIdGetter implements IdGetter<BBPZSubscriptionObejct> {
    @Override
    public long getId(BBPZSubscriptionObejct object) {
      return object.boxId;
    }
  }
}
