/*
 * Turns a BBBizObject into ObjectBox property writes inside a transaction. putEntity first stores
 * a pending theme target, then sends the thirty string properties, the theme target id and ten
 * flags through a sequence of native collect calls on the cursor handle. Only the final call
 * passes the entity's id and returns the id the store assigned. That id is copied onto the entity
 * and the store is attached to it. Then the seven to-many lists are applied, which needs the id to
 * be known. getId and put are the untyped entry points; they cast and delegate to the typed
 * methods.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

/**
 * Cursor class for BBBizObject.
 */
public final class BBBizObjectCursor extends Cursor {

    /**
     * Holds the id getter from BBBizObjectEntityInfo, which getEntityId asks for an entity's store
     * id.
     */
    private static final BBBizObjectEntityInfo.BBBizIdGetter cursorFactory = BBBizObjectEntityInfo.idGetter;

    /**
     * Each column constant caches a property id from BBBizObjectEntityInfo once, when the class
     * loads, so putEntity can pass plain ints to the native calls.
     */
    private static final int bizIdColumn = BBBizObjectEntityInfo.bizidProperty.id;

    private static final int bizIconColumn = BBBizObjectEntityInfo.bizIconProperty.id;

    private static final int bizXColumn = BBBizObjectEntityInfo.bizXProperty.id;

    private static final int bizLogoColumn = BBBizObjectEntityInfo.bizLogoProperty.id;

    private static final int bizLogoNoShadowColumn = BBBizObjectEntityInfo.bizLogoNoShadowProperty.id;

    private static final int bizShortNameColumn = BBBizObjectEntityInfo.bizShortNameProperty.id;

    private static final int bizThemeIdColumn = BBBizObjectEntityInfo.bizThemeIdProperty.id;

    private static final int isActiveColumn = BBBizObjectEntityInfo.isActiveProperty.id;

    private static final int bizLangColumn = BBBizObjectEntityInfo.bizLangProperty.id;

    private static final int bizPrivacyUrlColumn = BBBizObjectEntityInfo.bizPrivacyUrlProperty.id;

    private static final int stripePkColumn = BBBizObjectEntityInfo.stripePkProperty.id;

    private static final int bizApkUpdateTypeColumn = BBBizObjectEntityInfo.bizApkUpdateTypeProperty.id;

    private static final int hasGooglePlayColumn = BBBizObjectEntityInfo.hasGooglePlayProperty.id;

    private static final int bizApkUpdateLocationColumn = BBBizObjectEntityInfo.bizApkUpdateLocationProperty.id;

    private static final int bizApkUpdateUrlColumn = BBBizObjectEntityInfo.bizApkUpdateUrlProperty.id;

    private static final int bizHasHashColumn = BBBizObjectEntityInfo.bizHasHashProperty.id;

    private static final int bizOfficeTeleColumn = BBBizObjectEntityInfo.bizOfficeTeleProperty.id;

    private static final int bizMobileTeleColumn = BBBizObjectEntityInfo.bizMobileTeleProperty.id;

    private static final int bizEmailColumn = BBBizObjectEntityInfo.bizEmailProperty.id;

    private static final int bizAddrStreetColumn = BBBizObjectEntityInfo.bizAddrStreetProperty.id;

    private static final int bizAddrNoColumn = BBBizObjectEntityInfo.bizAddrNoProperty.id;

    private static final int bizAddrTownIdColumn = BBBizObjectEntityInfo.bizAddrTownIdProperty.id;

    private static final int bizStateIdColumn = BBBizObjectEntityInfo.bizStateIdProperty.id;

    private static final int bizAddrCountryIdColumn = BBBizObjectEntityInfo.bizAddrCountryIdProperty.id;

    private static final int bizLayoutColumn = BBBizObjectEntityInfo.bizLayoutProperty.id;

    private static final int bizZoozAppKeyColumn = BBBizObjectEntityInfo.bizZoozAppKeyProperty.id;

    private static final int bizZoozUniqueIdColumn = BBBizObjectEntityInfo.bizZoozUniqueIdProperty.id;

    private static final int bizHasGeoPushColumn = BBBizObjectEntityInfo.bizHasGeoPushProperty.id;

