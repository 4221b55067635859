package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import host.AppHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Subscriptions and punch passes and the home-screen widget in the sample
 * business: "Subscriptions" (mod 10) and "Punch passes" (mod 11) in the module list, the
 * customer's own in the personal zone "Me".
 */
@RunWith(host.HostRunner.class)
public class SubscriptionTest {

    /** Whole days from now to the stand-in's renewal date (2030-12-31), as a day count reads. */
    static long daysToRenewal() {
        // Duration.toDays truncates toward zero, so 2.5 days from now to midnight of the renewal
        // date reads as 2, matching a whole-day count.
        return java.time.Duration.between(java.time.LocalDateTime.now(), java.time.LocalDateTime.of(2030, 12, 31, 0, 0)).toDays();
    }

    static long count(AppHost host, String call) {
        // Counts every recorded call equal to "METHOD /path" with no starting mark, so an expected
        // count of 1 assumes no earlier call of that kind is in the log.
        return host.server.calls().stream().filter(call::equals).count();
    }

    /** Signs in as a customer the stand-in holds (accounts.json): "We found your account", take it back. */
    static AppHost customer(String phone) {
        // Launches a fresh app first, because signIn starts from the onboarding tour.
        return signIn(new AppHost().launch(), phone);
    }

    static AppHost signIn(AppHost host, String phone) {
        // The order follows the screens: tour skipped, points claimed, then name, phone, terms box
        // and the code typed as the phone wrapped in braces.
        host.click("skipButton").click("calimBtn").type("editFullName", "Me").type("editMobileNumber", phone)
                .click("agreeCheckBox").click("verifyButton").type("validationCodeValue", "{code:" + phone + "}").click("verifyButton");
        return host.click("actionButton").click("secenderyButton");
    }

    @Test
    public void aSubscriptionGoesToTheCart() {
        AppHost host = BookingTest.member("Lee");
        // Position 9 in the module list is zero-based, the tenth row.
        host.clickText("Modules").item("pack_menu_list", 9);
        // the most popular one on its card, the others in the list
        assertEquals("Monthly unlimited", host.text("subscriptionTitleValue", 0));
        host.clickText("Coffee club");
        assertEquals("Coffee club", host.text("subscriptionHeader", 0));
        host.click("floatingButtonIcon");
        assertEquals("com.jaltaTix.ActionPopUp", host.activity().getClass().getName());
        assertEquals("Coffee club", host.text("txtProductName", 0));
        assertEquals("19.00 USD", host.text("totalUnitPrice", 0));
    }

    @Test
    public void aPunchPassGoesToTheCart() {
        AppHost host = BookingTest.member("Ray");
        host.clickText("Modules").item("pack_menu_list", 10);
        assertEquals("10-class pass", host.text("punchPassTitleValue", 0));
        host.clickText("Massage trio");
        assertEquals("3 entries", host.text("billingPeriodValue", 0));
        host.click("floatingButtonIcon");
        assertEquals("Massage trio", host.text("txtProductName", 0));
        assertEquals("80.00 USD", host.text("totalUnitPrice", 0));
    }

    @Test
    public void withoutAMerchantNothingGoesToTheCart() {
        AppHost host = WishListTest.guestAt("393057");
        // Business 393057 is the guest business used here for one without a merchant; the message
        // shows and Layout1 stays, so no cart pop-up opens.
        host.clickText("Modules").item("pack_menu_list", 9).clickText("Coffee club").click("floatingButtonIcon");
        assertEquals("Online payment is not set up for this business yet", host.text("message", 0));
        assertEquals("com.jaltaTix.Layout1", host.activity().getClass().getName());
    }

    @Test
    public void mySubscriptionIsMadePrimaryAndCancelled() {
        AppHost host = customer("+15550123477");
        host.clickText("Me").clickText("Subscriptions").clickText("Monthly unlimited");
        // The expected text is built at assert time, so the renewal count stays right on any run
        // date.
        assertEquals("12 uses left on this Subscription, renews in " + daysToRenewal() + " days", host.text("usageValue", 0));
        host.click("makePrimarySwitch");
        assertEquals(1, count(host, "GET /apiV2/customer/setPrimaryCustomerSubscription"));
        host.click("cancelSubscriptionBtn").type("cancelNotesValues", "Moving away").click("cancellationBtn");
        assertEquals(1, count(host, "POST /apiV2/customer/cancelSubscription"));
        assertEquals("Cancelled successfully", host.text("mainMessage", 0));
    }

