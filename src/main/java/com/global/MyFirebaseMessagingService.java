/*
 * Turns each Firebase data message into badge counts, chat syncing and a system notification.
 * onMessageReceived copies push_type and the other data fields into a Bundle. When a
 * MessageListener is registered, types 6 and 28 go to it and stop there. Otherwise a badge
 * category is counted and reported to the listener. Chat pushes trigger ChatSync and post no
 * notification while the chat screen or preview is active. A tap on the notification opens
 * ShortCut with the Bundle and a random id that ShortCut uses to cancel it; on newer Android
 * versions a second button broadcasts the same id to CancelNotificationReceiver. getJSON stores
 * chat rows from API responses of type 662.
 */
package com.global;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lormeDex.PreviewConfig;
import com.jaltaTix.ChatFragment;
import com.biz.dataManagement.DataManager;
import com.galvotec.ChatSync;
import com.galvotec.CustomerDataUtils;
import com.galvotec.PushNotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;

import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements ApiTask.ApiCallback {

    public interface MessageListener{
        void onBadgeUpdate(int msgType,String data);
    }
    /**
     * Single static slot shared by every instance of the service: setListener replaces whatever
     * was registered and clearListener empties it, so only the most recently set listener hears
     * updates.
     */
    private static MessageListener listener;

    public static void setListener(MessageListener listener) {
        MyFirebaseMessagingService.listener = listener;
    }
    public static void clearListener() {
        MyFirebaseMessagingService.listener = null;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        Log.e("generateNotification", "here");
        if (remoteMessage == null) return;

        Map<String,String> msgMap=remoteMessage.getData();
        Integer pushType;
        // A missing or non-numeric push_type makes Integer.valueOf throw NumberFormatException,
        // and the message is dropped without any badge or notification.
        try {
            pushType=Integer.valueOf(msgMap.get("push_type"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        String customer_device=msgMap.get("customer_device");
        String biz_id=msgMap.get("biz_id");
        String updateData=msgMap.get("extra_params");

        // This Bundle becomes the extras of the ShortCut intent, so every key here is what
        // ShortCut sees after a tap; push_type is stored back as text.
        final Bundle bundle = new Bundle();
        bundle.putString("biz_name", msgMap.get("biz_name"));
        bundle.putString("biz_id", biz_id);
        bundle.putString("biz_icon", msgMap.get("biz_icon"));
        bundle.putString("biz_layout_id", msgMap.get("biz_layout_id"));
        bundle.putString("biz_mainscreen_structure", msgMap.get("biz_mainscreen_structure"));
        bundle.putString("customer_device", customer_device);
        bundle.putString("push_type", pushType + "");
        bundle.putString("message", msgMap.get("push_message"));
        bundle.putString("extra_params", updateData);

        // push types 6 and 28 go straight to an active listener instead of a notification
        final MessageListener currentListener = listener;
        // currentListener is read once, so a clearListener call from another thread between the
        // null check and the call cannot leave it null. With no listener, type 28 falls through
        // and counts as a notifications badge, while type 6 matches no badge category.
        if((pushType == 6 || pushType == 28) && currentListener != null){
            currentListener.onBadgeUpdate(pushType,msgMap.get("push_message"));

            PushNotificationHelper.markPushDelivered(bundle);
            try {
                // A missing extra_params parses as empty text, which JSONObject rejects, so no
                // opened report is sent; the delivered mark above is made either way.
                JSONObject json = new JSONObject(updateData == null ? "" : updateData);
                PushNotificationHelper.reportPushOpened(json.getString("push_id"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // Type 7 counts a chat badge and puts no badgeEnum key into the Bundle.
        if(pushType == 7) {
            CustomerDataUtils.incrementBadge("chat");
            if(currentListener != null)
                currentListener.onBadgeUpdate(pushType,"chat");
        }
        else {
            String badgeEnum = "";
            // Example: push_type 3 falls in the 1 to 5 range and counts a notifications badge;
            // push_type 8 matches no branch, so badgeEnum stays empty and the listener is still
            // called with an empty string.
            if(pushType == 28 || pushType == 31 || (pushType >= 1 && pushType <= 5) || pushType == 12) {
                badgeEnum = "notifications";
                CustomerDataUtils.incrementBadge("notifications");
            }
            else if(pushType == 11) {
                badgeEnum = "appointments";
                CustomerDataUtils.incrementBadge("appointments");
            }
            else if(pushType == 15) {
                badgeEnum = "requests";
                CustomerDataUtils.incrementBadge("requests");
            }
            else if(pushType == 13) {
                badgeEnum = "benefits";
                CustomerDataUtils.incrementBadge("benefits");
            }
            else if(pushType == 16) {
                badgeEnum = "documents";
                CustomerDataUtils.incrementBadge("documents");
            }
            else if(pushType == 14) {
                badgeEnum = "orders";
                CustomerDataUtils.incrementBadge("orders");
            }
            bundle.putString("badgeEnum",badgeEnum);
            if(currentListener != null)
                currentListener.onBadgeUpdate(pushType,badgeEnum);
        }

        // The device id from the latest push is kept as the CustDeviceId preference; a push
        // without it leaves the previous value in place.
        if (customer_device != null) {
            AppUtils.setPreference("CustDeviceId", customer_device, getBaseContext());
        }
        final Intent resultIntent = new Intent(getBaseContext(), ShortCut.class);
        resultIntent.putExtras(bundle);

        // Together these flags start ShortCut in a fresh task and clear any activities the app
        // already had open.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A distinct action for each message keeps this intent from matching an earlier one.
        // PendingIntent.getActivity with the shared request code 0 then creates a new
        // PendingIntent instead of overwriting the extras of a notification still on screen.
        resultIntent.setAction(Long.toString(System.currentTimeMillis()));


        // The random id lies in 0 to Integer.MAX_VALUE minus 1. It serves as the notification id
        // and as the id extra that ShortCut passes to NotificationManager.cancel and that the
        // cancel broadcast carries.
        int id = new Random().nextInt(Integer.MAX_VALUE);
        resultIntent.putExtra("id",id);

        try {
            JSONObject json = new JSONObject(updateData == null ? "" : updateData);
            // A chat_id other than "0" marks a chat push. The chat is synced from
            // ChatSync.getLastId for this business and customer, using customer_device_id from
            // extra_params when present and the message's customer_device otherwise. Non-chat
            // pushes and chat_id "0" are marked delivered instead.
            if(json.has("chat_id")){
                if(!json.getString("chat_id").equals("0")) {
                    if(json.has("customer_device_id")) {
                        ChatSync.syncChat(this, ChatSync.getLastId(biz_id, config.AppSettings.customerId)
                                , biz_id, json.getString("customer_device_id"), false, false, false, getClass().getSimpleName());
                    }
                    else
                        ChatSync.syncChat(this, ChatSync.getLastId(biz_id, config.AppSettings.customerId)
                                , biz_id, customer_device, false, false, false, getClass().getSimpleName());

                    // While the chat screen or the preview is active the message is only synced,
                    // and no notification is posted.
                    if(ChatFragment.chatVisible || PreviewConfig.previewActive){
                        return;
                    }
                }else
                    PushNotificationHelper.markPushDelivered(bundle);
            }else
                PushNotificationHelper.markPushDelivered(bundle);

        }catch (JSONException ex){
            // A malformed or missing extra_params skips both the sync and the delivered mark, but
            // the notification is still posted.
            ex.printStackTrace();
        }
        Bitmap icon = PushNotificationHelper.loadBizIcon(bundle);

        int currentapiVersion = Build.VERSION.SDK_INT;
        final PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Up to Android 7.1 notifications need no channel, so the framework builder is used with
        // PRIORITY_MAX; later versions must post through a channel.
        if (currentapiVersion <= Build.VERSION_CODES.N_MR1) {
            Notification.Builder builder = new Notification.Builder(getBaseContext());
            builder.setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.push_icon)
                    .setLargeIcon(icon)
                    .setTicker(String.format("Message from %s", msgMap.get("biz_name")))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(msgMap.get("biz_name"))
                    .setContentText(msgMap.get("push_message"))
                    .setPriority(Notification.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_ALL);
            mNotificationManager.notify(id, builder.build());
        } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

            NotificationChannel notificationChannel = new NotificationChannel("brandco_channel",
                    "brandco_channel",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("brandco_channel");
            // The channel is created on every message; creating a channel whose id already exists
            // keeps the settings the user changed.
            mNotificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext(), "brandco_channel");

            // The cancel broadcast also gets a unique action, so each notification's cancel
            // PendingIntent keeps its own id extra.
            Intent intentCancel = new Intent(this, CancelNotificationReceiver.class);
            intentCancel.setAction("notNow" + Long.toString(System.currentTimeMillis()));
            intentCancel.putExtra("id",id);

            // pending intent handled by CancelNotificationReceiver for this notification id
            PendingIntent p_IntentCancel = PendingIntent.getBroadcast(this,0,intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);

            // notification button that fires the cancel intent
            NotificationCompat.Action   cancelButton = new NotificationCompat.Action(0,getString(R.string.menu_label_409),p_IntentCancel);


            // The notification has two buttons: one reuses the tap intent to open ShortCut, and
            // the other fires the cancel broadcast. autoCancel removes the notification when its
            // body is tapped.
            mNotificationManager.notify(id, mBuilder
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.push_icon)
                            .setLargeIcon(icon)
                            .setTicker(String.format("Message from %s", msgMap.get("biz_name")))
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle())
                            .setContentTitle(msgMap.get("biz_name"))
                            .setContentText(msgMap.get("push_message"))
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setPriority(5)
                            .addAction(0, getString(R.string.menu_label_137), pendingIntent)
                            .addAction(cancelButton)
                            .build()

            );
        }


    }


    /**
     * For type 662, an empty response is skipped. Rows are saved under the current DataManager.bizSession
     * id, and any parse failure is only logged.
     */
    @Override
    public void getJSON(int type, String json) {
        // Only response type 662 is handled; any other type is ignored.
        switch (type) {
            case 662:
                if (!json.equals("")) {
                    try {
                        JSONArray responseData=new JSONObject(json).getJSONObject("responseData").getJSONArray("rows");
                        ChatSync.saveMessages(DataManager.bizSession.getBizid(),responseData);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

}
