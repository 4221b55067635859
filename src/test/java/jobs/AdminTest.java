/*
 * Drives the admin side of the app. adminApp opens the app with business id 2 and marks the host
 * server's call count, and dashboard logs in on top of that. Each test then walks the dashboard's
 * edit, promote and engage screens. The static helpers are shared with the other admin test
 * classes: count tallies server calls after the mark by action name, field finds a form row by
 * tag, and topFragment names the fragment on top of MyApp. Local checks are pressed with tap and
 * answered with a toast, and a count that stays at 0 shows no call was sent; saves use host.click,
 * which waits for the server before the next step.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lormeDex.MyApp;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import host.AppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The admin side: the splash with the admin business id (2) opens MyApp, where the
 * stand-in's owner (owner@corner-studio.test / studio123) logs in and edits the app.
 */
@RunWith(host.HostRunner.class)
public class AdminTest {

    /** The admin app from its start: the splash with business id 2 opens the admin login. */
    static AppHost adminApp() {
        AppHost host = new AppHost();
        // mark is taken from the new host's server before start, so every call the splash and
        // login screens make is counted by count; a test that skips adminApp counts from whatever
        // mark an earlier test left.
        mark = host.server.calls().size();
        // The bizid in the opening link chooses the app: 2 opens the admin login, while a customer
        // business id opens the customer app, as the bubbles test does later.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=2")));
        // the admin screens have no timers: a step waits only for the server
        host.settleMillis = 200;
        // Set together with settleMillis; a test that later opens a customer app on the same host
        // raises both again.
        host.quietMillis = 250;
        // loginButton leads from the splash to the e-mail and password form.
        return host.click("loginButton");
    }

    /** Logged in as the stand-in's owner: the dashboard. */
    static AppHost dashboard() {
        AppHost host = adminApp();
        set(host, "emailText", "owner@corner-studio.test");
        set(host, "passwordText", "studio123");
        // A successful login lands on the dashboard; every test that needs the admin logged in
        // starts here.
        return host.click("loginAppButton");
    }

    /**
     * Seconds in a day, 86400, for the seconds-based timestamps that AppUtils.formatDate is given.
     */
    static final long DAY = 24 * 3600;

    /** The stand-in keeps its calls across tests: those of this test come after this mark. */
    static int mark;

    static long count(AppHost host, String action) {
        // Only calls after mark are looked at. A call counts when it ends with "
        // /api/app_admin.php?action=" plus the name, so both GET and POST count, and "login" does
        // not match an action such as "xlogin", because the = must come right before the name.
        return host.server.calls().subList(mark, host.server.calls().size()).stream()
                .filter(call -> call.endsWith(" /api/app_admin.php?action=" + action)).count();
    }

