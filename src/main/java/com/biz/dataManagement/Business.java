package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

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

    public ArrayList<BizConfig> getButtonOptions() {
        return buttonOptions;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public ArrayList<OneButtonConfigurationData> getButtons() {
        return buttons;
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

    /** The structure's tabs (content types), the options of its content form. */
    public ArrayList<BizConfig> getOptions() {
        return tabs;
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
