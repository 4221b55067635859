/*
 * Holds the ObjectBox metadata for BizNavigationObject: a long key boxId plus eight String
 * properties. Those cover the business and module ids, name, icon, index, selector, view type and
 * an external navigation id. The fields are static and built once, with __INSTANCE created first
 * so each Property can reference it. ObjectBox reads the entity through the overridden getters and
 * gets each object's key from getBoxId().
 */
package com.biz.dataManagement;

/*
	Biz Navigation Object Info
*/
public final class BizNavigationObjectInfo implements io.objectbox.EntityInfo<BizNavigationObject> {
	public static final Class<BizNavigationObject> entityClass = BizNavigationObject.class;
	public static final String __ENTITY_NAME = "BizNavigationObject";
	public static final int __ENTITY_ID = 16;
	public static final io.objectbox.internal.CursorFactory<BizNavigationObject> __CURSOR_FACTORY = new BizNavigationObjectCursor.Factory();
	static final BizNavigationObjectIdGetter __ID_GETTER = new BizNavigationObjectIdGetter();
	/**
	 * Declared before the properties so that static initialization gives each Property a non-null
	 * owner.
	 */
	public static final BizNavigationObjectInfo __INSTANCE = new BizNavigationObjectInfo();

	public static final io.objectbox.Property<BizNavigationObject> boxIdProperty = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "boxId", true, "boxId");

	public static final io.objectbox.Property<BizNavigationObject> bizIdProperty = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "bizId");

	public static final io.objectbox.Property<BizNavigationObject> nameProperty = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "name");

	public static final io.objectbox.Property<BizNavigationObject> iconNameProperty = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "iconName");

	/**
	 * index is stored as a String, so ordering on it in the database compares text: "10" sorts
	 * before "9".
	 */
	public static final io.objectbox.Property<BizNavigationObject> indexProperty = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "index");

	public static final io.objectbox.Property<BizNavigationObject> modIdProperty = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "modId");

	public static final io.objectbox.Property<BizNavigationObject> selectorProperty = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "selector");

	public static final io.objectbox.Property<BizNavigationObject> viewTypeProperty = new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "viewType");

	public static final io.objectbox.Property<BizNavigationObject> navExternalIdProperty = new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "navExternalId");

	@SuppressWarnings("unchecked")
	public static final io.objectbox.Property<BizNavigationObject>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
		boxIdProperty,
		bizIdProperty,
		nameProperty,
		iconNameProperty,
		indexProperty,
		modIdProperty,
		selectorProperty,
		viewTypeProperty,
		navExternalIdProperty
	};

	/**
	 * boxIdProperty serves as the primary key that ObjectBox uses for this entity.
	 */
	public static final io.objectbox.Property<BizNavigationObject> __ID_PROPERTY = boxIdProperty;

	@Override
	public io.objectbox.Property<BizNavigationObject>[] getAllProperties() {
		return __ALL_PROPERTIES;
	}

	@Override
	public io.objectbox.internal.IdGetter<BizNavigationObject> getIdGetter() {
		return __ID_GETTER;
	}

	@Override
	public io.objectbox.internal.CursorFactory<BizNavigationObject> getCursorFactory() {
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
	public Class<BizNavigationObject> getEntityClass() {
		return entityClass;
	}

	static final class BizNavigationObjectIdGetter implements io.objectbox.internal.IdGetter<BizNavigationObject> {
		@Override
		public long getId(BizNavigationObject object) {
			// The key is read through getBoxId(), which pairs with boxIdProperty as the primary
			// key.
			return object.getBoxId();
		}
	}

}
