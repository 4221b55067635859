/*
 * Drives the app through a host that launches it, delivers pushes and socket messages and records
 * every server call, then checks the loyalty screens end to end. The helpers sign up a fresh
 * customer, act as the staff through direct HTTP calls that carry the customer id header, and read
 * points both from the server and from the app's DataManager. Tests take a call count before an
 * action and compare it after, so each one asserts how many requests that action caused rather
 * than an absolute total. setUp builds a new host before each test.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.jaltaTix.Layout1;
import com.jaltaTix.PersonalZonePopUpActivity;

import devTools.AppUtils;
import host.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loyalty jobs, from the launcher, a push or the server's socket as a user meets them, against
 * the server stand-in: loyalty cards and their stamps, the points shop, my rewards, my points and
 * the scratch card and instant prizes.
 */
// Scratching wipes a card's pixels away: the real graphics, not Robolectric's stand-in ones; one
// graphics mode for the whole class, so that it needs one sandbox only.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(host.HostRunner.class)
public class LoyaltyTest {
    /**
     * Business id put into every staff call, points query and push these tests send.
     */
    private static final String BIZ = "393041";
    /**
     * Rebuilt before each test, so no screen or log carries over from another test.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    /** Signs up a new customer with a phone no other test uses; the customer id. */
    private String signUp(String name) {
        // Eight digits from the clock's nanoseconds, zero-padded: a remainder of 4321 gives
        // 0700004321, so separate sign-ups get separate phones.
        String phone = "07" + String.format("%08d", System.nanoTime() % 100000000L);
        // Skips the tour and claims the welcome points, landing on the sign-up form.
        host.launch().click("skipButton").click("calimBtn");
        host.type("editFullName", name).type("editMobileNumber", phone).click("agreeCheckBox").click("verifyButton");
        // The code is typed as a {code:...} token for this phone rather than as digits; the final
        // click must leave Layout1 on top for the assert below.
        host.type("validationCodeValue", "{code:" + phone + "}").click("verifyButton").click("secenderyButton");
        assertTrue(host.activity() instanceof Layout1);
        // The server's id for the new customer as the app stored it, which the staff helpers then
        // send as the customer id.
        return AppUtils.getPreference("customer_server_id");
    }

