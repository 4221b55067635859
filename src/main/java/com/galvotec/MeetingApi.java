/*
 * Builds and sends HTTP requests to a booking backend for meetings, employees, meeting types,
 * services, classes and class dates, and turns the JSON replies into model objects. Results are
 * also stored in an ObjectBox store, a SQLite table and the device calendar. Static methods take a
 * caller-supplied ApiTask.ApiCallback and send either through ApiRequest.send when reload is true,
 * or through a new ApiTask given the URL, the business id and an optional POST body. Instance
 * methods need the two-argument constructor, because they read the business id from the activity
 * cast to MyApp and register this object as the callback. getJSON then routes each reply by
 * request code to the stored ResultCallback. Most static calls read the current business id from
 * DataManager.bizSession, which must be set before they run.
 */
package com.galvotec;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.ViewGroup;

import config.AppSettings;

import com.lormeDex.MyApp;
import com.jaltaTix.BizBaseActivity;
import com.biz.dataManagement.BizPage;
import com.biz.dataManagement.BizSettings;
import com.biz.dataManagement.BookingActivity;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTMeetingObject;
import com.biz.dataManagement.ScheduleData;
import com.biz.dataManagement.ServiceHostActivity;
import com.biz.dataManagement.Service;
import com.biz.dataManagement.SortableRecord;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiTask.ApiCallback so that requests started by the instance methods, which pass this
 * as the callback, come back through getJSON.
 */
public class MeetingApi implements ApiTask.ApiCallback {

    /**
     * Leaves activity and listener null, so only the static methods are usable on an instance
     * built this way; the instance methods dereference activity.
     */
    public MeetingApi(){

    }

    /**
     * The activity supplies the business id, the toast container and the loading indicator; the
     * listener receives every result that getJSON forwards.
     */
    public MeetingApi(Activity activity, ResultCallback listener){

        this.listener = listener;
        this.activity = activity;

    }
    /**
     * Cast to MyApp for business data and showLoading, and to BizBaseActivity in getJSON for
     * dismissProgress, so the concrete activity has to fit both casts.
     */
    private Activity activity;
    /**
     * May be null: most branches of getJSON and the offline paths of the save methods check it
     * before calling.
     */
    private ResultCallback listener;
    /**
     * Receives the request code with either the raw response string or, for code 622, an ArrayList
     * of PTMeetingObject.
     */
    public interface ResultCallback {
        void onResult(int requestCode, Object result);
    }

    /**
     * Sends the admin action toggleDateVisible for one class date, with visible set to 1 or 0 from
     * p.isVisible(), under request code 73. The business id is passed both in the query and as the
     * task's second argument.
     */
    public static void setDateVisible(ApiTask.ApiCallback listener, BizPage p, String bizid){

        String mapQuery = String.format("%s/api/app_admin.php?action=%s&bizid=%s&class_id=%s&visible=%d&id=%s",
                AppUtils.getPreference("paptapUrl"),"toggleDateVisible",bizid,p.getClassId(),p.isVisible()?1:0,p.getDateId());
        ApiTask apiRequest = new ApiTask(73,listener, PaptapApplication.getAppContext());
        apiRequest.execute(mapQuery,bizid);

    }
    /**
     * Posts a new meeting for the current customer and business. The start and end stamps go in as
     * strings, and sourceId travels as custom_text. Response code 621 is delivered to the given
     * listener.
     */
    public static void saveMeeting(PTMeetingObject currentMeeting, String sourceId, ApiTask.ApiCallback listener, boolean reload, String requestCode){

        // Joins the two stamps with a comma and splits them again, so "100" and "200" become
        // "100,200" and then {"100","200"}. An empty end stamp leaves one element, because split
        // drops trailing empty strings. The times[1] read inside the try then throws, so nothing
        // is sent.
        String times[] = String.format("%s,%s",currentMeeting.getStartTimeStamp(),currentMeeting.getEndTimeStamp()).split(",");
        // The URL takes the form base plus "/api" plus the apiVer preference plus
        // "/customer/setMeeting". Both pieces come from stored preferences.
        String mapQuery = String.format("%s/api%s/customer/setMeeting", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), AppUtils.getPreference("apiVer"));

