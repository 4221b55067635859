/*
 * Saves MembershipObject instances into the ObjectBox store. Factory builds a cursor from a
 * transaction and cursor handle, and getId delegates to MembershipObjectInfo's id getter. put must
 * issue three native calls in order. The PUT_FLAG_FIRST call opens the record with four values,
 * including the benefits array as JSON text, and a second call with flag 0 adds four more strings.
 * The PUT_FLAG_COMPLETE call then writes the five int properties and returns the id, which goes
 * back into the entity.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import org.json.JSONArray;

public final class MembershipObjectCursor extends Cursor<MembershipObject> {


    private final static MembershipObjectInfo.MembershipObjectIdGetter factory = MembershipObjectInfo.idGetter;


    /**
     * Property ids passed beside each value in put; an id of 0 in a slot tells the native call to
     * skip it.
     */
    private final static int totalPointsId = MembershipObjectInfo.totalPointsProperty.id;
    private final static int currentPointsId = MembershipObjectInfo.currentPointsProperty.id;
    private final static int currentLevelId = MembershipObjectInfo.currentLevelProperty.id;
    private final static int membershipNameId = MembershipObjectInfo.membershipNameProperty.id;
    private final static int membershipColorId = MembershipObjectInfo.membershipColorProperty.id;
    private final static int membershipTextColorId = MembershipObjectInfo.membershipTextColorProperty.id;
    private final static int membershipBenefitsId = MembershipObjectInfo.membershipBenefitsProperty.id;
    private final static int nextMembershipNameId = MembershipObjectInfo.nextMembershipNameProperty.id;
    private final static int nextMembershipPointLeftId = MembershipObjectInfo.nextMembershipPointLeftProperty.id;
    private final static int membershipNotesId = MembershipObjectInfo.membershipNotesProperty.id;
    private final static int membershipDiscountId = MembershipObjectInfo.membershipDiscountProperty.id;
    private final static int pointsForNextMembershipId = MembershipObjectInfo.pointsForNextMembershipProperty.id;
    private final static int nextMembershipBackColorId = MembershipObjectInfo.nextMembershipBackColorProperty.id;


    /**
     * Each cursor has its own converter, used only to turn the benefits array into the text that
     * is stored.
     */
    private final MembershipObject.membershipBenefitsConvertor benefitsConverter =
            new MembershipObject.membershipBenefitsConvertor();

    @Override
    public final long getId(MembershipObject entity) {
        return factory.getId(entity);
    }


    static final class Factory implements CursorFactory<MembershipObject> {
        @Override
        public Cursor<MembershipObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MembershipObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public MembershipObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MembershipObjectInfo.instance, boxStore);
    }

    @Override
    public final long put(MembershipObject entity) {
        // Strings go in two batches; the final call writes the numbers and returns the assigned id
        String membershipName = entity.getMembershipName();
        int membershipNameOffset = membershipName != null ? membershipNameId : 0;
        String membershipColor = entity.getMembershipColor();
        int membershipColorOffset = membershipColor != null ? membershipColorId : 0;
        String membershipTextColor = entity.getMembershipTextColor();
        int membershipTextColorOffset = membershipTextColor != null ? membershipTextColorId : 0;
        JSONArray membershipBenefits = entity.getMembershipBenefits();
        // A null array gets id 0, and the converter is then not called, so toString is never
        // invoked on a null reference.
        int membershipBenefitsOffset = membershipBenefits != null ? membershipBenefitsId : 0;

        // The first four values include the benefits as JSON text; an empty array, for example,
        // goes in as "[]".
        collect400000(cursor, 0,
                PUT_FLAG_FIRST,
                membershipNameOffset, membershipName,
                membershipColorOffset, membershipColor,
                membershipTextColorOffset, membershipTextColor,
                membershipBenefitsOffset, membershipBenefitsOffset != 0 ? benefitsConverter.convertToDatabaseValue(membershipBenefits) :
                        null);

        String nextMembershipName = entity.getNextMembershipName();
        int nextMembershipNameOffset = nextMembershipName != null ? nextMembershipNameId : 0;
        String membershipNotes = entity.getMembershipNotes();
        int membershipNotesOffset = membershipNotes != null ? membershipNotesId : 0;
        String pointsForNextMembership = entity.getPointsForNextMembership();
        int pointsForNextMembershipOffset = pointsForNextMembership != null ? pointsForNextMembershipId : 0;
        String nextMembershipBackColor = entity.getNextMembershipBackColor();
        int nextMembershipBackColorOffset = nextMembershipBackColor != null ? nextMembershipBackColorId : 0;

        // Flag 0 marks a middle call that adds to the record opened above without starting or
        // finishing it.
        collect400000(
                cursor, 0, 0,
                nextMembershipNameOffset, nextMembershipName,
                membershipNotesOffset, membershipNotes,
                pointsForNextMembershipOffset, pointsForNextMembership,
                nextMembershipBackColorOffset, nextMembershipBackColor);


        // The five int properties fill the three long slots and two of the int slots, and the
        // string and byte-array slots are all 0. If getBoxid() is 0 the store assigns a new id;
        // otherwise it overwrites that record.
        long pk = collect313311(
                cursor, entity.getBoxid(), PUT_FLAG_COMPLETE,
                0, null,
                0, null,
                0, null,
                0, null,
                totalPointsId, entity.getTotalPoints(),
                currentPointsId, entity.getCurrentPoints(),
                currentLevelId, entity.getCurrentLevel(),
                nextMembershipPointLeftId, entity.getNextMembershipPointLeft(),
                membershipDiscountId, entity.getMembershipDiscount(),
                0, 0,
                0, 0.0F,
                0, 0.0);

        // Storing the id lets a later put of the same object update its record instead of
        // inserting another.
        entity.setBoxid(pk);

        return pk;
    }
}
