/*
 * Gives the ObjectBox store the persistence metadata for MembershipObject through the EntityInfo
 * methods of one static instance: the entity name, entity id 31, fourteen property descriptors, a
 * cursor factory and an id getter. Property names are given in snake_case, such as total_points
 * and membership_name, and the same strings identify the columns. Static fields initialize in
 * textual order, so every value those methods return is set before the store can call them. The
 * Property fields can also be used to build queries on membership records.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Store metadata for MembershipObject, entity id 31. The entity,
         property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class MembershipObjectInfo implements EntityInfo<MembershipObject> {

    public static final Class<MembershipObject> entityClass = MembershipObject.class;

    /**
     * Creates the cursors the store uses to read and write MembershipObject rows.
     */
    public static final CursorFactory<MembershipObject> cursorFactory =
            new MembershipObjectCursor.Factory();

    /**
     * Holds no state, so this one object serves every call to getIdGetter.
     */
    static final MembershipObjectIdGetter idGetter = new MembershipObjectIdGetter();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final MembershipObjectInfo instance = new MembershipObjectInfo();

    /**
     * Key column: ordinal 0, model property id 1, flagged true as the id and stored as boxid.
     */
    public static final Property<MembershipObject> boxidProperty = new Property<>(instance, 0, 1,
            long.class, "boxid", true, "boxid");

    /**
     * From here ordinals run 1 to 13 in allProperties order, and the int or String class passed
     * tells the store the column type.
     */
    public static final Property<MembershipObject> totalPointsProperty = new Property<>(instance,
            1, 2, int.class, "total_points");

    public static final Property<MembershipObject> currentPointsProperty = new Property<>(instance,
            2, 3, int.class, "current_points");

    public static final Property<MembershipObject> currentLevelProperty = new Property<>(instance,
            3, 4, int.class, "current_level");

    public static final Property<MembershipObject> membershipNameProperty =
            new Property<>(instance, 4, 5, String.class, "membership_name");

    public static final Property<MembershipObject> membershipColorProperty =
            new Property<>(instance, 5, 6, String.class, "membership_color");

    public static final Property<MembershipObject> membershipTextColorProperty =
            new Property<>(instance, 6, 7, String.class, "membership_text_color");

    /**
     * The one property whose model id breaks the sequence. Its ordinal 7 places it between the
     * text color and the next membership name in allProperties, but its model id is 14, one past
     * every other id here (1 to 13).
     */
    public static final Property<MembershipObject> membershipBenefitsProperty =
            new Property<>(instance, 7, 14, String.class, "membership_benefits");

    public static final Property<MembershipObject> nextMembershipNameProperty =
            new Property<>(instance, 8, 8, String.class, "next_membership_name");

    /**
     * next_membership_point_left is an int, while points_for_next_membership below is a String, so
     * the two are not interchangeable in queries.
     */
    public static final Property<MembershipObject> nextMembershipPointLeftProperty =
            new Property<>(instance, 9, 9, int.class, "next_membership_point_left");

    public static final Property<MembershipObject> membershipNotesProperty =
            new Property<>(instance, 10, 10, String.class, "membership_notes");

    public static final Property<MembershipObject> membershipDiscountProperty =
            new Property<>(instance, 11, 11, int.class, "membership_discount");

    public static final Property<MembershipObject> pointsForNextMembershipProperty =
            new Property<>(instance, 12, 12, String.class, "points_for_next_membership");

    public static final Property<MembershipObject> nextMembershipBackColorProperty =
            new Property<>(instance, 13, 13, String.class, "next_membership_back_color");

    /**
     * Array order follows the ordinals: index n holds the property built with ordinal n, for
     * example index 7 holds membershipBenefitsProperty even though its model id is 14.
     */
    @SuppressWarnings("unchecked")
    public static final Property<MembershipObject>[] allProperties = new Property[]{
            boxidProperty, totalPointsProperty, currentPointsProperty, currentLevelProperty,
            membershipNameProperty, membershipColorProperty, membershipTextColorProperty,
            membershipBenefitsProperty, nextMembershipNameProperty, nextMembershipPointLeftProperty,
            membershipNotesProperty, membershipDiscountProperty, pointsForNextMembershipProperty,
            nextMembershipBackColorProperty
    };

    /**
     * Alias of boxidProperty, so code that uses either one refers to the same descriptor.
     */
    public static final Property<MembershipObject> primaryKeyProperty = boxidProperty;

    @Override
    public String getEntityName() {
        return "MembershipObject";
    }

    @Override
    public String getDbName() {
        return "MembershipObject";
    }

    @Override
    public Class<MembershipObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // Entity id 31; each info class in this package returns its own distinct id here.
        return 31;
    }

    @Override
    public Property<MembershipObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<MembershipObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<MembershipObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class MembershipObjectIdGetter implements IdGetter<MembershipObject> {
        @Override
        public long getId(MembershipObject object) {
            // The store takes each object's long id from getBoxid(), while the key column in the
            // model is boxid.
            return object.getBoxid();
        }
    }
}
