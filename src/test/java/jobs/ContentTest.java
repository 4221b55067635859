/*
 * Walks content screens from a fresh AppHost per test. home and homeSignedUp reach the Layout1
 * home screen, and openModule taps a module on the cover flow, found by its name in DataManager's
 * module list. The tests then tap texts and check the screen dump, the log and the server calls.
 * shows and assertShows match whole text attributes in host.dump(); assertToast and toasts read
 * toast lines from host.log(). calls counts recorded calls by suffix, screen finds a fragment of
 * the current BizBaseActivity by tag, and server reads the server directly with the customer's id
 * to compare what was stored. Counts are taken before an action and compared after it.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizModData;
import com.galvotec.ChatSync;
import com.jaltaTix.AddAppointmentFragment;
import com.jaltaTix.BizBaseActivity;
import com.jaltaTix.Layout1;
import com.jaltaTix.PersonalZoneMainActivity;
import com.jaltaTix.PersonalZonePopUpActivity;
import com.jaltaTix.Slider;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The content jobs, from the launcher as a user walks them against the server stand-in: browsing a
 * module's levels, an item's page and its reviews, news, the gallery, web pages, the map and the
 * chat with the business.
 */
@RunWith(host.HostRunner.class)
public class ContentTest {
    /**
     * The business id used in the review and chat queries sent straight to the server.
     */
    private static final String BIZ = "393041";
    /**
     * A new AppHost for each test, made in setUp, so no screen state carries over between tests.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    /** Launcher, tour skipped, welcome points claimed, sign-up skipped: the home screen. */
    private AppHost home() {
        host.launch().click("skipButton").click("calimBtn").click("skipButton");
        // Fails here if any step left the app off the home screen.
        assertTrue(host.activity() instanceof Layout1);
        return host;
    }

    /** Home after signing up with a new phone number on the start screen. */
    private AppHost homeSignedUp() {
        // System.nanoTime() modulo 100000000, zero-padded to eight digits, follows 05; e.g. a
        // remainder of 1234 gives 0500001234, which in practice differs between runs.
        String phone = "05" + String.format("%08d", System.nanoTime() % 100000000L);
        host.launch().click("skipButton").click("calimBtn");
        host.type("editFullName", "Kim Park").type("editMobileNumber", phone).click("agreeCheckBox").click("verifyButton");
        host.type("validationCodeValue", "{code:" + phone + "}").click("verifyButton").click("secenderyButton");
        assertTrue(host.activity() instanceof Layout1);
        return host;
    }

    /** Taps a module on the home cover flow by its name. */
    private AppHost openModule(String name) {
        // Module keys are parsed as ints and used as the cover flow position, so a key that is not
        // a number throws NumberFormatException; names are compared exactly.
        for (Map.Entry<String, PTBizModData> module : DataManager.accountInfo.getModules().entrySet()) {
            if (module.getValue().getBizModName().equals(name)) {
                return host.item("coverflow", Integer.parseInt(module.getKey()));
            }
        }
        // If no module has that name, the test fails with the name in the message.
        throw new AssertionError("no module " + name);
    }

    private boolean shows(String text) {
        // Looks for the text as a whole quoted attribute in the dump, so a short text does not
        // match a longer one that merely contains it.
        return host.dump().contains("text=\"" + text + "\"");
    }

    private void assertShows(String text) {
        assertTrue(text + " not on screen:\n" + host.dump(), shows(text));
    }

    private void assertToast(String text) {
        // The trailing newline makes the match end with the toast, so a toast that only starts
        // with the text does not count.
        assertTrue(host.log(), host.log().contains("toast: " + text + "\n"));
    }

    private int toasts(String text) {
        // Splitting with limit -1 keeps trailing empty pieces, so there is always one piece more
        // than matches: a log with two such toast lines splits into three pieces and gives 2. The
        // toast line acts as a regular expression here.
        return host.log().split("toast: " + text + "\n", -1).length - 1;
    }

