/*
 * Walks the customer account flows through AppHost, which launches the app, taps views by id,
 * types text, and records toasts and share sheets in a text log. Each test checks the result on
 * screen and again in what the host's server kept. server() reads that back over HTTP, sending the
 * X-Customer-Id header that a second device of the same customer would send. The helpers run in a
 * fixed order: toSignUpScreen reaches the form, typePhoneStep fills the phone step, and signUp
 * finishes with the code and returns the id the app stored under customer_server_id.
 * existingAccount builds an account entirely on the server side, so a later sign-up with the same
 * phone finds that account instead of making a new one.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jaltaTix.ClientRegistrationActivity;
import com.jaltaTix.EditProfileActivity;
import com.jaltaTix.Layout1;
import com.jaltaTix.PersonalZoneMainActivity;
import com.jaltaTix.PersonalZonePopUpActivity;

import devTools.AppUtils;
import host.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The customer account jobs, from the launcher as a user walks them against the server stand-in:
 * phone sign-up on the start screen and in the in-app dialog, the profile and registration forms,
 * the personal zone, membership and inviting friends.
 */
@RunWith(host.HostRunner.class)
public class AccountTest {
    /**
     * Business id sent as bizid on every server call made here; it also appears twice in the
     * expected picture path and once in the invite link.
     */
    private static final String BIZ = "393041";
    /**
     * Built afresh before each test by setUp, so no screen state carries from one test to the
     * next; tests that start from BookingTest.member replace it with the host that call returns.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    /** A phone number no other test uses. */
    private static String newPhone() {
        // Makes a ten-digit number: "05" and then nanoTime modulo 100000000, zero-padded to eight
        // digits. For example, 123456789012 gives 56789012 and so 0556789012, while 4321 gives
        // 0500004321. Accounts are found by phone, so a reused number would land on another test's
        // account.
        return "05" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Launcher, tour skipped, welcome points claimed: the sign-up screen. */
    private AppHost toSignUpScreen() {
        // Each click assumes the screen the previous one left: skipButton leaves the tour,
        // calimBtn claims the welcome points, and only then is the sign-up form the current
        // activity.
        host.launch().click("skipButton").click("calimBtn");
        assertTrue(host.activity() instanceof ClientRegistrationActivity);
        return host;
    }

    /** The sign-up screen's phone step, as a user fills it. */
    private void typePhoneStep(String name, String phone) {
        // Fills the name and phone, ticks the agreement and presses verify, in that order; with an
        // empty or bad phone the same step ends in the phone toast instead of the code screen.
        host.type("editFullName", name).type("editMobileNumber", phone).click("agreeCheckBox").click("verifyButton");
    }

    /** Signs up on the start screen with the code typed by hand, and returns the customer id. */
    private String signUp(String name, String phone) {
        toSignUpScreen();
        typePhoneStep(name, phone);
        // The code field gets the text {code:<phone>}, the same token the SMS test sends;
        // verifyButton submits it and secenderyButton leaves the welcome screen for Layout1.
        host.type("validationCodeValue", "{code:" + phone + "}").click("verifyButton").click("secenderyButton");
        assertTrue(host.activity() instanceof Layout1);
        // The id is read from the app's own preferences, so it is the account the app actually
        // signed into.
        return AppUtils.getPreference("customer_server_id");
    }

    /** A server call as another device of the customer makes it; the reply's responseData. */
    private JSONObject server(String call, String customerId) throws Exception {
        // The call string carries its own query, so the URL is baseUrl plus /apiV2/customer/ plus
        // call exactly as given; callers URL-encode any value that needs it.
        HttpURLConnection connection = (HttpURLConnection) new URL(host.server.baseUrl() + "/apiV2/customer/" + call).openConnection();
        // With no id the request goes out as a device that has no customer yet, which is how
        // existingAccount asks setClient for a new id.
        if (customerId != null) {
            connection.setRequestProperty("X-Customer-Id", customerId);
        }
        // An HTTP error status makes getInputStream throw, so a refused call fails the test with
        // an IOException rather than returning a value.
        try (InputStream in = connection.getInputStream()) {
            // optJSONObject returns null when the reply has no responseData object, so a caller
            // that chains getString on the result fails with a NullPointerException.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("responseData");
        }
    }

    /** The customer as the server keeps it. */
    private JSONObject customer(String customerId) throws Exception {
        // getClient returns the customer's fields under their server names (cust_first_name,
        // cust_phone1, badges and so on), which the tests compare with what was typed.
        return server("getClient?bizid=" + BIZ, customerId);
    }

    /** A verified account for this phone, made on another device. */
    private String existingAccount(String name, String phone) throws Exception {
        // The three calls run in order and share one id. setClient makes the customer, and
        // validatePhoneNumber ties the phone and the URL-encoded name to it (a space becomes +).
        // validatePhoneCode then confirms it with the code the server holds for that phone, with
        // reuse_profile set to 0.
        String id = server("setClient?bizid=" + BIZ, null).getString("server_customer_id");
        server("validatePhoneNumber?bizid=" + BIZ + "&countryCode=972&cust_phone=" + phone
                + "&cust_name=" + URLEncoder.encode(name, "UTF-8"), id);
        server("validatePhoneCode?bizid=" + BIZ + "&reuse_profile=0&code=" + host.server.smsCode(phone), id);
        return id;
    }

    private void assertToast(String text) {
        // The "toast: " prefix and the trailing newline make this match a whole toast line, so a
        // toast that only begins with the text does not pass; the full log is the failure message.
        assertTrue(host.log(), host.log().contains("toast: " + text + "\n"));
    }

    // ---------------------------------------------------------------- sign-up screen

    @Test
    public void signUpOnTheStartScreenWithTheCodeFromTheSms() throws Exception {
        String phone = newPhone();
        toSignUpScreen();
        typePhoneStep("Dana Levi", phone);
        // No code is typed and verify is not pressed here: the incoming SMS alone must move the
        // form on to the welcome text within the 3000 ms settle.
        host.sms("Your Corner Studio code: {code:" + phone + "}").settle(3000);
        assertEquals("Welcome,  Dana Levi!", host.text("mainMessage"));
        host.click("secenderyButton");

        assertTrue(host.activity() instanceof Layout1);
        // Checks the server side: the name and phone that were typed, a member status, and the
        // phone also kept locally as validPhoneNumber.
        JSONObject kept = customer(AppUtils.getPreference("customer_server_id"));
        assertEquals("Dana Levi", kept.getString("cust_first_name"));
        assertEquals(phone, kept.getString("cust_phone1"));
        assertEquals("member", kept.getString("cust_status"));
        assertEquals(phone, AppUtils.getPreference("validPhoneNumber"));
    }

    @Test
    public void signUpRefusesABadPhoneAndAWrongCodeAndFindsTheAccountOfThePhone() throws Exception {
        String phone = newPhone();
        // The account exists before the app starts, so the right code leads to "We found your
        // account" rather than to a new customer.
        String account = existingAccount("Maya Stone", phone);
        toSignUpScreen();
        typePhoneStep("Maya", "");
        assertToast("Wrong phone number");
        host.type("editMobileNumber", "abc").click("verifyButton");
        // Splitting the log on the toast text gives one more piece than there are toasts: two
        // toasts give three pieces, hence 2. The empty phone and "abc" each raised one.
        assertEquals(2, host.log().split("toast: Wrong phone number").length - 1);

        host.type("editMobileNumber", phone).click("verifyButton");
        // A wrong code is refused without leaving the code step, so the right code can be typed
        // into the same field next.
        host.type("validationCodeValue", "000000").click("verifyButton");
        assertToast("The code is not correct");
        host.type("validationCodeValue", "{code:" + phone + "}").click("verifyButton");
        assertEquals("We found your account", host.text("mainMessage"));

        host.click("actionButton");
        assertEquals("Welcome Maya!", host.text("mainMessage"));
        host.click("secenderyButton");
        assertTrue(host.activity() instanceof Layout1);
        // Signing in keeps the server's account id and full name; the shorter name typed in the
        // phone step does not overwrite the name kept on the server.
        assertEquals(account, AppUtils.getPreference("customer_server_id"));
        assertEquals("Maya Stone", customer(account).getString("cust_first_name"));
    }

    // ---------------------------------------------------------------- the sign-up dialog, inviting friends

    @Test
    public void guestInvitingFriendsIsAskedToSignUpInTheDialogThenShares() throws Exception {
        String phone = newPhone();
        // The second skipButton leaves sign-up as a guest, so the Invite friends action first asks
        // for sign-up in a dialog; button1 is the dialog's positive button.
        toSignUpScreen().click("skipButton").clickText("Actions").clickText("Invite friends");
        assertEquals("Sign up is required", host.text("message"));
        host.click("button1");

        // Pressing verify with the box ticked but no name gives the name toast before any phone is
        // checked.
        host.click("agreeCheckBox").click("verifyButton");
        assertToast("Please enter your name");
        host.type("fullName", "Noa Bar").type("phone_edit_text", phone).click("verifyButton");
        // The dialog shows the phone the code went to; the code token and verify then take it to
        // its done step, which shows the welcome name.
        assertEquals(phone, host.text("textSentToPhone"));
        host.type("validationCode", "{code:" + phone + "}").click("verifyButton");
        assertEquals("Welcome,  Noa Bar!", host.text("textDoneName"));
        host.click("texResend");
        String id = AppUtils.getPreference("customer_server_id");
        assertEquals("Noa Bar", customer(id).getString("cust_first_name"));

        host.clickText("Invite friends");
        assertEquals("Invite your friends and earn points", host.text("message"));
        host.click("button1");
        // The share text ends with an invite link built from the server base URL, /s/invite/, the
        // business id and the new customer id, so the link names the customer who signed up in the
        // dialog.
        assertTrue(host.log(), host.log().contains("share sheet \"An invitation for you\": Join me at Corner Studio: "
                + host.server.baseUrl() + "/s/invite/" + BIZ + "/" + id + "\n"));
    }

    // ---------------------------------------------------------------- edit my profile

    @Test
    public void profileEditedByTheCustomerIsCheckedAndSent() throws Exception {
        // A freshly signed-up customer whose only name is the one word typed at sign-up, which the
        // profile form then shows.
        String id = signUp("Dana", newPhone());
        host.clickText("Me").click("editProfileBtn");
        assertTrue(host.activity() instanceof EditProfileActivity);
        assertEquals("Dana", host.text("textBox"));

        // textBox:N addresses the N-th textBox of the form; each failing save shows its toast and
        // leaves the form open for the next correction.
        host.type("textBox:0", "").click("btn_ok");
        assertToast("Please fill in Name");
        host.type("textBox:0", "Dana Cohen").type("textBox:1", "dana@example.test").type("textBox:3", "12ab").click("btn_ok");
        assertToast("Please enter a number");
        // The second phone field now passes and the gender is set, so the next check to fail is
        // the state, which has no choice yet.
        host.type("textBox:3", "0501112233").clickText("Female").click("btn_ok");
        assertToast("State is not valid");
        host.click("pencil").pick(new File("src/main/res/drawable/star.png"));
        // The state, here the option at position 2, is the last missing value; the save then sends
        // everything and returns to the personal zone.
        host.item("spinnerBox:1", 2).click("btn_ok");

        assertToast("Your details were saved");
        assertTrue(host.activity() instanceof PersonalZoneMainActivity);
        JSONObject kept = customer(id);
        assertEquals("Dana Cohen", kept.getString("cust_first_name"));
        assertEquals("dana@example.test", kept.getString("cust_email"));
        assertEquals("0501112233", kept.getString("cust_phone2"));
        // Female is sent as gender 1. The country was not touched in this test and is kept as 1,
        // and the state option at position 2 is sent as 2.
        assertEquals("1", kept.getString("cust_gender"));
        assertEquals("1", kept.getString("cust_country"));
        assertEquals("2", kept.getString("cust_state"));
        assertEquals(host.server.baseUrl() + "/cust_pic/" + BIZ + "/" + BIZ + "_" + id + ".png", kept.getString("cust_pic"));
        try (InputStream picture = new URL(kept.getString("cust_pic")).openStream()) {
            byte[] png = picture.readAllBytes();
            // In a PNG, the first chunk after the 8-byte signature is IHDR, whose width is the
            // big-endian int at bytes 16 to 19. Big-endian is the order ByteBuffer reads by
            // default. Only the width is checked here.
            assertEquals("the picked picture, cut to 200 x 200", 200, ByteBuffer.wrap(png, 16, 4).getInt());
        }
        assertEquals("Dana Cohen", host.text("customerName"));
    }

    // ---------------------------------------------------------------- registration / settings form

    @Test
    public void registrationFormFromThePersonalZoneIsCheckedSavedAndSent() throws Exception {
        String id = signUp("Eli", newPhone());
        // Item 15 of the Modules menu opens the My account screen, which loads its data with
        // getPersonalZone before the Membership text can be found.
        host.clickText("Modules").item("pack_menu_list", 15);
        assertEquals("My account", host.text("textAboutUsHeader"));
        assertTrue(host.server.calls().contains("GET /apiV2/customer/getPersonalZone"));
        host.findText("Membership");
        host.click("imgButtonSettings");
        assertEquals("Registration", host.text("textAboutUsHeader"));

        // The same checks as the profile form: an empty name, then a non-number second phone, each
        // stopped by a toast.
        host.type("textBox:0", "").click("btn_ok");
        assertToast("Please fill in Name");
        host.type("textBox:0", "Eli Stern").type("textBox:3", "12ab").click("btn_ok");
        assertToast("Please enter a number");
        // Spinner positions are not ids: choosing position 3 of the country spinner sends country
        // 7, and the state is then sent as 0.
        host.type("textBox:3", "0507654321").item("spinnerBox:0", 3).click("btn_ok");

        assertToast("Your details were saved");
        JSONObject kept = customer(id);
        assertEquals("Eli Stern", kept.getString("cust_first_name"));
        assertEquals("0507654321", kept.getString("cust_phone2"));
        assertEquals("7", kept.getString("cust_country"));
        assertEquals("0", kept.getString("cust_state"));
    }

    // ---------------------------------------------------------------- personal zone, membership

    @Test
    public void personalZoneHubOpensAnItemAndClearsItsBadge() throws Exception {
        String phone = newPhone();
        String account = existingAccount("Lior", phone);
        // Sending a file to the account on the server side raises its documents badge to 1 before
        // the app ever signs in.
        server("sendFile?bizid=" + BIZ + "&fileName=bill.pdf&title=Bill&fileData=JVBERg", account);
        assertEquals("1", customer(account).getJSONObject("badges").getString("documents"));
        toSignUpScreen();
        typePhoneStep("Lior", phone);
        // After the right code the app finds the account, so actionButton takes that account and
        // secenderyButton leaves the welcome screen.
        host.type("validationCodeValue", "{code:" + phone + "}").click("verifyButton").click("actionButton").click("secenderyButton");

        host.clickText("Me");
        assertEquals("Lior", host.text("customerName"));
        // The badge sits in the same tile as the Documents label, so it is looked up under the
        // label's parent view.
        View documents = (View) host.findText("Documents").getParent();
        assertEquals("1", ((TextView) documents.findViewById(com.paptap.pt393041.R.id.badgeCount)).getText().toString());
        host.click(documents);

        assertTrue(host.activity() instanceof PersonalZonePopUpActivity);
        assertEquals("Documents", host.text("moduleLabel"));
        // Opening the item clears the badge on the server as well, and after back the tile hides
        // its badge rather than showing 0.
        assertEquals("0", customer(account).getJSONObject("badges").getString("documents"));
        host.back();
        assertEquals(View.GONE, ((View) host.findText("Documents").getParent()).findViewById(com.paptap.pt393041.R.id.badgeCount).getVisibility());
    }

    @Test
    public void membershipShowsTheCustomersPointsAndLevel() {
        // A guest who claimed the welcome points and skipped sign-up: the personal icon shows no
        // membership but does show the 50 claimed points.
        host.launch().click("skipButton").click("calimBtn").click("skipButton").click("imgPersonalIcon");
        assertEquals("Not a member", host.text("membershipText"));
        assertEquals("50\npoints", host.text("pointsText"));
        // goToAccountBtn opens the account, and the membership box opens its popup with the gained
        // and balance totals and the next level.
        host.click("goToAccountBtn").click("membershipWrapper");

        assertTrue(host.activity() instanceof PersonalZonePopUpActivity);
        assertEquals("50", host.text("totalGainedPointsValue"));
        assertEquals("50", host.text("pointsBalanceLabelValue"));
        assertEquals("Gold", host.text("membershipNext"));
    }

    @Test
    public void theHubShowsTheTilesItOpens() {
        // The labels are read from android.R.id.text1 of each child of the hub's list, in child
        // order, and compared with the full expected order.
        host = BookingTest.member("Tia");
        host.clickText("Me");
        android.view.ViewGroup tiles = (android.view.ViewGroup) host.find("recyclerView");
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            labels.add(((TextView) tiles.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("Appointments", "Orders", "Payments", "Documents", "Subscriptions",
                "Punch passes", "Wish list", "Notifications"), labels);
        host.clickText("Wish list");
        assertTrue(host.activity() instanceof PersonalZonePopUpActivity);
        assertEquals("Wish list", host.text("moduleLabel"));
    }

    @Test
    public void aGoldMemberSeesTheLevelsBenefits() {
        host = BookingTest.member("Gil");
        // The socket message adds 200 points; prizeGotIt closes the popup that follows, and
        // relaunching then shows the Gold level with its 10% benefit.
        host.socket("point", "200").click("prizeGotIt").launch().clickText("Me").click("membershipWrapper");
        assertEquals("Gold", host.text("moduleLabel"));
        assertEquals("10%", host.text("text"));
        assertEquals("10% off every order", host.text("benefitText"));
    }
}
