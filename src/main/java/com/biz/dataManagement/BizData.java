/*
 * Holds one business's editable data in plain fields, filled through setters and read back through
 * getters. Many setters are alias names that write the same field as another setter (setOfficeTele
 * and setPhone1 both write phone1, setStyle and setTheme both write themeName), so whichever runs
 * last decides the value. The setStats methods turn JSON arrays of row arrays into option lists,
 * and setWorkHours turns one JSON object per weekday into ScheduleItems. When
 * config.AppSettings.timeFormat is "1", setWorkHours rewrites the hours as 12-hour labels.
 * getStatus parses the stored status text on each call.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A business as the admin side edits it: contact details, address, social links, colours,
 * billing and plan, and its statistics.
 */
public class BizData implements Serializable {
    private String accentColor;
    private String accountId;
    /**
     * Read through getAccountType; no method in this class assigns it, so it reads as the int
     * default 0.
     */
    private int accountType;
    private String amazonStatus;
    private String androidStatus;
    private String appIconUrl;
    private String bizId;
    private String buttonColor;
    private String chatCustomerId;
    private String city;
    private String copyright;
    private String countryId;
    private String couponTotal;
    private String currencySymbol;
    private String email;
    /**
     * The four stats lists start empty, so their getters return a list before any stats arrive.
     * Each setStats method replaces its list with a new one instead of adding to it.
     */
    private ArrayList<TripleOption> entriesData = new ArrayList<>();
    private String errorMessage;
    private String facebookPage;
    private String googlePlus;
    private String instagram;
    private String installTotal;
    private ArrayList<TimeSlotObject> installsData = new ArrayList<>();
    private String iosStatus;
    private String launchImageUrl;
    private ArrayList<PairOption> locationData = new ArrayList<>();
    private String logoUrl;
    private String mapLabel;
    private String phone1;
    private String phone2;
    private String planId;
    private String primaryColor;
    private String pushTotal;
    private String revenueCurrency;
    private String revenueTotal;
    private String secondaryColor;
    private String stateId;
    private String status;
    private String street;
    private String streetNumber;
    private String themeName;
    private ArrayList<ColoredOption> topScreenData = new ArrayList<>();
    private String twitter;
    private String website;
    /**
     * Starts empty. setWorkHours rebuilds this list, and setWorkingHours swaps in the caller's
     * list.
     */
    private ArrayList<ScheduleItem> workingHours = new ArrayList<>();
    private String yelp;
    private String zip;
    private boolean admin;
    private boolean chatRequested;
    private String backgroundColor;
    private String billingCurrencySymbol;
    private String bizName;
    private String ccLastDigits;
    private int clientId;
    private String country;
    private String currency;
    private String currencySymbolId;
    private String currentPlanGroup;
    private String currentPlanName;
    private String currentPlanPrice;
    private String currentViewType;
    private String cvv;
    private String firstModId;
    /**
     * Kept apart from errorMessage: hasErrorMessage() reports this flag, not whether any message
     * text is set.
     */
    private boolean hasErrorMessage;
    private String layout;
    private String modCount;
    private JSONArray modules;
    private int onSale;
    private String paymentEmail;
    private String paymentMethodToken;
    private String paymentMethodType;
    private String paymentName;
    private String permissions;
    private int resellerId;
    private String state;
    private String themeColor3;
    private String themeColor4;
    private String themeColor5;
    private String trialDays;

    public String getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Stores the number as its decimal text, so 42 becomes "42" and getAccountId returns a String.
     */
    public void setAccountId(int accountId) {
        this.accountId = String.valueOf(accountId);
    }

    public int getAccountType() {
        return accountType;
    }

    public String getAmazonStatus() {
        return amazonStatus;
    }

    public void setAmazonStatus(String amazonStatus) {
        this.amazonStatus = amazonStatus;
    }

    public String getAndroidStatus() {
        return androidStatus;
    }

