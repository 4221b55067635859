package com.biz.dataManagement;

import android.app.Activity;
import android.content.Context;

import com.galvotec.BizDataLoader;
import com.global.PaptapApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session of the running app: the current business (bizSession), the current customer
 * (customer) and the account state (accountInfo) that the screens read and write. An instance
 * loads the business of one id, from the server's home data or from the store when offline.
 */
public class DataManager {

    /**
     * The business the app shows. Set by the splash screen from getBiz or from the store, and
     * replaced by loadData and loadFromCache.
     */
    public static BBBizObject bizSession;

    /**
     * The customer of this device, as read from getClient or from the store.
     */
    public static BBCustomerObject customer;

    /**
     * Modules, navigation, the item being shown and the other state of this session.
     */
    public static AccountInfo accountInfo = new AccountInfo();

    private final String bizId;

    /**
     * A loader for the business of this id; the activity is the screen it loads for.
     */
    public DataManager(String bizId, Activity activity) {
        this.bizId = bizId;
    }

    /**
     * Offline start: takes the business and its customer from the store, as the splash screen
     * stored them on the last online start.
     */
    public void loadFromCache(String bizId, Activity activity) {
        BBBizObject stored = PaptapApplication.getBoxStore().boxFor(BBBizObject.class).query()
                .equal(BBBizObjectEntityInfo.bizidProperty, bizId).build().findFirst();
        if (stored != null) {
            bizSession = stored;
        }
        if (customer == null) {
            customer = PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).query()
                    .equal(BBCustomerObjectInfo.custBizIdProperty, bizId).build().findFirst();
        }
        accountInfo.setDataLoaded("1");
    }

    /**
     * Online start: the home data's rows. A business object among them (responseData of getBiz)
     * is filled into the current business, which is then stored; either marks the data loaded.
     */
    public void loadData(ArrayList<JSONObject> bizItems, Activity activity) {
        if (bizItems == null) {
            return;
        }
        for (JSONObject item : bizItems) {
            JSONObject data = item.optJSONObject("responseData");
            data = data != null ? data : item;
            if (!data.has("biz_id")) {
                // A level row of the home data: the screens request their own rows.
                accountInfo.setDataLoaded("1");
                continue;
            }
            BBBizObject filled = BizDataLoader.fillBizObject(data,
                    bizSession != null ? bizSession : new BBBizObject());
            if (filled != null) {
                bizSession = filled;
                PaptapApplication.getBoxStore().boxFor(BBBizObject.class).put(bizSession);
                accountInfo.setDataLoaded("1");
                break;
            }
        }
    }

    /**
     * Reads this loader's business and the current customer again from the store, after other
     * screens changed them there.
     */
    public void refresh() {
        BBBizObject stored = PaptapApplication.getBoxStore().boxFor(BBBizObject.class).query()
                .equal(BBBizObjectEntityInfo.bizidProperty, bizId).build().findFirst();
        if (stored != null) {
            bizSession = stored;
        }
        if (customer != null && customer.boxid != 0) {
            BBCustomerObject storedCustomer =
                    PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).get(customer.boxid);
            if (storedCustomer != null) {
                customer = storedCustomer;
            }
        }
    }

    /**
     * Loyalty cards of a get_loyalty.php reply: the customer's cards, each in the benefit form of
     * the personal zone (rewardID, benefit_type, data), as CustomerDataUtils.parseLoyalty reads
     * it; null gives an empty list.
     */
    public static List<PTLoyaltyObject> parseLoyaltyList(JSONArray jsonArray) {
        List<PTLoyaltyObject> cards = new ArrayList<>();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject card = jsonArray.optJSONObject(i);
            if (card != null) {
                cards.add(com.galvotec.CustomerDataUtils.parseLoyalty(card));
            }
        }
        return cards;
    }

    /**
     * State of the session that is not part of the business object: the item the user opened,
     * the admin and loading flags, the cart's reward maps and the product variants of the shown
     * product. Module and navigation lookups read the current business.
     */
    public static class AccountInfo {

        /**
         * The membership discount, the store flag and the variants of the product being shown.
         */
        public MembershipDiscount membershipDiscount = new MembershipDiscount();

        /**
         * The customer's default card, as parsed from initialBizCall.
         */
        public BBDeafaultPaymentSource defaultPaymentSource;

        /**
         * Rewards that apply to each product of the cart, by product key.
         */
        public HashMap<String, ArrayList<PTLoyaltyObject>> rewardsByProduct = new HashMap<>();

        /**
         * Reward keys already used in the cart.
         */
        public HashMap<String, String> rewardKeys = new HashMap<>();

        /**
         * Loyalty cards by business key.
         */
        public HashMap<String, ArrayList<PTLoyaltyObject>> loyaltiesByBiz = new HashMap<>();

        /** Before the user opens an item (e.g. a screen opened from a push), an empty one. */
        private PTBizLevelData currentItem = new PTBizLevelData();
        private PTBizLevelData parentItem;
        private String dataLoaded = "0";
        private boolean initialized;
        private boolean adminMode;
        private boolean bookmarked;
        private boolean defaultLayout;
        private String[] galleryImages;
        private PTBizModData currentModule;
        private final HashMap<Integer, ArrayList<PTBizLevelData>> levelLists = new HashMap<>();
        // None stored yet: a reply's shape (caller, server_data) with no request code
        private JSONObject lastServerResponse = new JSONObject(java.util.Map.of(
                "caller", java.util.Map.of("requestCode", 0), "server_data", "{}"));
        private JSONObject accountData;
        private JSONObject layoutSettings;
        private String backgroundImage = "";
        private String inviteMessage = "";
        private String homeLabel = "";
        private String bizHash = "";
        private String preSelectedEmployeeId = "";
        private String preSelectedMeetingTypeId = "";
        private boolean demoAccount;
        private boolean locationEnabled;
        private boolean realCustomersEnabled;

        public PTBizLevelData getCurrentItem() {
            return currentItem;
        }

        /**
         * The level row, coupon or product the user opened; the detail screens show it.
         */
        public void setCurrentItem(PTBizLevelData currentItem) {
            this.currentItem = currentItem;
        }

        public PTBizLevelData getParentItem() {
            return parentItem;
        }

        public void setParentItem(PTBizLevelData parentItem) {
            this.parentItem = parentItem;
        }

        /**
         * "1" once the business data was loaded, from the server or the store.
         */
        public String getDataLoaded() {
            return dataLoaded;
        }

        public void setDataLoaded(String dataLoaded) {
            this.dataLoaded = dataLoaded;
        }

        public boolean isInitialized() {
            return initialized;
        }

        public void setInitialized(boolean initialized) {
            this.initialized = initialized;
        }

        public boolean isAdminMode() {
            return adminMode;
        }

        public void setAdminMode(boolean adminMode) {
            this.adminMode = adminMode;
        }

        public void setBookmarked(boolean bookmarked) {
            this.bookmarked = bookmarked;
        }

        public void setDefaultLayout(boolean defaultLayout) {
            this.defaultLayout = defaultLayout;
        }

        public String[] getGalleryImages() {
            return galleryImages;
        }

        public void setGalleryImages(String[] galleryImages) {
            this.galleryImages = galleryImages;
        }

        /**
         * Makes the module of this id the one whose screens are open (levelNo and parentId name
         * the level shown in it).
         */
        public void setCurrentModule(String modId, String levelNo, String parentId) {
            currentModule = getModule(modId);
        }

        /**
         * Title of the module whose screens are open, or "" before one is opened.
         */
        public String getModuleTitle() {
            return currentModule == null ? "" : currentModule.getBizModMobileName();
        }

        /**
         * The first module of the business, which the home screen opens.
         */
        public PTBizModData getMainModule() {
            return bizSession == null || bizSession.getBizModules().isEmpty() ? null :
                    bizSession.getBizModules().get(0);
        }

        /**
         * The number of the business's modules, as text.
         */
        public String getBizNumMod() {
            return bizSession == null ? "0" : String.valueOf(bizSession.getBizModules().size());
        }

        /**
         * The business's address: street, house number, town.
         */
        public String getAddress() {
            if (bizSession == null) {
                return "";
            }
            StringBuilder address = new StringBuilder();
            for (String part : new String[]{bizSession.getBizAddrStreet(),
                    bizSession.getBizAddrNo(), bizSession.getBizAddrTownId()}) {
                if (part != null && !part.isEmpty()) {
                    address.append(address.length() == 0 ? "" : " ").append(part);
                }
            }
            return address.toString();
        }

        /**
         * True once the customer has confirmed a phone number.
         */
        public boolean isUserRegistered() {
            return customer != null && customer.getCustValidPhone() != null &&
                    !customer.getCustValidPhone().isEmpty();
        }

        /**
         * Stored level rows of the list of this code for a module, level and parent.
         */
        public ArrayList<PTBizLevelData> getLevels(String modId, String levelNo, String parentId,
                int listCode) {
            ArrayList<PTBizLevelData> list = levelLists.get(listCode);
            return list == null ? new ArrayList<>() : BizDataLoader.filterLevels(list, modId,
                    levelNo, parentId);
        }

        /**
         * Stored level rows of every list for a module, level and parent.
         */
        public ArrayList<PTBizLevelData> getLevels(String modId, String levelNo, String parentId) {
            ArrayList<PTBizLevelData> all = new ArrayList<>();
            for (ArrayList<PTBizLevelData> list : levelLists.values()) {
                all.addAll(list);
            }
            return BizDataLoader.filterLevels(all, modId, levelNo, parentId);
        }

        public JSONObject getLastServerResponse() {
            return lastServerResponse;
        }

        public JSONObject getAccountData() {
            return accountData;
        }

        public JSONObject getLayoutSettings() {
            return layoutSettings;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public String getInviteMessage() {
            return inviteMessage;
        }

        public String getHomeLabel() {
            return homeLabel;
        }

        public void setHomeLabel(String homeLabel) {
            this.homeLabel = homeLabel;
        }

        public String getBizHash() {
            return bizHash;
        }

        public String getPreSelectedEmployeeId() {
            return preSelectedEmployeeId;
        }

        public String getPreSelectedMeetingTypeId() {
            return preSelectedMeetingTypeId;
        }

        public boolean isDemoAccount() {
            return demoAccount;
        }

        public boolean isLocationEnabled() {
            // the business's geo push (biz_has_geo_push) turns location tracking on
            return locationEnabled || (bizSession != null && bizSession.isBizHasGeoPush());
        }

        public boolean isRealCustomersEnabled() {
            return realCustomersEnabled;
        }

        /**
         * The current business's module of this id, or null.
         */
        public PTBizModData getModule(String modId) {
            return bizSession == null ? null : BizDataLoader.findModule(bizSession, modId);
        }

        /**
         * The module of this id whose instance is itemId, else the first module of this id.
         */
        public PTBizModData getModuleForItem(String modId, int itemId) {
            if (bizSession != null) {
                for (PTBizModData module : bizSession.getBizModules()) {
                    if (module.getBizModId().equals(modId) &&
                            module.getBizModInstanceId() == itemId) {
                        return module;
                    }
                }
            }
            return getModule(modId);
        }

        /**
         * Position of the module of this id in the business's module list, or -1.
         */
        public int getModuleIndex(String modId) {
            return bizSession == null ? -1 : BizDataLoader.indexOfModule(bizSession, modId);
        }

        /**
         * The business's modules by position ("0", "1", ...).
         */
        public LinkedHashMap<String, PTBizModData> getModules() {
            LinkedHashMap<String, PTBizModData> modules = new LinkedHashMap<>();
            if (bizSession != null) {
                for (PTBizModData module : bizSession.getBizModules()) {
                    modules.put(String.valueOf(modules.size()), module);
                }
            }
            return modules;
        }

        public ArrayList<BizNavigationObject> getNavigationItems() {
            return bizSession == null ? new ArrayList<>() :
                    new ArrayList<>(bizSession.getBizNavigationObjects());
        }

        public ArrayList<OneButtonConfigurationData> getButtons() {
            return bizSession == null ? new ArrayList<>() :
                    new ArrayList<>(bizSession.getEngagementData());
        }

        public ArrayList<BizRegistrationFieldsData> getRegistrationFields() {
            return bizSession == null ? new ArrayList<>() :
                    new ArrayList<>(bizSession.getBizFields());
        }

        /**
         * The business's tab-bar functions when the types ask for functions ("3"), by position,
         * each as the fu_* JSON object the menus read.
         */
        public HashMap<String, Object> getFunctions(ArrayList<String> types, Context context) {
            HashMap<String, Object> functions = new HashMap<>();
            if (bizSession == null) {
                return functions;
            }
            // The business's tab-bar rows are its functions, the entries of type "3" (the stored
            // rows carry no type of their own).
            for (BBUtilsObject function : bizSession.getTabbar()) {
                if (!types.contains("3")) {
                    continue;
                }
                JSONObject item = new JSONObject();
                try {
                    item.put("fu_id", function.getFuId());
                    item.put("fu_label", function.getFuLabel());
                    item.put("fu_icon", function.getFuIcon());
                    item.put("fu_index", function.getFuIndex());
                    item.put("fuselector", function.getFuSelector());
                    item.put("fu_info", function.getFuInfo());
                    item.put("fu_bool1", function.getFuBool1() ? "1" : "0");
                    item.put("fu_bool2", function.getFuBool2() ? "1" : "0");
                    item.put("fu_bool3", function.getFuBool3() ? "1" : "0");
                    item.put("fu_bool4", function.getFuBool4() ? "1" : "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                functions.put(String.valueOf(functions.size()), item);
            }
            return functions;
        }
    }

    /**
     * The customer's membership discount in percent, whether the business has a store module,
     * and the variants of the product being shown: all of them, and the ones still selectable.
     */
    public static class MembershipDiscount {
        private String membershipPercentDiscount = "0";
        private boolean storeEnabled;
        private final VariantList productVariants = new VariantList();
        private final VariantList selectedVariants = new VariantList();

        public String getMembershipPercentDiscount() {
            return membershipPercentDiscount;
        }

        public void setMembershipPercentDiscount(String membershipPercentDiscount) {
            this.membershipPercentDiscount = membershipPercentDiscount;
        }

        public boolean isStoreEnabled() {
            return storeEnabled;
        }

        public void setStoreEnabled(boolean storeEnabled) {
            this.storeEnabled = storeEnabled;
        }

        public VariantList getProductVariants() {
            return productVariants;
        }

        public VariantList getSelectedVariants() {
            return selectedVariants;
        }
    }
}