    private static final int ownerZoozMerchentIdColumn = BBBizObjectEntityInfo.ownerZoozMerchentIdProperty.id;

    private static final int essCurrencyColumn = BBBizObjectEntityInfo.essCurrencyProperty.id;

    private static final int essCurrencySymbolColumn = BBBizObjectEntityInfo.essCurrencySymbolProperty.id;

    private static final int essTaxColumn = BBBizObjectEntityInfo.essTaxProperty.id;

    private static final int essCheckOutCommentTitleColumn = BBBizObjectEntityInfo.essCheckOutCommentTitleProperty.id;

    private static final int essIncludeTaxColumn = BBBizObjectEntityInfo.essIncludeTaxProperty.id;

    private static final int requireShippingColumn = BBBizObjectEntityInfo.requireShippingProperty.id;

    private static final int acceptCashColumn = BBBizObjectEntityInfo.acceptCashProperty.id;

    private static final int acceptPaymentsColumn = BBBizObjectEntityInfo.acceptPaymentsProperty.id;

    private static final int mainMenuViewTypeColumn = BBBizObjectEntityInfo.bizMainMenuViewTypeProperty.id;

    private static final int welcomGrantColumn = BBBizObjectEntityInfo.bizWelcomGrantProperty.id;

    private static final int termsUrlColumn = BBBizObjectEntityInfo.bizTermsUrlProperty.id;

    /**
     * Column for the theme link's target id, which is sent as a long alongside five flags in the
     * second-to-last call.
     */
    private static final int themeObjectIdColumn = BBBizObjectEntityInfo.themeObjectIdProperty.id;

