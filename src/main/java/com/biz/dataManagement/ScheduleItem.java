/*
 * Mutable, serializable record for one entry of a schedule grid: day number and name, start and
 * end time text, grid row, column, span and float position, selection, blocked and expanded flags,
 * plus nested slot and cell lists and a link to another ScheduleItem. ScheduleData.parseDays fills
 * only the day name, number, active text and the two times, leaving the grid fields at their
 * defaults. A second group of form-field members shares the class.
 */
package com.biz.dataManagement;

import android.widget.ImageView;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleItem implements Serializable {

    private BizItem slot;
    private int sortOrder;
    /**
     * Only recordId and subtitle get defaults in the constructor; the other Strings stay null
     * until set, so dayActive and dayNumber are null for an item not built by parseDays.
     */
    private String recordId, dayNumber, startTime, endTime, dayName, dayActive, subtitle;
    private boolean selected, blocked, expanded;
    private int rowIndex, columnIndex;
    private int spanCount;
    private float positionX, positionY;
    /**
     * Another ScheduleItem linked to this one; Java serialization follows the link and writes that
     * item as well.
     */
    private ScheduleItem day;
    private ArrayList<BizConfig> cells;
    private ArrayList<BizItem> slots;
    /**
     * Not transient, so Java serialization of the item throws NotSerializableException unless this
     * is null at the time, because an ImageView is not Serializable.
     */
    private ImageView imageView;

    /**
     * Starts with empty cell and slot lists, so their getters return non-null lists unless a
     * setter later passes null; spanCount 0 and expanded false restate the Java defaults.
     */
    public ScheduleItem() {
        recordId = "0";
        subtitle = "";
        cells = new ArrayList<>();
        slots = new ArrayList<>();
        spanCount = 0;
        expanded = false;
    }

    public BizItem getSlot() {
        return slot;
    }

    public void setSlot(BizItem slot) {
        this.slot = slot;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(String dayNumber) {
        this.dayNumber = dayNumber;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns the live list rather than a copy, so adding to the result changes this item.
     */
    public ArrayList<BizItem> getSlots() {
        return slots;
    }

    public void setSlots(ArrayList<BizItem> slots) {
        this.slots = slots;
    }

    public String getDayActive() {
        return dayActive;
    }

    public void setDayActive(String dayActive) {
        this.dayActive = dayActive;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ArrayList<BizConfig> getCells() {
        return cells;
    }

    public void setCells(ArrayList<BizConfig> cells) {
        this.cells = cells;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public ScheduleItem getDay() {
        return day;
    }

    public void setDay(ScheduleItem day) {
        this.day = day;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    private String fieldId;
    private String fieldLabel;
    private String fieldType;
    private String fieldValue;
    /**
     * Initialized at declaration, which Java runs before the constructor body, so getComboOptions
     * returns an empty list for a new item; fieldId, fieldLabel, fieldType and fieldValue start
     * null and both flags false.
     */
    private ArrayList<BizConfig> comboOptions = new ArrayList<>();
    private boolean readOnly;
    private boolean required;

    // A schedule item also serves as a field of a custom form (CustomFormBuilder, FormFragment): its id,
    // label, type, value, options and flags.

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String value) {
        fieldId = value;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String value) {
        fieldLabel = value;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String value) {
        fieldType = value;
    }

    /**
     * Same value as getFieldType; there is no matching setType, so setFieldType is the way to
     * change it.
     */
    public String getType() {
        return fieldType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String value) {
        fieldValue = value;
    }

    public ArrayList<BizConfig> getComboOptions() {
        return comboOptions;
    }

    public void setComboOptions(ArrayList<BizConfig> value) {
        comboOptions = value;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean value) {
        readOnly = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean value) {
        required = value;
    }
}