    static String toast() {
        // Robolectric keeps the text of the latest toast shown, so a check that showed no new
        // toast is compared against an older one.
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(AppHost host, int id) {
        // Resolves the app's string resource, so the expected messages follow the app's own
        // strings rather than copied text.
        return host.context().getString(id);
    }

    /** A tap whose answer is local (a check, a toast): no wait for the app to settle. */
    static void tap(AppHost host, String id) {
        // performClick runs the listener at once, so the next line can read its toast with no
        // settle.
        host.find(id).performClick();
    }

    static void set(AppHost host, String id, String text) {
        ((EditText) host.find(id)).setText(text);
    }

    /** The form's field with that tag (the rows FormBuilder built). */
    static EditText field(AppHost host, String tag) {
        // findViewWithTag searches dataLayout depth first and returns the first view with that
        // tag, or null if there is none, which the cast passes through.
        return (EditText) host.find("dataLayout").findViewWithTag(tag);
    }

    @Test
    public void loginChecksTheFieldsResetsThePasswordAndOpensTheDashboard() {
        AppHost host = adminApp();
        // With both fields empty the login is refused before any request is sent.
        tap(host, "loginAppButton");
        assertEquals(string(host, R.string.all_fields_reqwired), toast());
        set(host, "emailText", "owner");
        set(host, "passwordText", "studio123");
        // A malformed e-mail is also refused locally, so no login call has been made yet.
        tap(host, "loginAppButton");
        assertEquals(string(host, R.string.wrong_mail_format), toast());
        assertEquals(0, count(host, "login"));

        // forgot password: the server's message is shown
        set(host, "emailText", "nobody@corner-studio.test");
        host.click("adminForgotButton");
        // For an unknown e-mail the toast is the server's own message.
        assertEquals("No account with this e-mail", toast());

        set(host, "emailText", "owner@corner-studio.test");
        set(host, "passwordText", "wrong");
        host.click("loginAppButton");
        assertEquals("Wrong e-mail or password", toast());
        set(host, "passwordText", "studio123");
        host.click("loginAppButton");
        assertEquals("Corner Studio", host.text("appName", 0));
        // Two login calls, the wrong password and the right one; the local refusals sent none.
        assertEquals(2, count(host, "login"));
        // the password is sent in the body, not in the address
        assertTrue(host.server.calls().subList(mark, host.server.calls().size()).contains("POST /api/app_admin.php?action=login"));
    }

    @Test
    public void dashboardShowsTheStatisticsAndOpensItsSections() {
        AppHost host = dashboard();
        assertEquals("Submitted", host.text("androidIconLabel", 0));
        // the second page (a swipe): the statistics; the first dot turns back
        host.swipe("manageFlipper");
        assertEquals("128", host.text("installTotal", 0));
        assertEquals("1250.00", host.text("revenueTotal", 0));
        host.click("dot0");

        // Each section button shows its own header and items: promote shows coupons, and engage
        // shows classes.
        host.click("promoteApp");
        assertEquals(string(host, R.string.promote_app), host.text("headerLabel", 0));
        assertEquals(View.VISIBLE, host.find("promoteCoupons").getVisibility());
        host.click("ic_engage");
        assertEquals(string(host, R.string.engage_app), host.text("headerLabel", 0));
        assertEquals(View.VISIBLE, host.find("engageClasses").getVisibility());

        // Publish: the store listing to submit
        host.back().click("publishLayout");
        // Publishing opens the submission screen and loads the store listing once.
        assertEquals("SubmissionFragment", topFragment(host));
        assertEquals(1, count(host, "storeListing"));
    }

    @Test
    public void aStructureIsChosenForTheHomeScreenOrLeadsToThePlans() {
        AppHost host = dashboard().click("editApp").click("editMainPage");
        assertEquals(1, count(host, "getStructures"));
        assertEquals("Featured items", host.text("title112", 0));

        // a structure the plan does not hold leads to the plans
        host.click("layout102disable");
        // A disabled structure does not open its form; it leads to the plans fragment, and back
        // returns to the structures.
        assertEquals("PlansFragment", topFragment(host));
        host.back();

        host.click("structure112").click("btn_fill_struct");
        // The filled structure opens its edit preview and loads the current home layout once.
        assertEquals("AdminPreviewFragment2", topFragment(host));
        assertEquals(1, count(host, "getHomeLayout"));
    }

    @Test
    public void theHomeScreenContentIsEditedAndSaved() {
        AppHost host = dashboard().click("editApp").click("editMainPage").click("structure112").click("btn_fill_struct");
        // The title field arrives already filled from getHomeLayout.
        EditText title = (EditText) host.find("textBox", 0);
        assertEquals("Welcome to Corner Studio", title.getText().toString());

        // the action button's text is required
        tap(host, "btn_save_form");
        // The empty action text (textBox 3) is caught locally, so setConectedListLayout is still
        // at 0.
        assertEquals(string(host, R.string.fill_required_fields), toast());
        assertEquals(0, count(host, "setConectedListLayout"));

        title.setText("Spring classes");
        ((EditText) host.find("textBox", 3)).setText("Book now");
        host.click("btn_save_form");
        assertEquals(1, count(host, "setConectedListLayout"));
        // Saving shows a snackbar. The latest one must begin with the saved message, and the whole
        // snackbar list is the failure text.
        assertTrue(host.snackbars().toString(), host.snackbars().get(host.snackbars().size() - 1).startsWith(string(host, R.string.forms_saved)));

        // the button leads to a product: none picked yet, then one from the item picker
        host.click("radioProductRewards");
        // Choosing product as the button's target makes a picked product required.
        tap(host, "btn_save_form");
        assertEquals(string(host, R.string.pick_product), toast());
        host.click("textChangeProductRewards");
        assertEquals("ProductPickerFragment", topFragment(host));
        assertEquals(1, count(host, "getLayoutItemsToConnect"));
        // The title is read from the picker row's BizItem tag before the click, so the check does
        // not depend on a fixed product name.
        String picked = ((com.biz.dataManagement.BizItem) host.find("contentWrapper", 1).getTag()).getTitle();
        host.click(host.find("contentWrapper", 1));
        assertEquals(picked, ((TextView) host.find("dataLayout").findViewById(R.id.listTitle)).getText().toString());

        // a new featured item from the service editor: its picture and label
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) host.find("dataLayout").findViewById(R.id.viewPager);
        // The pager size is read before the add; after the service editor's OK the pager holds one
        // more item, and the next save is the second setConectedListLayout call.
        int shown = pager.getAdapter().getCount();
        host.click("addItemId");
        assertEquals("ServiceEditFragment", topFragment(host));
        host.click("changeImage").pick(new File("src/main/res/drawable/star.png"));
        set(host, "textBox", "Yoga mats");
        host.click("btnOkPopUp");
        assertEquals(shown + 1, pager.getAdapter().getCount());
        host.click("btn_save_form");
        assertEquals(2, count(host, "setConectedListLayout"));

        // a simple structure, which connects no items, saves its title
        host.back().click("structure0").click("btn_fill_struct");
        // The simple structure shows the title saved through the connected-list structure; its own
        // save uses setSimpleHomeLayout, and reopening shows the new title.
        assertEquals("Spring classes", host.text("textBox", 0));
        set(host, "textBox", "Hello studio");
        host.click("btn_save_form");
        assertEquals(1, count(host, "setSimpleHomeLayout"));
        host.back().click("structure0").click("btn_fill_struct");
        assertEquals("Hello studio", host.text("textBox", 0));
    }