    public void setAndroidStatus(String androidStatus) {
        this.androidStatus = androidStatus;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    /** The app the admin edits is the business: its id and name. */
    public String getAppId() {
        // getAppId and getBizId return the same field, so setBizId changes both.
        return bizId;
    }

    public String getAppName() {
        // bizName is written by both setBizName and setShortName, so the later of the two calls
        // decides the name shown here.
        return bizName;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getChatCustomerId() {
        return chatCustomerId;
    }

    public void setChatCustomerId(String chatCustomerId) {
        this.chatCustomerId = chatCustomerId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCouponTotal() {
        return couponTotal;
    }

    public void setCouponTotal(String couponTotal) {
        this.couponTotal = couponTotal;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ArrayList<TripleOption> getEntriesData() {
        return entriesData;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getFacebookPage() {
        return facebookPage;
    }

    public void setFacebookPage(String facebookPage) {
        this.facebookPage = facebookPage;
    }

    public String getGooglePlus() {
        return googlePlus;
    }

    public void setGooglePlus(String googlePlus) {
        this.googlePlus = googlePlus;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getInstallTotal() {
        return installTotal;
    }

    public void setInstallTotal(String installTotal) {
        this.installTotal = installTotal;
    }

    public ArrayList<TimeSlotObject> getInstallsData() {
        return installsData;
    }

    public String getIosStatus() {
        return iosStatus;
    }

    public void setIosStatus(String iosStatus) {
        this.iosStatus = iosStatus;
    }

    public String getLaunchImageUrl() {
        return launchImageUrl;
    }

    public void setLaunchImageUrl(String launchImageUrl) {
        this.launchImageUrl = launchImageUrl;
    }

    public ArrayList<PairOption> getLocationData() {
        return locationData;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getMapLabel() {
        return mapLabel;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getPushTotal() {
        return pushTotal;
    }

    public void setPushTotal(String pushTotal) {
        this.pushTotal = pushTotal;
    }

    public String getRevenueCurrency() {
        return revenueCurrency;
    }

    public void setRevenueCurrency(String revenueCurrency) {
        this.revenueCurrency = revenueCurrency;
    }

    public String getRevenueTotal() {
        return revenueTotal;
    }

    public void setRevenueTotal(String revenueTotal) {
        this.revenueTotal = revenueTotal;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    /**
     * The business's status code (biz_status), 0 when it is not a number.
     */
    public int getStatus() {
        // parseInt accepts only an optional sign and decimal digits. "3" gives 3, while " 3" or
        // "3.0" gives 0. An unset (null) status also throws NumberFormatException and so gives 0.
        try {
            return Integer.parseInt(status);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public ArrayList<ColoredOption> getTopScreenData() {
        return topScreenData;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public ArrayList<ScheduleItem> getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(ArrayList<ScheduleItem> workingHours) {
        // Keeps the caller's list itself, so later changes the caller makes to that list show
        // through getWorkingHours.
        this.workingHours = workingHours;
    }

    public String getYelp() {
        return yelp;
    }

    public void setYelp(String yelp) {
        this.yelp = yelp;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isChatRequested() {
        return chatRequested;
    }

    public void setChatRequested(boolean chatRequested) {
        this.chatRequested = chatRequested;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBillingCurrencySymbol(String billingCurrencySymbol) {
        this.billingCurrencySymbol = billingCurrencySymbol;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public void setCcLastDigits(String ccLastDigits) {
        this.ccLastDigits = ccLastDigits;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    /** The business's country and state arrive as their ids (biz_country, biz_state). */
    public void setCountry(String country) {
        this.country = country;
        // Also writes countryId. A later setCountryId changes what getCountryId returns, while
        // country keeps this value.
        this.countryId = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencySymbolId(String currencySymbolId) {
        this.currencySymbolId = currencySymbolId;
    }

    public void setCurrentPlanGroup(String currentPlanGroup) {
        this.currentPlanGroup = currentPlanGroup;
    }

    public void setCurrentPlanName(String currentPlanName) {
        this.currentPlanName = currentPlanName;
    }

    public void setCurrentPlanPrice(String currentPlanPrice) {
        this.currentPlanPrice = currentPlanPrice;
    }

    public void setCurrentViewType(String currentViewType) {
        this.currentViewType = currentViewType;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setFirstModId(String firstModId) {
        this.firstModId = firstModId;
    }

    public void setHasErrorMessage(boolean hasErrorMessage) {
        this.hasErrorMessage = hasErrorMessage;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setModCount(String modCount) {
        this.modCount = modCount;
    }

    /** The business's modules as the login reply lists them (biz_modules rows). */
    public JSONArray getModules() {
        return modules;
    }

    public void setModules(JSONArray modules) {
        this.modules = modules;
    }

    public void setOnSale(int onSale) {
        this.onSale = onSale;
    }

    public void setPaymentEmail(String paymentEmail) {
        this.paymentEmail = paymentEmail;
    }

    public void setPaymentMethodToken(String paymentMethodToken) {
        this.paymentMethodToken = paymentMethodToken;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setResellerId(int resellerId) {
        this.resellerId = resellerId;
    }

    /** The brand form's app name (biz_short_name): the name getAppName shows. */
    public void setShortName(String shortName) {
        this.bizName = shortName;
    }

    public void setState(String state) {
        this.state = state;
        // Mirrors into stateId, as setCountry does for countryId; a later setStateId overrides
        // only stateId.
        this.stateId = state;
    }

    /** The surface colour is what the element views read as their secondary colour. */
    public void setSurfaceColor(String surfaceColor) {
        this.secondaryColor = surfaceColor;
    }

    /** The text colour is what the element views read as their primary colour. */
    public void setTextColor(String textColor) {
        this.primaryColor = textColor;
    }

    public void setThemeColor3(String themeColor3) {
        this.themeColor3 = themeColor3;
    }

    public void setThemeColor4(String themeColor4) {
        this.themeColor4 = themeColor4;
    }

    public void setThemeColor5(String themeColor5) {
        this.themeColor5 = themeColor5;
    }

    public void setTrialDays(String trialDays) {
        this.trialDays = trialDays;
    }

    public boolean canChangePlan() {
        // Both plan changes and stats viewing depend on the admin flag alone.
        return admin;
    }

    public boolean canViewStats() {
        return admin;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    /**
     * Separate from layout: setLayoutId and setLayout write different fields.
     */
    private String layoutId;

    // Setter names the form builder and the preview use for the same fields.

    public void setApplStatus(String value) {
        // The iOS status, the same field setIosStatus writes.
        iosStatus = value;
    }

    public void setCopyRight(String value) {
        copyright = value;
    }

    public void setCurrentPlanId(String value) {
        planId = value;
    }

    public void setFacebookId(String value) {
        facebookPage = value;
    }

    public void setGooglePlusUrl(String value) {
        googlePlus = value;
    }

    public void setGoogleStatus(String value) {
        // The Android status, the same field setAndroidStatus writes.
        androidStatus = value;
    }

    public void setHouseNo(String value) {
        // Writes streetNumber, as setStreetNumber does.
        streetNumber = value;
    }

    public void setIcon(String value) {
        appIconUrl = value;
    }

    public void setInstagramUrl(String value) {
        instagram = value;
    }

    public void setLogo(String value) {
        logoUrl = value;
    }

    public void setMobileTele(String value) {
        // The mobile number goes to phone2 and the office number to phone1, the fields getPhone2
        // and getPhone1 read.
        phone2 = value;
    }

    public void setOfficeTele(String value) {
        phone1 = value;
    }

    public void setPostalCode(String value) {
        zip = value;
    }

    public void setSplash(String value) {
        launchImageUrl = value;
    }

    /**
     * The statistics arrive as arrays of rows, each row an array of its label and values, as the
     * charts show them.
     */
    public void setStatsEntries(JSONArray value) {
        // A new list on each call, so repeating the call replaces the entries rather than
        // duplicating them. value must be non-null because length() is called on it.
        entriesData = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            // optJSONArray gives null for any entry that is not itself an array, and that entry is
            // skipped.
            JSONArray row = value.optJSONArray(i);
            if (row != null) {
                // optString returns "" for a missing cell, so a short row ["Mon","5"] becomes
                // ("Mon", "5", "").
                entriesData.add(new TripleOption(row.optString(0), row.optString(1),
                        row.optString(2)));
            }
        }
    }

    public void setStatsInstallLocation(JSONArray value) {
        locationData = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            JSONArray row = value.optJSONArray(i);
            if (row != null) {
                // Only the first two cells of each row are read. Extra cells are ignored, and
                // missing ones become "".
                locationData.add(new PairOption(row.optString(0), row.optString(1)));
            }
        }
    }

    public void setStatsInstalls(JSONArray value) {
        installsData = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            JSONArray row = value.optJSONArray(i);
            if (row != null) {
                // Reads three cells per row, as setStatsEntries does, into a TimeSlotObject.
                installsData.add(new TimeSlotObject(row.optString(0), row.optString(1),
                        row.optString(2)));
            }
        }
    }

    public void setStatsTopPages(JSONArray value) {
        topScreenData = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            JSONArray row = value.optJSONArray(i);
            if (row != null) {
                // Two cells per row into a ColoredOption. Rows that are not arrays are skipped, as
                // in the other stats setters.
                topScreenData.add(new ColoredOption(row.optString(0), row.optString(1)));
            }
        }
    }

    public void setTheme(String value) {
        // themeName is also written by setStyle, so the later call wins.
        themeName = value;
    }

    public void setThemeColor1(String value) {
        // primaryColor is shared with setTextColor, and secondaryColor (setThemeColor2) is shared
        // with setSurfaceColor. The last of each pair to run decides the colour.
        primaryColor = value;
    }

    public void setThemeColor2(String value) {
        secondaryColor = value;
    }

    public void setTown(String value) {
        city = value;
    }

    public void setTwitterUrl(String value) {
        twitter = value;
    }

    /**
     * The opening hours arrive as one row a weekday from Monday: its open and close hours and
     * whether it is open ("1"). The hours are kept as the hours form labels its options (12-hour
     * "08:00 AM" when timeFormat is "1"), the form matching them by label and saving them back in
     * "HH:mm".
     */
    public void setWorkHours(JSONArray value) {
        // A new list each call, holding one ScheduleItem per JSON object in order. A non-object
        // entry is skipped, which moves each later day down one place in the list.
        workingHours = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            org.json.JSONObject row = value.optJSONObject(i);
            if (row != null) {
                ScheduleItem day = new ScheduleItem();
                // A missing "start" or "end" gives "". hourLabel returns "" unchanged because
                // parsing fails.
                day.setStartTime(hourLabel(row.optString("start")));
                day.setEndTime(hourLabel(row.optString("end")));
                // A day without an "active" key is stored as "0".
                day.setDayActive(row.optString("active", "0"));
                workingHours.add(day);
            }
        }
    }

    private static String hourLabel(String hour) {
        // With any other timeFormat value, hours pass through exactly as the server sent them,
        // e.g. "14:30".
        if (!config.AppSettings.timeFormat.equals("1")) {
            return hour;
        }
        try {
            // Parses 24-hour "HH:mm" and formats it with English AM/PM markers, so "14:30" becomes
            // "02:30 PM" and "08:00" becomes "08:00 AM". The default lenient parsing rolls "25:00"
            // over to "01:00 AM". New formatters are made on every call, so none is shared between
            // threads.
            return new java.text.SimpleDateFormat("hh:mm a", java.util.Locale.ENGLISH).format(new java.text.SimpleDateFormat("HH:mm").parse(hour));
        } catch (java.text.ParseException e) {
            // Text that does not begin with an H:mm time, such as "", comes back unchanged.
            return hour;
        }
    }

    public void setYelpId(String value) {
        yelp = value;
    }

    public void setLayoutId(String value) {
        layoutId = value;
    }

    /** The theme's style: the templates folder ElementEditor loads the element icons from. */
    public void setStyle(String value) {
        // Overwrites the same field setTheme writes.
        themeName = value;
    }
}
