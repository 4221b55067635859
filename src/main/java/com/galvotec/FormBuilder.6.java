package com.galvotec;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBCountryObjectInfo;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.BBStateObjectEntityInfo;
import com.biz.dataManagement.BizConfig;
import com.biz.dataManagement.BizData;
import com.biz.dataManagement.BizItem;
import com.biz.dataManagement.BizSettings;
import com.biz.dataManagement.Business;
import com.biz.dataManagement.ColoredOption;
import com.biz.dataManagement.CustomerList;
import com.biz.dataManagement.DaySchedule;
import com.biz.dataManagement.PairOption;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ScheduleData;
import com.biz.dataManagement.ScheduleItem;
import com.biz.dataManagement.Service;
import com.biz.dataManagement.TimeSlotObject;
import com.biz.dataManagement.TreeNode;
import com.biz.dataManagement.TripleOption;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Builds the rows of each editing form into the shared static formItems list. Each builder shown
 * here clears that list first, so whatever holds the list sees only the last form built.
 */
public class FormBuilder implements com.fourmob.datetimepicker.date.b_2.b_3, ApiTask.ApiCallback {

    /**
     * Holds one form at a time. It is replaced, not appended to, whenever a builder shown here
     * runs.
     */
    public static ArrayList<ScheduleItem> formItems = new ArrayList<ScheduleItem>();
    public static Object formContainer;
    public static View currentView;
    public final String formId;
    public TextView titleView;

    private static String lastAction = null;
    /**
     * Stays "0" until buildSettingsForm reads biz_addr_country_id from its data.
     */
    private static String countryId = "0";
    public static ArrayList<String> valueList = new ArrayList<>();

    public static com.google.android.gms.maps.c_2 mapView;
    public static com.google.android.gms.maps.model.c_2 mapMarker;
    public static Object pendingTarget;

    public interface OnFormActionListener {
        void onFormAction(int code, Object data);
    }

    /**
     * The cells list goes into setDay. Nothing else is set beyond the text fields and the selected
     * flag, so the numeric fields keep whatever ScheduleItem starts with.
     */
    private static ScheduleItem newListItem(String label, String value, String displayValue, String type, String group, ArrayList<BizItem> cells, boolean isActive) {
        ScheduleItem item = new ScheduleItem();
        item.setDay(cells);
        item.setDayNumber(AppUtils.sanitize(displayValue));
        item.setDayActive(AppUtils.sanitize(group));
        item.setDayName(AppUtils.sanitize(value));
        item.setStartTime(AppUtils.sanitize(label));
        item.setEndTime(AppUtils.sanitize(type));
        item.setSelected(isActive);
        return item;
    }