    /**
     * The store calls this factory to get a cursor for a given transaction and native cursor
     * handle.
     */
    static final class BBBizObjectCursorFactory implements io.objectbox.internal.CursorFactory<BBBizObject> {
        @Override
        public Cursor<BBBizObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreDartApi) {
            return new BBBizObjectCursor(tx, cursorHandle, boxStoreDartApi);
        }
    }

    /**
     * Binds the cursor to its transaction, its native handle and the BBBizObject entity info from
     * BBBizObjectEntityInfo.
     */
    public BBBizObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBBizObjectEntityInfo.instance, boxStore);
    }

    /**
     * Untyped entry point; an argument that is not a BBBizObject fails at the cast with a
     * ClassCastException.
     */
    @Override
    public long getId(Object entity) {
        return getEntityId((BBBizObject) entity);
    }

    public final long getEntityId(BBBizObject entity) {
        return cursorFactory.getId(entity);
    }

    /**
     * Like getId, this casts the argument and hands the work to putEntity.
     */
    @Override
    public long put(Object entity) {
        return putEntity((BBBizObject) entity);
    }

    /**
     * Runs inside a write transaction. The steps below are ordered so that every id that is
     * written or linked already exists when it is used.
     */
    public final long putEntity(BBBizObject entity) {
        {
            // marshal ToOne so that the entities are put as well
            ToOne<PTBizThemeObject> toOne = entity.getThemeObject();
            // Only a link whose target object still needs putting is stored here. A link that just
            // holds a target id is left alone, and its id is written later in the
            // themeObjectIdColumn call.
            if (toOne != null && toOne.internalRequiresPutTarget()) {
                // A separate cursor for the theme entity is opened in the same transaction and
                // closed in the finally block, even when the put throws.
                Cursor cursorBizOneBoKnoTh = getRelationTargetCursor(PTBizThemeObject.class);

                try {
                    toOne.internalPutTarget(cursorBizOneBoKnoTh);
                } finally {
                    cursorBizOneBoKnoTh.close();
                }
            }
        }

        // string properties are written in batches of four before the final call that assigns the id
        String bizid = entity.getBizid();
        // A null string maps to column id 0, which makes the native call skip that slot. For
        // example, a null bizid sends 0 with null, and no bizid value is written.
        int __id1 = bizid != null ? bizIdColumn : 0;
        String bizIcon = entity.getBizIcon();
        int __id2 = bizIcon != null ? bizIconColumn : 0;
        String bizLogo = entity.getBizLogo();
        int __id3 = bizLogo != null ? bizLogoColumn : 0;
        String bizShortName = entity.getBizShortName();
        int __id4 = bizShortName != null ? bizShortNameColumn : 0;

        // The id argument is 0 here and in each call before the last. Only the last call passes
        // entity.getId() and has its return value used.
        collect400000
            (cursor, 0, 1,
                    __id1, bizid, __id2, bizIcon, __id3, bizLogo, __id4, bizShortName);

        String bizThemeId = entity.getBizThemeId();
        int __id5 = bizThemeId != null ? bizThemeIdColumn : 0;
        String bizLang = entity.getBizLang();
        int __id6 = bizLang != null ? bizLangColumn : 0;
        String bizPrivacyUrl = entity.getBizPrivacyUrl();
        int __id7 = bizPrivacyUrl != null ? bizPrivacyUrlColumn : 0;
        String stripePk = entity.getStripePk();
        int __id8 = stripePk != null ? stripePkColumn : 0;

        // Batches follow the order of the getter calls, four strings each. Adding a string
        // property means adding its getter, its null check and its slot to one batch.
        collect400000
            (cursor, 0, 0,
                    __id5, bizThemeId, __id6, bizLang, __id7, bizPrivacyUrl, __id8, stripePk);

        String bizApkUpdateType = entity.getBizApkUpdateType();
        int __id9 = bizApkUpdateType != null ? bizApkUpdateTypeColumn : 0;
        String bizApkUpdateLocation = entity.getBizApkUpdateLocation();
        int __id10 = bizApkUpdateLocation != null ? bizApkUpdateLocationColumn : 0;
        String bizApkUpdateUrl = entity.getBizApkUpdateUrl();
        int __id11 = bizApkUpdateUrl != null ? bizApkUpdateUrlColumn : 0;
        String bizOfficeTele = entity.getBizOfficeTele();
        int __id12 = bizOfficeTele != null ? bizOfficeTeleColumn : 0;

        collect400000
            (cursor, 0, 0,
                    __id9, bizApkUpdateType, __id10, bizApkUpdateLocation, __id11, bizApkUpdateUrl, __id12, bizOfficeTele);

        String bizMobileTele = entity.getBizMobileTele();
        int __id13 = bizMobileTele != null ? bizMobileTeleColumn : 0;
        String bizEmail = entity.getBizEmail();
        int __id14 = bizEmail != null ? bizEmailColumn : 0;
        String bizAddrStreet = entity.getBizAddrStreet();
        int __id15 = bizAddrStreet != null ? bizAddrStreetColumn : 0;
        String bizAddrNo = entity.getBizAddrNo();
        int __id16 = bizAddrNo != null ? bizAddrNoColumn : 0;

        collect400000
            (cursor, 0, 0,
                    __id13, bizMobileTele, __id14, bizEmail, __id15, bizAddrStreet, __id16, bizAddrNo);

        String bizAddrTownId = entity.getBizAddrTownId();
        int __id17 = bizAddrTownId != null ? bizAddrTownIdColumn : 0;
        String bizStateId = entity.getBizStateId();
        int __id18 = bizStateId != null ? bizStateIdColumn : 0;
        String bizAddrCountryId = entity.getBizAddrCountryId();
        int __id19 = bizAddrCountryId != null ? bizAddrCountryIdColumn : 0;
        String bizLayout = entity.getBizLayout();
        int __id20 = bizLayout != null ? bizLayoutColumn : 0;

        collect400000
            (cursor, 0, 0,
                    __id17, bizAddrTownId, __id18, bizStateId, __id19, bizAddrCountryId, __id20, bizLayout);

        String bizZoozAppKey = entity.getBizZoozAppKey();
        int __id21 = bizZoozAppKey != null ? bizZoozAppKeyColumn : 0;
        String bizZoozUniqueId = entity.getBizZoozUniqueId();
        int __id22 = bizZoozUniqueId != null ? bizZoozUniqueIdColumn : 0;
        String ownerZoozMerchentId = entity.getOwnerZoozMerchentId();
        int __id23 = ownerZoozMerchentId != null ? ownerZoozMerchentIdColumn : 0;
        String essCurrency = entity.getEssCurrency();
        int __id24 = essCurrency != null ? essCurrencyColumn : 0;

        collect400000
            (cursor, 0, 0,
                    __id21, bizZoozAppKey, __id22, bizZoozUniqueId, __id23, ownerZoozMerchentId, __id24, essCurrency);

        String essCurrencySymbol = entity.getEssCurrencySymbol();
        int __id25 = essCurrencySymbol != null ? essCurrencySymbolColumn : 0;
        String essTax = entity.getEssTax();
        int __id26 = essTax != null ? essTaxColumn : 0;
        String essCheckOutCommentTitle = entity.getEssCheckOutCommentTitle();
        int __id27 = essCheckOutCommentTitle != null ? essCheckOutCommentTitleColumn : 0;
        String bizMainMenuViewType = entity.getBizMainMenuViewType();
        int __id28 = bizMainMenuViewType != null ? mainMenuViewTypeColumn : 0;

        collect400000
            (cursor, 0, 0,
                    __id25, essCurrencySymbol, __id26, essTax, __id27, essCheckOutCommentTitle, __id28, bizMainMenuViewType);

        String bizWelcomGrant = entity.getBizWelcomGrant();
        int __id29 = bizWelcomGrant != null ? welcomGrantColumn : 0;
        String bizTermsUrl = entity.getBizTermsUrl();
        int __id30 = bizTermsUrl != null ? termsUrlColumn : 0;

        // Carries the last two strings, two empty string slots, the theme target id and five
        // flags. Booleans become 1 or 0, so a true bizX is sent as 1L, and a theme link with no
        // target sends target id 0.
        collect313311
            (cursor, 0, 0,
                    __id29, bizWelcomGrant, __id30, bizTermsUrl, 0, null, 0, null,
                    themeObjectIdColumn, entity.getThemeObject().getTargetId(), bizXColumn, entity.isBizX() ? 1L : 0L, bizLogoNoShadowColumn, entity.isBizLogoNoShadow() ? 1L : 0L, isActiveColumn, entity.isActive() ? 1 : 0, hasGooglePlayColumn, entity.isHasGooglePlay() ? 1 : 0, bizHasHashColumn, entity.isBizHasHash() ? 1 : 0,
                    0, 0.f, 0, 0.0);


        // This is the only call that passes the entity's id and whose result is kept. For a new
        // object the id is 0 and the store returns a new one; for an object already put, its
        // existing id comes back.
        long __assignedId = collect313311
            (cursor, entity.getId(), 2,
                    0, null, 0, null, 0, null, 0, null,
                    bizHasGeoPushColumn, entity.isBizHasGeoPush() ? 1L : 0L, essIncludeTaxColumn, entity.isEssIncludeTax() ? 1L : 0L, requireShippingColumn, entity.isRequireShipping() ? 1L : 0L, acceptCashColumn, entity.isAcceptCash() ? 1 : 0, acceptPaymentsColumn, entity.isAcceptPayments() ? 1 : 0,
                    0, 0, 0, 0.f, 0, 0.0);


        // Without this, a second put of the same object would insert another row instead of
        // updating the first.
        entity.setId(__assignedId);

        attachEntity(entity);

        // The to-many lists are applied only after setId, because the relation entries refer to
        // this object's id. These seven calls run in the same transaction as the put above.
        checkApplyToManyToDb(entity.getPzArray(), BizPersonalZoneObject.class);
        checkApplyToManyToDb(entity.getBizModules(), PTBizModData.class);
        checkApplyToManyToDb(entity.getBizModulesStruct(), BizModStructData.class);
        checkApplyToManyToDb(entity.getBizFields(), BizRegistrationFieldsData.class);
        checkApplyToManyToDb(entity.getTabbar(), BBUtilsObject.class);
        checkApplyToManyToDb(entity.getBizNavigationObjects(), BizNavigationObject.class);
        checkApplyToManyToDb(entity.getEngagementData(), OneButtonConfigurationData.class);
        return __assignedId;
    }

    // links the entity to the store so its relations can be resolved later
    private void attachEntity(BBBizObject entity) {
        // This overwrites any earlier value, so the entity ends up bound to the store of the
        // cursor that put it last.
        entity.__boxStore = boxStoreForEntities;
    }

}