    private int calls(String call) {
        int count = 0;
        for (String each : host.server.calls()) {
            // endsWith ignores the method prefix, so a path such as /apiV2/biz/getLevelData counts
            // the GET to it; the count covers the whole run, so tests compare before and after.
            if (each.endsWith(call)) {
                count++;
            }
        }
        return count;
    }

    private Fragment screen(String viewType) {
        // The cast needs the current activity to be a BizBaseActivity; the result is null when no
        // fragment has that tag, which the tests use to show that a screen did not open.
        return ((BizBaseActivity) host.activity()).getSupportFragmentManager().findFragmentByTag(viewType);
    }

    /** A read of the server as another device makes it; the reply's responseData. */
    private String server(String call) throws Exception {
        // Goes past the app with a plain HttpURLConnection to host.server's base URL, so the app's
        // screens and cached data play no part in the answer.
        HttpURLConnection connection = (HttpURLConnection) new URL(host.server.baseUrl() + "/apiV2/" + call).openConnection();
        // Sends the customer id the app stored, so the server answers for this customer.
        connection.setRequestProperty("X-Customer-Id", AppUtils.getPreference("customer_server_id"));
        // try-with-resources closes the stream, and an error status makes getInputStream throw,
        // which fails the test; only the reply's responseData is returned, as text.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("responseData").toString();
        }
    }

    // ---------------------------------------------------------------- a module's levels

    @Test
    public void browsingAModuleOpensItsNextLevelThenTheItem() {
        openModuleOfHome("Studio guide");
        assertShows("Our rooms");
        assertShows("Visit us");
        assertShows("Massage");

        // Counted after the module is open, so the two requests below come one per tapped level.
        int requests = calls("/apiV2/biz/getLevelData");
        host.clickText("Our rooms");
        assertShows("Yoga room");
        assertShows("Coffee bar");
        // The first level's entries give way to the next level's.
        assertFalse(shows("Visit us"));

        host.clickText("Coffee bar");
        assertEquals("Coffee bar", host.text("textAboutUsHeader"));
        assertShows("Open before and after every class.");
        // Two more getLevelData calls: one for Our rooms and one for Coffee bar.
        assertEquals(requests + 2, calls("/apiV2/biz/getLevelData"));
    }

    private void openModuleOfHome(String name) {
        home();
        openModule(name);
        // The header shows the module name, which shows the tap opened the intended module.
        assertEquals(name, host.text("textAboutUsHeader"));
    }

    // ---------------------------------------------------------------- an item's page

    @Test
    public void itemPageShowsEveryKindOfElementAndOpensThem() {
        openModuleOfHome("Studio guide");
        host.clickText("Visit us");
        for (String shown : new String[] {"Opening hours", "Mon-Fri 7:00-21:00, Sat 8:00-14:00.", "5550100",
                "12 Main Street, Springfield", "localhost:8443/pages/timetable.html", "Price list",
                "A tour of the studio", "Morning meditation"}) {
            assertShows(shown);
        }
        // the element icons come from the theme's templates folder (the one the splash loaded), the image from bizImages
        assertFalse(host.server.calls().toString(), host.server.calls().toString().contains("/templates/null/"));
        assertTrue(host.server.calls().toString(), host.server.calls().contains("GET /bizImages/front.jpg"));

        host.clickText("localhost:8443/pages/timetable.html");
        // Nothing handles the view intent in the test, so the log records it as having no
        // activity.
        assertTrue(host.log(), host.log().contains("no activity for http://localhost:8443/pages/timetable.html\n"));
        int downloads = calls("/docs/price-list.pdf");
        host.clickText("Open");
        // Without the storage permission the document is not downloaded and the no_permission
        // toast shows.
        assertToast(host.context().getString(R.string.no_permission));
        host.grant("WRITE_EXTERNAL_STORAGE").clickText("Open");
        // After the grant, the same tap downloads the file once and opens it as a PDF from the
        // Download folder.
        assertEquals(downloads + 1, calls("/docs/price-list.pdf"));
        assertTrue(host.log(), host.log().contains("/Download/price-list.pdf#Intent;type=application/pdf;"));
        host.grant("CALL_PHONE").clickText("5550100");
        // Calling needs CALL_PHONE; once granted, the app sends an ACTION_CALL intent for the tel:
        // number.
        assertTrue(host.log(), host.log().contains("no activity for tel:5550100#Intent;action=android.intent.action.CALL;end\n"));
        // the audio (not in inline mode) and the video open their links in the device's player
        host.click(host.find("buttonPlay", 7)).click(host.find("thumbImg", 6));
        assertTrue(host.log(), host.log().contains("no activity for http://localhost:8443/media/meditation.mp3\n"));
        assertTrue(host.log(), host.log().contains("no activity for http://localhost:8443/media/tour.mp4\n"));
    }

    // ---------------------------------------------------------------- reviews

    @Test
    public void customerRatesAnItemAndSeesTheNewAverage() throws Exception {
        homeSignedUp();
        openModule("Studio guide");
        host.clickText("Visit us");
        // The count is read from the server directly, so the header check does not rest on a
        // number the app computed.
        int before = new JSONArray(server("biz/getReviews?bizid=" + BIZ + "&cr_mod_id=2&cr_item_id=141")).length();
        assertEquals("(" + before + " Reviews)", host.text("reviewNumberTextView"));

        int saves = calls("/apiV2/customer/setReview");
        host.click("buttonRate");
        assertEquals("Write a review", host.text("mainLabel"));
        host.click("btnMakePurchase");
        assertToast("Select a rating");
        // With no rating the save is refused before any setReview call.
        assertEquals(saves, calls("/apiV2/customer/setReview"));

        host.rate("rateRating", 3).type("textBox", "Bright & calm").click("btnMakePurchase");
        assertToast("Review saved");
        // Read again after the save, so the new review is among the ones averaged.
        JSONArray reviews = new JSONArray(server("biz/getReviews?bizid=" + BIZ + "&cr_mod_id=2&cr_item_id=141"));
        assertEquals(before + 1, reviews.length());
        double sum = 0;
        for (int i = 0; i < reviews.length(); i++) {
            sum += reviews.getJSONObject(i).getDouble("cr_rating");
        }
        // Locale.ROOT keeps the decimal point a dot; e.g. ratings 4 and 5 plus the new 3 sum to 12
        // over three reviews, an average shown as 4.0.
        assertEquals(String.format(java.util.Locale.ROOT, "%.1f", sum / reviews.length()), host.text("reviewScore"));
        assertEquals("(" + (before + 1) + " Reviews)", host.text("reviewNumberTextView"));

        host.click("reviewList");
        assertShows("Bright & calm");
    }

    /** 18 and 19 on a guest's item page: rating asks to sign up; reviews and booking need the network. */
    @Test
    public void guestRatingIsAskedToSignUpAndBookingRoutesByTheItemTypeWhenOnline() {
        openModuleOfHome("Studio guide");
        int prefills = calls("/apiV2/customer/getSingleReview");
        int lists = calls("/apiV2/biz/getReviews");
        host.clickText("Massage").click("buttonRate");
        // A guest's rating leads to the sign-up prompt without asking the server for an earlier
        // review.
        assertEquals("Sign up is required", host.text("message"));
        assertEquals(prefills, calls("/apiV2/customer/getSingleReview"));

        // Offline, opening the reviews makes no getReviews call.
        host.back().network(false).click("reviewList");
        assertEquals(lists, calls("/apiV2/biz/getReviews"));
        assertEquals("Book now", host.text("btnSaveMainLayout"));
        host.click("btnSaveMainLayout");
        // By now there are two such toasts, one from the offline reviews tap and one from the
        // offline booking tap, and no Calendar fragment has opened.
        assertEquals(2, toasts(host.context().getString(R.string.menu_label_230)));
        assertEquals(null, screen("Calendar"));

        host.network(true).click("btnSaveMainLayout");
        assertTrue(screen("Calendar") instanceof AddAppointmentFragment);
        // Online, the booking opens the Calendar fragment with the item's meeting type id
        // preselected in its arguments.
        assertEquals("2", screen("Calendar").getArguments().getString("preSelectedMeetingTypeId"));
    }

    // ---------------------------------------------------------------- news

    @Test
    public void newsComesInPagesOfTenAndATapOpensTheStory() {
        home();
        // Counted before the module opens, so the first page's request is one of the three checked
        // below.
        int requests = calls("/apiV2/biz/getLevelData");
        openModule("News");
        RecyclerView list = (RecyclerView) host.find("listNews");
        assertShows("Bring a friend week");
        assertFalse(shows(host.context().getString(R.string.menu_label_267)));

        // the next page comes when the list reaches its end; an empty page ends the paging
        host.scroll("listNews").scroll("listNews");
        // Twelve items: a first page of ten and a second page of two. The second scroll's request
        // returns nothing and paging stops, so there are three getLevelData calls in all.
        assertEquals(12, list.getAdapter().getItemCount());
        assertShows("New tea menu");
        assertShows("Autumn workshop");
        assertEquals(requests + 3, calls("/apiV2/biz/getLevelData"));

        host.item("listNews", 0);
        assertEquals("The spring timetable is out", host.text("textAboutUsHeader"));
        assertShows("Monday and Wednesday at 7:00.");
    }

    // ---------------------------------------------------------------- the photo gallery

    @Test
    public void galleryGridOpensTheSliderAtTheTappedPhoto() {
        home();
        openModule("Gallery");
        RecyclerView grid = (RecyclerView) host.find("gridview");
        // Three columns and three photos, so the whole gallery fits one row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        host.item("gridview", 2);
        assertTrue(host.activity() instanceof Slider);
        ViewPager pager = (ViewPager) host.find("pager");
        assertEquals(3, pager.getAdapter().getCount());
        // The slider starts at the tapped position 2, the third photo, whose URL is the third
        // entry of the galleryImages extra.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(host.activity().getIntent().getStringArrayExtra("galleryImages")[2].endsWith("/bizImages/gallery3.jpg"));
    }

    // ---------------------------------------------------------------- web page, privacy

    @Test
    public void webPageGoesBackForwardHomeAndRefreshesAndPrivacyClosesWithDone() {
        home();
        openModule("About us");
        WebView web = (WebView) host.find("webview");
        String about = host.server.baseUrl() + "/pages/about.html";
        String classes = host.server.baseUrl() + "/pages/classes.html";
        assertEquals(about, web.getUrl());

        // followLink loads classes.html in the WebView, building history for wb_left to go back
        // and wb_right to go forward.
        host.followLink("webview", classes).click("wb_left");
        assertEquals(about, web.getUrl());
        host.click("wb_right");
        assertEquals(classes, web.getUrl());
        host.click("wb_home");
        assertEquals(about, web.getUrl());
        // wb_home returns to the first page and leaves no history to go back to.
        assertFalse(web.canGoBack());
        host.click("wb_refresh");
        // Robolectric's shadow WebView counts reload calls, and one refresh gives 1.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        host.back().clickText("Me").click("btnPrivacyPolicy");
        assertTrue(host.activity() instanceof PersonalZonePopUpActivity);
        assertEquals(host.server.baseUrl() + "/pages/privacy.html", ((WebView) host.find("webview")).getUrl());
        assertEquals("Done", host.text("doneBtn"));
        // Tapping the doneLayout around the Done label closes the popup and returns to the
        // personal zone.
        host.click("doneLayout");
        assertTrue(host.activity() instanceof PersonalZoneMainActivity);
    }

    // ---------------------------------------------------------------- the map

    @Test
    public void findUsShowsTheBusinessOnTheMapOnceLocationIsAllowed() {
        home().clickText("Actions").clickText("Find us");
        // Without the location permissions, tapping Find us opens no Map fragment.
        assertEquals(null, screen("Map"));

        host.grant("ACCESS_FINE_LOCATION").grant("ACCESS_COARSE_LOCATION").clickText("Find us");
        assertNotNull(screen("Map"));
        ViewGroup map = (ViewGroup) host.find("mapview");
        // The marker text is read from the first child of the map view's first child, so a change
        // in that view's layout breaks this lookup.
        String marker = ((TextView) ((ViewGroup) map.getChildAt(0)).getChildAt(0)).getText().toString();
        assertEquals("Corner Studio | Main Street 12 Springfield | lat/lng: (40.7484,-73.9857)", marker);
    }

    // ---------------------------------------------------------------- chat

    /** Loaded with 21 earlier messages: the page of the last 20 under a "more" row; then two sent, an empty one ignored. */
    @Test
    public void chatShowsTheLastTwentyMessagesSendsNewOnesAndIgnoresAnEmptyOne() throws Exception {
        home();
        // 21 messages with minutes 01 to 21 and ch_dir 1 for even ids and 0 for odd ones, saved on
        // the device before the module opens.
        JSONArray stored = new JSONArray();
        for (int i = 1; i <= 21; i++) {
            stored.put(new JSONObject().put("ch_id", String.valueOf(i)).put("ch_time", String.format("2024-03-01 09:%02d:00", i))
                    .put("ch_message", "Message " + i).put("ch_dir", i % 2 == 0 ? "1" : "0").put("cust_pic", ""));
        }
        ChatSync.saveMessages(BIZ, stored, AppUtils.getPreference("customer_server_id"));
        int syncs = calls("/apiV2/customer/syncChat");
        int sends = calls("/apiV2/customer/sendChat");
        openModule("Chat");
        // Opening the chat syncs with the server once.
        assertEquals(syncs + 1, calls("/apiV2/customer/syncChat"));
        ListView chat = (ListView) host.find("listBtnList");
        // 21 rows: a more row with id -99 on top, then messages 2 to 21, the last 20 of the 21
        // saved.
        assertEquals(21, chat.getAdapter().getCount());
        assertEquals(-99L, message(chat, 0).getMessageId());
        assertEquals("Message 2", message(chat, 1).getMessageText());
        assertEquals("Message 21", message(chat, 20).getMessageText());

        host.click("bt_send");
        // An empty text makes no sendChat call.
        assertEquals(sends, calls("/apiV2/customer/sendChat"));
        host.type("textBox", "Hello there").click("bt_send");
        host.type("textBox", "Is 8:00 full?").click("bt_send");
        assertEquals(sends + 2, calls("/apiV2/customer/sendChat"));
        // The text box is cleared after a send.
        assertEquals("", host.text("textBox"));

        int count = chat.getAdapter().getCount();
        assertEquals("Hello there", message(chat, count - 2).getMessageText());
        assertEquals("Is 8:00 full?", message(chat, count - 1).getMessageText());
        String id = AppUtils.getPreference("customer_server_id");
        // With lastid=0 the server returns two rows, the two sent here, because the 21 earlier
        // messages were saved only on the device.
        JSONArray kept = new JSONObject(server("customer/syncChat?bizid=" + BIZ + "&custid=" + id + "&lastid=0")).getJSONArray("rows");
        assertEquals(2, kept.length());
        assertEquals("Is 8:00 full?", kept.getJSONObject(1).getString("ch_message"));

        // Offline, the send is stopped with the no_internet toast before any sendChat call.
        host.network(false).type("textBox", "Are you there?").click("bt_send");
        assertToast(host.context().getString(R.string.no_internet));
        assertEquals(sends + 2, calls("/apiV2/customer/sendChat"));
    }

    private static com.biz.dataManagement.MessagesData message(ListView chat, int position) {
        // Casts a chat row to MessagesData; the more row is one too, carrying the id -99.
        return (com.biz.dataManagement.MessagesData) chat.getAdapter().getItem(position);
    }
}
