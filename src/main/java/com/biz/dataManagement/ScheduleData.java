/*
 * Holds a schedule's text fields and flags together with its working days and meeting types, and
 * fills those two lists from server JSON arrays. parseDays and parseMeetingTypes each build a
 * fresh list and assign it only after their loop, so the field never holds a half-filled list. The
 * same fields double as an employee record through the alias getters at the end, which read the
 * schedule fields under other names.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import devTools.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleData implements Serializable {

    private String title;
    private String version;
    private boolean enabled;
    private String code;
    private boolean hidden;
    private String note;
    private String label;
    private String description;
    /**
     * Null until setDays or parseDays runs, as meetingTypes is until parseMeetingTypes; the
     * constructor only defaults the String fields.
     */
    private ArrayList<ScheduleItem> days;
    private ArrayList<Service> meetingTypes;

    /**
     * Gives every String field a non-null value, version "0" and the rest empty, so the string
     * getters return non-null text before any data arrives; the boolean fields keep the Java
     * default false.
     */
    public ScheduleData() {
        title = "";
        version = "0";
        code = "";
        note = "";
        label = "";
        description = "";
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<ScheduleItem> getDays() {
        return days;
    }

    public void setDays(ArrayList<ScheduleItem> days) {
        this.days = days;
    }

    /**
     * Each element must be an object with day_start_hour, day_end_hour, day_name, day_no and
     * day_is_active strings; an element that throws anything, such as a missing key or an
     * unparsable time, is logged and left out, so the result can be shorter than the input. A null
     * array throws before days is touched.
     */
    public void parseDays(JSONArray array) {

        ArrayList<ScheduleItem> tmpDays = new ArrayList<>();

        for (int index = 0; index < array.length(); index++) {
            ScheduleItem daySchedule = new ScheduleItem();

            try {
                JSONObject j = (JSONObject) array.get(index);
                String sStartTime = AppUtils.decodeText(j.getString("day_start_hour"));
                String sEndTime = AppUtils.decodeText(j.getString("day_end_hour"));

                // Convert 24-hour times to the 12-hour clock
                if (config.AppSettings.dateFormat.equals("1")) {
                    // Parses with the 24-hour HH:mm pattern and reformats with hh:mm a and English
                    // AM/PM markers, e.g. "14:05" becomes "02:05 PM" and "00:30" becomes "12:30
                    // AM"; text that does not match HH:mm throws ParseException and drops that
                    // day.
                    SimpleDateFormat sdf1 = new SimpleDateFormat(
                            "hh:mm a", Locale.ENGLISH);
                    SimpleDateFormat sdf2 = new SimpleDateFormat(
                            "HH:mm");

                    Date parsedStartDate = sdf2.parse(sStartTime);
                    Date parsedEndDate = sdf2.parse(sEndTime);

                    sStartTime = sdf1.format(parsedStartDate);
                    sEndTime = sdf1.format(parsedEndDate);
                }

                daySchedule.setStartTime(sStartTime);
                daySchedule.setEndTime(sEndTime);

                daySchedule.setDayName(AppUtils.decodeText(j.getString("day_name")));
                daySchedule
                        .setDayNumber(AppUtils.decodeText(j.getString("day_no")));
                daySchedule.setDayActive(AppUtils.decodeText(j
                        .getString("day_is_active")));

                tmpDays.add(daySchedule);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        days = tmpDays;
    }

    public ArrayList<Service> getMeetingTypes() {
        return meetingTypes;
    }

    /**
     * Reads bmt_* keys from each element, and getInt also accepts numeric strings such as "5".
     * Only JSONException is caught per element, which skips that element, while any other
     * exception, such as a non-object element failing the cast, leaves the loop and meetingTypes
     * keeps its previous value.
     */
    public void parseMeetingTypes(JSONArray array) {

        ArrayList<Service> temp = new ArrayList<>();

        for (int index = 0; index < array.length(); index++) {
            Service service = new Service();

            try {
                JSONObject jsonobject = (JSONObject) array.get(index);
                service.setId(jsonobject.getInt("bmt_id"));
                service
                        .setName(AppUtils.decodeText(jsonobject.getString("bmt_name")));
                service.setDescription(AppUtils.decodeText(jsonobject
                        .getString("bmt_desc")));
                service.setSize(jsonobject.getInt("bmt_size"));
                service.setDuration(AppUtils.decodeText(jsonobject
                        .getString("bmt_duration")));

                boolean mobileActive = false;
                // Compared without decodeText, unlike active below; only the exact text "1" sets
                // the flag, and "0", "" or "true" leave it false.
                if (jsonobject.getString("bmt_mobile_active").equals("1")) {
                    mobileActive = true;
                }
                service.setMobileActive(mobileActive);
                service
                        .setCapacity(jsonobject.getInt("bmt_capacity"));
                service.setColor(AppUtils.decodeText(jsonobject
                        .getString("bmt_color")));

                boolean active = false;
                if (AppUtils.decodeText(jsonobject.getString("active")).equals("1")) {
                    active = true;
                }
                service.setActive(active);

                temp.add(service);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        meetingTypes = temp;
    }

    // An employee of the booking module, as MeetingApi.parseEmployeeList fills it: id in version,
    // name in title, picture in code, mail in note, job in label, phone in description.

    public String getId() {
        return version;
    }

    public String getName() {
        return title;
    }

    public String getPicture() {
        return code;
    }

    public String getEmail() {
        return note;
    }

    public String getJob() {
        return label;
    }

    public String getPhone() {
        return description;
    }

    /**
     * Reads the hidden flag, so setHidden(true) is what makes isActive return true.
     */
    public boolean isActive() {
        return hidden;
    }

    /**
     * Same list as getDays.
     */
    public ArrayList<ScheduleItem> getHours() {
        return days;
    }

    /**
     * Reads code, the same field getPicture returns.
     */
    public String getRegion() {
        return code;
    }

    /**
     * Reads the enabled flag written by setEnabled.
     */
    public boolean getChecked() {
        return enabled;
    }
}
