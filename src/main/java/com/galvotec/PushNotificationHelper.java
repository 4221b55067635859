/*
 * Handles push and chat messages for the app. It checks whether a chat message belongs to the
 * stored chat customer, reports delivery and opening to the server as ApiTask GET URLs, and builds
 * the large notification icon. It also turns push JSON into Bundles that say which screen to open.
 * Server push lists are parsed into PTNotificationObject records that replace the whole ObjectBox
 * notification box, and the latest-id lookups read back from that box. Every method is static and
 * takes the app context and preferences from PaptapApplication and AppUtils.
 */
package com.galvotec;

import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTNotificationObject;
import com.biz.dataManagement.PTNotificationObjectProperties;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationHelper implements ApiTask.ApiCallback {

    /**
     * Responses are discarded; the requests built in this class pass a null callback or none.
     */
    @Override
    public void getJSON( int requestType, String response ) {

    }

    /**
     * True only when a chat_cust_id preference is stored and equals the message's CustDeviceId.
     * The null check comes first so equals is never called on a missing preference; a missing
     * CustDeviceId gives false.
     */
    public static boolean isChatNotification( Bundle extras ) {

        return ( AppUtils.getPreference("chat_cust_id", PaptapApplication.getAppContext()) != null &&
                AppUtils.getPreference("chat_cust_id", PaptapApplication.getAppContext()).equals(extras.getString("CustDeviceId")) );
    }

    /**
     * Sends nothing while offline, and nothing is queued for later. extra_params must be a JSON
     * string; a JSON parse failure is logged and swallowed.
     */
    public static void markPushDelivered( Bundle extras ) {

        if( AppUtils.isNetworkAvailable( PaptapApplication.getAppContext() ) ) {

            try {
                JSONObject extraParams = new JSONObject(extras.getString("extra_params"));

                if( extraParams.has( "push_id" ) ) {
                    String pushId = extraParams.getString( "push_id" );

                    // An empty push_id is skipped, so only real ids are reported.
                    if( pushId != null && !pushId.equals("") ) {
                        sendPushDelivered( extras.getString("biz_id"), pushId );
                    }
                }


            } catch( JSONException e ) {
                e.printStackTrace();
            }

        }
    }

    /**
     * With base "B", version "3", bizId "12" and pushId "99" the URL is
     * "B/api3/biz/setPushDelivered?bizid=12&push_id=99&", trailing '&' included; bizId is also
     * passed as the task's second argument.
     */
    private static void sendPushDelivered( String bizId, String pushId ) {

        String url = String.format(
                "%s/api%s/biz/setPushDelivered?bizid=%s&push_id=%s&",
                AppUtils.getPreference("paptapUrl"),
                AppUtils.getPreference("apiVer"),
                bizId,
                pushId
        );
        new ApiTask( PaptapApplication.getAppContext()).execute( new String[] {url, bizId} );
    }

    /**
     * The business id comes from DataManager.bizSession, not from the push, so a session must
     * already be loaded.
     */
    public static void reportPushOpened( String pushId ) {

        // report that the push was opened
        String url = String.format(
                "%s/api%s/biz/setPushOpen?push_id=%s&bizid=%s",
                AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                AppUtils.getPreference("apiVer", PaptapApplication.getAppContext()),
                pushId,
                DataManager.bizSession.getBizid()
        );
        new ApiTask( 645, null,  PaptapApplication.getAppContext()).execute( new String[] {url, DataManager.bizSession.getBizid()} );
    }

    /**
     * Compares the string form of the stored "user_id" preference (default 0) with "2", so an
     * Integer 2 and a String "2" both match.
     */
    public static boolean isUserTypeTwo() {

        boolean isType2 = false;
        Object userType = AppUtils.getPreference("user_id", 0, PaptapApplication.getAppContext());

        if( userType.toString().equals( "2" ) ) isType2 = true;

        return isType2;
    }

    /**
     * The icon name comes from the favorites table first and the message second; the bitmap is
     * downloaded, then scaled to a square size chosen from screen density.
     */
    public static Bitmap loadBizIcon( Bundle msg ) {

        Resources r = PaptapApplication.getAppContext().getResources();
        String icon;
        Bitmap icon_bmp;

        DatabaseHelper dbHelper = new DatabaseHelper(PaptapApplication.getAppContext());

        // sqlEscapeString quotes and escapes the id. A missing biz_id leaves "= null" in the
        // query, which matches no row.
        String bizIdParam = msg.getString("biz_id") != null ? DatabaseUtils.sqlEscapeString( msg.getString("biz_id") ) : null;
        icon = dbHelper.querySingleValue(String.format("SELECT biz_icon FROM tbl_favorites WHERE biz_id = %s", bizIdParam ));

        // A result that is empty or contains "Index 0 requested" counts as no favorite row, so the
        // message's biz_icon is used instead.
        if( icon.contains("Index 0 requested" ) || icon.equals("") ) {
            icon = msg.getString("biz_icon");
        }

        ImageLoader imgLoader = new ImageLoader(PaptapApplication.getAppContext());
        try {
            // Icons containing "user_" are customer pictures, fetched from cust_pic/<biz_id>/ and
            // cached under customers/<biz_id>. Any other icon is a path under the base URL, cached
            // under icon/<biz_id>. Both are requested at 50x50.
            if( msg.getString("biz_icon") != null &&
                    msg.getString("biz_icon").contains("user_") ) {
                icon_bmp = imgLoader.downloadBitmap(
                        AppUtils.buildImageUrl(
                                String.format("%s/cust_pic/%s/%s",
                                        AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), msg.getString("biz_id"), msg.getString("biz_icon")
                                ), msg.getString("biz_icon")
                        ),
                        String.format("customers/%s", msg.getString("biz_id")),
                        50,
                        50
                );
            } else {
                icon_bmp = imgLoader.downloadBitmap(
                        AppUtils.buildImageUrl(
                                String.format("%s/%s",
                                        AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                                        icon
                                ), icon
                        ),
                        String.format("icon/%s", msg.getString("biz_id")),
                        50,
                        50
                );
            }

        } catch( Exception e ) {
            // On any download exception the bundled app icon is used, and it is scaled below like
            // a downloaded one.
            icon_bmp = BitmapFactory.decodeResource(r, R.drawable.icon);
        }

        if( icon_bmp != null ) {
            // adjust bitmap to suit large icon
            int msh;

            DisplayMetrics metrics = PaptapApplication.getAppContext().getResources().getDisplayMetrics();
            int densityDpi = metrics.densityDpi;
            // Size in pixels: medium density gives 48 when width is under 800 px, else 72. TV and
            // high give 72, xhigh 96, and every other density (low included) 144. A 320 dpi
            // screen, which is xhigh, gets 96x96.
            switch (densityDpi) {
                case DisplayMetrics.DENSITY_MEDIUM:
                    // suggested dimensions
                    if (metrics.widthPixels < 800) msh = 48; else msh = 72;
                    break;
                case DisplayMetrics.DENSITY_TV:
                case DisplayMetrics.DENSITY_HIGH:
                    msh = 72;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    msh = 96;
                    break;
                default:
                    msh = 144;
                    break;
            }

            // Scaled to a square, so a non-square icon is stretched.
            icon_bmp = Bitmap.createScaledBitmap(icon_bmp, msh, msh, true);
        } else {
            // A null download result falls back to the bundled icon without scaling.
            icon_bmp = BitmapFactory.decodeResource(r, R.drawable.icon);
        }

        return icon_bmp;

    }

    /**
     * Reads the pushIds of "push" records for this business in ascending order and returns the
     * last, the largest, as a string. Ids 5, 9 and 12 give "12"; no records give "0". A
     * non-numeric bizId throws NumberFormatException.
     */
    public static String getLatestPushId( String bizId ) {

        long[] latestIds = PaptapApplication.getBoxStore().boxFor(PTNotificationObject.class).query()
                .equal( PTNotificationObjectProperties.pushBizId, (long) Integer.valueOf( bizId ) )
                .and()
                .equal( PTNotificationObjectProperties.type, "push" )
                .order( PTNotificationObjectProperties.pushId )
                .build()
                .property( PTNotificationObjectProperties.pushId )
                .findLongs();

        if( latestIds != null && latestIds.length > 0 ) {
            return "" + latestIds[ latestIds.length - 1 ];
        }

        return "0";
    }

    /**
     * Same lookup as getLatestPushId, but over "reminder" records.
     */
    public static String getLatestReminderId( String bizId ) {

        long[] latestIds = PaptapApplication.getBoxStore().boxFor(PTNotificationObject.class).query()
                .equal( PTNotificationObjectProperties.pushBizId, (long) Integer.valueOf( bizId ) )
                .and()
                .equal( PTNotificationObjectProperties.type, "reminder" )
                .order( PTNotificationObjectProperties.pushId )
                .build()
                .property( PTNotificationObjectProperties.pushId )
                .findLongs();

        if( latestIds != null && latestIds.length > 0 ) {
            return "" + latestIds[ latestIds.length - 1 ];
        }

        return "0";
    }

    /**
     * Parses and saves on the calling thread before returning.
     */
    public static ArrayList<PTNotificationObject> parsePushNotifications( String bizId, JSONArray json ) {

        return parsePushNotificationsAsync(bizId, json, null);
    }

    /**
     * An entry missing any required key throws JSONException; it is logged and skipped, and later
     * entries are still parsed.
     */
    public static ArrayList<PTNotificationObject> parsePushNotificationsAsync( String bizId, JSONArray json, ExecutorService executor ) {

        PTNotificationObject tmpNotification;

        JSONArray pushNotifications = json;

        JSONObject pushNotification;
        ArrayList<PTNotificationObject> notifications = new ArrayList<>();

        for( int i = 0, iMax = pushNotifications.length(); i < iMax; i++ ) {

            try {
                pushNotification = pushNotifications.getJSONObject( i );

                // mod id "1" is mapped to "29"
                String modId = pushNotification.getString( "push_mod_id" ).equals("1") ? "29" : pushNotification.getString("push_mod_id");

                tmpNotification = new PTNotificationObject();

                // A non-numeric push_id or bizId throws NumberFormatException, which this catch
                // does not handle, and the whole parse ends.
                tmpNotification.setPushId( Long.valueOf( pushNotification.getString("push_id") ) );
                tmpNotification.setPushBizId( Integer.valueOf( bizId ) );
                // Single quotes are doubled in HTML, message and header, so "it's" is stored as
                // "it''s".
                tmpNotification.setContentHTML( pushNotification.getString( "push_html" ).replace( "\'", "\'\'" ) );
                tmpNotification.setMessage( pushNotification.getString( "push_message" ).replace( "\'", "\'\'" ) );
                tmpNotification.setOpenTime( pushNotification.getString( "push_open_time" ) );
                tmpNotification.setSendTime( pushNotification.getString( "push_sent_time" ) );
                // Boolean.valueOf is true only for "true" in any letter case; every other value,
                // missing text included, gives false.
                tmpNotification.setPushInServer( Boolean.valueOf( pushNotification.getString( "push_in_server" ) ) );
                tmpNotification.setHeader( pushNotification.getString( "push_header" ).replace( "\'", "\'\'" ) );
                tmpNotification.setType( pushNotification.getString( "push_type" ) );
                tmpNotification.setExternalId( pushNotification.getString( "push_external_id" ) );
                tmpNotification.setLevel( pushNotification.getString("push_level") );
                tmpNotification.setModId( modId );
                tmpNotification.setOpenView( pushNotification.getString( "push_view_android") );
                tmpNotification.setPushSource( pushNotification.getString("push_source") );

                notifications.add( tmpNotification );

            } catch( JSONException e ) {
                e.printStackTrace();
            }
        }

        // With an executor the list is returned at once, possibly before it is stored, and the
        // same list object is shared with the background save.
        if( executor != null ) {
            executor.submit(() -> saveNotificationsInBackground( notifications ));
        } else {
            saveNotifications( notifications );
        }


        return notifications;
    }

    private static void saveNotificationsInBackground( final ArrayList notifications ) {

        saveNotifications( notifications );
    }

    /**
     * removeAll clears every stored notification of every business and type, so the box ends up
     * holding only this list; an empty list leaves it empty.
     */
    public static void saveNotifications( final ArrayList<PTNotificationObject> notifications ) {

        Box notificationsBox = PaptapApplication.getBoxStore().boxFor(PTNotificationObject.class);
        notificationsBox.removeAll();
        notificationsBox.put( notifications );
    }

    /**
     * The open report is sent first, even if a later key is missing. A JSONException leaves a
     * partly filled Bundle. Types 2 and 4 open level "2" in the "Info" view; other types take
     * level and view from the JSON.
     */
    public static Bundle buildPushBundle( JSONObject push, int pushType ) {

        Bundle build = new Bundle();

        try {
            // report that push was opened
            reportPushOpened( push.getString( "push_id" ) );
            build.putString("Layout", "push");
            build.putString("modID", push.getString( "mod_id" ));

            if( pushType == 2 || pushType == 4 )  {
                build.putString("ms_level_no", "2" );
                build.putString("ms_view_type", "Info" );
            } else {
                build.putString("ms_level_no", push.getString("level"));
                build.putString( "ms_view_type", push.getString("fragment_to_open") );
            }

            build.putString("biz_id", push.getString("biz_id"));
            build.putString("md_parent", push.getString("external_id"));
            build.putString("biz_mod_mod_name", "");
            build.putString("push_type", String.format("%s", pushType));
            build.putString("fromMenu", "1" );
            build.putString("frompush", "1");

        } catch( JSONException e ) {
            e.printStackTrace();
        }

        return build;
    }

    /**
     * Like buildPushBundle, but level and view always come from the JSON and no push_type is
     * stored.
     */
    public static Bundle buildOpenPushBundle( JSONObject push ) {

        Bundle build = new Bundle();

        try {
            // report that push was opened
            reportPushOpened( push.getString( "push_id" ) );
            build.putString("Layout", "push");
            build.putString("ms_view_type", push.getString( "fragment_to_open" ));
            build.putString("modID", push.getString( "mod_id" ));
            build.putString("ms_level_no",  push.getString("level"));
            build.putString("biz_id", push.getString("biz_id"));
            build.putString("md_parent", push.getString("external_id"));
            build.putString("biz_mod_mod_name", "");
            build.putString("fromMenu", "1" );
            build.putString("frompush", "1");

        } catch( JSONException e ) {
            e.printStackTrace();
        }

        return build;
    }

    /**
     * Opens module "7" in the Chat view at level 1. The module name is read from the session's
     * module "7", and no open report or frompush flag is set.
     */
    public static Bundle buildChatBundle( JSONObject incomingChat ) {

        String bizId;
        PTBizModData chatBizMod;
        Bundle build = new Bundle();

        try {
            bizId = incomingChat.getString("biz_id");
            chatBizMod = BizDataLoader.findModule(DataManager.bizSession, "7");
            // Bundle section
            build.putString("biz_id", bizId);
            build.putString("biz_num_mod", "2");
            build.putString("modID", "7");
            build.putString("biz_mod_mod_name", chatBizMod.getModName());
            build.putString("ms_level_no", "1");
            build.putString("md_parent", "0");
            build.putString("ms_view_type", "Chat");
            build.putString("fromMenu", "1" );

        } catch( JSONException e ) {
            e.printStackTrace();
        }

        return build;
    }

}