    /** A call to the stand-in as another party makes it (the staff, another device); the reply. */
    private String serverText(String path, String customerId) throws Exception {
        // Goes straight to the server's base URL with HttpURLConnection, bypassing the app, so the
        // app only learns of the change when it next asks.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new URL(host.server.baseUrl() + path).openConnection();
        // Tells the server which customer the call acts for or reads.
        connection.setRequestProperty("X-Customer-Id", customerId);
        // try-with-resources closes the stream; an error status (400 or above) makes
        // getInputStream throw, which fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Parses the reply as one JSON object; a reply that is an array would throw JSONException, so
     * array replies are read through serverText instead.
     */
    private JSONObject server(String path, String customerId) throws Exception {
        return new JSONObject(serverText(path, customerId));
    }

    /** The staff stamps the customer's card of this loyalty programme, as often as given. */
    private void punch(String customerId, String programId, int times) throws Exception {
        // One request per stamp; a count of 0 makes no call.
        for (int i = 0; i < times; i++) {
            // cardId stays 0 and only programId picks the card; each call's reply is ignored.
            server("/api/app_admin.php?action=punchLoyalty&bizid=" + BIZ + "&cardId=0&programId=" + programId + "&custid=" + customerId, customerId);
        }
    }

    /**
     * The balance the server holds, at responseData.membership.current_points, for comparison with
     * what the app shows or stores.
     */
    private int serverPoints(String customerId) throws Exception {
        return server("/apiV2/customer/getClient?bizid=" + BIZ, customerId).getJSONObject("responseData")
                .getJSONObject("membership").getInt("current_points");
    }

    /** The customer's points as the app keeps them. */
    private int storedPoints() {
        // The app-side balance, read from the customer held in DataManager, so a test can see it
        // change apart from the server.
        return DataManager.customer.getMembership().getTarget().getCurrentPoints();
    }

    /** A push of this type with these extra parameters, then the user taps its notification. */
    private void pushAndOpen(String type, String extraParams) {
        Map<String, String> push = new HashMap<>();
        // The keys of a push's data payload; extra_params is a JSON string whose fields pick the
        // screen to open.
        push.put("push_type", type);
        push.put("biz_id", BIZ);
        push.put("biz_name", "Corner Studio");
        push.put("push_message", "News from Corner Studio");
        push.put("extra_params", extraParams);
        // Delivers the push, then taps the notification it posted.
        host.push(push).notification();
    }

    /** The texts of the shown views with this id name, topmost window first. */
    private List<String> texts(String idName) {
        List<String> out = new ArrayList<>();
        // Tries index 0, 1, 2 and so on until find throws IllegalArgumentException for the first
        // missing index; with no match the list is empty.
        for (int i = 0; ; i++) {
            try {
                out.add(((TextView) host.find(idName, i)).getText().toString());
            } catch (IllegalArgumentException e) {
                return out;
            }
        }
    }

    /**
     * Counts the recorded calls whose text contains this fragment, so "claimFromPointsShop"
     * matches whatever the method or query.
     */
    private int calls(String call) {
        int count = 0;
        for (String each : host.server.calls()) {
            count += each.contains(call) ? 1 : 0;
        }
        return count;
    }

    private void assertToast(String text) {
        // The host's log is the failure message, so a missing toast prints everything the host
        // saw.
        assertTrue(host.log(), host.log().contains("toast: " + text));
    }

    // ---------------------------------------------------------------- loyalty cards

    @Test
    public void loyaltyCardShowsTheStampsAndAnEarnedRewardItsCodeAndQr() throws Exception {
        String customer = signUp("Lior Stamp");
        // Three stamps on the coffee card before the app first fetches it.
        punch(customer, "600", 3);
        host.clickText("Modules").clickText("Loyalty");
        assertEquals("Coffee card", texts("cardHeader").get(0));
        assertEquals("Smoothie card", texts("cardHeader").get(1));

        host.item("listLoyalty", 0);
        // Three stamps filled, the fourth is the current one, five to eight are empty, and the
        // free stamp after them shows.
        assertEquals(Arrays.asList("1", "2", "3"), texts("stampText"));
        assertEquals("4", host.text("stampCurrentText"));
        assertEquals(Arrays.asList("5", "6", "7", "8"), texts("stampNotClaimedText"));
        assertTrue(host.find("stamp_free_Wrapper").isShown());
        host.click("stamp_current_Wrapper");
        assertToast("Show this card at Corner Studio.");

        // the staff stamps the whole smoothie card, and a push brings the customer to it
        punch(customer, "601", 5);
        // Fetches counted before the push, so the +1 below proves that opening the push fetched
        // the card again and saw the five new stamps.
        int asked = calls("GET /api/get_loyalty.php");
        pushAndOpen("1", "{\"push_id\":\"9100\",\"mod_id\":\"6\",\"level\":\"2\",\"fragment_to_open\":\"Loyalty_Info\","
                + "\"biz_id\":\"" + BIZ + "\",\"external_id\":\"601\"}");
        assertEquals(asked + 1, calls("GET /api/get_loyalty.php"));
        assertEquals("Smoothie card", host.text("cardHeader"));
        assertEquals("Code", host.text("loyaltyCodeLabel"));
        // get_loyalty.php replies with an array whose first element holds its data as a JSON
        // string, hence the second parse.
        JSONObject card = new JSONObject(new org.json.JSONArray(serverText("/api/get_loyalty.php?bizid=" + BIZ + "&cardId=601", customer))
                .getJSONObject(0).getString("data"));
        assertEquals(card.getString("customer_card_code"), host.text("loyaltyCodeNumber"));
        // The QR code must be a bitmap drawable.
        assertTrue(((ImageView) host.find("qrCode")).getDrawable() instanceof BitmapDrawable);
    }

    // ---------------------------------------------------------------- points shop

    @Test
    public void pointsShopAsksAGuestToSignUpThenGivesWhatTheBalanceCoversAndRefusesAnItemThatEmptiesIt() throws Exception {
        // Phone made as in signUp, since this test signs up from the shop's dialog instead.
        String phone = "07" + String.format("%08d", System.nanoTime() % 100000000L);
        // Claims counted before the test, so later asserts count only this test's own.
        int claims = calls("claimFromPointsShop");
        // The third click skips sign-up, so the shop opens for a guest.
        host.launch().click("skipButton").click("calimBtn").click("skipButton");
        // Row 8 of the modules list, which the next assert shows to be the points shop with the
        // guest's 50 points.
        host.clickText("Modules").item("pack_menu_list", 8);
        assertEquals("Points balance 50", host.text("textLabel"));
        host.clickText("Free espresso");
        assertEquals("Sign up is required", host.text("message"));

        // the guest signs up in the dialog and stays in the shop
        host.click("button1").click("agreeCheckBox");
        host.type("fullName", "Maya Points").type("phone_edit_text", phone).click("verifyButton");
        host.type("validationCode", "{code:" + phone + "}").click("verifyButton").click("texResend");
        String customer = AppUtils.getPreference("customer_server_id");
        // The guest's 50 points moved to the new account.
        assertEquals(50, serverPoints(customer));

        // 50 points against a cost of 50 would leave nothing: refused, no call
        host.clickText("Fruit smoothie");
        assertToast("Not enough points");
        assertEquals(claims, calls("claimFromPointsShop"));

        // The espresso costs 40, under the balance of 50, so the confirm dialog opens.
        host.clickText("Free espresso");
        assertEquals("Free espresso", host.text("itemText"));
        assertEquals("40 Points", host.text("costText"));
        host.click("button1");
        assertToast("This benefit is yours!");
        assertEquals(claims + 1, calls("claimFromPointsShop"));
        // 50 - 40 = 10, shown by the app and held by the server alike.
        assertEquals("Points balance 10", host.text("textLabel"));
        assertEquals(10, serverPoints(customer));
    }

    // ---------------------------------------------------------------- my rewards

    @Test
    public void myRewardsListsLoyaltyCouponAndPersonalBenefitsAndOpensTheCard() throws Exception {
        String customer = signUp("Noam Rewards");
        // Stamps, a free coupon and a shop item, all added on the server, so the rewards screen
        // has to fetch them.
        punch(customer, "600", 2);
        server("/apiV2/biz/claimFreeCoupon?bizid=" + BIZ + "&couponID=260", customer);
        server("/apiV2/customer/claimFromPointsShop?bizid=" + BIZ + "&id=1", customer);

        // A push of type 13 opens the rewards list in the personal-zone pop-up.
        pushAndOpen("13", "{\"push_id\":\"0\"}");
        assertTrue(host.activity() instanceof PersonalZonePopUpActivity);
        assertEquals("My rewards", host.text("moduleLabel"));
        assertEquals(Arrays.asList("Coffee card", "Free espresso"), texts("cardHeader"));
        // Two of the coffee card's eight stamps.
        assertEquals("2/8 stamps", host.text("cardClaimed"));
        assertEquals("Free coffee", host.text("cuponHeader"));

        // The count shows that opening the card fetches its level data afresh.
        int asked = calls("GET /apiV2/biz/getLevelData");
        host.clickText("Coffee card");
        assertEquals("Coffee card", host.text("textAboutUsHeader"));
        assertEquals(asked + 1, calls("GET /apiV2/biz/getLevelData"));
        assertTrue(host.find("redeemableValue").isShown());
    }

    // ---------------------------------------------------------------- my points

    @Test
    public void myPointsShowsBalanceReferralsAndPagedHistoryAndLeadsToTheShop() throws Exception {
        // Robin, a member of long standing (seeded): signs in on this phone
        host.launch().click("skipButton").click("calimBtn");
        // A phone the server already knows, so sign-in finds the existing account and asks about
        // it first.
        host.type("editFullName", "Robin").type("editMobileNumber", "+15550123499").click("agreeCheckBox").click("verifyButton");
        host.type("validationCodeValue", "{code:+15550123499}").click("verifyButton");
        assertEquals("We found your account", host.text("mainMessage"));
        host.click("actionButton").click("secenderyButton");
        String robin = AppUtils.getPreference("customer_server_id");

        // Counted before the push; opening it must fetch the history exactly once.
        int asked = calls("GET /apiV2/customer/getPointsHistory");
        pushAndOpen("12", "{\"push_id\":\"0\"}");
        assertEquals(asked + 1, calls("GET /apiV2/customer/getPointsHistory"));
        // The balance shown must match the server's, whatever it is.
        assertEquals(String.valueOf(serverPoints(robin)), host.text("pointsBalanceLabelValue"));
        assertEquals("Free espresso", host.text("popularPointsShopItemName"));
        assertEquals("40pts", host.text("popularPointsShopItemPrice"));
        host.clickText("Referrals");
        assertEquals(Arrays.asList("Sasha", "Noa"), texts("friendsName"));
        assertEquals("35", host.text("totalEarned"));

        // the first page holds 10 entries; the list asks for the rest from entry 10 on
        int history = server("/apiV2/customer/getPointsHistory?bizid=" + BIZ, robin).getJSONArray("responseData").length();
        // The list's item count equals the server's full history, so every page was loaded.
        assertEquals(history, ((RecyclerView) host.find("listBtnList")).getAdapter().getItemCount());

        host.click("goToPointsShipBtn");
        assertEquals("Points shop", host.text("textAboutUsHeader"));
        assertEquals("Free espresso", texts("txtHeader").get(0));
    }

    // ---------------------------------------------------------------- scratch card, prizes

    @Test
    public void socketPrizesAndScratchCardsFromTheSocketAndAPushAreScratchedAndClaimed() throws Exception {
        String customer = signUp("Tal Scratch");
        // Starting balance, so each assert below adds to whatever sign-up gave.
        int points = storedPoints();
        // Socket message "point" with 25: the prize dialog shows, and the stored balance rises by
        // 25 right away.
        host.socket("point", "25");
        assertEquals("25 Points", host.text("prizeText"));
        assertEquals("Points for your visit", host.text("prizeInstruction"));
        assertEquals(points + 25, storedPoints());
        host.click("prizeGotIt");

        host.socket("points_from_friend", "10");
        assertEquals("10 Points", host.text("prizeText"));
        assertEquals("You got points from a friend!", host.text("prizeInstruction"));
        host.click("prizeGotIt");

        // An empty scratch shows only its no-prize line.
        host.socket("scratch_empty", "5");
        assertEquals("No prize this time", host.text("prizeInstruction"));
        host.click("prizeGotIt");

        host.socket("membership", "You are a Gold member now");
        assertEquals("You are a Gold member now", host.text("prizeText"));
        // A membership message shows its value as the text and has no instruction at all.
        assertTrue(texts("prizeInstruction").isEmpty());
        host.click("prizeGotIt");

        // a points card: scratched away, its points join the kept balance when the prize is taken
        host.socket("scratch", "1");
        // Card 1 is worth 20 points.
        assertEquals("20 Points", host.text("prizeText"));
        ViewGroup card = (ViewGroup) host.find("scratchImageWrapper");
        assertTrue(card.getChildAt(0) instanceof ui.objects.ScratchView);
        host.rub("scratchImageWrapper");
        // Rubbing removes the ScratchView, leaving the wrapper with no children.
        assertEquals(0, card.getChildCount());
        // 40 is 25 + 10 + 5 from the three earlier socket messages; the card's 20 is not added
        // yet.
        assertEquals(points + 40, storedPoints());
        int claims = calls("claimScratchReward");
        host.click("prizeGotIt");
        assertEquals(claims + 1, calls("claimScratchReward"));
        // Taking the prize sends one claim and adds the card's 20, so 40 + 20 = 60 in the app and
        // on the server alike.
        assertEquals(points + 60, storedPoints());
        assertEquals(points + 60, serverPoints(customer));
        // The prize dialog is gone.
        assertTrue(texts("prizeText").isEmpty());

        // a gift card with a picture, from a push
        pushAndOpen("9", "{\"push_id\":\"0\",\"external_id\":\"2\"}");
        // Compared without its surrounding whitespace.
        assertEquals("Free espresso", host.text("prizeText").trim());
        assertEquals("Scratch the card to reveal your prize", host.text("prizeInstruction"));
        card = (ViewGroup) host.find("scratchImageWrapper");
        host.rub("scratchImageWrapper");
        assertEquals(0, card.getChildCount());
        host.click("prizeGotIt");
        // The second scratch claim of this test.
        assertEquals(claims + 2, calls("claimScratchReward"));
        assertTrue(texts("prizeText").isEmpty());
    }
}
