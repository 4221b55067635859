/*
 * Describes to ObjectBox how BBStateObject objects are stored: three properties, with stateId as
 * the long id, plus a cursor factory and an id getter tied to one shared instance. The instance is
 * initialized before the properties that reference it.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "BBStateObject".
 */
public final class BBStateObjectEntityInfo implements EntityInfo<BBStateObject> {

  public static final Class<BBStateObject> entityClass = BBStateObject.class;

  public static final CursorFactory<BBStateObject> cursorFactory = new BBStateObjectCursor.CursorFactory();

  static final StateIdGetter idGetter = new StateIdGetter();

  /**
   * This must precede the Property fields, because static initializers run in order and each
   * Property is constructed with this instance.
   */
  public static final BBStateObjectEntityInfo instance = new BBStateObjectEntityInfo();


  /**
   * The true flag makes stateId the id property, stored under the name "stateId".
   */
  public static final Property<BBStateObject> stateId = new Property<BBStateObject>(instance, 0, 1, long.class, "stateId", true, "stateId");

  public static final Property<BBStateObject> stateName = new Property<BBStateObject>(instance, 1, 2, String.class, "stateName");

  public static final Property<BBStateObject> statePrefix = new Property<BBStateObject>(instance, 2, 3, String.class, "statePrefix");

  @SuppressWarnings("unchecked")
  public static final Property<BBStateObject>[] allProperties = new Property[]{
      stateId,
      stateName,
      statePrefix
  };

  public static final Property<BBStateObject> idProperty = stateId;

  @Override
  public Class<BBStateObject> getEntityClass() {
    return entityClass;
  }

  @Override
  public String getEntityName() {
    return "BBStateObject";
  }

  @Override
  public Property<BBStateObject>[] getAllProperties() {
    return allProperties;
  }

  @Override
  public IdGetter<BBStateObject> getIdGetter() {
    return idGetter;
  }

  @Override
  public CursorFactory<BBStateObject> getCursorFactory() {
    return cursorFactory;
  }

  @Override
  public int getEntityId() {
    // The entity id 35 differs from the 26 and 27 used by the other entity infos here.
    return 35;
  }

  @Override
  public String getDbName() {
    return "BBStateObject";
  }

  static final class StateIdGetter implements IdGetter<BBStateObject> {
    @Override
    public long getId(BBStateObject object) {
      // Unlike the other two id getters, this one goes through the getStateId accessor rather than
      // reading a field, and it throws NullPointerException on a null object.
      return object.getStateId();
    }
  }
}
