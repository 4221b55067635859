package com.galvotec;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBCountryObjectInfo;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.BBStateObjectEntityInfo;
import com.biz.dataManagement.BizData;
import com.biz.dataManagement.BizSettings;
import com.biz.dataManagement.CustomerList;
import com.biz.dataManagement.DaySchedule;
import com.biz.dataManagement.FormOption;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ProductCategory;
import com.biz.dataManagement.ScheduleData;
import com.biz.dataManagement.ScheduleItem;
import com.biz.dataManagement.Service;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Builds the field list of each edit form into the static formItems. Every add*Fields method
 * clears that list first, so it only ever holds the form built last, and a caller must read it
 * before another builder runs.
 */
public class FormBuilder implements com.fourmob.datetimepicker.date.b_2.b_3, ApiTask.ApiCallback{

    public static ArrayList<ScheduleItem> formItems = new ArrayList<>();
    public static Object pendingTarget = null;
    public static com.google.android.gms.maps.model.c_2 mapMarker = null;
    private static String countryId = "0";

    public interface Callback {
        void onResult(int requestCode, Object result);
    }

    /**
     * Builds the address form for biz: country and state combos, the city, street, number and zip
     * fields, and finally a map item whose value is the joined address.
     */
    private static void addAddressFields(BizData biz, Context ctx) {
        formItems.clear();
        // Any exception ends the form early. Items already added stay in formItems, and no error
        // reaches the caller.
        try {
            new DatabaseHelper(PaptapApplication.getAppContext());
            String countryLabel = "";
            String stateLabel = "";
            List<BBCountryObject> countryEntries = PaptapApplication.getBoxStore().c(BBCountryObject.class).g().a(BBCountryObjectInfo.nameProperty).b().d();
            int countryCount = countryEntries.size();
            ArrayList<FormOption> countryOptions = new ArrayList<>();
            if (countryCount > 0) {
                for (int i = 0; i < countryCount; i++) {
                    FormOption countryOption = new FormOption();
                    countryOption.setToken("" + ((BBCountryObject) countryEntries.get(i)).getCountryId());
                    countryOption.setAccount(((BBCountryObject) countryEntries.get(i)).getName());
                    countryOptions.add(countryOption);
                    // Ids are compared as strings, so biz.getCountryId() must hold the id in the
                    // same decimal text, e.g. "12". With no match, countryLabel stays empty.
                    if (String.valueOf(((BBCountryObject) countryEntries.get(i)).getCountryId()).equals(biz.getCountryId())) {
                        countryLabel = ((BBCountryObject) countryEntries.get(i)).getName();
                    }
                }
            }
            // Stored in the static countryId, which starts as "0" and is also overwritten by the
            // customer form.
            countryId = biz.getCountryId();
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.label_country), "biz_addr_country_id", "biz_country", "combo", "form_combobox", biz.getCountryId(), true, countryOptions));
            List<BBStateObject> stateEntries = PaptapApplication.getBoxStore().c(BBStateObject.class).g().a(BBStateObjectEntityInfo.stateName).b().d();
            int stateCount = stateEntries.size();
            ArrayList<FormOption> stateOptions = new ArrayList<>();
            FormOption emptyStateOption = new FormOption();
            emptyStateOption.setToken("0");
            emptyStateOption.setAccount("");
            // The first option, token "0" with an empty label, stands for no state. It is added
            // even when no states exist.
            stateOptions.add(emptyStateOption);
            if (stateCount > 0) {
                for (int j = 0; j < stateCount; j++) {
                    FormOption stateOption = new FormOption();
                    stateOption.setToken("" + ((BBStateObject) stateEntries.get(j)).getStateId());
                    stateOption.setAccount(((BBStateObject) stateEntries.get(j)).getStateName());
                    stateOptions.add(stateOption);
                    // Same string comparison as for countries. With no match, stateLabel stays
                    // empty and the state is left out of the address.
                    if (String.valueOf(((BBStateObject) stateEntries.get(j)).getStateId()).equals(biz.getStateId())) {
                        stateLabel = ((BBStateObject) stateEntries.get(j)).getStateName();
                    }
                }
            }
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.label_state), "biz_addr_state_id", "biz_state", "combo", "form_combobox", biz.getStateId(), true, stateOptions));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.city), "biz_addr_town", "biz_city", "text", "form_textfieldn", biz.getCity(), false));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.street), "biz_addr_street", "biz_street", "text", "form_textfieldn", biz.getStreet(), false));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.number), "biz_addr_no", "biz_street_number", "text", "form_textfieldn", biz.getStreetNumber(), false));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.postcode), "biz_postal_code", "biz_zip", "text", "form_textfieldn", biz.getZip(), false));
            // Full address for the map field; the state is only included for country "1"
            ArrayList<String> addressParts = new ArrayList<>();
            // The country label is always the first part. Example: for a country other than "1"
            // with label "France", city "Paris", street "Rue X", number "5" and zip "75001", the
            // value is "France, Paris, Rue X, 5, 75001". Empty city, street, number or zip values
            // are left out.
            addressParts.add(countryLabel);
            if (biz.getCountryId().equals("1") && !stateLabel.equals("")) {
                addressParts.add(stateLabel);
            }
            if (!biz.getCity().equals("")) {
                addressParts.add(biz.getCity());
            }
            if (!biz.getStreet().equals("")) {
                addressParts.add(biz.getStreet());
            }
            if (!biz.getStreetNumber().equals("")) {
                addressParts.add(biz.getStreetNumber());
            }
            if (!biz.getZip().equals("")) {
                addressParts.add(biz.getZip());
            }
            String addressValue = TextUtils.join(", ", addressParts);
            formItems.add(newTextItem(biz.getMapLabel(), "", "", "map", "form_map", addressValue, false));
        } catch (Exception exception) {
        }
    }

    /**
     * Builds the opening hours form for biz, with one hour row per weekday from Monday to Sunday.
     */
    private static void addHoursFields(BizData biz, Context ctx) {
        formItems.clear();
        DatabaseHelper databaseHelper = new DatabaseHelper(PaptapApplication.getAppContext());
        try {
            // The hour options are read once and shared by all seven day rows. Each token is
            // hour_id, and the options follow hour_id order.
            android.database.Cursor cursor = databaseHelper.query("SELECT hour_id,hour_name FROM calendar_hours order by hour_id");
            ArrayList<FormOption> options = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FormOption option = new FormOption();
                    option.setToken(cursor.getString(0));
                    // "1" selects the 12-hour display format
                    if (AppGlobals.AppSettings.timeFormat.equals("1")) {
                        // Turns a stored "HH:mm" label into 12-hour English text, e.g. "13:30"
                        // becomes "01:30 PM". A single label that does not parse throws, and then
                        // no day row is added.
                        option.setAccount(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new SimpleDateFormat("HH:mm").parse(cursor.getString(1))));
                    } else {
                        option.setAccount(cursor.getString(1));
                    }
                    options.add(option);
                } while (cursor.moveToNext());
            }
            // Index 0 is Monday and index 6 is Sunday. getWorkingHours must hold at least seven
            // entries. Otherwise the form ends at the first missing day.
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.monday), "day_0", "day_0", "hour", "form_hour", (DaySchedule) biz.getWorkingHours().get(0), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.tuesday), "day_1", "day_1", "hour", "form_hour", (DaySchedule) biz.getWorkingHours().get(1), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.wednesday), "day_2", "day_2", "hour", "form_hour", (DaySchedule) biz.getWorkingHours().get(2), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.thursday), "day_3", "day_3", "hour", "form_hour", (DaySchedule) biz.getWorkingHours().get(3), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.friday), "day_4", "day_4", "hour", "form_hour", (DaySchedule) biz.getWorkingHours().get(4), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.saturday), "day_5", "day_5", "hour", "form_hour", (DaySchedule) biz.getWorkingHours().get(5), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.sunday), "day_6", "day_6", "hour", "form_hour", (DaySchedule) biz.getWorkingHours().get(6), false, options));
        } catch (Exception exception) {
        }
    }

    /**
     * Builds the customer form from its JSON: personal details first, then contact details, then
     * the customer number.
     */
    private static void addCustomerFields(JSONObject customer, Context ctx) {
        formItems.clear();
        // getString throws when a key is missing, and the catch then ends the form with whatever
        // was added so far. The customer JSON therefore needs every key read here, including
        // valid_phone and cust_number.
        try {
            formItems.add(newTextItem(ctx.getResources().getString(R.string.personal_details), "", "", "label", "form_label", "", false));
            formItems.add(newIndexedItem(ctx.getResources().getString(R.string.menu_label_19), "cust_first_name", "cust_first_name", "readonly", "form_readonly", customer.getString("cust_first_name"), false, 0, 96));
            formItems.add(newIndexedItem(ctx.getResources().getString(R.string.label_email), "cust_email", "cust_email", "text", "form_textfieldn", customer.getString("cust_email"), false, 0, 32));
            ArrayList<FormOption> genderOptions = new ArrayList<>();
            FormOption emptyOption = new FormOption();
            emptyOption.setToken("");
            emptyOption.setAccount("");
            // The blank first option with token "" matches a customer with no gender set. Tokens
            // "1" and "2" are the two stored values.
            genderOptions.add(emptyOption);
            FormOption maleOption = new FormOption();
            maleOption.setToken("1");
            maleOption.setAccount(ctx.getResources().getString(R.string.menu_label_104));
            genderOptions.add(maleOption);
            FormOption femaleOption = new FormOption();
            femaleOption.setToken("2");
            femaleOption.setAccount(ctx.getResources().getString(R.string.menu_label_105));
            genderOptions.add(femaleOption);
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.menu_label_89), "cust_gender", "cust_gender", "combo", "form_combobox", customer.getString("cust_gender"), false, genderOptions));
            formItems.add(newTextItem(String.format("%s:", ctx.getResources().getString(R.string.menu_label_95)), "cust_birth_date", "cust_birth_date", "date", "form_datefield", customer.getString("cust_birth_date"), false));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.menu_label_90) + String.format(":", ""), "cust_wedding_date", "cust_wedding_date", "date", "form_datefield", customer.getString("cust_wedding_date"), false));
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.comments), "cust_comments", "cust_comments", "bigtext", "form_textbigfield", customer.getString("cust_comments"), false, 4000));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.contact_details), "", "", "label", "form_label", "50", false));
            new DatabaseHelper(PaptapApplication.getAppContext());
            List<BBCountryObject> countryEntries = PaptapApplication.getBoxStore().c(BBCountryObject.class).g().a(BBCountryObjectInfo.nameProperty).b().d();
            int countryCount = countryEntries.size();
            ArrayList<FormOption> countryOptions = new ArrayList<>();
            if (countryCount > 0) {
                for (int i = 0; i < countryCount; i++) {
                    FormOption countryOption = new FormOption();
                    countryOption.setToken("" + ((BBCountryObject) countryEntries.get(i)).getCountryId());
                    countryOption.setAccount(((BBCountryObject) countryEntries.get(i)).getName());
                    countryOptions.add(countryOption);
                    if (String.valueOf(((BBCountryObject) countryEntries.get(i)).getCountryId()).equals(customer.getString("cust_country"))) {
                        ((BBCountryObject) countryEntries.get(i)).getName();
                    }
                }
            }
            // Overwrites the static countryId that the address form also sets.
            countryId = customer.getString("cust_country");
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.label_country), "cust_country", "cust_country", "combo", "form_combobox", customer.getString("cust_country"), false, countryOptions));
            List<BBStateObject> stateEntries = PaptapApplication.getBoxStore().c(BBStateObject.class).g().a(BBStateObjectEntityInfo.stateName).b().d();
            int stateCount = stateEntries.size();
            ArrayList<FormOption> stateOptions = new ArrayList<>();
            FormOption emptyStateOption = new FormOption();
            emptyStateOption.setToken("0");
            emptyStateOption.setAccount("");
            stateOptions.add(emptyStateOption);
            if (stateCount > 0) {
                for (int j = 0; j < stateCount; j++) {
                    FormOption stateOption = new FormOption();
                    stateOption.setToken("" + ((BBStateObject) stateEntries.get(j)).getStateId());
                    stateOption.setAccount(((BBStateObject) stateEntries.get(j)).getStateName());
                    stateOptions.add(stateOption);
                    if (String.valueOf(((BBStateObject) stateEntries.get(j)).getStateId()).equals(customer.getString("cust_state"))) {
                        ((BBStateObject) stateEntries.get(j)).getStateName();
                    }
                }
            }
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.label_state), "cust_state", "cust_state", "combo", "form_combobox", customer.getString("cust_state"), false, stateOptions));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.city), "cust_city", "cust_city", "text", "form_textfieldn", customer.getString("cust_city"), false));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.street), "cust_address", "cust_address", "text", "form_textfieldn", customer.getString("cust_address"), false));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.postcode), "cust_zip", "cust_zip", "text", "form_textfieldn", customer.getString("cust_zip"), false));
            formItems.add(newIndexedItem(ctx.getResources().getString(R.string.forms_phone_1), "cust_phone2", "cust_phone2", "text", "form_textfieldn", customer.getString("cust_phone2"), false, 0, 3));
            // A validated phone number can no longer be edited
            if (customer.getString("valid_phone").equals("1")) {
                formItems.add(newSizedItem(ctx.getResources().getString(R.string.forms_phone_2), "cust_phone1", "cust_phone1", "readonly", "form_readonly", customer.getString("cust_phone1"), false, 0));
            } else {
                formItems.add(newIndexedItem(ctx.getResources().getString(R.string.forms_phone_2), "cust_phone1", "cust_phone1", "text", "form_textfieldn", customer.getString("cust_phone1"), false, 0, 3));
            }
            formItems.add(newTextItem("", "cust_number", "cust_number", "value", "", customer.getString("cust_number"), false));
            return;
        } catch (Exception exception) {
            return;
        }
    }

    private static void addGroupFields(CustomerList group, Context ctx) {
        // There is no try here. Unlike most builders, an exception from group reaches the caller,
        // after formItems has already been cleared.
        formItems.clear();
        formItems.add(newSizedItem(ctx.getResources().getString(R.string.form_group_name), "cg_name", "cg_name", "text", "form_textfieldn", group.getName(), true, 25));
        formItems.add(newSizedItem(ctx.getResources().getString(R.string.forms_description), "cg_description", "cg_description", "bigtext", "form_textbigfield", group.getDescription(), false, 250));
        formItems.add(newTextItem("", "groupid", "groupid", "value", "", group.getId(), false));
    }

    /**
     * Builds the employee form. The personal fields come first and are outside the try, then the
     * seven hour rows, then the employee id.
     */
    private static void addEmployeeFields(ScheduleData employee, Context ctx) {
        formItems.clear();
        // The checkbox value is "1" for an active employee and "0" otherwise.
        formItems.add(newTextItem(ctx.getResources().getString(R.string.active), "be_active", "be_active", "checkbox", "form_checkbox", employee.isActive() ? "1" : "0", true));
        formItems.add(newScaledItem(String.format("%s:", ctx.getResources().getString(R.string.menu_label_94)), "be_pic", "be_pic", "image", "form_image", employee.getPicture(), false, 200, 200, 0.5f, 1.0f));
        formItems.add(newIndexedItem(ctx.getResources().getString(R.string.menu_label_19), "be_name", "be_name", "text", "form_textfieldn", employee.getName(), true, 0, 96));
        formItems.add(newIndexedItem(ctx.getResources().getString(R.string.label_email), "be_mail", "be_mail", "text", "form_textfieldn", employee.getEmail(), true, 0, 32));
        formItems.add(newTextItem(ctx.getResources().getString(R.string.position), "be_job", "be_job", "text", "form_textfieldn", employee.getJob(), false));
        formItems.add(newIndexedItem(String.format("%s:", ctx.getResources().getString(R.string.menu_label_245)), "be_phone", "be_phone", "text", "form_textfieldn", employee.getPhone(), false, 0, 3));
        DatabaseHelper databaseHelper = new DatabaseHelper(PaptapApplication.getAppContext());
        try {
            Cursor cursor = databaseHelper.query("SELECT hour_id,hour_name FROM calendar_hours order by hour_id");
            ArrayList<FormOption> options = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FormOption option = new FormOption();
                    option.setToken(cursor.getString(0));
                    // "1" selects the 12-hour display format
                    if (AppGlobals.AppSettings.timeFormat.equals("1")) {
                        // Same conversion as the hours form. A label that fails to parse skips all
                        // day rows but not the employee id item.
                        option.setAccount(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new SimpleDateFormat("HH:mm").parse(cursor.getString(1))));
                    } else {
                        option.setAccount(cursor.getString(1));
                    }
                    options.add(option);
                } while (cursor.moveToNext());
            }
            // Index 0 is Monday and index 6 is Sunday. getHours must hold at least seven entries.
            // Otherwise the exception stops at the first missing day, leaving only the earlier
            // days, and execution continues with the id item.
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.monday), "day_0", "day_0", "hour", "form_hour", (DaySchedule) employee.getHours().get(0), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.tuesday), "day_1", "day_1", "hour", "form_hour", (DaySchedule) employee.getHours().get(1), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.wednesday), "day_2", "day_2", "hour", "form_hour", (DaySchedule) employee.getHours().get(2), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.thursday), "day_3", "day_3", "hour", "form_hour", (DaySchedule) employee.getHours().get(3), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.friday), "day_4", "day_4", "hour", "form_hour", (DaySchedule) employee.getHours().get(4), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.saturday), "day_5", "day_5", "hour", "form_hour", (DaySchedule) employee.getHours().get(5), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.sunday), "day_6", "day_6", "hour", "form_hour", (DaySchedule) employee.getHours().get(6), false, options));
        } catch (Exception exception) {
        }
        // This line sits outside the try, so the employee id item is still added when the hours
        // query, a time parse or the hours list fails.
        formItems.add(newTextItem("", "employeeid", "employeeid", "value", "", employee.getId(), false));
    }

    private static void addServiceFields(Service service, Context ctx) {
        formItems.clear();
        formItems.add(newSizedItem(ctx.getResources().getString(R.string.menu_label_19), "bmt_name", "serviceName", "text", "form_textfieldn", service.getName(), true, 25));
        formItems.add(newSizedItem(ctx.getResources().getString(R.string.forms_description), "bmt_desc", "serviceDescription", "bigtext", "form_textbigfield", service.getDescription(), false, 250));
        formItems.add(newTextItem(String.format("%s", ctx.getResources().getString(R.string.duration_mobile)), "bmt_duration", "bmt_duration", "duration", "form_duration", service.getDuration(), true));
        // New services (id 0) default to being available on mobile
        formItems.add(newTextItem(ctx.getResources().getString(R.string.available_on_mobile), "bmt_mobile_active", "on_mobile", "checkbox", "form_checkbox", (service.getId() == 0 || service.isMobileActive()) ? "1" : "0", false));
        formItems.add(newTextItem(ctx.getResources().getString(R.string.color) + String.format(":", ""), "bmt_color", "color", "color", "form_color", service.getColor(), true));
        // The id is sent as text, so a new service sends "0".
        formItems.add(newTextItem("", "serviceid", "serviceID", "value", "", String.valueOf(service.getId()), false));
    }

    /**
     * Builds the class form. Any exception ends it early and keeps the items already added.
     */
    private static void addClassFields(BizSettings widget, Context ctx) {
        formItems.clear();
        try {
            // Class fields come from BizSettings getters whose names do not match the field they
            // fill. The name comes from getDescription, the description from getAuthor, the
            // capacity from getMaxItems, the employees from getWidgets and the services from
            // getGroups.
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.menu_label_19), "class_name", "class_name", "text", "form_textfieldn", widget.getDescription(), true, 20));
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.forms_description), "class_desc", "class_desc", "bigtext", "form_textbigfield", widget.getAuthor(), true, 500));
            formItems.add(newIndexedItem(ctx.getResources().getString(R.string.max_participants), "class_cap", "class_cap", "text", "form_textfieldn", String.valueOf(widget.getMaxItems()), true, 0, 2));
            ArrayList<FormOption> employeeOptions = new ArrayList<>();
            if (widget.getWidgets().size() > 0) {
                // A blank first option is offered only when the class id is "0", so a new class
                // can start with no employee chosen. An existing class lists only employees. With
                // no employees the list stays empty and gets no blank either.
                if (widget.getThemeId().equals("0")) {
                    FormOption emptyOption = new FormOption();
                    emptyOption.setToken("");
                    emptyOption.setAccount("");
                    emptyOption.setRegion("");
                    employeeOptions.add(emptyOption);
                }
                for (ScheduleData employee : widget.getWidgets()) {
                    FormOption employeeOption = new FormOption();
                    employeeOption.setToken(employee.getId());
                    employeeOption.setAccount(employee.getName());
                    employeeOption.setRegion(employee.getPicture());
                    employeeOptions.add(employeeOption);
                }
            }
            // The preselected employee id is read from getBackground.
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.assign_employee), "employees", "employees", "combo", "form_combobox", widget.getBackground(), true, employeeOptions));
            // Each radio option names the field it shows and the field it hides
            ArrayList<FormOption> radioOptions = new ArrayList<>();
            FormOption byServiceOption = new FormOption();
            // The two tokens are always opposite. With isEnabled true, the service option gets
            // "1", the duration option gets "0" and the radio value is "1".
            byServiceOption.setToken(widget.isEnabled() ? "1" : "0");
            byServiceOption.setAccount(ctx.getResources().getString(R.string.service_type));
            byServiceOption.setNickname("class_duration");
            byServiceOption.setRemark("service");
            radioOptions.add(byServiceOption);
            FormOption byDurationOption = new FormOption();
            byDurationOption.setToken(widget.isEnabled() ? "0" : "1");
            byDurationOption.setAccount(ctx.getResources().getString(R.string.menu_label_444));
            byDurationOption.setNickname("service");
            byDurationOption.setRemark("class_duration");
            radioOptions.add(byDurationOption);
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.select_service_type), "dur_by_serv", "dur_by_serv", "radio", "form_radio", widget.isEnabled() ? "1" : "0", false, radioOptions));
            ArrayList<FormOption> serviceOptions = new ArrayList<>();
            if (widget.getGroups().size() > 0) {
                // Same rule as the employee list: the blank appears only for class id "0" and only
                // when there are services.
                if (widget.getThemeId().equals("0")) {
                    FormOption emptyServiceOption = new FormOption();
                    emptyServiceOption.setToken("");
                    emptyServiceOption.setAccount("");
                    emptyServiceOption.setRegion("");
                    serviceOptions.add(emptyServiceOption);
                }
                for (Service service : widget.getGroups()) {
                    FormOption serviceOption = new FormOption();
                    serviceOption.setToken(String.valueOf(service.getId()));
                    serviceOption.setAccount(service.getName());
                    serviceOptions.add(serviceOption);
                }
            }
            // The preselected service id comes from getIconPath, and the duration below comes from
            // getTime.
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.service_type) + String.format(":", ""), "service", "service", "combo", "form_combobox", widget.getIconPath(), true, serviceOptions));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.duration_mobile), "class_duration", "class_duration", "duration", "form_duration", widget.getTime(), true));
            formItems.add(newTextItem("", "class_id", "class_id", "value", "", String.valueOf(widget.getThemeId()), false));
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Builds the product form. Any exception ends it early and keeps the items already added.
     */
    private static void addProductFields(com.biz.dataManagement.PTProductObject product, Context ctx) {
        formItems.clear();
        try {
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.product_name), "md_head", "md_head", "text", "form_textfieldn", product.getName(), true, 255));
            formItems.add(newScaledItem(ctx.getResources().getString(R.string.picture), "md_icon", "md_icon", "image", "form_image", product.getImage(), true, 600, 400, 1.0f, 0.6666f));
            ArrayList<FormOption> basePriceOptions = new ArrayList<>();
            FormOption basePriceOption = new FormOption();
            basePriceOption.setToken("0");
            basePriceOption.setAccount("");
            basePriceOption.setRegion("setOriginalPriceSession");
            basePriceOptions.add(basePriceOption);
            // The original price is stored under the field's own key before the field is added, so
            // the stored value starts out equal to what the field shows.
            AppUtils.saveValue("md_original_price", product.getOriginalPrice(), PaptapApplication.getAppContext());
            formItems.add(newListedItem(String.format("%s:", ctx.getResources().getString(R.string.menu_label_241)), "md_original_price", "md_original_price", "text", "form_textfieldn", product.getOriginalPrice(), true, 0, 8194, basePriceOptions));
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.sku), "md_info1", "md_info1", "text", "form_textfieldn", product.getSku(), false, 50));
            formItems.add(newIndexedItem(String.format("%s:", ctx.getResources().getString(R.string.weight)), "md_weight", "md_weight", "text", "form_textfieldn", product.getWeight(), false, 0, 8194));
            ArrayList<FormOption> discountCheckboxOptions = new ArrayList<>();
            FormOption checkboxOption = new FormOption();
            checkboxOption.setToken("1");
            checkboxOption.setAccount("1250");
            // The nickname names the discount_type item below, which ties this checkbox to that
            // field.
            checkboxOption.setNickname("discount_type");
            discountCheckboxOptions.add(checkboxOption);
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.add_discount), "md_has_discount", "md_has_discount", "checkbox", "form_checkbox", product.hasDiscount() ? "1" : "0", true, discountCheckboxOptions));
            // Options of the discount field: the two discount types, then the values at tokens 2 to 5
            ArrayList<FormOption> discountTypeOptions = new ArrayList<>();
            FormOption percentOption = new FormOption();
            // The tokens of the two type options mark the current selection rather than an id. For
            // type "percent" they are "1" and "0". For any type other than "percent" or "currency"
            // both stay "0".
            percentOption.setToken(product.getDiscountType().equals("percent") ? "1" : "0");
            percentOption.setAccount(ctx.getResources().getString(R.string.percent));
            percentOption.setNickname("adjust");
            discountTypeOptions.add(percentOption);
            FormOption currencyOption = new FormOption();
            currencyOption.setToken(product.getDiscountType().equals("currency") ? "1" : "0");
            currencyOption.setAccount(ctx.getResources().getString(R.string.currency));
            currencyOption.setNickname("discount");
            discountTypeOptions.add(currencyOption);
            FormOption originalPriceOption = new FormOption();
            originalPriceOption.setToken("2");
            originalPriceOption.setAccount(product.getOriginalPrice());
            discountTypeOptions.add(originalPriceOption);
            FormOption discountValueOption = new FormOption();
            discountValueOption.setToken("3");
            discountValueOption.setAccount(product.getDiscountAmount());
            discountTypeOptions.add(discountValueOption);
            FormOption priceOption = new FormOption();
            priceOption.setToken("4");
            priceOption.setAccount(product.getPrice());
            discountTypeOptions.add(priceOption);
            FormOption hasDiscountOption = new FormOption();
            hasDiscountOption.setToken("5");
            hasDiscountOption.setAccount(product.hasDiscount() ? "1" : "0");
            discountTypeOptions.add(hasDiscountOption);
            // This field keeps its state in its options, and its own value stays empty. Readers
            // depend on the option order: percent, currency, then tokens "2" to "5" for the
            // original price, discount amount, price and has-discount flag.
            formItems.add(newChoiceItem("", "discount_type", "discount_type", "product_discount", "form_product_discount", "", false, discountTypeOptions));
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.forms_description), "description", "description", "bigtext", "form_textbigfield", product.getDescription(), true, 4000));
            formItems.add(newTextItem("", "product_id", "product_id", "value", "", String.valueOf(product.getId()), false));
        } catch (Exception exception) {
        }
    }

    private static void addCategoryFields(ProductCategory category, Context ctx) {
        formItems.clear();
        try {
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.category_name), "md_head", "md_head", "text", "form_textfieldn", category.getName(), true, 255));
            formItems.add(newTextItem("", "category_id", "category_id", "value", "", String.valueOf(category.getId()), false));
        } catch (Exception exception) {
        }
    }

}