    /**
     * Same field mapping as newFullItem, but relation goes into setDay and no list or numbers are
     * set. The subtitle argument carries the current value, e.g. the selected option's value in
     * the layout forms.
     */
    public static ScheduleItem newActionItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, BizItem relation) {
        ScheduleItem item = new ScheduleItem();
        item.setDay(relation);
        item.setDayNumber(AppUtils.sanitize(displayValue));
        item.setDayActive(AppUtils.sanitize(group));
        item.setDayName(AppUtils.sanitize(value));
        item.setStartTime(AppUtils.sanitize(label));
        item.setEndTime(AppUtils.sanitize(type));
        item.setSubtitle(AppUtils.sanitize(subtitle));
        item.setSelected(isActive);
        return item;
    }

    /**
     * size is stored through setDuration. For example the title field passes 15, the app name 20
     * and the store description 4000. Width stays 0.
     */
    private static ScheduleItem newSizedItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, int size) {
        return newFullItem(label, value, displayValue, type, group, subtitle, isActive, null, -1, -1, -1, -1, null, size, 0);
    }

    /**
     * sort ends up in setWidth and size stays 0. For the email field, (50, 32) gives width 32.
     */
    private static ScheduleItem newIndexedItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, int tag, int sort) {
        return newFullItem(label, value, displayValue, type, group, subtitle, isActive, null, -1, -1, -1, -1, null, 0, sort);
    }

    /**
     * tag ends up in setWidth alongside the option list.
     */
    private static ScheduleItem newListedItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, int selectedId, int tag, ArrayList<BizConfig> list) {
        return newFullItem(label, value, displayValue, type, group, subtitle, isActive, list, -1, -1, -1, -1, null, 0, tag);
    }

    private static ScheduleItem newTextItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive) {
        return newFullItem(label, value, displayValue, type, group, subtitle, isActive, null, -1, -1, -1, -1, null, 0, 0);
    }

    private static ScheduleItem newChoiceItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, ArrayList<BizConfig> list) {
        return newFullItem(label, value, displayValue, type, group, subtitle, isActive, list, -1, -1, -1, -1, null, 0, 0);
    }

    private static ScheduleItem newObjectItem(String label, String value, String displayValue, String type, String group, DaySchedule relation, boolean isActive, ArrayList<BizConfig> list) {
        return newFullItem(label, value, displayValue, type, group, "", isActive, list, -1, -1, -1, -1, relation, 0, 0);
    }

    /**
     * Stores the four numbers through setHour, setMinute, setTag and setPrice, in that order. In
     * every call shown, w is the height divided by the width. For example 1536 x 2048 gives
     * 1.3333, 500 x 250 gives 0.5, and 1024 x 1024 gives 1.0.
     */
    private static ScheduleItem newScaledItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, int tag, int sort, float flag, float w) {
        return newFullItem(label, value, displayValue, type, group, subtitle, isActive, null, tag, sort, flag, w, null, 0, 0);
    }

    /**
     * Common builder. label becomes startTime, value becomes dayName, displayValue becomes
     * dayNumber, type becomes endTime and group becomes dayActive. The shorter helpers pass -1 for
     * the four scaled numbers when they are not used.
     */
    private static ScheduleItem newFullItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, ArrayList<BizConfig> list, int tag, int sort, float flag, float w, DaySchedule relation, int size, int span) {
        ScheduleItem item = new ScheduleItem();
        item.setDayNumber(AppUtils.sanitize(displayValue));
        item.setDayActive(AppUtils.sanitize(group));
        item.setDayName(AppUtils.sanitize(value));
        item.setEndTime(AppUtils.sanitize(type));
        item.setStartTime(AppUtils.sanitize(label));
        item.setSubtitle(AppUtils.sanitize(subtitle));
        item.setSelected(isActive);
        item.setListItems(list);
        item.setHour(tag);
        item.setMinute(sort);
        item.setTag(flag);
        item.setPrice(w);
        item.setCells(relation);
        item.setDuration(size);
        item.setWidth(span);
        return item;
    }

    /**
     * The first slot is never written, because output starts at position 1. Every entry is
     * prefixed with a comma. For example, slots A and B give ",['B',x,y]", and an empty or
     * one-element list gives "".
     */
    public static String buildSlotScript(ArrayList<TimeSlotObject> slots) {
        int position = 0;
        StringBuilder script = new StringBuilder();
        for (TimeSlotObject slot : slots) {
            if (position > 0) {
                script.append(String.format(",['%s',%s,%s]", slot.getLabel(), slot.getFirstValue(), slot.getSecondValue()));
            }
            ++position;
        }
        return script.toString();
    }

    /**
     * Each option is written as ",['label',value]", so the result starts with a comma. An empty
     * list gives "".
     */
    public static String buildPairScript(ArrayList<PairOption> pairs) {
        StringBuilder script = new StringBuilder();
        for (PairOption option : pairs) {
            script.append(String.format(",['%s',%s]", option.getLabel(), option.getValue()));
        }
        return script.toString();
    }

    public static String buildTripleScript(ArrayList<TripleOption> triples) {
        StringBuilder script = new StringBuilder();
        for (TripleOption option : triples) {
            script.append(String.format(",['%s',%s,%s]", option.getLabel(), option.getFirstValue(), option.getSecondValue()));
        }
        return script.toString();
    }

    /**
     * Colours are taken by position from a five-entry palette without wrapping around. The list
     * must therefore hold at most five options, or indexing past the palette throws.
     */
    public static String buildColorScript(ArrayList<ColoredOption> options) {
        StringBuilder script = new StringBuilder();
        String[] palette = new String[]{"dc4437", "f5b400", "1F9D5B", "4385f5", "92278f"};
        int index = 0;
        for (ColoredOption option : options) {
            script.append(String.format(",['%s',%s,'%s']", option.getLabel(), option.getValue(), palette[index]));
            ++index;
        }
        return script.toString();
    }

    /**
     * lastAction is recorded before dispatch, even for an action no case handles. An unhandled
     * action leaves formItems as it was. relation must be of the type the matching case casts to,
     * or a ClassCastException is thrown. A null action throws, because a switch on a String
     * dereferences it.
     */
    public static void dispatchForm(String action, Object relation) {
        lastAction = action;
        switch (action) {
            case "storeListing":
                buildStoreForm((JSONObject) relation, PaptapApplication.getAppContext());
                break;
            case "getSettings":
                buildSettingsForm((JSONObject) relation, PaptapApplication.getAppContext());
                break;
            case "contactInfo":
                buildContactForm((BizData) relation, PaptapApplication.getAppContext());
                break;
            case "brand":
                buildBrandForm((BizData) relation, PaptapApplication.getAppContext());
                break;
            case "address":
                addAddressFields((BizData) relation, PaptapApplication.getAppContext());
                break;
            case "workingHours":
                addHoursFields((BizData) relation, PaptapApplication.getAppContext());
                break;
            case "customerDetails":
                addCustomerFields((JSONObject) relation, PaptapApplication.getAppContext());
                break;
            case "editGroup":
                addGroupFields((CustomerList) relation, PaptapApplication.getAppContext());
                break;
            case "editEmployee":
                addEmployeeFields((ScheduleData) relation, PaptapApplication.getAppContext());
                break;
            case "editService":
                addServiceFields((Service) relation, PaptapApplication.getAppContext());
                break;
            case "classDetails":
                addClassFields((BizSettings) relation, PaptapApplication.getAppContext());
                break;
            case "productDetails":
                addProductFields((PTProductObject) relation, PaptapApplication.getAppContext());
                break;
            case "editCategory":
                addCategoryFields((TreeNode) relation, PaptapApplication.getAppContext());
                break;
            case "editCoupon":
                buildCouponFields((PTCouponObject) relation, PaptapApplication.getAppContext());
                break;
            case "loyaltyDetails":
                buildLoyaltyFields((PTLoyaltyObject) relation, PaptapApplication.getAppContext());
                break;
            case "editElement":
                buildLevelFields((PTBizLevelData) relation, PaptapApplication.getAppContext());
                break;
            case "editVideoElement":
                buildPreviewFields((PTBizLevelData) relation, PaptapApplication.getAppContext());
                break;
            case "simpleStructure":
                buildBusinessFields((Business) relation, PaptapApplication.getAppContext());
                break;
            case "bookingStructure":
                buildBusinessFullFields((Business) relation, PaptapApplication.getAppContext());
                break;
            case "buttonsStructure":
                buildBusinessButtonFields((Business) relation, PaptapApplication.getAppContext());
                break;
            case "bublesStructure":
                buildBusinessSmallButtonFields((Business) relation, PaptapApplication.getAppContext());
                break;
            case "moduleDetails":
                buildModFields((PTBizModData) relation, PaptapApplication.getAppContext());
                break;
            case "getContentLayoutData":
                buildContentLayout((Business) relation);
                break;
            case "getContentLayoutData112":
                buildLayout112((Business) relation);
                break;
            case "getContentLayoutData114":
                buildLayout114((Business) relation);
                break;
        }

    }

    /**
     * The first selected option's value becomes the "leads to" subtitle. It stays "" when nothing
     * is selected. There is no try block here, so a null options list throws to the caller.
     */
    public static void buildLayout112(Business mod) {
        String action = "";
        formItems.clear();
        int size = mod.getOptions().size();
        for (int i = 0; i < size; i++) {
            if (mod.getOptions().get(i).isSelected()) {
                action = mod.getOptions().get(i).getValue();
                break;
            }
        }
        // Rows appear in the order they are added. The space row separates the general group from
        // the promotion group.
        formItems.add(newTextItem(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_5), "", "", "label", "form_label", "", false));
        formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.title), "biz_mod_mobile_name", "biz_mod_mobile_name", "text", "form_textfieldn", mod.getModuleName(), true, 15));
        formItems.add(newTextItem("", "", "", "space", "form_space", "", false));
        formItems.add(newTextItem(PaptapApplication.getAppContext().getResources().getString(R.string.promotion), "", "", "label", "form_label", "", false));
        formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.title), "info_title", "info_title", "text", "form_textfieldn", mod.getInfoTitle(), true, 0));
        formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.forms_description), "info_description", "info_description", "bigtext", "form_textbigfield", mod.getInfoDescription(), true, 0));
        formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.action_button), "button_title", "button_title", "text", "form_textfieldn", mod.getButtonTitle(), true, 19));
        formItems.add(newActionItem(PaptapApplication.getAppContext().getResources().getString(R.string.leads_to), "button", "button", "connectActionButton", "form_connect_action_button", action, false, mod.getButtonAction()));
        formItems.add(newListItem(PaptapApplication.getAppContext().getResources().getString(R.string.connect_items), "returnArray", "returnArray", "formContentViewPager", "form_content_view_pager", mod.getItems(), true));
    }

    /**
     * Same as buildLayout112 but without the promotion title and description rows.
     */
    public static void buildLayout114(Business mod) {
        String action = "";
        formItems.clear();
        int size = mod.getOptions().size();
        for (int i = 0; i < size; i++) {
            if (mod.getOptions().get(i).isSelected()) {
                action = mod.getOptions().get(i).getValue();
                break;
            }
        }
        formItems.add(newTextItem(PaptapApplication.getAppContext().getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
        formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.title), "biz_mod_mobile_name", "biz_mod_mobile_name", "text", "form_textfieldn", mod.getModuleName(), true, 15));
        formItems.add(newTextItem("", "", "", "space", "form_space", "", false));
        formItems.add(newTextItem(PaptapApplication.getAppContext().getResources().getString(R.string.promotion), "", "", "label", "form_label", "", false));
        formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.action_button), "button_title", "button_title", "text", "form_textfieldn", mod.getButtonTitle(), true, 19));
        formItems.add(newActionItem(PaptapApplication.getAppContext().getResources().getString(R.string.leads_to), "button", "button", "connectActionButton", "form_connect_action_button", action, false, mod.getButtonAction()));
        formItems.add(newListItem(PaptapApplication.getAppContext().getResources().getString(R.string.connect_items), "returnArray", "returnArray", "formContentViewPager", "form_content_view_pager", mod.getItems(), true));
    }

    /**
     * Unlike the 112 and 114 layouts, this takes the selected option's account rather than its
     * value. action stays null if nothing is selected. Any exception is swallowed, which leaves
     * the rows added so far in formItems.
     */
    public static void buildContentLayout(Business mod) {
        formItems.clear();
        String action = null;
        try {
            ArrayList<BizConfig> list = mod.getOptions();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).isSelected()) {
                    action = list.get(i).getAccount();
                    break;
                }
            }
            formItems.add(newTextItem(PaptapApplication.getAppContext().getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
            formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.title), "biz_mod_mobile_name", "biz_mod_mobile_name", "text", "form_textfieldn", mod.getModuleName(), true, 15));
            formItems.add(newChoiceItem(PaptapApplication.getAppContext().getResources().getString(R.string.content), "contentType", "contentType", "contentTypeCombo", "form_combobox", action, true, mod.getOptions()));
            formItems.add(newListItem(PaptapApplication.getAppContext().getResources().getString(R.string.connect_items), "returnArray", "elements", "dragListAdd", "drag_list_add", mod.getItems(), true));

        } catch (Exception ex) {}
    }

    /**
     * "Image_Free" and "Image" share one form. Unknown element types do nothing and leave
     * formItems untouched. A null element type throws.
     */
    public static void openElementForm(PTBizLevelData item) {
        switch (item.getElementType()) {
            case "Slider":
                buildSliderFields(item, PaptapApplication.getAppContext());
                break;
            case "Image_Free":
            case "Image":
                buildImageFields(item, PaptapApplication.getAppContext());
                break;
            case "Paragraph":
                buildParagraphFields(item, PaptapApplication.getAppContext());
                break;
            case "Video":
                buildVideoFields(item, PaptapApplication.getAppContext());
                break;
            case "large_text":
                buildLargeTextFields(item, PaptapApplication.getAppContext());
                break;
            case "quote":
                buildQuoteFields(item, PaptapApplication.getAppContext());
                break;
            case "Phone":
                buildPhoneFields(item, PaptapApplication.getAppContext());
                break;
            case "Web_Link":
                buildLinkElementFields(item, PaptapApplication.getAppContext());
                break;
            case "PDF":
                buildPdfFields(item, PaptapApplication.getAppContext());
                break;
            case "Map":
                buildAddressForm(item, PaptapApplication.getAppContext());
                break;
            case "Audio":
                buildAudioFields(item, PaptapApplication.getAppContext());
                break;
            default:
                break;
        }
    }

    /**
     * JSONObject.getString throws when a key is missing. The catch then swallows the exception, so
     * the form keeps only the rows before the first missing key.
     */
    private static void buildStoreForm(JSONObject data, Context context) {
        formItems.clear();
        try {
            formItems.add(newSizedItem(context.getResources().getString(R.string.forms_app_name), "biz_short_name", "app_name", "text", "form_textfieldn",
                    data.getString("app_name"), true, 20));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_copyright), "biz_copy_right", "copyright", "text", "form_textfieldn",
                    data.getString("copyright"), true));
            // 1024 x 1024 image, so the height-to-width ratio is 1.0.
            formItems.add(newScaledItem(context.getResources().getString(R.string.forms_app_icon), "biz_submit_icon", "icon", "image", "form_image",
                    data.getString("app_icon_url"), true, 1024, 1024, (float) 0.5, (float) 1.0));
            // 1536 x 2048 image, so the height-to-width ratio is 2048 / 1536, about 1.3333.
            formItems.add(newScaledItem(context.getResources().getString(R.string.forms_welcome_screen), "biz_submit_splash", "splash", "image", "form_image",
                    data.getString("app_launch_url"), true, 1536, 2048, (float) 1.0, 1.3333F));
            formItems.add(newSizedItem(context.getResources().getString(R.string.forms_description), "biz_submit_desc", "app_description", "bigtext", "form_textbigfield",
                    data.getString("app_description"), true, 4000));
            formItems.add(newSizedItem(context.getResources().getString(R.string.forms_keywords), "biz_submit_keys", "keywords", "text", "form_textfieldn",
                    data.getString("keywords"), false, 100));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_support_url), "biz_submit_sprt_url", "support_url", "text", "form_textfieldn",
                    data.getString("support_url"), true));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_marketing_url), "biz_submit_mrkt_url", "marketing_url", "text", "form_textfieldn",
                    data.getString("marketing_url"), false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_privacy_policy_url), "biz_submit_priv_url", "privacy_policy_url", "text", "form_textfieldn",
                    data.getString("privacy_policy_url"), true));
        } catch (Exception ex) {
        }
    }

    /**
     * The personal-details label is added before the try block, so it survives any later failure.
     * Rows after a failing lookup are dropped.
     */
    private static void buildSettingsForm(JSONObject data, Context context) {
        formItems.clear();
        formItems.add(newTextItem(context.getResources().getString(R.string.personal_details), "", "", "label", "form_label", "", false));
        DatabaseHelper db = new DatabaseHelper(PaptapApplication.getAppContext());
        try {
            ArrayList<BizConfig> objectItems = loadSubCategories();
            formItems.add(newChoiceItem(context.getResources().getString(R.string.forms_category), "biz_sub_category_id", "sub_category", "combo", "form_combobox",
                    data.getString("biz_sub_category_id"), true, objectItems));

            // Each country id is turned into a string token, with the country name as the
            // displayed account.
            List<BBCountryObject> countryRecords = PaptapApplication.getBoxStore().c(BBCountryObject.class).g().a(BBCountryObjectInfo.nameProperty).b().d();
            int count = countryRecords.size();
            ArrayList<BizConfig> items = new ArrayList<BizConfig>();

            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    BizConfig cell = new BizConfig();
                    cell.setToken("" + countryRecords.get(i).getCountryId());
                    cell.setAccount(countryRecords.get(i).getName());
                    items.add(cell);
                }
            }
            // Kept in the static countryId before the combo row is added. A missing key throws
            // here and skips all later rows.
            countryId = data.getString("biz_addr_country_id");
            formItems.add(newChoiceItem(context.getResources().getString(R.string.label_country), "biz_addr_country_id", "country", "combo", "form_combobox", data.getString("biz_addr_country_id"), true, items));
            List<BBStateObject> stateRecords = PaptapApplication.getBoxStore().c(BBStateObject.class).g().a(BBStateObjectEntityInfo.stateName).b().d();

            count = stateRecords.size();
            items = new ArrayList<BizConfig>();

            // The state list always starts with a token "0" entry that has an empty name. The
            // country list has no such blank entry.
            BizConfig emptyCell = new BizConfig();
            emptyCell.setToken("0");
            emptyCell.setAccount("");
            items.add(emptyCell);
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    BizConfig cell = new BizConfig();
                    cell.setToken("" + stateRecords.get(i).getStateId());
                    cell.setAccount(stateRecords.get(i).getStateName());
                    items.add(cell);
                }
            }

            formItems.add(newChoiceItem(context.getResources().getString(R.string.label_state), "biz_addr_state_id", "state", "combo", "form_combobox",
                    data.getString("biz_addr_state_id"), true, items));
            // Sorting by CAST(tz_id AS INTEGER) orders the ids numerically instead of as text. For
            // example "-5", "2", "10" rather than "-5", "10", "2". Fractional ids are cut to their
            // integer part for ordering only.
            Cursor tzData = db.rawQuery("SELECT tz_id,tz_name FROM tbl_time_zone order by CAST(tz_id AS INTEGER)");
            items = new ArrayList<BizConfig>();

            if (tzData != null) {
                if (tzData.moveToFirst()) {
                    do {
                        BizConfig cell = new BizConfig();
                        cell.setToken(tzData.getString(0));
                        try {
                            // Positive offsets get an explicit "+". For example "2" and name N
                            // give "+2 : N", "-5" gives "-5 : N", and "0" gives "0 : N". If the id
                            // does not parse as a float, the cell is still added with no account.
                            cell.setAccount(String.format("%s%s : %s", (Float.parseFloat(tzData.getString(0)) > 0 ? "+" : ""), tzData.getString(0), tzData.getString(1)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        items.add(cell);
                    }
                    while (tzData.moveToNext());
                }
            }
            formItems.add(newChoiceItem(context.getResources().getString(R.string.forms_time_zone), "biz_time_zone", "time_zone", "combo", "form_combobox",
                    data.getString("biz_time_zone"), true, items));

            // Text direction
            tzData = db.rawQuery("SELECT d_id,d_name FROM tbl_dir order by d_id");
            items = new ArrayList<BizConfig>();

            if (tzData != null) {
                if (tzData.moveToFirst()) {
                    do {
                        BizConfig cell = new BizConfig();
                        cell.setToken(tzData.getString(0));
                        cell.setAccount(tzData.getString(1));
                        items.add(cell);
                    }
                    while (tzData.moveToNext());
                }
            }
            // The stored value comes from biz_dir, and the options come from the tbl_dir rows read
            // into the same cursor variable.
            formItems.add(newChoiceItem(context.getResources().getString(R.string.forms_text_direction), "biz_dir", "text_dir", "combo", "form_combobox",
                    data.getString("biz_dir"), true, items));
        } catch (Exception ex) {
        }
    }

    /**
     * All contact rows use plain text fields. Only email is marked active, and its second number,
     * 32, is stored as the width.
     */
    private static void buildContactForm(BizData data, Context context) {
        formItems.clear();
        try {
            formItems.add(newTextItem(context.getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_phone_1), "biz_office_tele", "biz_phone1", "text", "form_textfieldn", data.getPhone1(), false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_phone_2), "biz_mobile_tele", "biz_phone2", "text", "form_textfieldn", data.getPhone2(), false));
            formItems.add(newIndexedItem(context.getResources().getString(R.string.forms_email), "biz_e_mail", "biz_email", "text", "form_textfieldn", data.getEmail(), true, 50, 32));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_website), "biz_website", "biz_website", "text", "form_textfieldn", data.getWebsite(), false));
            formItems.add(newTextItem(context.getResources().getString(R.string.social), "", "", "label", "form_label", "50", false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_facebook), "biz_facebook_id", "biz_facebook_page", "text", "form_textfieldn", data.getFacebookPage(), false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_twitter), "biz_twit_url", "biz_twitter", "text", "form_textfieldn", data.getTwitter(), false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_google_plus), "biz_ggp_url", "biz_google_plus", "text", "form_textfieldn", data.getGooglePlus(), false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_instagram), "biz_insta_url", "biz_instagram", "text", "form_textfieldn", data.getInstagram(), false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_yelp), "biz_yelp_id", "biz_yelp", "text", "form_textfieldn", data.getYelp(), false));
        } catch (Exception ex) {
        }
    }

    /**
     * Mirrors the store form's image rows but takes its values from BizData. The logo is 500 x
     * 250, a ratio of 0.5.
     */
    private static void buildBrandForm(BizData data, Context context) {
        formItems.clear();
        try {
            formItems.add(newSizedItem(context.getResources().getString(R.string.forms_app_name), "biz_short_name", "app_name", "text", "form_textfieldn",
                    data.getAppName(), true, 20));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_copyright), "biz_copy_right", "copyright", "text", "form_textfieldn",
                    data.getCopyright(), false));
            formItems.add(newScaledItem(context.getResources().getString(R.string.forms_app_icon), "biz_submit_icon", "app_icon_data", "image", "form_image",
                    data.getAppIconUrl(), true, 1024, 1024, (float) 0.5, (float) 1.0));
            formItems.add(newScaledItem(context.getResources().getString(R.string.forms_app_logo), "biz_logo", "app_logo_data", "image", "form_image",
                    data.getLogoUrl(), true, 500, 250, (float) 1.0, (float) 0.5));
            formItems.add(newScaledItem(context.getResources().getString(R.string.forms_welcome_screen), "biz_submit_splash", "app_launch_data", "image", "form_image",
                    data.getLaunchImageUrl(), true, 1536, 2048, (float) 1.0, 1.3333F));
        } catch (Exception ex) {
        }
    }

}
