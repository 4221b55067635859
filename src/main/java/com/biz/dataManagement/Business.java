package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The business as the admin preview edits it: its items, options, buttons, employees and
 * services, and the texts of its screens.
 */
public class Business implements Serializable {
    private ArrayList<BizConfig> buttonOptions;
    private String buttonTitle;
    private ArrayList<OneButtonConfigurationData> buttons;
    private int defaultEmployee;
    private int defaultService;
    private ArrayList<ScheduleData> employees;
    private String infoDescription;
    private String infoTitle;
    private ArrayList<BizItem> items;
    private BizItem linkedItem;
    private String logo;
    private String mobileName;
    private BizModStructData modStruct;
    private ArrayList<Service> services;
    private BizItem bizItem;
    private JSONArray defaultServiceList;
    private JSONArray employeeList;
    private JSONArray engagementData;
    private JSONArray functionsData;
    private int menuId;
    private JSONArray modulesData;
    private JSONArray serviceList;
    private String subHead;

    /** What the screen's action button leads to: the linked item (a module, service or product). */
    public BizItem getButtonAction() {
        return linkedItem;
    }

    /** The functions a small button may lead to (functions_data). */
    public ArrayList<BizConfig> getButtonOptions() {
        if (buttonOptions == null) {
            buttonOptions = parseOptions(functionsData);
        }
        return buttonOptions;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    /**
     * The structure's buttons by size (engagement_data, read as the customer app reads it). The XL
     * button may book a meeting or hand out a coupon when the business has that module (17, 26).
     */
    public ArrayList<OneButtonConfigurationData> getButtons() {
        if (buttons == null && engagementData != null) {
            buttons = new ArrayList<>();
            ArrayList<BizConfig> modules = parseOptions(modulesData);
            for (int i = 0; i < engagementData.length(); i++) {
                OneButtonConfigurationData button;
                try {
                    button = com.galvotec.BizDataLoader.parseEngagement(engagementData.getJSONObject(i), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                PTCouponObject coupon = new PTCouponObject();
                coupon.setRecordId(button.getEntityId().equals("26") ? button.getExternalId() : "0");
                button.setSelectedCoupon(coupon);
                for (BizConfig module : modules) {
                    button.setHasCalendar(button.isHasCalendar() || module.getId().equals("17"));
                    button.setHasCoupon(button.isHasCoupon() || module.getId().equals("26"));
                }
                buttons.add(button);
            }
        }
        return buttons;
    }

    /** The rows of an {id, name} list (modules_data, functions_data) as options. */
    private static ArrayList<BizConfig> parseOptions(JSONArray rows) {
        ArrayList<BizConfig> options = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            BizConfig option = new BizConfig();
            option.setId(rows.optJSONObject(i).optString("id"));
            option.setLabel(rows.optJSONObject(i).optString("name"));
            options.add(option);
        }
        return options;
    }

    public int getDefaultEmployee() {
        return defaultEmployee;
    }

    public void setDefaultEmployee(int defaultEmployee) {
        this.defaultEmployee = defaultEmployee;
    }

    public int getDefaultService() {
        return defaultService;
    }

    public void setDefaultService(int defaultService) {
        this.defaultService = defaultService;
    }

    /** The business's employees and services, as the home layout lists them (employee_list, service_list). */
    public ArrayList<ScheduleData> getEmployees() {
        if (employees == null && employeeList != null) {
            employees = com.galvotec.MeetingApi.parseEmployeeList(employeeList);
        }
        return employees;
    }

    public String getInfoDescription() {
        return infoDescription;
    }

    public void setInfoDescription(String infoDescription) {
        this.infoDescription = infoDescription;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public ArrayList<BizItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<BizItem> items) {
        this.items = items;
    }

    public BizItem getLinkedItem() {
        return linkedItem;
    }

    public void setLinkedItem(BizItem linkedItem) {
        this.linkedItem = linkedItem;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public BizModStructData getModStruct() {
        return modStruct;
    }

    /** The screen's title (menu_title), which the form edits as the module's name. */
    public String getModuleName() {
        return mobileName;
    }

    /**
     * The structure's tabs (content types), the options of its content form; a structure without
     * tabs (the bubbles) offers the business's modules (modules_data).
     */
    public ArrayList<BizConfig> getOptions() {
        return tabs != null ? tabs : parseOptions(modulesData);
    }

    public ArrayList<Service> getServices() {
        if (services == null && serviceList != null) {
            services = com.galvotec.MeetingApi.parseServices(serviceList);
        }
        return services;
    }

    public void setBizItem(BizItem bizItem) {
        this.bizItem = bizItem;
        this.linkedItem = bizItem;
    }

    public void setDefaultServiceList(JSONArray defaultServiceList) {
        this.defaultServiceList = defaultServiceList;
    }

    public void setEmployeeList(JSONArray employeeList) {
        this.employeeList = employeeList;
    }

    public void setEngagementData(JSONArray engagementData) {
        this.engagementData = engagementData;
    }

    public void setFunctionsData(JSONArray functionsData) {
        this.functionsData = functionsData;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public void setModulesData(JSONArray modulesData) {
        this.modulesData = modulesData;
    }

    public void setServiceList(JSONArray serviceList) {
        this.serviceList = serviceList;
    }

    public void setSubHead(String subHead) {
        this.subHead = subHead;
    }

    private int structureId;
    private ArrayList<BizConfig> tabs;

    // Setter names the form builder uses for the same fields.

    public void setContentItems(ArrayList<BizItem> value) {
        items = value;
    }

    public void setHead(String value) {
        infoTitle = value;
    }

    public void setInfo(String value) {
        infoDescription = value;
    }

    public void setLinkedElement(LinkedContentElement value) {
        linkedItem = value;
    }

    public void setLogoUrl(String value) {
        logo = value;
    }

    public void setMenuTitle(String value) {
        mobileName = value;
    }

    public void setStructureId(int value) {
        structureId = value;
    }

    public void setTabs(ArrayList<BizConfig> value) {
        tabs = value;
    }
}