    /** The button (98) and bubbles (99) structures: the buttons the customer app shows. */
    @Test
    public void theButtonAndBubblesAreEditedAndTheCustomerAppShowsThem() {
        AppHost host = dashboard().click("editApp").click("editMainPage").click("structure98").click("btn_fill_struct");
        assertEquals("Book a session", host.text("buttonMainTitle", 0));
        set(host, "buttonMainTitle", "");
        // An empty main title is caught locally, before any call.
        tap(host, "btn_save_form");
        assertEquals(string(host, R.string.fill_required_fields), toast());
        set(host, "buttonMainTitle", "Claim a coffee");
        set(host, "textDescription", "Your class pack is waiting");
        set(host, "buttonSuccessTitle", "Enjoy");
        set(host, "textSuccessDescription", "See you soon");
        // the button hands out a coupon: none picked yet, then one from the business's coupons
        host.item("spinnerBox", 1);
        tap(host, "btn_save_form");
        assertEquals(string(host, R.string.choose_coupon), toast());
        assertEquals(0, count(host, "setButtonsHomeLayout"));
        host.click("select_coupon").clickText("Class pack deal");
        host.click("btn_save_form");
        // With the coupon chosen the save goes through as the first setButtonsHomeLayout call, and
        // reopening shows the success texts typed before.
        assertEquals(1, count(host, "setButtonsHomeLayout"));
        // the after-booking texts come back where they were typed
        host.back().click("structure98").click("btn_fill_struct");
        assertEquals("Enjoy", host.text("buttonSuccessTitle", 0));
        assertEquals("See you soon", host.text("textSuccessDescription", 0));

        // the bubbles: the L and M bubbles are required
        host.back();
        host.click("structure99").click("btn_fill_struct");
        Spinner medium = (Spinner) host.find("spinnerBox", 2);
        // The medium bubble's spinner starts on the option with id 0, which counts as empty, so
        // the save is refused until option 2 is chosen.
        assertEquals("0", ((com.biz.dataManagement.BizConfig) medium.getSelectedItem()).getId());
        tap(host, "btn_save_form");
        assertEquals(string(host, R.string.fill_required_fields), toast());
        host.item("spinnerBox:2", 2);
        host.click("btn_save_form");
        // Two setButtonsHomeLayout calls in all: one for the button structure and one for the
        // bubbles.
        assertEquals(2, count(host, "setButtonsHomeLayout"));

        // the customer app of the bubbles business (its splash and tour have timers)
        host.settleMillis = 3000;
        host.quietMillis = 600;
        // The same host now opens a customer business, whose timed screens need the longer waits
        // set just before.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=393043")));
        host.click("skipButton").click("calimBtn").click("skipButton");
        // The customer app shows the medium bubble's text and, in the XL button's bottom line, the
        // description typed into the button structure earlier.
        assertEquals("Find us", host.text("mediumButtonText", 0));
        assertEquals("Your class pack is waiting", host.text("xlButtonBottomText", 0));
    }

