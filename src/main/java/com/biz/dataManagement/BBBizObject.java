/*
 * Holds the settings of one business as an ObjectBox entity: contact and address strings,
 * app-update and payment fields, layout options, one theme link and seven to-many lists of related
 * records. When the object is stored, BBBizObjectCursor reads each persisted string and flag and
 * the theme target id through the getters here. The cursor then writes the assigned id back with
 * setId and sets __boxStore so the relations can load their targets. The transient fields near the
 * end are never written by the cursor, and three of their getters prefer a stored payment-service
 * string whenever that string is not null.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;

@Entity
public class BBBizObject {



    /**
     * Store id. It is 0 for an object not yet put, and BBBizObjectCursor.putEntity replaces it
     * with the id the store returns.
     */
    private long id;

    /**
     * Business identifier kept as a string, separate from the numeric store id above. The cursor
     * skips it when it is null.
     */
    private String bizid;

    private String bizIcon;
    /**
     * Boolean flags such as this one are sent to the store by the cursor as 1 or 0.
     */
    private boolean bizX;
    private String bizLogo;
    private boolean bizLogoNoShadow;
    private String bizShortName;
    private String bizThemeId;
    private boolean isActive;
    private String bizLang;
    private String bizPrivacyUrl;
    private String stripePk;
    private String bizApkUpdateType;
    private boolean hasGooglePlay;
    private String bizApkUpdateLocation;
    private String bizApkUpdateUrl;
    private boolean bizHasHash;
    private String bizOfficeTele;
    private String bizMobileTele;
    private String bizEmail;
    private String bizAddrStreet;
    private String bizAddrNo;
    private String bizAddrTownId;
    private String bizStateId;
    private String bizAddrCountryId;
    private String bizLayout;
    /**
     * This key, bizZoozUniqueId and ownerZoozMerchentId also back getSessionId, getDeliveryDate
     * and getDeliveryTime whenever they are non-null.
     */
    private String bizZoozAppKey;
    private String bizZoozUniqueId;
    private boolean bizHasGeoPush;
    private String ownerZoozMerchentId;
    /**
     * Currency, symbol and tax are plain strings; nothing in this class parses or checks them.
     */
    private String essCurrency;
    private String essCurrencySymbol;
    private String essTax;
    private String essCheckOutCommentTitle;
    private boolean essIncludeTax;

    /**
     * These three flags go out in the cursor's last, id-assigning call, together with
     * bizHasGeoPush and essIncludeTax.
     */
    private boolean requireShipping;
    private boolean acceptCash;
    private boolean acceptPayments;

    /**
     * Link to one theme record. The cursor stores only its target id, and it first puts the theme
     * itself when the link holds an object that still needs storing.
     */
    private ToOne<PTBizThemeObject> themeObject = new ToOne<>(this, BBBizObjectEntityInfo.themeObjectRelation);

    private String bizMainMenuViewType;


    /**
     * Each ToMany is bound to this object and to a relation from BBBizObjectEntityInfo. The cursor
     * applies pending changes to these lists only after the object itself has an id.
     */
    private ToMany<BizPersonalZoneObject> pzArray = new ToMany<>(this, BBBizObjectEntityInfo.pzArrayRelation);

    private ToMany<PTBizModData> bizModules = new ToMany<>(this, BBBizObjectEntityInfo.bizModulesRelation);

    private ToMany<BizModStructData> bizModulesStruct = new ToMany<>(this, BBBizObjectEntityInfo.bizModulesStructRelation);

    private ToMany<BizRegistrationFieldsData> bizFields = new ToMany<>(this, BBBizObjectEntityInfo.bizFieldsRelation);


    private ToMany<BBUtilsObject> tabbar = new ToMany<>(this, BBBizObjectEntityInfo.tabbarRelation);


    private ToMany<BizNavigationObject> bizNavigationObjects = new ToMany<>(this, BBBizObjectEntityInfo.bizNavigationObjectsRelation);


    private ToMany<OneButtonConfigurationData> engagementData = new ToMany<>(this, BBBizObjectEntityInfo.engagementDataRelation);

    /**
     * Both defaults apply only through the no-argument constructor. The full constructor
     * overwrites them even with null, and the cursor then leaves a null string unwritten.
     */
    private String bizWelcomGrant = "0";

    /**
     * An empty string rather than null, so on a no-arg instance getBizTermsUrl returns "" and the
     * cursor does write the property.
     */
    private String bizTermsUrl = "";

    /**
     * Filled by BBBizObjectCursor after a put; being transient keeps it out of the stored
     * properties.
     */
    transient BoxStore __boxStore;

    /**
     * Leaves every relation empty and keeps the defaults for bizWelcomGrant and bizTermsUrl; all
     * other strings start as null and all flags as false.
     */
    public BBBizObject(){}

    /**
     * Builds the object from stored values in parameter order. The theme arrives only as
     * themeTargetId, and the to-many lists are not filled here.
     */
    public BBBizObject(long id, String bizid, String bizIcon, boolean bizX, String bizLogo, boolean bizLogoNoShadow, String bizShortName, String bizThemeId, boolean isActive, String bizLang, String bizPrivacyUrl, String stripePk, String bizApkUpdateType, boolean hasGooglePlay, String bizApkUpdateLocation, String bizApkUpdateUrl, boolean bizHasHash, String bizOfficeTele, String bizMobileTele, String bizEmail, String bizAddrStreet, String bizAddrNo, String bizAddrTownId, String bizStateId, String bizAddrCountryId, String bizLayout, String bizZoozAppKey, String bizZoozUniqueId, boolean bizHasGeoPush, String ownerZoozMerchentId, String essCurrency, String essCurrencySymbol, String essTax, String essCheckOutCommentTitle, boolean essIncludeTax, boolean requireShipping, boolean acceptCash, boolean acceptPayments, long themeTargetId, String bizMainMenuViewType, String bizWelcomGrant, String bizTermsUrl) {
        this.id = id;
        this.bizid = bizid;
        this.bizIcon = bizIcon;
        this.bizX = bizX;
        this.bizLogo = bizLogo;
        this.bizLogoNoShadow = bizLogoNoShadow;
        this.bizShortName = bizShortName;
        this.bizThemeId = bizThemeId;
        this.isActive = isActive;
        this.bizLang = bizLang;
        this.bizPrivacyUrl = bizPrivacyUrl;
        this.stripePk = stripePk;
        this.bizApkUpdateType = bizApkUpdateType;
        this.hasGooglePlay = hasGooglePlay;
        this.bizApkUpdateLocation = bizApkUpdateLocation;
        this.bizApkUpdateUrl = bizApkUpdateUrl;
        this.bizHasHash = bizHasHash;
        this.bizOfficeTele = bizOfficeTele;
        this.bizMobileTele = bizMobileTele;
        this.bizEmail = bizEmail;
        this.bizAddrStreet = bizAddrStreet;
        this.bizAddrNo = bizAddrNo;
        this.bizAddrTownId = bizAddrTownId;
        this.bizStateId = bizStateId;
        this.bizAddrCountryId = bizAddrCountryId;
        this.bizLayout = bizLayout;
        this.bizZoozAppKey = bizZoozAppKey;
        this.bizZoozUniqueId = bizZoozUniqueId;
        this.bizHasGeoPush = bizHasGeoPush;
        this.ownerZoozMerchentId = ownerZoozMerchentId;
        this.essCurrency = essCurrency;
        this.essCurrencySymbol = essCurrencySymbol;
        this.essTax = essTax;
        this.essCheckOutCommentTitle = essCheckOutCommentTitle;
        this.essIncludeTax = essIncludeTax;
        this.requireShipping = requireShipping;
        this.acceptCash = acceptCash;
        this.acceptPayments = acceptPayments;
        // Only the target id is set, so the theme object itself is reached later through the ToOne
        // rather than passed in.
        this.themeObject.setTargetId(themeTargetId);
        this.bizMainMenuViewType = bizMainMenuViewType;
        this.bizWelcomGrant = bizWelcomGrant;
        this.bizTermsUrl = bizTermsUrl;
    }

    public String getBizTermsUrl() {
        return bizTermsUrl;
    }

    public void setBizTermsUrl(String bizTermsUrl) {
        this.bizTermsUrl = bizTermsUrl;
    }

    public String getBizWelcomGrant() {
        return bizWelcomGrant;
    }

    public void setBizWelcomGrant(String bizWelcomGrant) {
        this.bizWelcomGrant = bizWelcomGrant;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBizid() {
        return bizid;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public String getBizIcon() {
        return bizIcon;
    }

    public void setBizIcon(String bizIcon) {
        this.bizIcon = bizIcon;
    }

    public boolean isBizX() {
        return bizX;
    }

    public void setBizX(boolean bizX) {
        this.bizX = bizX;
    }

    public String getBizLogo() {
        return bizLogo;
    }

    public void setBizLogo(String bizLogo) {
        this.bizLogo = bizLogo;
    }

    public boolean isBizLogoNoShadow() {
        return bizLogoNoShadow;
    }

    public void setBizLogoNoShadow(boolean bizLogoNoShadow) {
        this.bizLogoNoShadow = bizLogoNoShadow;
    }

    public String getBizShortName() {
        return bizShortName;
    }

    public void setBizShortName(String bizShortName) {
        this.bizShortName = bizShortName;
    }

    public String getBizThemeId() {
        return bizThemeId;
    }

    public void setBizThemeId(String bizThemeId) {
        this.bizThemeId = bizThemeId;
    }

    /**
     * The field is named isActive, so the getter is isActive() and the setter is setActive. The
     * cursor reads this getter when it writes the active flag.
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getBizLang() {
        return bizLang;
    }

    public void setBizLang(String bizLang) {
        this.bizLang = bizLang;
    }

    public String getBizPrivacyUrl() {
        return bizPrivacyUrl;
    }

    public void setBizPrivacyUrl(String bizPrivacyUrl) {
        this.bizPrivacyUrl = bizPrivacyUrl;
    }

    public String getStripePk() {
        return stripePk;
    }

    public void setStripePk(String stripePk) {
        this.stripePk = stripePk;
    }

    public String getBizApkUpdateType() {
        return bizApkUpdateType;
    }

    public void setBizApkUpdateType(String bizApkUpdateType) {
        this.bizApkUpdateType = bizApkUpdateType;
    }

    public boolean isHasGooglePlay() {
        return hasGooglePlay;
    }

    public void setHasGooglePlay(boolean hasGooglePlay) {
        this.hasGooglePlay = hasGooglePlay;
    }

    public String getBizApkUpdateLocation() {
        return bizApkUpdateLocation;
    }

    public void setBizApkUpdateLocation(String bizApkUpdateLocation) {
        this.bizApkUpdateLocation = bizApkUpdateLocation;
    }

    public String getBizApkUpdateUrl() {
        return bizApkUpdateUrl;
    }

    public void setBizApkUpdateUrl(String bizApkUpdateUrl) {
        this.bizApkUpdateUrl = bizApkUpdateUrl;
    }

    public boolean isBizHasHash() {
        return bizHasHash;
    }

    public void setBizHasHash(boolean bizHasHash) {
        this.bizHasHash = bizHasHash;
    }

    public String getBizOfficeTele() {
        return bizOfficeTele;
    }

    public void setBizOfficeTele(String bizOfficeTele) {
        this.bizOfficeTele = bizOfficeTele;
    }

    public String getBizMobileTele() {
        return bizMobileTele;
    }

    public void setBizMobileTele(String bizMobileTele) {
        this.bizMobileTele = bizMobileTele;
    }

    public String getBizEmail() {
        return bizEmail;
    }

    public void setBizEmail(String bizEmail) {
        this.bizEmail = bizEmail;
    }

    public String getBizAddrStreet() {
        return bizAddrStreet;
    }

    public void setBizAddrStreet(String bizAddrStreet) {
        this.bizAddrStreet = bizAddrStreet;
    }

    public String getBizAddrNo() {
        return bizAddrNo;
    }

    public void setBizAddrNo(String bizAddrNo) {
        this.bizAddrNo = bizAddrNo;
    }

    public String getBizAddrTownId() {
        return bizAddrTownId;
    }

    public void setBizAddrTownId(String bizAddrTownId) {
        this.bizAddrTownId = bizAddrTownId;
    }

    public String getBizStateId() {
        return bizStateId;
    }

    public void setBizStateId(String bizStateId) {
        this.bizStateId = bizStateId;
    }

    public String getBizAddrCountryId() {
        return bizAddrCountryId;
    }

    public void setBizAddrCountryId(String bizAddrCountryId) {
        this.bizAddrCountryId = bizAddrCountryId;
    }

    public String getBizLayout() {
        return bizLayout;
    }

    public void setBizLayout(String bizLayout) {
        this.bizLayout = bizLayout;
    }

    public String getBizZoozAppKey() {
        return bizZoozAppKey;
    }

    public void setBizZoozAppKey(String bizZoozAppKey) {
        this.bizZoozAppKey = bizZoozAppKey;
    }

    public String getBizZoozUniqueId() {
        return bizZoozUniqueId;
    }

    public void setBizZoozUniqueId(String bizZoozUniqueId) {
        this.bizZoozUniqueId = bizZoozUniqueId;
    }

    public boolean isBizHasGeoPush() {
        return bizHasGeoPush;
    }

    public void setBizHasGeoPush(boolean bizHasGeoPush) {
        this.bizHasGeoPush = bizHasGeoPush;
    }

    public String getOwnerZoozMerchentId() {
        return ownerZoozMerchentId;
    }

    public void setOwnerZoozMerchentId(String ownerZoozMerchentId) {
        this.ownerZoozMerchentId = ownerZoozMerchentId;
    }

    public String getEssCurrency() {
        return essCurrency;
    }

    public void setEssCurrency(String essCurrency) {
        this.essCurrency = essCurrency;
    }

    public String getEssCurrencySymbol() {
        return essCurrencySymbol;
    }

    public void setEssCurrencySymbol(String essCurrencySymbol) {
        this.essCurrencySymbol = essCurrencySymbol;
    }

    public String getEssTax() {
        return essTax;
    }

    public void setEssTax(String essTax) {
        this.essTax = essTax;
    }

    public String getEssCheckOutCommentTitle() {
        return essCheckOutCommentTitle;
    }

    public void setEssCheckOutCommentTitle(String essCheckOutCommentTitle) {
        this.essCheckOutCommentTitle = essCheckOutCommentTitle;
    }

    public boolean isEssIncludeTax() {
        return essIncludeTax;
    }

    public void setEssIncludeTax(boolean essIncludeTax) {
        this.essIncludeTax = essIncludeTax;
    }

    public boolean isRequireShipping() {
        return requireShipping;
    }

    public void setRequireShipping(boolean requireShipping) {
        this.requireShipping = requireShipping;
    }

    public boolean isAcceptCash() {
        return acceptCash;
    }

    public void setAcceptCash(boolean acceptCash) {
        this.acceptCash = acceptCash;
    }

    public boolean isAcceptPayments() {
        return acceptPayments;
    }

    public void setAcceptPayments(boolean acceptPayments) {
        this.acceptPayments = acceptPayments;
    }

    /**
     * Returns the ToOne field itself, so changing its target here changes what the next put stores
     * for the theme.
     */
    public ToOne<PTBizThemeObject> getThemeObject() {
        return this.themeObject;
    }

    public String getBizMainMenuViewType() {
        return bizMainMenuViewType;
    }

    public void setBizMainMenuViewType(String bizMainMenuViewType) {
        this.bizMainMenuViewType = bizMainMenuViewType;
    }

    /**
     * Each to-many getter returns the relation field itself, so adding or removing items changes
     * what the cursor applies on the next put.
     */
    public ToMany<BizPersonalZoneObject> getPzArray() {
        return pzArray;
    }

    public ToMany<PTBizModData> getBizModules() {
        return bizModules;
    }

    public ToMany<BizModStructData> getBizModulesStruct() {
        return bizModulesStruct;
    }

    public ToMany<BizRegistrationFieldsData> getBizFields() {
        return bizFields;
    }

    public ToMany<BBUtilsObject> getTabbar() {
        return tabbar;
    }

    public ToMany<BizNavigationObject> getBizNavigationObjects() {
        return bizNavigationObjects;
    }

    public ToMany<OneButtonConfigurationData> getEngagementData() {
        return engagementData;
    }

    /**
     * None of these five fields is written by BBBizObjectCursor; each starts at its initializer
     * value on every new instance.
     */
    private transient String sessionId = "";
    private transient String deliveryDate = "";
    private transient String deliveryTime = "";
    /**
     * getCreditCardList hands out this same list, so callers fill it in place; it begins empty.
     */
    private transient ArrayList<String> creditCardList = new ArrayList<>();
    private transient boolean calendarEnabled;

    // The card payment service of this business as the cart screen reads it: its app key (the
    // cart asks the service for its payment programs when one is set), the program id the cart
    // looks for among them, and the owner's merchant id.

    public String getSessionId() {
        // A non-null bizZoozAppKey wins over sessionId. With bizZoozAppKey "k1" this returns "k1";
        // only when the key is null does the transient sessionId come back, which is "" unless
        // changed.
        return bizZoozAppKey == null ? sessionId : bizZoozAppKey;
    }

    public String getDeliveryDate() {
        // Same rule with bizZoozUniqueId over deliveryDate: a null unique id yields deliveryDate,
        // which starts as "".
        return bizZoozUniqueId == null ? deliveryDate : bizZoozUniqueId;
    }

    public String getDeliveryTime() {
        // Same rule with ownerZoozMerchentId over deliveryTime. Even an empty-string merchant id
        // wins, because only null falls back.
        return ownerZoozMerchentId == null ? deliveryTime : ownerZoozMerchentId;
    }

    public ArrayList<String> getCreditCardList() {
        return creditCardList;
    }

    public boolean isCalendarEnabled() {
        return calendarEnabled;
    }
}
