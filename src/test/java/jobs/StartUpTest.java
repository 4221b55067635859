package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.global.ShortCut;
import com.global.SplashScreen;
import com.jaltaTix.ClientRegistrationActivity;
import com.jaltaTix.Layout1;
import com.jaltaTix.OnBoardingActivity;

import devTools.AppUtils;
import host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * From the program's start, against the server stand-in: the process start, the splash's
 * load and routing, the onboarding tour with its welcome points, and a notification tap that
 * reopens the business through ShortCut.
 */
@RunWith(host.HostRunner.class)
public class StartUpTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    /** The server calls made since the given count, as "METHOD /path". */
    private List<String> callsSince(int mark) {
        List<String> calls = host.server.calls();
        return calls.subList(mark, calls.size());
    }

    /** Launcher, tour skipped, points claimed, sign-up skipped: the business's home screen. */
    private AppHost toHome() {
        host.launch().click("skipButton").click("calimBtn").click("skipButton");
        assertTrue(host.activity() instanceof Layout1);
        return host;
    }

    /** The store is built with its shipped lookup rows, the business is loaded and the tour opens. */
    @Test
    public void launchLoadsTheBusinessAndOpensTheTour() {
        int mark = host.server.calls().size();
        host.launch();
        assertTrue(host.activity() instanceof OnBoardingActivity);
        List<String> calls = callsSince(mark);
        assertTrue(calls.contains("GET /apiV2/biz/getBiz"));
        assertTrue(calls.contains("GET /apiV2/customer/setDeviceIP"));
        // language and country come from the store's seeded rows for the device's locale
        assertEquals("en", AppUtils.getPreference("lang"));
        assertEquals("1", AppUtils.getPreference("USR_COUNTRY_ID"));
        assertEquals("You were rewarded 50 points", host.text("pointsRewardedText"));
    }

    /** Four swipes walk the tour to its last step; Claim creates the customer and opens sign-up. */
    @Test
    public void tourSwipesToTheEndAndClaimOpensSignUp() {
        int mark = host.server.calls().size();
        host.launch().back();
        // back is disabled on the tour
        assertTrue(host.activity() instanceof OnBoardingActivity);
        for (int step = 0; step < 4; step++) {
            host.swipe("containerMain");
        }
        assertEquals("7600", host.text("pointsBalanceNumber"));
        host.click("calimBtn");
        assertTrue(host.activity() instanceof ClientRegistrationActivity);
        assertTrue(callsSince(mark).contains("POST /apiV2/customer/setClient"));
        assertFalse(AppUtils.getPreference("customer_server_id").isEmpty());
        assertEquals("50 points", host.text("custPoints"));
    }

    /** A returning customer skips the tour and goes straight to the home screen. */
    @Test
    public void returningCustomerOpensHomeDirectly() {
        toHome();
        int mark = host.server.calls().size();
        int logMark = host.log().length();
        host.launch();
        assertTrue(host.activity() instanceof Layout1);
        assertTrue(callsSince(mark).contains("GET /apiV2/customer/getClient"));
        assertFalse(host.log().substring(logMark).contains(OnBoardingActivity.class.getName()));
    }

    /** A deep link to a closed business shows its sorry image and stays on the splash. */
    @Test
    public void closedBusinessShowsSorryImage() {
        int mark = host.server.calls().size();
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=555")));
        assertTrue(host.activity() instanceof SplashScreen);
        assertTrue(callsSince(mark).contains("GET /apphub/system/sorry.png"));
        try {
            host.find("loading_text");
            throw new AssertionError("the loading text is still shown");
        } catch (IllegalArgumentException hidden) {
            // the splash hides its loading text for a closed business
        }
    }

    /** The mistake: the first launch without a network says so and closes. */
    @Test
    public void firstLaunchWithoutNetworkSaysNoInternet() {
        host.network(false).launch();
        assertNull(host.activity());
        assertTrue(host.log().contains("toast: No internet connection"));
    }

    /** The rule: the language follows the device when the store has it, else English (id 1). */
    @Test
    public void languageFollowsTheDeviceOrFallsBackToEnglish() {
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRENCH);
            host.launch();
            assertEquals("fr", AppUtils.getPreference("lang"));
            assertEquals("4", AppUtils.getPreference("USR_DEFAULT_LNG"));
            // no language chosen yet on a device set to a language the store does not hold
            AppUtils.setPreference("USR_DEFAULT_LNG", "0");
            AppUtils.setPreference("lang", "");
            Locale.setDefault(Locale.JAPANESE);
            host.launch();
            assertEquals("en", AppUtils.getPreference("lang"));
        } finally {
            Locale.setDefault(device);
            // The next test's application wraps its locale before its onCreate, while the static
            // PaptapApplication.appContext still points at this test's one: a stored "lang" left
            // here would become that test's device locale.
            AppUtils.setPreference("lang", "");
        }
    }

    /** A tapped notification reopens the business through ShortCut and shows the pushed item. */
    @Test
    public void notificationTapReopensTheBusinessWithThePush() {
        toHome();
        Map<String, String> push = new LinkedHashMap<>();
        push.put("push_type", "1");
        push.put("biz_id", "393041");
        push.put("biz_name", "Corner Studio");
        push.put("biz_icon", host.server.baseUrl() + "/bizImages/icon.png");
        push.put("push_message", "The spring timetable is out");
        push.put("extra_params", "{\"push_id\":\"9001\",\"mod_id\":\"3\",\"level\":\"2\",\"fragment_to_open\":\"Info\","
                + "\"biz_id\":\"393041\",\"external_id\":\"110\"}");
        int mark = host.server.calls().size();
        host.push(push).notification();
        assertTrue(host.log().contains("-> " + ShortCut.class.getName()));
        assertTrue(host.activity() instanceof Layout1);
        List<String> calls = callsSince(mark);
        assertTrue(calls.contains("GET /apiV2/biz/getBiz"));
        assertTrue(calls.contains("GET /apiV2/biz/setPushOpen"));
        assertEquals("New morning classes", host.text("headerText"));
    }

    /**
     * The mistake: a notification without a business id closes ShortCut and opens nothing; its
     * new task cleared the screens before it, so no screen of the app is left.
     */
    @Test
    public void notificationWithoutBusinessOpensNothing() {
        toHome();
        Map<String, String> push = new LinkedHashMap<>();
        push.put("push_type", "1");
        push.put("push_message", "Hello");
        push.put("extra_params", "{}");
        host.push(push).notification();
        assertTrue(host.log().contains("<- " + ShortCut.class.getName() + " finished"));
        assertNull(host.activity());
    }

    /** The welcome home (WelcomeX): styled from the initial business call, its buttons open the sign-in. */
    @Test
    public void welcomeHomeShowsItsTextsAndOpensTheSignIn() {
        host = WishListTest.guestAt("393053");
        assertTrue(host.server.calls().contains("GET /api/user_api.php"));
        assertEquals("Corner Studio", host.text("welcomeAppName"));
        assertEquals(host.context().getString(com.paptap.pt393041.R.string.already_a_member), host.text("welcomeAlreadyMember"));
        host.click("welcomeAlreadyMember");
        assertEquals("Already a member?", host.text("textDetailsEvents"));
    }
}
