/*
 * Drives background work through host: each test starts an app, notes how many server calls or
 * notifications already exist, then feeds an outside event such as a push payload, an SMS, a
 * socket event, a location fix or a deep link. It then checks the screen, host.log(), the posted
 * notifications and the calls made since that mark. The helpers push, notifications and callsSince
 * build the payload and read those results. newPhone keeps numbers apart through a static counter
 * shared by all tests of the run. A mark has to be taken before its event, because callsSince only
 * looks at calls from the mark onward.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTNotificationObject;
import com.global.LocationService;
import com.global.PaptapApplication;

import devTools.AppUtils;
import host.AppHost;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The background jobs from the program's start, against the server stand-in: push messages
 * (57), the SMS code read by itself (58), live socket events (60), location tracking that feeds
 * the geo push (61), and data sync and app update (62).
 */
@RunWith(host.HostRunner.class)
public class BackgroundTest {

    /**
     * Builds a push payload whose keys keep insertion order in a LinkedHashMap. biz_id and
     * biz_name are fixed to the business whose name the notification title shows, so only the
     * type, the text and the JSON extra_params vary, e.g. type "7" with a chat_id for a chat
     * message.
     */
    private static Map<String, String> push(String type, String message, String extraParams) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("push_type", type);
        data.put("biz_id", "393041");
        data.put("biz_name", "Corner Studio");
        data.put("push_message", message);
        data.put("extra_params", extraParams);
        return data;
    }

    /**
     * Reads every notification that Robolectric's shadow NotificationManager has recorded for the
     * app, so tests compare sizes before and after an event rather than absolute counts.
     */
    private static List<Notification> notifications(AppHost host) {
        return shadowOf((NotificationManager) host.context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Returns the calls from index mark to the end. Because mark is a size taken before the event,
     * calls from start-up are left out; a mark larger than the list size throws
     * IndexOutOfBoundsException.
     */
    private static List<String> callsSince(AppHost host, int mark) {
        List<String> calls = host.server.calls();
        return calls.subList(mark, calls.size());
    }

    /**
     * Counter behind newPhone; being static, it keeps rising across the tests of one run, so it
     * gives no number twice within that run.
     */
    private static int phones;

    /** A phone number not used before in this run (a count: no clock digits). */
    private static String newPhone() {
        // Because of the pre-increment, the first call gives +1555 followed by 1000001 and the
        // second 1000002; the suffix stays seven digits until the counter passes 8999999.
        return "+1555" + (1000000 + ++phones);
    }

    // ---------------------------------------------------------------- push messages

    @Test
    public void pushesCountOnTheirBadgesSyncTheChatAndNotifyWithATapThatOpensTheApp() {
        AppHost host = NotificationsTest.guest();
        // Both marks are taken before any push, so later checks see only the calls and
        // notifications the pushes cause.
        int mark = host.server.calls().size();
        int posted = notifications(host).size();

        // a message without a numeric type is dropped: no badge, no notification
        host.push(push("news", "Hello", "{\"push_id\":\"9200\"}"));
        assertEquals(posted, notifications(host).size());

        host.push(push("7", "See you at six?", "{\"push_id\":\"9201\",\"chat_id\":\"55\"}"));
        assertEquals("1", DataManager.customer.getBadges().get("chat"));
        // The call list is the assertion message, so a failure prints every call made since the
        // mark.
        assertTrue(callsSince(host, mark).toString(), callsSince(host, mark).contains("POST /apiV2/customer/syncChat"));

        host.push(push("13", "A reward is waiting", "{\"push_id\":\"9202\",\"chat_id\":\"0\"}"));
        assertEquals("1", DataManager.customer.getBadges().get("benefits"));
        assertTrue(callsSince(host, mark).contains("GET /apiV2/biz/setPushDelivered"));
        // Picks the notification with the latest when time instead of relying on the order
        // getAllNotifications returns; on equal times the later one in the list wins because of
        // >=.
        Notification last = notifications(host).get(0);
        for (Notification each : notifications(host)) {
            last = each.when >= last.when ? each : last;
        }
        assertEquals("Corner Studio", last.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A reward is waiting", last.extras.getString(Notification.EXTRA_TEXT));
        // Two more than before: one each for the chat push and the benefit push, and none for the
        // dropped news push.
        assertEquals(posted + 2, notifications(host).size());

        // the tap on the benefit's notification opens My rewards
        host.notification();
        assertEquals("com.jaltaTix.PersonalZonePopUpActivity", host.activity().getClass().getName());

        // type 6 with the app on screen: a message on the screen, no notification
        int shown = notifications(host).size();
        host.push(push("6", "We open at ten today", "{\"push_id\":\"9203\"}"));
        assertTrue(host.log(), host.log().contains("toast: We open at ten today\n"));
        assertEquals(shown, notifications(host).size());
        // setPushOpen is searched among all calls since the first mark, so this only shows the
        // call happened at some point after it.
        assertTrue(callsSince(host, mark).contains("GET /apiV2/biz/setPushOpen"));
    }

    // ---------------------------------------------------------------- SMS code read by itself

    @Test
    public void theSignUpDialogReadsTheCodeFromTheSmsAndAWrongCodeIsRefused() {
        // button1 is the positive button of the dialog that Invite friends shows a guest; the
        // sign-up form follows it.
        AppHost host = NotificationsTest.guest().clickText("Actions").clickText("Invite friends").click("button1");
        String phone = newPhone();
        host.click("agreeCheckBox").type("fullName", "Ora Sms").type("phone_edit_text", phone).click("verifyButton");
        // The dialog echoes the number the code was sent to.
        assertEquals(phone, host.text("textSentToPhone"));

        // an SMS whose code is not the one sent: filled in, verified and refused
        host.sms("Your Corner Studio code: 000000").settle(3000);
        // The code read from the SMS is placed in validationCode whether or not it is right; the
        // verify then refuses it.
        assertEquals("000000", host.text("validationCode"));
        assertTrue(host.log(), host.log().contains("toast: The code is not correct\n"));

        // the right code asked again arrives by SMS and signs the customer up
        host.click("texResend").click("verifyButton").sms("Your Corner Studio code: {code:" + phone + "}").settle(3000);
        assertEquals("Welcome,  Ora Sms!", host.text("textDoneName"));
    }

    // ---------------------------------------------------------------- socket events

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void socketEventsShowTheirPrizeOnTheScreenShown() {
        AppHost host = NotificationsTest.guest();
        // A point event's value appears with its unit in the prize popup, which is closed with
        // prizeGotIt so the next event's popup is read fresh.
        host.socket("point", "15");
        assertEquals("15 Points", host.text("prizeText"));
        host.click("prizeGotIt");
        host.socket("membership", "Welcome to the club");
        assertEquals("Welcome to the club", host.text("prizeText"));
        host.click("prizeGotIt");

        // after a notification's tap, they reach the screen it opened (the one tapped away is gone)
        host.push(push("3", "Yoga mats on sale", "{\"push_id\":\"9004\"}")).notification();
        host.socket("point", "15");
        assertEquals("15 Points", host.text("prizeText"));
    }

    // ---------------------------------------------------------------- location tracking

    @Test
    public void atTheBusinessTheTrackedLocationBringsTheGeoPushOfASubscription() {
        AppHost host = new AppHost();
        // A view intent whose bizid query names a business opens that business directly instead of
        // going through the launcher.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=393054")));
        host.click("skipButton").click("calimBtn").type("editFullName", "Alex").type("editMobileNumber", "+15550123456")
                .click("agreeCheckBox").click("verifyButton").type("validationCodeValue", "{code:+15550123456}").click("verifyButton");
        host.click("actionButton").click("secenderyButton");

        // the business tracks the location: the app asks for it, and once allowed the service runs
        host.allow();
        assertTrue(host.log(), host.log().contains("-> service " + LocationService.class.getName()));

        // The mark is taken after sign-up and the permission, so only the location and geo calls
        // below are counted.
        int mark = host.server.calls().size();
        // A fix away from the business is reported with updateLocation but brings no server push.
        host.location(40.7, -73.9);
        assertTrue(callsSince(host, mark).contains("GET /apiV2/customer/updateLocation"));
        assertFalse(host.log().contains("server push:"));

        // A fix at the business triggers the geo push, logged after server push: with the
        // subscription's name; the tap then opens its offer.
        host.location(40.7485, -73.9856);
        assertTrue(host.log(), host.log().contains("server push: You are at Corner Studio: use Monthly unlimited?"));
        host.notification();
        assertTrue(host.dump(), host.dump().contains("Monthly unlimited"));
        // Accepting with yesBtn makes the app report the use with usedGeoSubscription.
        host.click("yesBtn");
        assertTrue(callsSince(host, mark).contains("GET /apiV2/customer/usedGeoSubscription"));
    }

    // ---------------------------------------------------------------- data sync and app update

    @Test
    public void theFirstRunDownloadsTheDataAndAPushLaunchFetchesTheMissedPushes() {
        AppHost host = NotificationsTest.guest();
        // Checked over all calls, start-up included, because the download happens during the first
        // run itself.
        assertTrue(host.server.calls().contains("GET /apiV2/biz/getBizData"));
        assertEquals("0", AppUtils.getPreference("firstRun"));
        assertEquals("0", AppUtils.getPreference("CAT_ID"));

        // Counts the PTNotificationObject entries in the ObjectBox store before the push, so the
        // check afterwards only needs a larger count, whatever was stored earlier.
        long stored = PaptapApplication.getBoxStore().boxFor(PTNotificationObject.class).count();
        int mark = host.server.calls().size();
        // A type 1 push carrying where to open (fragment, module, level, item); tapping its
        // notification makes the app fetch the pushes it missed with getPushUpdates and store
        // them.
        host.push(push("1", "The spring timetable is out", "{\"push_id\":\"9301\",\"fragment_to_open\":\"Info\",\"mod_id\":\"3\","
                + "\"level\":\"2\",\"biz_id\":\"393041\",\"external_id\":\"110\"}")).notification();
        assertTrue(callsSince(host, mark).contains("GET /apiV2/customer/getPushUpdates"));
        assertTrue(PaptapApplication.getBoxStore().boxFor(PTNotificationObject.class).count() > stored);
    }

    @Test
    public void aSoftUpdateCanBeDeclinedAndAForcedOneClosesTheScreen() {
        AppHost host = new AppHost();
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=393055")));
        // This business answers with a soft update; button2, the dialog's negative button,
        // declines it and the screen stays open.
        assertEquals("A new version is available", host.text("message"));
        android.app.Activity declined = host.activity();
        host.click("button2");
        assertFalse(declined.isFinishing());

        // a forced update: "Update" opens the store, "No" closes the screen
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=393056")));
        host.click("button1");
        assertTrue(host.log(), host.log().contains("no activity for market://details?id=" + host.context().getPackageName()));
        // Started again to get a fresh forced-update dialog on a new screen for the No case.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=393056")));
        android.app.Activity forced = host.activity();
        host.click("button2");
        // Either state passes, because closing may or may not have got as far as destroying the
        // activity when this is checked.
        assertTrue(forced.isFinishing() || forced.isDestroyed());
    }
}