    @Test
    public void myPunchPassShowsItsUsesAndIsMadePrimary() {
        AppHost host = customer("+15550123477");
        host.clickText("Me").clickText("Punch passes").clickText("10-class pass");
        assertEquals("4 uses left on this Punch pass, renews in " + daysToRenewal() + " days", host.text("usageValue", 0));
        // find throws IllegalArgumentException when no such view exists, so this line alone
        // asserts the QR code is shown.
        host.find("qrCode");
        host.click("makePrimarySwitch");
        assertEquals(1, count(host, "GET /apiV2/customer/setPrimaryCustomerPunchpass"));
        // the stored pass is kept as the primary one
        host.back().clickText("10-class pass");
        assertTrue(((CompoundButton) host.find("makePrimarySwitch")).isChecked());
    }

    @Test
    public void aGeoPushUsesTheSubscription() {
        AppHost host = customer("+15550123477");
        Map<String, String> push = new LinkedHashMap<>();
        push.put("push_type", "33");
        push.put("biz_id", "393041");
        push.put("biz_name", "Corner Studio");
        push.put("push_message", "You are at Corner Studio: use Monthly unlimited?");
        // The extra parameters carry the customer subscription id and name that the prompt and the
        // usedGeoSubscription call rely on.
        push.put("extra_params", "{\"push_id\":\"9901\",\"fragment_to_open\":\"Subscriptions\",\"biz_id\":\"393041\",\"csub_id\":\"7003\",\"sub_name\":\"Monthly unlimited\"}");
        host.push(push).notification();
        assertEquals("Use Monthly unlimited (Subscription)?", host.text("secenderyMessage", 0));
        host.click("yesBtn");
        assertEquals(1, count(host, "GET /apiV2/customer/usedGeoSubscription"));
        assertEquals("You are good to go!", host.text("mainMessage", 0));
    }

    @Test
    public void theWidgetAsksToOpenTheAppThenShowsThePrimaryPass() {
        // added before the app was ever opened: its button opens the app
        AppHost host = new AppHost();
        View widget = host.widget();
        assertEquals("Please open Business App first", widgetText(host, widget, "totalGainedPoints"));
        host.widgetClick("actionButton");
        // once signed in, the primary punch pass of the customer (stand-in customer 5001)
        widget = signIn(host, "+15550123456").widget();
        assertEquals("10-class pass", widgetText(host, widget, "itemTitle"));
        // The Java escape gives a literal backslash, so the widget shows 7, a backslash, then 10.
        assertEquals("7\\10", widgetText(host, widget, "itemEntriesLeft_daysLeft"));
        assertEquals("Valid for use today", widgetText(host, widget, "usageStatusText"));
        assertEquals(1, count(host, "GET /apiV2/customer/getWidgetData"));
        // its tap opens the pass in the app
        host.widgetClick("container_main");
        assertEquals("com.jaltaTix.PersonalZonePopUpActivity", host.activity().getClass().getName());
        assertEquals("7 uses left on this Punch pass, renews in " + daysToRenewal() + " days", host.text("usageValue", 0));
    }

    static String widgetText(AppHost host, View widget, String id) {
        // Resolves the id by name at runtime; an unknown name gives 0, findViewById then returns
        // null and the cast and getText fail.
        int res = host.context().getResources().getIdentifier(id, "id", host.context().getPackageName());
        return ((TextView) widget.findViewById(res)).getText().toString();
    }

    @Test
    public void aPunchPassOpensOfflineFromTheList() {
        AppHost host = BookingTest.member("Ora");
        // The network is cut after the list loads, so the pass details must come from data already
        // on the device.
        host.clickText("Modules").item("pack_menu_list", 10).network(false).clickText("Massage trio");
        assertEquals("Massage trio", host.text("subscriptionHeader", 0));
        assertEquals("3 entries", host.text("billingPeriodValue", 0));
    }
}