    /** A service item of the item pager (116), with its picture. */
    @Test
    public void anItemPagerServiceItemIsAddedAndSaved() {
        AppHost host = dashboard().click("editApp").click("editMainPage").click("structure116").click("btn_fill_struct");
        // Items are counted before the add; after saving, the reopened structure holds exactly one
        // more.
        int shown = ((com.woxthebox.draglistview.DragListView) host.find("dragListView")).getAdapter().getItemCount();
        host.click("addItemId");
        assertEquals("ServiceEditFragment", topFragment(host));
        host.click("changeImage").pick(new File("src/main/res/drawable/star.png"));
        host.click("btnOkPopUp");
        host.click("btn_save_form");
        assertEquals(1, count(host, "setConectedListLayout"));
        host.back().click("structure116").click("btn_fill_struct");
        assertEquals(shown + 1, ((com.woxthebox.draglistview.DragListView) host.find("dragListView")).getAdapter().getItemCount());
    }

    /** The brand's app name, and the working hours of one day. */
    @Test
    public void theBrandNameAndADaysHoursAreSavedAndShown() {
        AppHost host = dashboard().click("editApp").click("editBrand");
        field(host, "biz_short_name").setText("Corner Yoga");
        host.click("btn_save_form");
        assertEquals(1, count(host, "setBrand"));
        // Back and then editBrand reopens the form from what was saved; two more backs reach the
        // dashboard, whose app name shows the new name.
        host.back().click("editBrand");
        assertEquals("Corner Yoga", field(host, "biz_short_name").getText().toString());
        host.back().back();
        assertEquals("Corner Yoga", host.text("appName", 0));

        // the hours are half-hour options from 00:00: Monday 08:00-17:00; Tuesday keeps 08:00-20:00
        host.click("editApp").click("editWorkingHours");
        // The options are half hours from 00:00, so the position is hours times 2, plus 1 for :30.
        // Position 16 is 08:00, 34 is 17:00 and 40 is 20:00.
        assertEquals(16, ((Spinner) host.find("spinnerBox", 0)).getSelectedItemPosition());
        // spinnerBox1:0 is Monday's closing time; Tuesday's, spinnerBox1 at index 1, is left at
        // 40.
        host.item("spinnerBox1:0", 34);
        host.click("btn_save_form");
        assertEquals(1, count(host, "setWorkingHours"));
        host.click("editWorkingHours");
        assertEquals(16, ((Spinner) host.find("spinnerBox", 0)).getSelectedItemPosition());
        assertEquals(34, ((Spinner) host.find("spinnerBox1", 0)).getSelectedItemPosition());
        assertEquals(40, ((Spinner) host.find("spinnerBox1", 1)).getSelectedItemPosition());
    }

    @Test
    public void theBusinessFormsAreLoadedCheckedAndSaved() {
        AppHost host = dashboard().click("editApp").click("editContactInfo");
        field(host, "biz_yelp_id").setText("corner-studio");
        host.click("btn_save_form");
        assertEquals(1, count(host, "setContactDetails"));
        // The save also updates the bizData that MyApp holds, not only the server.
        assertEquals("corner-studio", ((MyApp) host.activity()).bizData.getYelp());
        assertEquals("corner-studio", field(host, "biz_yelp_id").getText().toString());

        // a form the server fills: the settings, saved back
        host.back().click("editSettings");
        // The settings form is filled from getSettings and saved back unchanged as one setSettings
        // call.
        assertEquals(1, count(host, "getSettings"));
        host.click("btn_save_form");
        assertEquals(1, count(host, "setSettings"));

        // the store listing, under Promote
        host.back().click("ic_promote").click("promoteStoreListing");
        // The store listing opens with the business's current short name.
        assertEquals("Corner Studio", field(host, "biz_short_name").getText().toString());
        field(host, "biz_short_name").setText("");
        tap(host, "btn_save_form");
        assertEquals(string(host, R.string.fill_required_fields), toast());
        field(host, "biz_short_name").setText("Corner Studio Pro");
        host.click("btn_save_form");
        assertEquals(1, count(host, "setStoreListing"));
        assertEquals(string(host, R.string.forms_saved), host.snackbars().get(host.snackbars().size() - 1));
    }

