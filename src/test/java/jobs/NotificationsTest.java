/*
 * Checks the notifications inbox, the greeting-card push and a chat push that is answered in the
 * admin app, by driving the app through a host that records server calls. guest() brings the inbox
 * and greeting tests to the home screen as a guest, push() builds the data a push carries, and
 * row() turns an inbox message into its adapter position. The asserts rely on the host's call
 * record, the customer's badges in DataManager and the activity on top.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.MessagesData;
import com.galvotec.ChatSync;

import devTools.AppUtils;

import host.AppHost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The notifications inbox and the greeting-card push of the sample business,
 * whose server stand-in keeps four pushes (a message, a coupon, a greeting and a news item).
 */
@RunWith(host.HostRunner.class)
public class NotificationsTest {

    static AppHost guest() {
        // Launch, skip the tour, claim, skip sign-up: a guest on the home screen.
        return new AppHost().launch().click("skipButton").click("calimBtn").click("skipButton");
    }

    static Map<String, String> push(String type, String message, String extraParams) {
        // A LinkedHashMap keeps the keys in insertion order; callers may add keys or overwrite
        // them, as the chat test does with biz_id.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("push_type", type);
        data.put("biz_id", "393041");
        data.put("push_message", message);
        data.put("extra_params", extraParams);
        return data;
    }

    /** The position of the inbox row that shows this message. */
    static int row(AppHost host, String message) {
        RecyclerView list = (RecyclerView) host.find("listBtnList");
        // Only attached children are searched, so a row scrolled off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Wrapping the message in quotes keeps it from matching a longer text that contains
            // it.
            if (host.dump(list.getChildAt(i)).contains("\"" + message + "\"")) {
                // The adapter position, not the child index, since the two differ once the list
                // scrolls.
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        throw new AssertionError("no row " + message + " in " + host.dump());
    }

    @Test
    public void theBellClearsTheBadgeAndTheInboxActsOnEachMessage() {
        AppHost host = guest();
        host.push(push("1", "The spring timetable is out",
                "{\"push_id\":\"9001\",\"fragment_to_open\":\"Info\",\"mod_id\":\"3\",\"level\":\"2\",\"biz_id\":\"393041\",\"external_id\":\"110\"}"));
        // The push raises the notifications badge to 1.
        assertEquals("1", DataManager.customer.getBadges().get("notifications"));

        host.click("notificationFrameLayout");
        // Opening the bell clears the badge on the server and in the app.
        assertTrue(host.server.calls().contains("GET /apiV2/customer/zeroCustomerBadge"));
        assertEquals("0", DataManager.customer.getBadges().get("notifications"));
        assertEquals("The studio is closed on Monday", host.text("txtMess", 0));
        assertEquals("Happy spring!", host.text("txtMess", 2));

        // a plain message only shows its text; a greeting opens its card
        host.item("listBtnList", 0);
        // A plain message only toasts its text.
        assertEquals("The studio is closed on Monday", ShadowToast.getTextOfLatestToast());
        host.item("listBtnList", 2);
        // A greeting opens the PopUp activity and reports the opening to the server.
        assertEquals("com.jaltaTix.PopUp", host.activity().getClass().getName());
        assertTrue(host.server.calls().contains("GET /apiV2/biz/setPushOpen"));
        host.back();

        // news opens inside the pop-up, a coupon closes it and opens in the business
        host.item("listBtnList", 3);
        assertEquals("The spring timetable is out", host.text("textAboutUsHeader", 0));
        // back in the inbox, the stored pushes are listed by id
        host.back().item("listBtnList", row(host, "Your free coffee is waiting"));
        assertEquals("com.jaltaTix.Layout1", host.activity().getClass().getName());
        assertEquals("Your free coffee is waiting", host.text("textAboutUsHeader", 0));
    }

    @Test
    public void aGreetingPushOpensItsCardWithItsTextsFontsAndColours() {
        AppHost host = guest();
        host.push(push("5", "Happy spring!",
                "{\"push_id\":\"9002\",\"fragment_to_open\":\"Push\",\"mod_id\":\"29\",\"level\":\"1\",\"biz_id\":\"393041\",\"external_id\":\"9002\"}"));
        host.notification();
        assertEquals("com.jaltaTix.PopUp", host.activity().getClass().getName());
        TextView greeting = (TextView) host.find("greatings");
        assertEquals("Happy spring!", greeting.getText().toString());
        // The card's text colour and font are applied, not the defaults.
        assertEquals(Color.parseColor("#333333"), greeting.getCurrentTextColor());
        assertNotEquals(Typeface.DEFAULT, greeting.getTypeface());
        assertEquals("A free class is waiting for you this week.", host.text("mainText", 0));
        assertEquals(Color.parseColor("#E65100"), ((TextView) host.find("mainText")).getCurrentTextColor());
        assertEquals("Corner Studio", host.text("signuture", 0));
        assertTrue(host.server.calls().contains("GET /apiV2/biz/getGreetingPush"));

        host.click("btnClosePopUp");
        assertEquals("com.jaltaTix.Layout1", host.activity().getClass().getName());
    }

    /** A customer's chat push opens the admin app; after the login the dashboard opens that customer's chat. */
    @Test
    public void aChatPushOpensTheCustomersChatInTheAdminAppWhereTheAdminAnswers() {
        AppUtils.setPreference("user_id", 2);
        AppHost host = new AppHost().launch();
        host.settleMillis = 200; // the admin screens have no timers (as in AdminTest)
        Map<String, String> data = push("7", "Are you open on Sunday?", "{}");
        // A blank biz_id and a customer_device make this a customer's chat push.
        data.put("biz_id", "");
        data.put("customer_device", "5001");
        host.push(data).notification();
        // Logging in as admin opens the dashboard with that customer's chat on top.
        host.type("emailText", "owner@corner-studio.test").type("passwordText", "studio123").click("loginAppButton");
        assertTrue(DataManager.accountInfo.isAdminMode());
        assertEquals("ChatFragment", AdminTest.topFragment(host));
        assertEquals("Hi! Is the studio open on Sunday?", host.text("text1", 0));

        // an empty send does nothing; the admin's reply is sent as the business's and listed
        long sends = host.server.calls().stream().filter(call -> call.endsWith("/customer/sendChat")).count();
        host.click("bt_send").type("textBox", "Yes, from 9 to 13").click("bt_send");
        assertEquals(sends + 1, host.server.calls().stream().filter(call -> call.endsWith("/customer/sendChat")).count());
        ListView chat = (ListView) host.find("listBtnList");
        MessagesData reply = (MessagesData) chat.getAdapter().getItem(chat.getAdapter().getCount() - 1);
        assertEquals("Yes, from 9 to 13", reply.getMessageText());
        // Direction "1" marks the reply as the business's.
        assertEquals("1", reply.getMessageDir());

        // the customer's own chat reads it back
        List<String> replies = new ArrayList<>();
        // Fetches the chat as the customer's device would, collecting each JSON reply; settle lets
        // the asynchronous reply arrive.
        ChatSync.syncChat((code, json) -> replies.add(json), "0", "393041", "5001", false, true, false, "test");
        host.settle();
        assertTrue(replies.get(0), replies.get(0).contains("Yes, from 9 to 13"));
    }
}
