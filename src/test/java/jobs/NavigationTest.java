package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.jaltaTix.ActionPopUp;
import com.jaltaTix.Layout1;
import com.jaltaTix.Layout2;
import com.jaltaTix.Layout3;
import com.jaltaTix.Layout4;
import com.jaltaTix.PersonalZoneMainActivity;
import com.jaltaTix.PersonalZonePopUpActivity;

import devTools.AppUtils;
import host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * From the program's start, against the server stand-in: the business's home
 * screen in its layout, the menus and header buttons that open the modules, the one-tap actions
 * and the hidden server switch. The stand-in's sister businesses 393042-393045 are the sample
 * business with another layout (and 393045 without phone, e-mail or address).
 */
@RunWith(host.HostRunner.class)
public class NavigationTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    /** Launcher, tour skipped, points claimed, sign-up skipped: the business's home screen. */
    private AppHost toHome() {
        host.launch().click("skipButton").click("calimBtn").click("skipButton");
        assertTrue(host.activity() instanceof Layout1);
        return host;
    }

    /** A returning customer's deep link to a business: its home screen opens directly. */
    private AppHost open(String bizId) {
        return host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=" + bizId)));
    }

    /** What the host saw since the given length of its log. */
    private String logSince(int mark) {
        return host.log().substring(mark);
    }

    /** Back on the home screen asks to exit; the business's layout picks the home activity, its menu and home screen. */
    @Test
    public void homeScreenFollowsTheBusinessLayout() {
        toHome();
        assertEquals("News", host.text("textModuleName"));
        assertEquals("Modules", host.text("smallLabel"));
        host.back();
        assertEquals("Exit ?", host.text("message"));
        host.clickText("No");
        assertTrue(host.activity() instanceof Layout1);

        open("393042");
        assertTrue(host.activity() instanceof Layout2);
        assertEquals("News", ((TextView) host.find("text1")).getText().toString());
        host.click("imgButtonList");
        assertEquals("Modules", ((TextView) host.find("actionText", 1)).getText().toString());

        open("393043");
        assertTrue(host.activity() instanceof Layout3);
        assertEquals("Free coffee", host.text("largeButtonText"));

        open("393044");
        assertTrue(host.activity() instanceof Layout4);
        assertEquals("Pick a time that suits you", host.text("centerText"));

    }

    /** The bottom menu opens the module list, a module (refused offline), the shop and the personal zone. */
    @Test
    public void menuOpensTheModules() {
        toHome().clickText("Modules");
        assertEquals("Modules", host.text("textAboutUsHeader"));
        // the mistake: modules that need the network refuse to open offline
        host.network(false).clickText("News");
        assertTrue(host.log().contains("toast: Not available offline"));
        assertEquals("Modules", host.text("textAboutUsHeader"));
        host.network(true).clickText("News");
        assertEquals("The spring timetable is out", host.text("txtHeader"));
        host.back();
        assertEquals("Modules", host.text("textAboutUsHeader"));
        host.clickText("Shop");
        assertEquals("Espresso cup", host.text("txtHeader"));
        host.clickText("Me");
        assertTrue(host.activity() instanceof PersonalZoneMainActivity);
        assertEquals("50 points", host.text("pointsNumber"));
    }

    /** The header's cart, bell, personal and settings buttons. */
    @Test
    public void headerButtonsOpenTheirScreens() {
        toHome().click("layoutImgChart");
        assertTrue(host.activity() instanceof ActionPopUp);
        assertEquals("Cart", host.text("textAboutUsHeader"));
        host.back();
        assertTrue(host.activity() instanceof Layout1);
        host.click("imgPersonalIcon");
        assertEquals("50 points", host.text("pointsText").replace('\n', ' '));
        // Back closes the account menu and leaves the home screen open
        host.back();
        assertTrue(host.activity() instanceof Layout1);
        assertFalse(host.dump().contains("#pointsText"));
        host.click("imgPersonalIcon");
        host.click("imgIconNotifications");
        assertTrue(host.activity() instanceof PersonalZonePopUpActivity);
        host.findText("The spring timetable is out");
        host.back();
        // the settings button shows in the account module, the last of the modules list
        host.clickText("Modules").item("pack_menu_list", 15).click("imgButtonSettings");
        assertEquals("Registration", host.text("textAboutUsHeader"));
    }

    /** The actions of the menu's Actions list and of the home screen's bubbles. */
    @Test
    public void oneTapActionsReachTheirTargets() {
        toHome().grant("CALL_PHONE").grant("ACCESS_FINE_LOCATION").grant("ACCESS_COARSE_LOCATION");
        host.clickText("Actions");
        int mark = host.log().length();
        host.clickText("Call us");
        assertTrue(logSince(mark).contains("tel:5550101"));
        mark = host.log().length();
        host.clickText("Rate us");
        assertTrue(logSince(mark).contains("market://details?id=" + host.context().getPackageName()));
        int calls = host.server.calls().size();
        mark = host.log().length();
        host.clickText("Share");
        assertTrue(host.server.calls().subList(calls, host.server.calls().size()).contains(
                "GET /admin/api/get_share_short_url/393041"));
        assertTrue(logSince(mark).contains("Classes, coffee and points in one app.\n\nDownload it from: "
                + host.server.baseUrl() + "/s/share/393041"));
        host.clickText("Invite friends");
        assertEquals("Sign up is required", host.text("message"));
        host.clickText("Close");
        host.clickText("Find us");
        host.find("mapview");

        open("393043");
        mark = host.log().length();
        host.clickText("Text us");
        assertTrue(logSince(mark).contains("sms:5550101"));
        mark = host.log().length();
        host.clickText("Mail us");
        assertTrue(logSince(mark).contains("action=android.intent.action.SEND"));
        host.clickText("Book a session");
        assertEquals("Dana Levi", host.text("service_employee_name"));
        open("393043").clickText("Free coffee");
        assertEquals("One espresso on us  left ", host.text("cuponClaimed"));
    }

    /** The mistake: a business without phone, e-mail or address says so for each action. */
    @Test
    public void actionsWithoutContactDetailsSaySo() {
        open("393045").click("skipButton").click("calimBtn").click("skipButton");
        assertTrue(host.activity() instanceof Layout3);
        host.clickText("Text us").clickText("Mail us");
        host.click("imgButtonList").clickText("Call us");
        host.click("imgButtonList").clickText("Find us");
        String log = host.log();
        assertTrue(log.contains("toast: Pop-up Studio has no SMS number"));
        assertTrue(log.contains("toast: Pop-up Studio has no email address"));
        assertTrue(log.contains("toast: Pop-up Studio has no phone number"));
        assertTrue(log.contains("toast: Pop-up Studio has no address"));
    }

    /** A long press on the top bar offers the servers; choosing one rewrites the base URLs. */
    @Test
    public void serverSwitchRewritesTheBaseUrls() {
        toHome().longClick("topNavigationBar");
        assertEquals("Set Server", host.text("alertTitle"));
        host.clickText("Sandbox");
        assertEquals("https://sandboxapi.example", AppUtils.getPreference("paptapUrl"));
        assertEquals("wss://sandboxws.example/", AppUtils.getPreference("webSocketUrl"));
        assertEquals("app_bucket_dev", AppUtils.getPreference("storageBucket"));
        host.longClick("topNavigationBar").clickText("Prod");
        assertEquals("https://api.example", AppUtils.getPreference("paptapUrl"));
        assertEquals("app_bucket", AppUtils.getPreference("storageBucket"));
    }
}
