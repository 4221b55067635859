package com.biz.dataManagement;


/**
 * A service linked to an editor list: the service, its employee, price, notes and picture.
 */
public class LinkedImageElement extends BizItem {
    private String employeeId;
    private String notes;
    private Float price;
    private String employeePic;
    private String employeeName;
    private String serviceId;
    private String description;
    private String pic;
    private String serviceName;

    /**
     * The image's caption: its description.
     */
    public String getCaption() {
        return description;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    /** The service's employee is the linked sub item. */
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
        setRelatedId(employeeId);
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getEmployeePic() {
        return employeePic;
    }

    public void setEmployeePic(String employeePic) {
        this.employeePic = employeePic;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getServiceId() {
        return serviceId;
    }

    /** The service is the linked item. */
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
        setItemId(serviceId);
    }

    // The service is shown by its name (label), description (url) and picture (name).

    public void setDescription(String description) {
        this.description = description;
        setUrl(description);
    }

    public void setPic(String pic) {
        this.pic = pic;
        setName(pic);
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
        setLabel(serviceName);
    }
}
