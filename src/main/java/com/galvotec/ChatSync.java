/*
 * Keeps a local ObjectBox store of chat messages for each business and exchanges messages with the
 * server's customer chat API. saveMessages turns server JSON rows into stored MessagesData.
 * loadPendingMessages reads back the newest page and clears each message's new flag. getLastId
 * supplies the highest stored message id, which sendChat puts in its request. sendChat and
 * syncChat both post a JSON body whose reply reaches the given ApiTask.ApiCallback under result
 * code 662. pageSize, totalCount and lastId are static, so every caller shares them.
 */
package com.galvotec;

import com.biz.dataManagement.MessageFields;
import com.biz.dataManagement.MessagesData;
import com.global.PaptapApplication;

import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;

import io.objectbox.query.Query;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatSync {

    /**
     * Upper bound on how many messages loadPendingMessages returns at once.
     */
    public static long pageSize = 20;
    /**
     * Overwritten by each loadPendingMessages call with the stored message count for the business
     * it queried.
     */
    public static long totalCount = 0;
    public static String lastId = "0";
    private String defaultId = "0";

    public static String getLastId(String bizId, String cid){
        return getLastId(bizId, cid, true);
    }

    /**
     * Takes the maximum messageID among stored messages whose bizId matches; the query filters on
     * bizId alone. When setAsLastId is true, the result is also written to the shared static
     * lastId, which the local variable of the same name hides, hence the ChatSync qualifier.
     */
    public static String getLastId(String bizId, String cid, boolean setAsLastId){
        String lastId = Long.toString(PaptapApplication.getBoxStore().boxFor(MessagesData.class).query().equal(MessageFields.bizIdProperty, bizId).build().property(MessageFields.messageIDProperty).max());
        if(AppUtils.isEmpty(lastId)){ lastId = "0"; }
        if(setAsLastId){ ChatSync.lastId = lastId; }
        return lastId;
    }

    public static List<MessagesData> loadPendingMessages(String bizId, String cid){
        List<MessagesData> pendingMessages = new ArrayList<>();
        io.objectbox.Box box = PaptapApplication.getBoxStore().boxFor(MessagesData.class);
        // Ascending timeStamp order puts the newest messages at the tail of the result.
        Query q = box.query().equal(MessageFields.bizIdProperty, bizId).order(MessageFields.timeStampProperty).build();
        ChatSync.totalCount = q.count();

        if(ChatSync.totalCount > 0){
            // Reads the tail page: with 50 stored messages and pageSize 20 it reads from offset
            // 30, giving messages 30 to 49. With 7 stored it reads from offset 0 and gets all 7.
            pendingMessages = (pageSize > totalCount)? q.find(0, ChatSync.pageSize) : q.find((totalCount-ChatSync.pageSize), ChatSync.pageSize);
            for(int m = 0; m < pendingMessages.size(); m++){
                pendingMessages.get(m).setNewMessage(false);
            }
            // Writes the cleared flags back so these messages are not treated as new on the next
            // load.
            box.put(pendingMessages);
        }
        return pendingMessages;
    }

    /**
     * Builds an unsaved message with id -99, empty text and timestamp, direction "0" and the given
     * customer id.
     */
    public static MessagesData createPlaceholder(String cid){
        MessagesData placeholder = new MessagesData();
        placeholder.setMessageId(-99);
        placeholder.setMessageText("");
        placeholder.setMessageDir("0");
        placeholder.setMessageTimeStamp("");
        placeholder.setNewMessage(false);
        placeholder.setMessageCustId(cid);
        return placeholder;
    }

    public static void saveMessages(String bizId, JSONArray messages){
        saveMessages(bizId, messages, null);
    }
    /**
     * A null cid keeps each row's own cust_id; a non-null cid replaces it on every row. Any
     * exception, such as a missing key or a non-numeric ch_id, skips only that row. Single quotes
     * are doubled, so "it's" is stored as "it''s".
     */
    public static void saveMessages(String bizId, JSONArray messages, String cid){
        for (int i = 0; i < messages.length(); i++) {
            try {
                JSONObject dataObj = messages.getJSONObject(i);
                MessagesData newMessage = new MessagesData();
                newMessage.setMessageId(Integer.parseInt(dataObj.getString("ch_id")));
                newMessage.setMessageTimeStamp(dataObj.getString("ch_time"));
                newMessage.setTimeStamp(AppUtils.parseDateTime(dataObj.getString("ch_time")).getTime());
                newMessage.setMessageText(dataObj.getString("ch_message").replace("'","''"));
                newMessage.setMessageDir(dataObj.getString("ch_dir"));
                newMessage.setMessageCustId((cid == null)? dataObj.getString("cust_id") : cid);
                newMessage.setMessageCustPic(dataObj.getString("cust_pic"));
                newMessage.setBizId(bizId);
                ChatSync.saveMessage(newMessage);
            } catch (Exception e){ }
        }
    }

    private static void saveMessage(MessagesData message){
        PaptapApplication.getBoxStore().boxFor(MessagesData.class).put(message);
    }

    /**
     * Stamps the current UTC time as "yyyy-MM-dd HH:mm:ss", with Locale.US keeping the digits
     * ASCII; the message gets id 0 and is not stored here.
     */
    public static MessagesData buildMessage(String message, String cid, String dir, String pic){
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String ts = String.format("%s", iso8601Format.format(new Date()));

        MessagesData newMessage = new MessagesData();
        newMessage.setMessageId(0);
        newMessage.setMessageText(message);
        newMessage.setMessageDir(dir);
        newMessage.setMessageTimeStamp(ts);
        newMessage.setNewMessage(false);
        newMessage.setMessageCustId(cid);
        newMessage.setMessageCustPic(pic);
        return newMessage;
    }

    /**
     * direction is "1" when SenderCheck.isBusinessSide(bizId) holds, else "0". The URL places
     * apiVer directly after "/api". An exception while building the request is swallowed, so no
     * callback follows.
     */
    public static void syncChat(ApiTask.ApiCallback delegate, String lastId, String bizId, String cid, boolean isStaff, boolean fromChat, boolean useApiRequest, String tag){
        String ad = (SenderCheck.isBusinessSide(bizId))? "1" : "0";
        try {
            final JSONObject requestObj = new JSONObject();
            requestObj.put("bizid", bizId);
            requestObj.put("custid", cid );
            requestObj.put("lastid", lastId);
            requestObj.put("direction", ad);
            if(fromChat){ requestObj.put("from_chat", 1); }

            final String url = String.format("%s/api%s/customer/syncChat",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                    AppUtils.getPreference("apiVer")
            );
            if(useApiRequest){
                ApiRequest.sendJsonRequest(url, tag, 662, delegate, bizId, requestObj);
            }
            else{
                new ApiTask(662, delegate, PaptapApplication.getAppContext())
                        .execute(url, bizId, config.AppSettings.buildPostData(requestObj, true));
            }
        } catch (Exception e){ }
    }

    public static void sendChat(ApiTask.ApiCallback delegate, String bizId, String cid, String message, boolean isStaff, boolean fromChat, boolean useApiRequest, String tag){
        // isStaff decides whether the shared static lastId is also updated.
        String lastId = ChatSync.getLastId(bizId, cid, isStaff);
        String ad = (SenderCheck.isBusinessSide(bizId))? "1" : "0";
        try {
            final JSONObject requestObj = new JSONObject();
            requestObj.put("bizid", bizId);
            requestObj.put("custid", cid );
            requestObj.put("lastid", lastId);
            requestObj.put("direction", ad);
            // URL-encoding turns spaces into "+" inside the JSON value.
            requestObj.put("message", URLEncoder.encode(message, "utf-8"));
            if(fromChat){ requestObj.put("from_chat", 1); }

            final String url = String.format("%s/api%s/customer/sendChat",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                    AppUtils.getPreference("apiVer")
            );
            if(useApiRequest){
                // This uses the same result code, 662, as syncChat, so one shared callback cannot
                // tell the two replies apart by code.
                ApiRequest.sendJsonRequest(url, tag, 662, delegate, bizId, requestObj);
            }
            else{
                new ApiTask(662, delegate, PaptapApplication.getAppContext())
                        .execute(url, bizId, config.AppSettings.buildPostData(requestObj, true));
            }
        } catch (Exception e){ }
    }
}