        try {

            JSONObject jObj = new JSONObject();
            jObj.put("bizid", DataManager.bizSession.getBizid());
            jObj.put("custid", AppSettings.getCustomerId());
            jObj.put("emp_id", currentMeeting.getEmployeId());
            jObj.put("meet_type", currentMeeting.getMeetingTypeId());
            jObj.put("meet_name", currentMeeting.getMeetingTypeName());
            jObj.put("start_time",times[0]);
            jObj.put("end_time",times[1]);
            jObj.put("custom_text", sourceId);
            jObj.put("payment_source_id", currentMeeting.getPaymentSourceId());
            jObj.put("payment_source", currentMeeting.getPaymentSource());

            // With reload, ApiRequest.send receives the JSON object itself together with the
            // string request code. Otherwise AppSettings.buildPostData encodes it into a POST
            // body, which ApiTask sends as its third argument.
            if (reload) {

                ApiRequest.send(mapQuery, requestCode, 621, listener, DataManager.bizSession.getBizid(), jObj);


            }

            else {

                final String json_string = AppSettings.buildPostData(jObj, true);
                ApiTask apiRequest = new ApiTask(621, listener, PaptapApplication.getAppContext());
                apiRequest.execute(new String[]{mapQuery, DataManager.bizSession.getBizid(), json_string});

            }



        } catch (Exception e) {
            // Any failure while building or sending is only printed; the listener is not told.
            e.printStackTrace();
        }



    }

    /**
     * Parses each meeting into a PTMeetingObject and returns the list at once. When an executor is
     * given, the list is written to the store in the background. An element missing a required key
     * throws JSONException and is skipped, while the others are kept. Unlike parseMeetings,
     * meet_cust_name is required here and no employee pictures are downloaded.
     */
    public static ArrayList<PTMeetingObject> parseMeetingsAsync(JSONArray meetings, ExecutorService _threadPoolExecutor){

        ArrayList<PTMeetingObject> mItems = new ArrayList<>();
        int count = meetings.length();

        for(int k = 0;k < count;k++){

            try {
                PTMeetingObject m = new PTMeetingObject();
                JSONObject object = meetings.getJSONObject(k);

                m.setMeetingId(object.getString("meet_id"));
                m.setSecondaryId(object.getString("meet_secondary_id"));
                // The business id comes from the session, not from the JSON, so every parsed
                // meeting is tagged with the current business.
                m.setMeetingBizId(DataManager.bizSession.getBizid());
                m.setEmployeId(object.getString("meet_emp_id"));
                // Single quotes are doubled before storing, so "O'Neil" becomes "O''Neil" in the
                // object itself, not only in SQL built from it.
                m.setEmployeName(object.getString("meet_emp_name").replace("'","''"));
                m.setMeetingTypeId(object.getString("meet_type_id"));
                m.setMeetingTypeName(object.getString("meet_type_name").replace("'","''"));
                m.setStartTimeStamp(object.getString("meet_start_timestamp"));
                m.setEndTimeStamp(object.getString("meet_end_timestamp"));
                m.setName(object.getString("meet_cust_name").replace("'","''"));
                m.setEmployePic(object.getString("meet_emp_pic"));
                // These three fields are optional and default to an empty string when absent.
                m.setDeviceMeetingId(object.has("meet_device_meeting_id") ? object.getString("meet_device_meeting_id") : "");
                m.setPaymentSource(object.has("meet_payment_source") ? object.getString("meet_payment_source") : "");
                m.setPaymentSourceId(object.has("meet_payment_source_id") ? object.getString("meet_payment_source_id") : "");


                mItems.add(m);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        // The background task captures the same list that is returned. Changes the caller makes
        // before the task runs are therefore what gets saved. With a null executor nothing is
        // persisted.
        if(_threadPoolExecutor !=null)
            _threadPoolExecutor.submit(()->saveMeetingsToDb(mItems));
        return mItems;

    }

    /**
     * Clears every stored PTMeetingObject, whatever its business, and then stores the new list, so
     * the box ends up holding exactly the last parsed set.
     */
    private static void saveMeetingsToDb(ArrayList<PTMeetingObject> mItems){
        Box<PTMeetingObject> meetingBox = PaptapApplication.getBoxStore().boxFor(PTMeetingObject.class);
        meetingBox.removeAll();
        meetingBox.put(mItems);
    }

    /**
     * Synchronous counterpart of parseMeetingsAsync. It also starts a download of each employee
     * picture into "bizImages/<bizid>" and replaces the stored meetings on the calling thread.
     * meet_cust_name is optional here.
     */
    public static ArrayList<PTMeetingObject> parseMeetings(JSONArray meetings){

        ArrayList<PTMeetingObject> mItems = new ArrayList<>();
        int count = meetings.length();

        for(int k = 0;k < count;k++){

            try {
                PTMeetingObject m = new PTMeetingObject();
                JSONObject object = meetings.getJSONObject(k);

                m.setMeetingId(object.getString("meet_id"));
                m.setSecondaryId(object.getString("meet_secondary_id"));
                m.setMeetingBizId(DataManager.bizSession.getBizid());
                m.setEmployeId(object.getString("meet_emp_id"));
                m.setEmployeName(object.getString("meet_emp_name").replace("'","''"));
                m.setMeetingTypeId(object.getString("meet_type_id"));
                m.setMeetingTypeName(object.getString("meet_type_name").replace("'","''"));
                m.setStartTimeStamp(object.getString("meet_start_timestamp"));
                m.setEndTimeStamp(object.getString("meet_end_timestamp"));
                if(object.has("meet_cust_name"))
                    m.setName(object.getString("meet_cust_name").replace("'","''"));
                m.setEmployePic(object.getString("meet_emp_pic"));
                m.setDeviceMeetingId(object.has("meet_device_meeting_id") ? object.getString("meet_device_meeting_id") : "");
                m.setPaymentSource(object.has("meet_payment_source") ? object.getString("meet_payment_source") : "");
                m.setPaymentSourceId(object.has("meet_payment_source_id") ? object.getString("meet_payment_source_id") : "");

                // The picture download has its own try, so a failed download still lets the
                // meeting be added.
                try{

                    ImageLoader imgLoader = new ImageLoader(PaptapApplication.getAppContext());
                    imgLoader.downloadFile(object.getString("meet_emp_pic"),"bizImages/" + DataManager.bizSession.getBizid(),true);

                }
                catch(Exception e){

                    e.printStackTrace();

                }


                mItems.add(m);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        // Runs even when no element parsed, so an empty or wholly malformed array clears every
        // stored meeting.
        Box<PTMeetingObject> meetingBox = PaptapApplication.getBoxStore().boxFor(PTMeetingObject.class);
        meetingBox.removeAll();
        meetingBox.put(mItems);

        return mItems;

    }

/**
 * Adds the meeting as an event to a device calendar, with the meeting type name as title and the
 * employee name and note as description. It then asks AppUtils.addReminder for a reminder 15
 * minutes ahead. If the calendar query returns no rows or a null cursor, nothing is inserted.
 */
public static void addMeetingToCalendar(ContentResolver cr, PTMeetingObject m, String note){

    // Splits the start and end stamps in the same way as saveMeeting. A non-numeric stamp makes
    // Long.parseLong throw before the cursor is opened, and the exception reaches the caller.
    String times[] = String.format("%s,%s",m.getStartTimeStamp(),m.getEndTimeStamp()).split(",");
    // Stamps are in seconds and become milliseconds before AppUtils.adjustTimestamp, so "100"
    // enters the adjustment as 100000.
    Long startTime = AppUtils.adjustTimestamp(Long.parseLong(times[0]) * 1000);
    Long endTime = AppUtils.adjustTimestamp(Long.parseLong(times[1]) * 1000);

    // Only positions 0, 2 and 3 are looked up: the row id, the owner account and the account name.
    String[] calendarContentsArray = new String[]{"_id", "calendar_displayName", "ownerAccount", "account_name"};

    Uri calendarContentUri = Uri.parse("content://com.android.calendar/calendars");
    // A null projection returns all columns, so getColumnIndex can find the three names.
    Cursor mCursor = cr.query(calendarContentUri, null, null, null, null);
    try {

    if (mCursor != null && mCursor.getCount() > 0) {

        // the first calendar whose owner account equals its account name is used, else calendar 1
        int calID;
        if (mCursor.moveToFirst()) {
            int nameColNum = mCursor.getColumnIndex(calendarContentsArray[0]);
            int ownerColNum = mCursor.getColumnIndex(calendarContentsArray[2]);
            int accountColNum = mCursor.getColumnIndex(calendarContentsArray[3]);
            String currentID;
            String ownerValue;
            String accountValue;
            // Zero means no match yet. The calID == 0 test keeps the first match: for rows (3,
            // owner a, account b), (5, x, x) and (7, y, y) the result is 5.
            calID = 0;

            do {

                currentID = mCursor.getString(nameColNum);
                ownerValue = mCursor.getString(ownerColNum);
                accountValue = mCursor.getString(accountColNum);

                if (calID == 0 && ownerValue != null && accountValue != null && ownerValue.equals(accountValue)) {
                    // The _id column holds an integer row id, so parseInt reads it as a number.
                    calID = Integer.parseInt(currentID);
                }

            } while (mCursor.moveToNext());

            mCursor.close();
        }
        else {
            calID = 0;
        }

        Calendar cal = Calendar.getInstance();
        // The value stays 0 when no calendar matched, and calendar id 1 is used instead.
        int calenderid = calID == 0 ? 1 : calID;

        // A null note becomes empty, so the description is the employee name followed by a
        // newline.
        if(note ==null)
            note = "";

        ContentValues event = new ContentValues();
        event.put("dtstart",startTime);
        event.put("dtend",endTime);
        event.put("title",m.getMeetingTypeName());
        event.put("description",String.format("%s\n%s",m.getEmployeName(),note));

        event.put("calendar_id",calenderid);
        event.put("hasAlarm",1);
        // The event time zone is the device default at the time of the call.
        event.put("eventTimezone",cal.getTimeZone().getID());

        try{

            // A SecurityException from the insert, for example when calendar permission is
            // missing, is caught and ignored. In that case the event is neither created nor
            // reported.
            Uri urlEvent = cr.insert(CalendarContract.Events.CONTENT_URI ,event);

            if(urlEvent !=null){
                // The returned URI ends in the new event's id, so a URI ending "/events/42" gives
                // 42, which is passed to the reminder.
                long eventID = Long.parseLong(urlEvent.getLastPathSegment());
                int minutes = 15;
                AppUtils.addReminder(cr, eventID, minutes);
            }

        }
        catch(SecurityException e){

        }
    }
    } finally {
        // The finally block releases the cursor on every path, including the early exits when the
        // cursor is empty or a parse fails.
        if (mCursor != null) mCursor.close();
    }

}
    /**
     * Writes a booked class date from a BizPage into tbl_events with "insert or replace". The
     * class id goes in meet_id, meet_secondary_id is 0 and meet_cust_name is empty. Nothing is
     * returned, and nothing is stored in ObjectBox.
     */
    public static void insertMeetingEvent(BizPage m){

        // Splits the stamps the same way as saveMeeting; an empty end stamp makes times[1] throw
        // before any SQL runs.
        String times[] = String.format("%s,%s",m.getStartTimeStamp(),m.getEndTimeStamp()).split(",");
        DatabaseHelper db = new DatabaseHelper(PaptapApplication.getAppContext());
        // Id and stamp values go through DatabaseUtils.sqlEscapeString, which adds the surrounding
        // quotes: "12" becomes '12'. Text columns are quoted in the format string and have their
        // single quotes doubled by hand, so O'Neil becomes 'O''Neil'. A null name or class name
        // throws on replace. A null payment or device value becomes the text "null" through
        // String.valueOf.
        String query =
                String.format("insert or replace into tbl_events (meet_id,meet_secondary_id, meet_biz_id, meet_emp_id , meet_emp_name , meet_type_id , meet_type_name , meet_start_timestamp , meet_end_timestamp, meet_cust_name,meet_device_meeting_id,meet_payment_source,meet_payment_source_id) values (%s,0,%s,%s,'%s',%s,'%s',%s,%s,'%s','%s','%s','%s')",
                        DatabaseUtils.sqlEscapeString(String.valueOf(m.getClassId())),
                        DatabaseUtils.sqlEscapeString(String.valueOf(DataManager.bizSession.getBizid())),
                        DatabaseUtils.sqlEscapeString(String.valueOf(m.getEmployeeId())),
                        m.getEmployeeName().replace("'","''"),
                        DatabaseUtils.sqlEscapeString(String.valueOf(m.getServiceId())),
                        m.getClassName().replace("'","''"),
                        DatabaseUtils.sqlEscapeString(times[0]),
                        DatabaseUtils.sqlEscapeString(times[1]),
                        "",
                        String.valueOf(m.getDeviceMeetingId()).replace("'","''"),
                        String.valueOf(m.getPaymentSource()).replace("'","''"),
                        String.valueOf(m.getPaymentSourceId()).replace("'","''"));

        db.executeSql(query);

    }

    /**
     * Requests the meeting list for an employee, meeting type and start date under code 622. When
     * the callback is a MeetingApi, getJSON turns the reply into PTMeetingObjects.
     */
    public static void fetchMeetingsList(String _empId, String _meetType,String date, ApiTask.ApiCallback listener, boolean reload, String requestCode){

        try {

            Calendar cal = Calendar.getInstance();
            // The zone offset at the current instant is converted from milliseconds to seconds and
            // includes daylight saving. At UTC+2 it gives 7200000 / 1000 = 7200.
            int offset = cal.getTimeZone().getOffset(cal.getTimeInMillis()) / 1000;
            String mapQuery = String.format("%s/api%s/biz/getMeetingsList?bizid=%s&emp_id=%s&meet_type=%s&date_from=%s&offset=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(),
                    _empId, _meetType,date,offset);

            // With reload the request goes through ApiRequest.send with the string request code;
            // otherwise a new ApiTask sends the URL and the business id. The same split recurs in
            // the other fetch methods.
            if(reload){
                ApiRequest.send(mapQuery, requestCode, 622, listener, DataManager.bizSession.getBizid());
            }

            else{
                ApiTask apiRequest = new ApiTask(622, listener, PaptapApplication.getAppContext());
                apiRequest.execute(new String[]{mapQuery, DataManager.bizSession.getBizid()});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the employees who offer a meeting type, under code 618; the reply is read by
     * parseEmployees.
     */
    public static void fetchEmployees(String meetType, ApiTask.ApiCallback listener, boolean reload, String requestCode){

        String mapQuery = String.format("%s/api%s/biz/getEmployees?bizid=%s&meet_type=%s",
                AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(),meetType);

        if(reload){
            ApiRequest.send(mapQuery, requestCode, 618, listener, DataManager.bizSession.getBizid());
        }

        else{
            ApiTask apiRequest = new ApiTask(618, listener,PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,DataManager.bizSession.getBizid()});
        }

    }

    /**
     * Requests the meeting types offered by an employee, under code 619; the reply is read by
     * parseMeetTypes.
     */
    public static void fetchMeetTypes(String empId, ApiTask.ApiCallback listener, boolean reload, String requestCode){

        String mapQuery = String.format("%s/api%s/biz/getMeetTypes?bizid=%s&emp_id=%s",
                AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(),empId);

        if(reload){
            ApiRequest.send(mapQuery, requestCode, 619, listener, DataManager.bizSession.getBizid());
        }

        else{
            ApiTask apiRequest = new ApiTask(619, listener,PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,DataManager.bizSession.getBizid()});
        }

    }

    /**
     * Reads the "rows" array into ScheduleData entries, with the employee id in setVersion, the
     * name in setTitle and the picture URL in setCode. Every "/paptap/" in the URL is replaced by
     * "/paptap-thumbs/". A JSONException, including a missing "rows", ends parsing and returns the
     * entries read so far. A non-object row throws ClassCastException, which is not caught here.
     */
    public static ArrayList<ScheduleData> parseEmployees(JSONObject obj){

        ArrayList<ScheduleData> employees = new ArrayList<>();
        JSONArray dataArray;
        try {

            dataArray = obj.getJSONArray("rows");

            for(int k = 0;k < dataArray.length();k++){

                JSONObject jsonObj = (JSONObject)dataArray.get(k);
                ScheduleData data = new ScheduleData();
                data.setVersion(jsonObj.getString("emp_id"));
                data.setTitle(jsonObj.getString("emp_name"));
                data.setCode(jsonObj.getString("emp_pic").replace("/paptap/","/paptap-thumbs/"));

                employees.add(data);

            }

        } catch (JSONException e) {

        }

        return  employees;

    }

    /**
     * Same shape as parseEmployees, reading type_id and type_name into BookingActivity objects. A
     * failure returns the types parsed before it.
     */
    public static ArrayList<com.biz.dataManagement.BookingActivity> parseMeetTypes(JSONObject obj){

        ArrayList<com.biz.dataManagement.BookingActivity> types = new ArrayList<>();
        JSONArray dataArray;

        try {

            dataArray = obj.getJSONArray("rows");

            for(int k = 0;k < dataArray.length();k++){

                JSONObject jsonObj = (JSONObject)dataArray.get(k);
                com.biz.dataManagement.BookingActivity type = new com.biz.dataManagement.BookingActivity();
                type.setId(jsonObj.getString("type_id"));
                type.setName(jsonObj.getString("type_name"));

                types.add(type);

            }

        } catch (JSONException e) {

        }

        return  types;

    }

    /**
     * Requests the business's classes under code 624; the reply can be read with parseClasses.
     */
    public static void fetchClasses(ApiTask.ApiCallback listener, boolean reload, String requestCode){

        String mapQuery = String.format("%s/api%s/biz/getClasses?bizid=%s",
                AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid());

        if(reload){

            ApiRequest.send(mapQuery, requestCode, 624, listener, DataManager.bizSession.getBizid());

        }

        else{

            ApiTask apiRequest = new ApiTask(624, listener,PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,DataManager.bizSession.getBizid()});

        }

    }

    /**
     * Requests the dates of one class under code 625.
     */
    public static void fetchClassDates(String classId, ApiTask.ApiCallback listener, boolean reload, String requestCode){

        String mapQuery = String.format("%s/api%s/biz/getClassDates?bizid=%s&classId=%s",
                AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(), classId);

        if(reload){

            ApiRequest.send(mapQuery, requestCode, 625, listener, DataManager.bizSession.getBizid());
        }

        else{

            ApiTask apiRequest = new ApiTask(625, listener,PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,DataManager.bizSession.getBizid()});
        }

    }

    /**
     * Checks one class date for the current business. The caller chooses the numeric request code
     * that the callback will see. Any exception while sending is swallowed without a trace.
     */
    public static void checkClassDate(BizPage page, int requestCode, ApiTask.ApiCallback listener, boolean reload, String requestCodeStr){

        String mapQuery = String.format("%s/api%s/customer/checkClassDate?bizid=%s&classId=%s&dateId=%s",
                AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(), page.getClassId(), page.getDateId());

        try {

            if(reload){

                ApiRequest.send(mapQuery, requestCodeStr, requestCode, listener, DataManager.bizSession.getBizid());
            }

            else{

                ApiTask apiRequest = new ApiTask(requestCode, listener,PaptapApplication.getAppContext());
                apiRequest.execute(new String[]{mapQuery,DataManager.bizSession.getBizid()});
            }

        } catch (Exception e) {}

    }

    /**
     * Books the customer into a class date under code 611. Only the comment (sourceId) is
     * URL-encoded as UTF-8. A null sourceId makes URLEncoder throw, which is swallowed, and no
     * request is sent.
     */
    public static void setClassDate(BizPage page, String sourceId, ApiTask.ApiCallback listener, boolean reload, String requestCodeStr){

        try {

            String mapQuery = String.format("%s/api%s/customer/setClassDate?bizid=%s&classId=%s&dateId=%s&comments=%s&payment_source=%s&payment_source_id=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(), page.getClassId(), page.getDateId(), URLEncoder.encode(sourceId, "utf-8"), page.getPaymentSource(), page.getPaymentSourceId());

            if(reload){

                ApiRequest.send(mapQuery, requestCodeStr, 611, listener, DataManager.bizSession.getBizid());

            }

            else{

                ApiTask apiRequest = new ApiTask(611, listener, PaptapApplication.getAppContext());
                apiRequest.execute(new String[]{mapQuery, DataManager.bizSession.getBizid()});

            }

        } catch (Exception e) {}

    }

    /**
     * Copies a class booking into a PTMeetingObject. Both the meeting id and the meeting type id
     * take the service id. The secondary id and customer name are left unset.
     */
    public static PTMeetingObject toMeetingObject(BizPage m){


        PTMeetingObject obj = new PTMeetingObject();
        obj.setEmployeName(m.getEmployeeName());
        obj.setMeetingId(m.getServiceId());
        obj.setMeetingTypeName(m.getClassName());
        obj.setStartTimeStamp(m.getStartTimeStamp());
        obj.setEndTimeStamp(m.getEndTimeStamp());
        obj.setEmployeId(m.getEmployeeId());
        obj.setMeetingTypeId(m.getServiceId());
        obj.setEmployePic(m.getEmployeePic());
        // Float.valueOf converts the price. A price it cannot read throws, and the exception
        // reaches the caller.
        obj.setPrice(Float.valueOf(m.getPrice()));
        obj.setPaymentSource(m.getPaymentSource());
        obj.setPaymentSourceId(m.getPaymentSourceId());
        obj.setDeviceMeetingId(m.getDeviceMeetingId());

        return obj;

    }


    /**
     * Returns all stored meetings of the business with status 1, without a limit.
     */
    public static ArrayList<PTMeetingObject> loadMeetings(String bizId){

        return loadMeetings(bizId,false);
    }

    /**
     * Queries the ObjectBox store for meetings whose business id property equals bizId and whose
     * status property equals 1. With limited set, find(0,5) returns at most the first five
     * matches.
     */
    public static ArrayList<PTMeetingObject> loadMeetings(String bizId,boolean limited){

        Query meetingObjectQuery = PaptapApplication.getBoxStore().boxFor(PTMeetingObject.class).query().equal(ServiceHostActivity.meetingBizIdProperty,bizId).equal(ServiceHostActivity.statusProperty,1).build();
        if(limited){

            return (ArrayList) meetingObjectQuery.find(0,5);

        }

        return (ArrayList) meetingObjectQuery.find();

    }

    /**
     * Parses each element on its own, so an element that is not a JSONObject is printed and
     * skipped. A malformed object is still added, because parseMeetingObject catches its own
     * errors.
     */
    public static ArrayList<PTMeetingObject> parseMeetingObjects(JSONArray objects){

        ArrayList<PTMeetingObject> list = new ArrayList<>();
        for(int j = 0;j < objects.length();j++){
            try{
                list.add(parseMeetingObject((JSONObject) objects.get(j)));
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Fills a PTMeetingObject field by field, without doubling quotes. The first missing required
     * key or unreadable price stops the filling, and the partly filled object is still returned. A
     * missing meet_type_id, for example, leaves the type name, times, price and picture unset.
     */
    public static PTMeetingObject parseMeetingObject(JSONObject object){

        PTMeetingObject m = new PTMeetingObject();
        try {

            if(object.has("meet_id")) m.setMeetingId(object.getString("meet_id"));
            if(object.has("meet_secondary_id"))m.setSecondaryId(object.getString("meet_secondary_id"));
            m.setEmployeId(object.getString("meet_emp_id"));
            m.setEmployeName(object.getString("meet_emp_name"));
            m.setMeetingTypeId(object.getString("meet_type_id"));
            m.setMeetingTypeName(object.getString("meet_type_name"));
            m.setStartTimeStamp(object.getString("meet_start_timestamp"));
            m.setEndTimeStamp(object.getString("meet_end_timestamp"));
            if(object.has("meet_cust_name"))m.setName(object.getString("meet_cust_name"));
            if(object.has("meet_price"))m.setPrice(Float.valueOf(object.getString("meet_price")));
            m.setEmployePic(object.getString("meet_emp_pic"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return m;

    }


    /**
     * Parses classes with no employee or service lists attached.
     */
    public static ArrayList<BizSettings> parseClasses(JSONArray array){

        return parseClassesWithRefs(array,null,null);

    }

    /**
     * Parses each class with parseClass, attaching the given employees and services. A
     * getJSONObject failure ends the loop and returns the classes read so far. Missing fields
     * inside a class do not end it, because parseClass catches its own errors.
     */
    public static ArrayList<BizSettings> parseClassesWithRefs(JSONArray array,ArrayList<ScheduleData> employees,ArrayList<Service> services){

        ArrayList<BizSettings> classes = new ArrayList<>();
        try {

            for(int k = 0;k < array.length();k++){

                JSONObject obj = array.getJSONObject(k);
                classes.add(parseClass(obj,employees,services));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classes;

    }

    /**
     * Builds a BizPage for each date, copying class id, name, employee, duration and price from b
     * and reading the date's own fields from JSON. Available slots are total positions minus taken
     * slots, so 10 positions with 3 taken give 7; nothing stops the result going negative. The
     * first JSONException ends parsing and returns the dates read so far.
     */
    public static ArrayList<BizPage> parseClassDates(JSONArray array, BizSettings b){

        ArrayList<BizPage> dates = new ArrayList<>();
        try {
            for(int k = 0;k < array.length();k++){

                JSONObject obj = array.getJSONObject(k);
                BizPage p = new BizPage();
                p.setDateId(obj.getString("ccd_id"));
                p.setClassId(b.getClassId());
                p.setClassName(b.getClassName());
                p.setEmployeeId(b.getEmployeeId());
                p.setEmployeeName(b.getEmployeeName());
                p.setEmployeePic(b.getEmployeePic());
                p.setStartDate(obj.getString("start_date"));
                p.setStartTime(obj.getString("start_time"));
                p.setEndTime(obj.getString("end_time"));
                p.setDuration(b.getDuration());
                p.setDurationUnits(b.getDurationUnits());
                p.setStartTimeStamp(obj.getString("start_timestamp"));
                p.setEndTimeStamp(obj.getString("end_timestamp"));
                p.setTakenSlots(obj.getInt("taken_slots"));
                p.setPrice(b.getPrice());
                // visible is set only when present; in_sub is required and decides subscription
                // eligibility by comparing with "1".
                if(obj.has("visible"))p.setVisible(obj.getString("visible").equals("1"));
                p.setSubscriptionAllowed(obj.getString("in_sub").equals("1"));
                p.setAvailableSlots(b.getTotalPositions() - p.getTakenSlots());
                if(obj.has("customersPics"))p.setCustomerPics(parseCustomerPics(obj.getJSONArray("customersPics")));
                dates.add(p);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dates;

    }

    /**
     * Requests one class for an explicitly given business rather than the session business, under
     * code 657.
     */
    public static void fetchClass(ApiTask.ApiCallback caller, String bizId, String classId, String requestCode, boolean reload){

        String mapQuery = String.format("%s/api%s/biz/getClass?bizid=%s&classId=%s",
                AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), AppUtils.getPreference("apiVer"), bizId, classId);

        if(reload){

            ApiRequest.send(mapQuery, requestCode, 657, caller, bizId);

        }

        else{

            ApiTask apiTask = new ApiTask(657,caller,PaptapApplication.getAppContext());
            apiTask.execute(mapQuery,bizId);

        }

    }
    /**
     * Maps one class object onto a BizSettings through the setters shown, in order. The first
     * missing required key skips everything after it, including the dates. Dates are parsed last,
     * after the other fields of b are set, because parseClassDates copies class values from b.
     * Price and visibility are optional, and the employee and service lists are attached only when
     * non-null.
     */
    public static BizSettings parseClass(JSONObject obj, ArrayList<ScheduleData> employees, ArrayList<Service> services){

        BizSettings b = new BizSettings();
        try {
            b.setThemeId(obj.getString("recordID"));
            b.setDescription(obj.getString("class_name"));
            b.setAuthor(obj.getString("class_description"));
            b.setMaxItems(obj.getInt("class_total_positions"));
            b.setEnabled(obj.getString("based_on_service").equals("1"));
            b.setIconPath(obj.getString("service_id"));
            b.setTime(obj.getString("class_duration"));
            b.setCover(obj.getString("duration_units"));
            b.setBackground(obj.getString("employee_id"));
            b.setForeground(obj.getString("employee_name"));
            b.setLogo(obj.getString("employee_email"));
            b.setFooter(obj.getString("employee_pic"));
            if(obj.has("service_price"))b.setScale(Float.valueOf(obj.getString("service_price")));
            if(obj.has("class_visible"))b.setPinned(obj.getString("class_visible").equals("1"));
            if(employees !=null)b.setWidgets(employees);
            if(obj.has("dates"))b.setPages(parseClassDates(obj.getJSONArray("dates"),b));
            if(services !=null)b.setGroups(services);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Wraps each entry's "pic" value in a SortableRecord; the first JSONException ends parsing and
     * returns the records read so far.
     */
    public static ArrayList<SortableRecord> parseCustomerPics(JSONArray array){

        ArrayList<SortableRecord> records = new ArrayList<>();
        try {

            for(int k = 0;k < array.length();k++){

                JSONObject obj = array.getJSONObject(k);
                SortableRecord record = new SortableRecord();
                record.setPic(obj.getString("pic"));
                records.add(record);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return records;

    }

    /**
     * Loads the employee list through the admin action getEmployeesList under code 300, passing
     * null as the task's business id. Offline, a no-internet toast is shown in the activity and
     * the listener is not called.
     */
    public void loadEmployees(){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {

            String mapQuery = String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "getEmployeesList", ((MyApp)activity).bizData.getBizId());
            ApiTask apiRequest = new ApiTask(300, this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,null});

        } else {

            ViewGroup container = activity.findViewById(R.id.custom_toast_layout_id);
            String errorMessage = activity.getResources().getString(R.string.no_internet);
            AppUtils.showToast(activity, container, errorMessage, "error");

        }

    }

    /**
     * Loads the service list through getServicesList under code 10; offline handling matches
     * loadEmployees.
     */
    public void loadServices(){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){

            String mapQuery = String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "getServicesList", ((MyApp)activity).bizData.getBizId());
            ApiTask apiRequest = new ApiTask(10, this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,null});

        } else {

            ViewGroup container = activity.findViewById(R.id.custom_toast_layout_id);
            String errorMessage = activity.getResources().getString(R.string.no_internet);
            AppUtils.showToast(activity, container, errorMessage, "error");

        }

    }

    /**
     * Shows the activity's loading indicator and then deletes an employee under code 7. getJSON
     * calls dismissProgress when any reply arrives.
     */
    public void deleteEmployee(String empId){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){

            ((MyApp)activity).showLoading("");
            String mapQuery = String.format("%s/api/app_admin.php?action=%s&bizid=%s&employeeid=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "deleteElement", ((MyApp)activity).bizData.getBizId(), empId);
            ApiTask apiRequest = new ApiTask(7, this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,null});

        } else {

            ViewGroup container = activity.findViewById(R.id.custom_toast_layout_id);
            String errorMessage = activity.getResources().getString(R.string.no_internet);
            AppUtils.showToast(activity, container, errorMessage, "error");

        }

    }

    /**
     * Deletes a service under code 12, showing the loading indicator first.
     */
    public void deleteService(int id){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){

            ((MyApp)activity).showLoading("");
            String mapQuery = String.format("%s/api/app_admin.php?action=%s&bizid=%s&serviceid=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "deleteService", ((MyApp)activity).bizData.getBizId(), id);
            ApiTask apiRequest = new ApiTask(12, this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,null});

        } else {

            ViewGroup container = activity.findViewById(R.id.custom_toast_layout_id);
            String errorMessage = activity.getResources().getString(R.string.no_internet);
            AppUtils.showToast(activity, container, errorMessage, "error");

        }

    }

    /**
     * Sends an employee's active flag as be_active under code 9. The value is passed through
     * exactly as given.
     */
    public void setEmployeeActive(String empId, String active){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){

            String mapQuery = String.format("%s/api/app_admin.php?action=%s&bizid=%s&employeeid=%s&be_active=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "employeeStatus", ((MyApp)activity).bizData.getBizId(), empId, active);
            ApiTask apiRequest = new ApiTask(9, this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,null});

        } else {

            ViewGroup container = activity.findViewById(R.id.custom_toast_layout_id);
            String errorMessage = activity.getResources().getString(R.string.no_internet);
            AppUtils.showToast(activity, container, errorMessage, "error");

        }

    }

    /**
     * Sends a service's active flag as bmt_active under code 11.
     */
    public void setServiceActive(int id, String active){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){

            String mapQuery = String.format("%s/api/app_admin.php?action=%s&bizid=%s&serviceid=%s&bmt_active=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "serviceStatus", ((MyApp)activity).bizData.getBizId(), id, active);
            ApiTask apiRequest = new ApiTask(11, this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,null});

        } else {

            ViewGroup container = activity.findViewById(R.id.custom_toast_layout_id);
            String errorMessage = activity.getResources().getString(R.string.no_internet);
            AppUtils.showToast(activity, container, errorMessage, "error");

        }

    }

    /**
     * Parses each employee on its own try, so a bad entry is printed and skipped. be_id, be_name
     * and be_pic are required. setHidden receives true when be_active is "1". Work hours and
     * services are handed to ScheduleData to parse.
     */
    public static ArrayList<ScheduleData> parseEmployeeList(JSONArray array){

        ArrayList<ScheduleData> employees = new ArrayList<>();
        for(int k = 0;k < array.length();k++){
            try{
                JSONObject obj = (JSONObject)array.get(k);
                ScheduleData d = new ScheduleData();
                d.setVersion(obj.getString("be_id"));
                d.setTitle(obj.getString("be_name"));
                d.setCode(obj.getString("be_pic"));
                if(obj.has("be_mail"))d.setNote(obj.getString("be_mail"));
                if(obj.has("be_job"))d.setLabel(obj.getString("be_job"));
                if(obj.has("be_phone"))d.setDescription(obj.getString("be_phone"));
                if(obj.has("be_active"))d.setHidden(obj.getString("be_active").equals("1"));
                if(obj.has("work_hours"))d.parseDays(obj.getJSONArray("work_hours"));
                if(obj.has("services"))d.parseMeetingTypes(obj.getJSONArray("services"));
                employees.add(d);

            }
            catch (Exception e){
                e.printStackTrace();
            }

        }

        return employees;

    }

    /**
     * Parses services one entry at a time; bmt_id and bmt_name are required, and a missing one
     * skips that service only. Every other field is set only when present.
     */
    public static ArrayList<Service> parseServices(JSONArray array){

        ArrayList<Service> services = new ArrayList<>();
        for(int k = 0;k < array.length();k++){
            try{
                JSONObject obj = (JSONObject)array.get(k);
                Service s = new Service();
                s.setId(obj.getInt("bmt_id"));
                s.setName(obj.getString("bmt_name"));
                if(obj.has("bmt_desc"))s.setDescription(obj.getString("bmt_desc"));
                if(obj.has("bmt_size"))s.setSize(obj.getInt("bmt_size"));
                if(obj.has("bmt_duration"))s.setDuration(obj.getString("bmt_duration"));
                if(obj.has("bmt_price"))s.setPrice(obj.getString("bmt_price"));
                if(obj.has("bmt_mobile_active"))s.setMobileActive(obj.getString("bmt_mobile_active").equals("1"));
                if(obj.has("bmt_capacity"))s.setCapacity(obj.getInt("bmt_capacity"));
                if(obj.has("bmt_color"))s.setColor(obj.getString("bmt_color"));
                if(obj.has("bmt_active"))s.setActive(obj.getString("bmt_active").equals("1"));
                if(obj.has("employee"))s.setEmployees(obj.getJSONArray("employee"));
                services.add(s);

            }
            catch (Exception e){
                e.printStackTrace();
            }

        }

        return services;

    }

    /**
     * Posts one {bmt_id, checked} object per service as the form body "data=<json array>" under
     * code 8. An empty list sends "data=[]". An entry that fails to serialize is printed and left
     * out. Offline, the listener gets request code 0 with the no-internet text instead of a toast.
     */
    public void saveEmployeeServices(String bizId, String employeeId, ArrayList<Service> services){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){

            JSONArray array = new JSONArray();
            if(services.size() > 0){

                for(int j = 0;j < services.size();j++){

                    Service service = services.get(j);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("bmt_id",service.getId());
                        obj.put("checked",service.getChecked());
                        array.put(obj);

                    } catch (Exception e){

                        e.printStackTrace();

                    }

                }

            }

            String jSONString = String.format("data=%s", array.toString());
            String addUrl = String.format("%s/api/app_admin.php?action=%s&bizid=%s&employeeid=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "saveEmployeeService", bizId, employeeId);
            ApiTask apiRequest = new ApiTask(8,this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{addUrl,bizId,jSONString});

        } else if(listener !=null) {

            listener.onResult(0,PaptapApplication.getAppContext().getResources().getString(R.string.no_internet));

        }

    }

    /**
     * Same as saveEmployeeServices for the other direction: one {bm_id, checked} object per
     * employee, sent under code 13 for the given service.
     */
    public void saveServiceEmployees(String bizId, int serviceId, ArrayList<ScheduleData> scheduleDataList){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){

            JSONArray array = new JSONArray();
            if(scheduleDataList.size() > 0){

                for(int j = 0;j < scheduleDataList.size();j++){

                    ScheduleData d = scheduleDataList.get(j);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("bm_id",d.getId());
                        obj.put("checked",d.getChecked());
                        array.put(obj);

                    } catch (Exception e){

                        e.printStackTrace();

                    }

                }

            }

            String jSONString = String.format("data=%s", array.toString());
            String addUrl = String.format("%s/api/app_admin.php?action=%s&bizid=%s&serviceid=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "saveServiceEmployee", bizId, serviceId);
            ApiTask apiRequest = new ApiTask(13,this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{addUrl,bizId,jSONString});

        } else if(listener !=null) {

            listener.onResult(0,PaptapApplication.getAppContext().getResources().getString(R.string.no_internet));

        }

    }

    /**
     * Loads the class list through getClassesList under code 624. The static fetchClasses uses the
     * same code, and getJSON forwards this reply as a raw string.
     */
    public void loadClasses(){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){

            String mapQuery = String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "getClassesList", ((MyApp)activity).bizData.getBizId());
            ApiTask apiRequest = new ApiTask(624, this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,null});

        } else {

            ViewGroup container = activity.findViewById(R.id.custom_toast_layout_id);
            String errorMessage = activity.getResources().getString(R.string.no_internet);
            AppUtils.showToast(activity, container, errorMessage, "error");

        }

    }

    /**
     * Loads one class of the given business through getSingleClass under code 616.
     */
    public void loadSingleClass(String classId, String bizId){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {

            String mapQuery = String.format("%s/api/app_admin.php?action=%s&bizid=%s&classId=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "getSingleClass", bizId, classId);
            ApiTask apiRequest = new ApiTask(616, this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,null});

        } else {

            ViewGroup container = this.activity.findViewById(R.id.custom_toast_layout_id);
            String errorMessage = this.activity.getResources().getString(R.string.no_internet);
            AppUtils.showToast(this.activity, container, errorMessage, "error");

        }

    }

    /**
     * Posts a new or edited class date under code 17, with the visible flag sent as 1 or 0. Unlike
     * the other instance methods it does not check connectivity. Any failure is only printed.
     */
    public void addClassDate(String dateText, String timeText, String classId, String durationText, String dateId, boolean visible){

        try {

            JSONObject obj = new JSONObject();
            obj.put("date",dateText);
            obj.put("time",timeText);
            obj.put("class_id",classId);
            obj.put("durtion",durationText);
            obj.put("id",dateId);
            obj.put("visible",visible?1:0);
            final String json_string = AppSettings.buildPostData(obj, true);

            String mapQuery = String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "addClassDate", ((MyApp)activity).bizData.getBizId());
            ApiTask apiRequest = new ApiTask(17, this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,((MyApp)activity).bizData.getBizId(),json_string});

        } catch (Exception e){

            e.printStackTrace();

        }

    }

    /**
     * Deletes a class under code 15, showing the loading indicator first.
     */
    public void deleteClass(String classId){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {

            ((MyApp)activity).showLoading("");
            String mapQuery = String.format("%s/api/app_admin.php?action=%s&bizid=%s&classid=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "deleteClass", ((MyApp)activity).bizData.getBizId(), classId);
            ApiTask apiRequest = new ApiTask(15, this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,null});

        } else {

            ViewGroup container = this.activity.findViewById(R.id.custom_toast_layout_id);
            String errorMessage = this.activity.getResources().getString(R.string.no_internet);
            AppUtils.showToast(this.activity, container, errorMessage, "error");

        }

    }

    /**
     * Deletes a class date under code 18, showing the loading indicator first.
     */
    public void deleteDate(String dateId){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {

            ((MyApp)activity).showLoading("");
            String mapQuery = String.format("%s/api/app_admin.php?action=%s&bizid=%s&dateid=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "deleteDate", ((MyApp)activity).bizData.getBizId(), dateId);
            ApiTask apiRequest = new ApiTask(18, this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,null});

        } else {

            ViewGroup container = this.activity.findViewById(R.id.custom_toast_layout_id);
            String errorMessage = this.activity.getResources().getString(R.string.no_internet);
            AppUtils.showToast(this.activity, container, errorMessage, "error");

        }

    }

    /**
     * Sends the requested visibility state for a class as tostate under code 16.
     */
    public void hideClass(String classId, String state){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {

            ((MyApp)activity).showLoading("");
            String mapQuery = String.format("%s/api/app_admin.php?action=%s&bizid=%s&classid=%s&tostate=%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "hideClass", ((MyApp)activity).bizData.getBizId(), classId, state);
            ApiTask apiRequest = new ApiTask(16, this, PaptapApplication.getAppContext());
            apiRequest.execute(new String[]{mapQuery,null});

        } else {

            ViewGroup container = this.activity.findViewById(R.id.custom_toast_layout_id);
            String errorMessage = this.activity.getResources().getString(R.string.no_internet);
            AppUtils.showToast(this.activity, container, errorMessage, "error");

        }

    }

    /**
     * Handles every reply for which this object was the callback. It first hides the progress
     * indicator, then either parses a meeting list (code 622) or forwards the raw string. Codes
     * that match no branch are dropped.
     */
    @Override
    public void getJSON(int requestCode, String result){

        // The cast fails when the activity is not a BizBaseActivity or is null; that failure is
        // ignored, so the result is still delivered.
        try{
            ((BizBaseActivity)activity).dismissProgress();
        }

        catch (Exception e){
        }

        // The list starts empty and is only replaced on a successful parse, so an empty string, a
        // missing "rows" or invalid JSON all deliver an empty list.
        if (requestCode ==622){

            ArrayList <PTMeetingObject> mItems = new ArrayList<>();

            // a "0" or empty response is reported as a single meeting whose employee id is "error"
            if(result.equalsIgnoreCase("0")){

                // The reply "0" is reported in the same way as an empty JSON object: one meeting
                // with no fields other than the employee id.
                PTMeetingObject m = new PTMeetingObject();
                m.setEmployeId("error");
                mItems.add(m);

            }

            else {

                if(!result.equals("")){

                    try {

                        JSONObject response = new JSONObject(result);

                        // "{}" parses to an object with no keys and gets the same single-meeting
                        // result as "0".
                        if(response.length()==0){

                            PTMeetingObject m = new PTMeetingObject();
                            m.setEmployeId("error");
                            mItems.add(m);

                        }
                        else{

                            JSONArray meetings = response.getJSONArray("rows");
                            // Uses parseMeetingObjects, so rows keep their original quotes and are
                            // not written to the store, unlike parseMeetings.
                            mItems = parseMeetingObjects(meetings);

                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }

            }

            listener.onResult(622, mItems);

        }

        // The remaining codes are forwarded as raw strings only when a listener is set, and each
        // code matches exactly one of these lines.
        if(requestCode==300 && listener !=null)listener.onResult(300, result);

        if(requestCode==10 && listener !=null)listener.onResult(10, result);

        if(requestCode==7 && listener !=null)listener.onResult(7, result);

        if(requestCode==12 && listener !=null)listener.onResult(12, result);

        if(requestCode==9 && listener !=null)listener.onResult(9, result);

        if(requestCode==11 && listener !=null)listener.onResult(11, result);

        if(requestCode==8 && listener !=null)listener.onResult(8, result);

        if(requestCode==13 && listener !=null)listener.onResult(13, result);

        if(requestCode==624 && listener !=null)listener.onResult(624, result);

        if(requestCode==616 && listener !=null)listener.onResult(616, result);

        if(requestCode==15 && listener !=null)listener.onResult(15, result);

        if(requestCode==18 && listener !=null)listener.onResult(18, result);

        if(requestCode==16 && listener !=null)listener.onResult(16, result);

        if(requestCode==17 && listener !=null)listener.onResult(17, result);

    }
}
