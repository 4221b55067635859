/*
 * Saves a BBCustomerObject through an ObjectBox native cursor, one put per entity within a
 * transaction. Each put first stores any pending targets of its three to-one relations. It then
 * passes the 32 customer strings to the native cursor in eight calls of four values each. A final
 * call carries the converted badges map and the three relation target ids, and returns the row id,
 * which is written back into entity.boxid. The property ids are read from BBCustomerObjectInfo
 * once, when the class loads, and are shared by all instances.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

public final class BBCustomerObjectCursor extends Cursor<BBCustomerObject> {
    /**
     * ObjectBox calls this factory to build a cursor for a given transaction and native cursor
     * handle. The factory holds no state of its own.
     */
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<BBCustomerObject> {
        @Override
        public Cursor<BBCustomerObject> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BBCustomerObjectCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Each constant holds the id of the BBCustomerObjectInfo property on its right. The constant
     * names do not follow those properties, so match a value to its slot by the property, not by
     * the name.
     */
    private static final BBCustomerObjectInfo.CustomerObjectIdGetter entityInfo = BBCustomerObjectInfo.idGetter;
    private static final int firstNameId = BBCustomerObjectInfo.custIdProperty.id;
    private static final int lastNameId = BBCustomerObjectInfo.custBizIdProperty.id;
    private static final int middleNameId = BBCustomerObjectInfo.custStatusProperty.id;
    private static final int nicknameId = BBCustomerObjectInfo.custRegDateProperty.id;
    private static final int emailId = BBCustomerObjectInfo.custFirstNameProperty.id;
    private static final int phoneId = BBCustomerObjectInfo.custPicProperty.id;
    private static final int mobileId = BBCustomerObjectInfo.custBigPicProperty.id;
    private static final int faxId = BBCustomerObjectInfo.custEmailProperty.id;
    private static final int streetId = BBCustomerObjectInfo.custBirthDateProperty.id;
    private static final int street2Id = BBCustomerObjectInfo.custWeddingDateProperty.id;
    private static final int cityId = BBCustomerObjectInfo.custAddressProperty.id;
    private static final int stateId = BBCustomerObjectInfo.custCityProperty.id;
    private static final int zipCodeId = BBCustomerObjectInfo.custCountryProperty.id;
    private static final int countryId = BBCustomerObjectInfo.custStateProperty.id;
    private static final int birthDateId = BBCustomerObjectInfo.custZipProperty.id;
    private static final int genderId = BBCustomerObjectInfo.custGenderProperty.id;
    private static final int titleId = BBCustomerObjectInfo.custPhone1Property.id;
    private static final int companyId = BBCustomerObjectInfo.custPhone2Property.id;
    private static final int websiteId = BBCustomerObjectInfo.custLastSeenProperty.id;
    private static final int notesId = BBCustomerObjectInfo.custValidPhoneProperty.id;
    private static final int createdAtId = BBCustomerObjectInfo.custLongtProperty.id;
    private static final int updatedAtId = BBCustomerObjectInfo.custLatiProperty.id;
    private static final int deletedAtId = BBCustomerObjectInfo.custSendEmailProperty.id;
    private static final int statusId = BBCustomerObjectInfo.custShipNameProperty.id;
    private static final int typeId = BBCustomerObjectInfo.custShipEmailProperty.id;
    private static final int tierId = BBCustomerObjectInfo.custShipAddress1Property.id;
    private static final int langCodeId = BBCustomerObjectInfo.custShipAddress2Property.id;
    private static final int currencyCodeId = BBCustomerObjectInfo.custShipCountryProperty.id;
    private static final int timezoneId = BBCustomerObjectInfo.custShipStateProperty.id;
    private static final int avatarUrlId = BBCustomerObjectInfo.custShipZipProperty.id;
    private static final int logoUrlId = BBCustomerObjectInfo.custShipPhoneProperty.id;
    private static final int referralCodeId = BBCustomerObjectInfo.custShipCityProperty.id;
    private static final int preferencesId = BBCustomerObjectInfo.badgesProperty.id;

    /**
     * These three ids name the to-one relation properties. Their target ids go in the long slots
     * of the final collect call, not in the string batches.
     */
    private static final int membershipId = BBCustomerObjectInfo.membershipIdProperty.id;
    private static final int defaultPaymentSourceId = BBCustomerObjectInfo.deafaultPaymentSourceIdProperty.id;
    private static final int multiUseId = BBCustomerObjectInfo.defaultSubObjectIdProperty.id;

    /**
     * Turns the badges ArrayMap into its stored form during a put. The cursor creates one instance
     * and reuses it for every put.
     */
    private final BBCustomerObject.badgesConvertor badgesConverter = new BBCustomerObject.badgesConvertor();

    public BBCustomerObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Binds the cursor to BBCustomerObjectInfo.instance, the entity info that lists the stored
        // properties.
        super(tx, cursor, BBCustomerObjectInfo.instance, boxStore);
    }

    /**
     * Reads the id through the id getter from BBCustomerObjectInfo, without a call into the store.
     */
    @Override
    public long getId(BBCustomerObject entity) {
        return entityInfo.getId(entity);
    }

    /**
     * Goes through putWithRelations, so related objects are saved before the customer row that
     * refers to them.
     */
    @Override
    public long put(BBCustomerObject entity) {
        return putWithRelations(entity);
    }

    /**
     * Returns the row id of the stored customer and sets it on the entity. It runs three steps in
     * order: relation targets, string batches, then a completing call. All steps run in the
     * caller's transaction.
     */
    public final long putWithRelations(BBCustomerObject entity) {
        // Store pending relation targets first so their ids can be written with this entity
        ToOne<MembershipObject> membershipToOne = entity.getMembership();
        // A target is put only when the ToOne reports that it needs one. Otherwise the ToOne's
        // existing target id is written unchanged by the final call.
        if (membershipToOne != null && membershipToOne.internalRequiresPutTarget()) {
            // The target cursor comes from this cursor's transaction. It is closed in finally, so
            // it is released even if the target put throws.
            Cursor<MembershipObject> targetCursor = getRelationTargetCursor(MembershipObject.class);
            try {
                membershipToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // The payment source relation follows the same check-put-close pattern, with a cursor for
        // BBDeafaultPaymentSource.
        ToOne<BBDeafaultPaymentSource> deafaultPaymentSourceToOne = entity.getDeafaultPaymentSource();
        if (deafaultPaymentSourceToOne != null && deafaultPaymentSourceToOne.internalRequiresPutTarget()) {
            Cursor<BBDeafaultPaymentSource> targetCursor = getRelationTargetCursor(BBDeafaultPaymentSource.class);
            try {
                deafaultPaymentSourceToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // The same pattern for the sub-object relation, with a cursor for BBMultiUseObject.
        ToOne<BBMultiUseObject> defaultSubObjectToOne = entity.getDefaultSubObject();
        if (defaultSubObjectToOne != null && defaultSubObjectToOne.internalRequiresPutTarget()) {
            Cursor<BBMultiUseObject> targetCursor = getRelationTargetCursor(BBMultiUseObject.class);
            try {
                defaultSubObjectToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // String properties are written in batches of four; the last call completes the put
        int __id4;
        // Each getter is called once, and the value is kept for the collect call. A null value
        // gets slot id 0, so that property is not written. Example: if getCustId() returns null,
        // __id4 is 0 and the first slot of the batch is left empty.
        String custId = entity.getCustId();
        __id4 = custId != null ? firstNameId : 0;

        int __id5;
        String custBizId = entity.getCustBizId();
        __id5 = custBizId != null ? lastNameId : 0;

        int __id6;
        String custStatus = entity.getCustStatus();
        __id6 = custStatus != null ? middleNameId : 0;

        int __id7;
        String custRegDate = entity.getCustRegDate();
        __id7 = custRegDate != null ? nicknameId : 0;

        // Flag 1 marks the first call of a multi-call put. The id argument here is 0; the entity
        // id is passed only in the final call.
        collect400000(cursor, 0, 1, __id4, custId, __id5, custBizId, __id6, custStatus, __id7, custRegDate);

        int __id8;
        String custFirstName = entity.getCustFirstName();
        __id8 = custFirstName != null ? emailId : 0;

        int __id9;
        String custPic = entity.getCustPic();
        __id9 = custPic != null ? phoneId : 0;

        int __id10;
        String custBigPic = entity.getCustBigPic();
        __id10 = custBigPic != null ? mobileId : 0;

        int __id11;
        String custEmail = entity.getCustEmail();
        __id11 = custEmail != null ? faxId : 0;

        // The batches in the middle pass flag 0: they add values without starting or finishing the
        // put.
        collect400000(cursor, 0, 0, __id8, custFirstName, __id9, custPic, __id10, custBigPic, __id11, custEmail);

        int __id12;
        String custBirthDate = entity.getCustBirthDate();
        __id12 = custBirthDate != null ? streetId : 0;

        int __id13;
        String custWeddingDate = entity.getCustWeddingDate();
        __id13 = custWeddingDate != null ? street2Id : 0;

        int __id14;
        String custAddress = entity.getCustAddress();
        __id14 = custAddress != null ? cityId : 0;

        int __id15;
        String custCity = entity.getCustCity();
        __id15 = custCity != null ? stateId : 0;

        // Third batch. The strings go into the slots whose ids are taken from the constants on the
        // right-hand side of the property table above.
        collect400000(cursor, 0, 0, __id12, custBirthDate, __id13, custWeddingDate, __id14, custAddress, __id15, custCity);

        int __id16;
        String custCountry = entity.getCustCountry();
        __id16 = custCountry != null ? zipCodeId : 0;

        int __id17;
        String custState = entity.getCustState();
        __id17 = custState != null ? countryId : 0;

        int __id18;
        String custZip = entity.getCustZip();
        __id18 = custZip != null ? birthDateId : 0;

        int __id19;
        String custGender = entity.getCustGender();
        __id19 = custGender != null ? genderId : 0;

        collect400000(cursor, 0, 0, __id16, custCountry, __id17, custState, __id18, custZip, __id19, custGender);

        int __id20;
        String custPhone1 = entity.getCustPhone1();
        __id20 = custPhone1 != null ? titleId : 0;

        int __id21;
        String custPhone2 = entity.getCustPhone2();
        __id21 = custPhone2 != null ? companyId : 0;

        int __id22;
        String custLastSeen = entity.getCustLastSeen();
        __id22 = custLastSeen != null ? websiteId : 0;

        int __id23;
        String custValidPhone = entity.getCustValidPhone();
        __id23 = custValidPhone != null ? notesId : 0;

        collect400000(cursor, 0, 0, __id20, custPhone1, __id21, custPhone2, __id22, custLastSeen, __id23, custValidPhone);

        int __id24;
        String custLongt = entity.getCustLongt();
        __id24 = custLongt != null ? createdAtId : 0;

        int __id25;
        String custLati = entity.getCustLati();
        __id25 = custLati != null ? updatedAtId : 0;

        int __id26;
        String custSendEmail = entity.getCustSendEmail();
        __id26 = custSendEmail != null ? deletedAtId : 0;

        int __id27;
        String custShipName = entity.getCustShipName();
        __id27 = custShipName != null ? statusId : 0;

        collect400000(cursor, 0, 0, __id24, custLongt, __id25, custLati, __id26, custSendEmail, __id27, custShipName);

        int __id28;
        String custShipEmail = entity.getCustShipEmail();
        __id28 = custShipEmail != null ? typeId : 0;

        int __id29;
        String custShipAddress1 = entity.getCustShipAddress1();
        __id29 = custShipAddress1 != null ? tierId : 0;

        int __id30;
        String custShipAddress2 = entity.getCustShipAddress2();
        __id30 = custShipAddress2 != null ? langCodeId : 0;

        int __id31;
        String custShipCountry = entity.getCustShipCountry();
        __id31 = custShipCountry != null ? currencyCodeId : 0;

        collect400000(cursor, 0, 0, __id28, custShipEmail, __id29, custShipAddress1, __id30, custShipAddress2, __id31, custShipCountry);

        int __id32;
        String custShipState = entity.getCustShipState();
        __id32 = custShipState != null ? timezoneId : 0;

        int __id33;
        String custShipZip = entity.getCustShipZip();
        __id33 = custShipZip != null ? avatarUrlId : 0;

        int __id34;
        String custShipPhone = entity.getCustShipPhone();
        __id34 = custShipPhone != null ? logoUrlId : 0;

        int __id35;
        String custShipCity = entity.getCustShipCity();
        __id35 = custShipCity != null ? referralCodeId : 0;

        // The eighth and last string batch brings the strings written so far to 32.
        collect400000(cursor, 0, 0, __id32, custShipState, __id33, custShipZip, __id34, custShipPhone, __id35, custShipCity);

        int __id36;
        // The badges map goes through the converter only when it is non-null. With a null map,
        // both the slot id and the value are 0/null.
        android.support.v4.util.ArrayMap<String, String> badges = entity.getBadges();
        __id36 = badges != null ? preferencesId : 0;

        // Flag 2 completes the put. entity.boxid is the existing id, and 0 asks the store for a
        // new one. The returned id is stored back, so a second put of the same object updates its
        // row. Slots with id 0 and zero values are unused.
        entity.boxid = collect313311(cursor, entity.boxid, 2, __id36, __id36 != 0 ? badgesConverter.convertToDatabaseValue(badges) : null, 0, null, 0, null, 0, null, membershipId, entity.getMembership().getTargetId(), defaultPaymentSourceId, entity.getDeafaultPaymentSource().getTargetId(), multiUseId, entity.getDefaultSubObject().getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0F, 0, 0);

        // Runs only after the id is assigned: it hands the store to the entity after every
        // successful put.
        attachBoxStore(entity);
        return entity.boxid;
    }

    /**
     * Sets the entity's __boxStore to boxStoreForEntities, the store that the base Cursor keeps
     * for entities it handles.
     */
    private void attachBoxStore(BBCustomerObject entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