    @Test
    public void couponsAreListedCheckedCreatedHiddenAndDeleted() {
        AppHost host = dashboard().click("promoteApp").click("promoteCoupons");
        assertEquals(1, count(host, "getCouponsList"));
        // Rows before the add: the new coupon is expected at index listed, the end of the list.
        int listed = ((android.support.v7.widget.RecyclerView) host.find("listBtnList")).getAdapter().getItemCount();

        host.click("adminAdd");
        assertEquals("CouponEditFragment", topFragment(host));
        TextView from = (TextView) host.find("dataLayout").findViewWithTag("1_valid_field");
        TextView to = (TextView) host.find("dataLayout").findViewWithTag("2_valid_field");
        field(host, "md_head").setText("Half price Monday");
        field(host, "md_desc").setText("Every Monday");
        field(host, "md_info").setText("Half price on all classes");

        // the dates as the date picker writes them
        from.setText(AppUtils.formatDate(DAY * 2000));
        // DAY times 2000 and DAY times 1990 give an end date ten days before the start, which is
        // refused first.
        to.setText(AppUtils.formatDate(DAY * 1990));
        tap(host, "btn_save_form");
        assertEquals(string(host, R.string.end_date_error), toast());
        // Seconds since the epoch, the same unit as DAY.
        long today = System.currentTimeMillis() / 1000;
        // A start three days in the past with an end thirty days ahead is refused for the start;
        // moving the start three days ahead passes both date checks.
        from.setText(AppUtils.formatDate(today - DAY * 3));
        to.setText(AppUtils.formatDate(today + DAY * 30));
        tap(host, "btn_save_form");
        assertEquals(string(host, R.string.start_date_error), toast());
        from.setText(AppUtils.formatDate(today + DAY * 3));
        // With the dates right, a terms link that is not a URL is the next check, and there is
        // still no editCoupon call.
        field(host, "md_info1").setText("not a link");
        tap(host, "btn_save_form");
        assertEquals(string(host, R.string.wrong_terms_link), toast());
        assertEquals(0, count(host, "editCoupon"));

        field(host, "md_info1").setText("https://corner-studio.test/terms");

        // sold for more than it is worth
        View form = host.find("dataLayout");
        ((CompoundButton) form.findViewWithTag("sell_coupon")).setChecked(true);
        ((CompoundButton) form.findViewWithTag("1_coupon_type")).setChecked(true);
        ((Spinner) host.find("discountType")).setSelection(1);
        field(host, "coupon_price").setText("20");
        set(host, "textBuy", "25");
        // A buy price of 25 above the coupon price of 20 is refused; the sell box is then
        // unticked, so the next save no longer checks prices.
        tap(host, "btn_save_form");
        assertEquals(string(host, R.string.sell_price_error), toast());
        ((CompoundButton) form.findViewWithTag("sell_coupon")).setChecked(false);

        // its picture, picked from the gallery
        host.click(form.findViewWithTag("v_md_icon").findViewById(R.id.changeImage)).pick(new File("src/main/res/drawable/star.png"));
        // With the picture picked from the gallery the save goes through as one editCoupon call
        // and closes the form.
        host.click("btn_save_form");
        assertEquals(1, count(host, "editCoupon"));

        // the form closes on the list, which shows the new coupon; it is hidden and deleted
        assertEquals("Half price Monday", host.text("txtHeader", listed));
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) host.find("listBtnList");
        // The list grows by one; hiding and deleting that row send one call each, and the count
        // returns to listed.
        assertEquals(listed + 1, list.getAdapter().getItemCount());
        host.click(host.find("hideButton", listed));
        assertEquals(1, count(host, "hideCoupon"));
        host.click(host.find("deleteButton", listed));
        assertEquals(1, count(host, "deleteCoupon"));
        assertEquals(listed, ((android.support.v7.widget.RecyclerView) host.find("listBtnList")).getAdapter().getItemCount());
    }

    @Test
    public void pagesAreShownOrderedAndTheirElementsEdited() {
        AppHost host = dashboard().click("editApp").click("editPages");
        assertEquals("News", host.text("listTitle", 0));
        assertEquals("Gallery", host.text("listTitle", 1));
        // The eye icon of the second page toggles its visibility at once; the save then sends the
        // page order.
        host.click(host.find("visibleImage", 1));
        assertEquals(1, count(host, "setModuleVisibility"));
        host.click("btn_save_form");
        assertEquals(1, count(host, "setModulesOrder"));

        // the News page's articles: one hidden, one deleted, two selected and deleted, the order saved
        host.click(host.find("contentWrapper", 0));
        // Row indexes count from 0, so hideButton 2 belongs to the third article, whose button
        // then reads Show.
        assertEquals("New coffee beans", host.text("listTitle", 1));
        host.click(host.find("hideButton", 2));
        assertEquals(string(host, R.string.admin_show), host.text("hideButton", 2));
        host.click(host.find("deleteButton", 3));
        // Two rows are ticked and removed together; the single save then sends every change as one
        // saveBizLevels call.
        host.click(host.find("selectBox", 4)).click(host.find("selectBox", 5)).click("deleteSelected");
        host.click("btn_save_form");
        assertEquals(1, count(host, "saveBizLevels"));

        // the second article in its form: its title changes, its text stays
        host.click(host.find("contentWrapper", 1));
        set(host, "textBox", "");
        // An empty title is refused locally, before editElement.
        tap(host, "btnOkPopUp");
        assertEquals(string(host, R.string.fill_required_fields), toast());
        set(host, "textBox", "Coffee beans are back");
        host.click("btnOkPopUp");
        assertEquals(1, count(host, "editElement"));
        host.back().click(host.find("contentWrapper", 0));
        // Reopening the page lists the edited title together with the rows left after the deletes.
        assertEquals("Coffee beans are back", host.text("listTitle", 1));
        assertEquals("Meet our new trainer", host.text("listTitle", 3));
        assertEquals("The studio turns five", host.text("listTitle", 4));
    }

    /** A video row of a page (next view YouTube) opens its video's form: only a video link is saved. */
    @Test
    public void aVideoRowsLinkIsCheckedAndSaved() {
        // Scrolling the list reaches the guide page, whose elements load as the second
        // getBizLevels call.
        AppHost host = dashboard().click("editApp").click("editPages").scroll("dragListView").clickText("Studio guide");
        host.clickText("Studio tour");
        assertEquals(2, count(host, "getBizLevels"));
        field(host, "md_info").setText("no link");
        // Text that is not a URL is refused locally, with no editElement call.
        tap(host, "btn_save_form");
        assertEquals(string(host, R.string.wrong_url), toast());
        assertEquals(0, count(host, "editElement"));
        field(host, "md_info").setText("http://example.test/clip");
        // A URL that is not a video passes the local check, so one editElement call is made before
        // the wrong-video toast. The last link then makes the second call: 0, then 1, then 2.
        host.click("btn_save_form");
        assertEquals(string(host, R.string.wrong_video_url), toast());
        field(host, "md_info").setText("https://www.youtube.com/watch?v=corner1");
        host.click("btn_save_form");
        assertEquals(2, count(host, "editElement"));
        host.clickText("Studio tour");
        // Reopening the row shows the saved link.
        assertEquals("https://www.youtube.com/watch?v=corner1", field(host, "md_info").getText().toString());
    }

    @Test
    public void classesAndCategoriesAreManagedFromTheEngageSection() {
        AppHost host = dashboard().click("engageApp").click("engageClasses");
        assertEquals(1, count(host, "getClassesList"));
        String name = host.text("txtHeader", 0);
        host.click(host.find("txtHeader", 0));
        // The class form opens with the row's name, and the save sends it once with " plus" added.
        assertEquals(name, field(host, "class_name").getText().toString());
        field(host, "class_name").setText(name + " plus");
        host.click("btn_save_form");
        assertEquals(1, count(host, "classDetails"));

        host.back().click("engageCategories");
        // Opening the categories loads their list once, and the first row opens its product links.
        assertEquals(1, count(host, "getCategoriesList"));
        host.click(host.find("text1", 0));
        // Saving a category unchanged still sends saveCategoryProduct once.
        host.click("btn_save_form");
        assertEquals(1, count(host, "saveCategoryProduct"));
    }

    @Test
    public void formFieldChecksGiveTheirCodes() {
        // -1 required, -2 e-mail (contact form)
        AppHost host = dashboard().click("editApp").click("editContactInfo");
        field(host, "biz_e_mail").setText("");
        tap(host, "btn_save_form");
        assertEquals(string(host, R.string.fill_required_fields), toast());
        field(host, "biz_e_mail").setText("desk@corner");
        tap(host, "btn_save_form");
        // The empty field and then desk@corner are each refused with their own toast, and no
        // setContactDetails call is sent.
        assertEquals(string(host, R.string.wrong_mail_format), toast());
        assertEquals(0, count(host, "setContactDetails"));
    }

    static String topFragment(AppHost host) {
        java.util.List<android.support.v4.app.Fragment> fragments =
                ((MyApp) host.activity()).getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the one on top; an empty list would
        // throw, and any activity other than MyApp fails the cast.
        return fragments.get(fragments.size() - 1).getClass().getSimpleName();
    }
}
