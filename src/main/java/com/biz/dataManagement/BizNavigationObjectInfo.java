package com.biz.dataManagement;

/*
	Biz Navigation Object Info
*/
public final class BizNavigationObjectInfo implements io.objectbox.c_2<BizNavigationObject> {
	public static final Class<BizNavigationObject> entityClass = BizNavigationObject.class;
	public static final String __ENTITY_NAME = "BizNavigationObject";
	public static final int __ENTITY_ID = 16;
	public static final io.objectbox.a.b_2<BizNavigationObject> __CURSOR_FACTORY = new BizNavigationObjectCursor.CursorFactory();
	static final BizNavigationObjectIdGetter __ID_GETTER = new BizNavigationObjectIdGetter();
	/**
	 * Each property below passes __INSTANCE, and statics initialize in textual order. Keep this
	 * line above them so they don't get null.
	 */
	public static final BizNavigationObjectInfo __INSTANCE = new BizNavigationObjectInfo();

	/**
	 * Only the id entry passes true and repeats its name. Its value is read through getBoxId().
	 */
	public static final io.objectbox.h<BizNavigationObject> boxIdProperty = new io.objectbox.h<>(__INSTANCE, 0, 1, long.class, "boxId", true, "boxId");

	public static final io.objectbox.h<BizNavigationObject> bizIdProperty = new io.objectbox.h<>(__INSTANCE, 1, 2, String.class, "bizId");

	public static final io.objectbox.h<BizNavigationObject> nameProperty = new io.objectbox.h<>(__INSTANCE, 2, 3, String.class, "name");

	public static final io.objectbox.h<BizNavigationObject> iconNameProperty = new io.objectbox.h<>(__INSTANCE, 3, 4, String.class, "iconName");

	/**
	 * index is declared String, so it compares as text and "10" sorts before "2".
	 */
	public static final io.objectbox.h<BizNavigationObject> indexProperty = new io.objectbox.h<>(__INSTANCE, 4, 5, String.class, "index");

	public static final io.objectbox.h<BizNavigationObject> modIdProperty = new io.objectbox.h<>(__INSTANCE, 5, 6, String.class, "modId");

	public static final io.objectbox.h<BizNavigationObject> selectorProperty = new io.objectbox.h<>(__INSTANCE, 6, 7, String.class, "selector");

	public static final io.objectbox.h<BizNavigationObject> viewTypeProperty = new io.objectbox.h<>(__INSTANCE, 7, 8, String.class, "viewType");

	public static final io.objectbox.h<BizNavigationObject> navExternalIdProperty = new io.objectbox.h<>(__INSTANCE, 8, 9, String.class, "navExternalId");

	/**
	 * This is declared after the nine properties so none is captured as null. Entry k has second
	 * argument k and third argument k+1.
	 */
	@SuppressWarnings("unchecked")
	public static final io.objectbox.h<BizNavigationObject>[] __ALL_PROPERTIES = new io.objectbox.h[]{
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

	public static final io.objectbox.h<BizNavigationObject> __ID_PROPERTY = boxIdProperty;

	@Override
	public io.objectbox.h<BizNavigationObject>[] e() {
		return __ALL_PROPERTIES;
	}

	@Override
	public io.objectbox.a.c_2<BizNavigationObject> f() {
		return __ID_GETTER;
	}

	@Override
	public io.objectbox.a.b_2<BizNavigationObject> g() {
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
	public Class<BizNavigationObject> c() {
		return entityClass;
	}

	/**
	 * A null object throws NullPointerException at getBoxId().
	 */
	static final class BizNavigationObjectIdGetter implements io.objectbox.a.c_2<BizNavigationObject> {
		@Override
		public long a(BizNavigationObject object) {
			return object.getBoxId();
		}
	}

}
