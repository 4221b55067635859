package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ProductColumns;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The shop of the sample business: "Shop" in the bottom menu (mod 9),
 * the cart and checkout pop-up (ActionPopUp), "Coupons" among the modules, "Me" for the orders
 * and the payment requests.
 */
@RunWith(host.HostRunner.class)
public class ShopTest {
    /** The server calls made before this test's app started (the stand-in keeps them all). */
    private int callsBefore;

    private AppHost host() {
        AppHost host = new AppHost();
        callsBefore = host.server.calls().size();
        return host;
    }

    /** Starts the app and signs up with a new phone number from the registration screen. */
    private AppHost member(String name) {
        String phone = "555" + (1000000 + (int) (Math.random() * 8999999));
        AppHost host = host().launch();
        return host.click("skipButton").click("calimBtn").type("editFullName", name).type("editMobileNumber", phone)
                .click("agreeCheckBox").click("verifyButton").type("validationCodeValue", "{code:" + phone + "}")
                .click("verifyButton").click("secenderyButton");
    }

    /** Starts a business from a link to it, skips the tour and the sign-up: a guest. */
    private AppHost guestAt(String bizId) {
        AppHost host = host();
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=" + bizId)));
        return host.click("skipButton").click("calimBtn").click("skipButton");
    }

    private long count(AppHost host, String call) {
        return host.server.calls().subList(callsBefore, host.server.calls().size()).stream().filter(call::equals).count();
    }

    static boolean orange(AppHost host, String id) {
        return ((TextView) host.find(id)).getCurrentTextColor() == host.context().getColor(R.color.purchaceOrange);
    }

    static long cart(String table) {
        return PaptapApplication.getBoxStore().boxFor(PTProductObject.class).query()
                .equal(ProductColumns.cartTypeProperty, table).build().count();
    }

    static boolean toasted(AppHost host, int id) {
        return host.log().contains("toast: " + host.context().getString(id));
    }

    @Test
    public void aProductIsPickedByItsVariantsAddedToTheCartOrBoughtAtOnce() {
        AppHost host = guestAt("393041");
        host.clickText("Shop");
        assertEquals("Espresso cup", host.text("txtHeader", 0));
        assertEquals("Studio T-shirt", host.text("txtHeader", 1));
        host.item("gridview", 1);
        assertEquals("20.00 USD", host.text("priceText", 0));
        // colour and size not picked yet: three variants left, nothing is added
        host.click("addToCartButton");
        assertTrue(host.log(), toasted(host, R.string.menu_label_393));
        assertEquals(0, cart("tbl_cart"));
        // a colour is tapped on its name, a size on its option, as they are shown side by side
        assertTrue(host.findText("M").getWidth() > 0);
        host.clickText("Black").clickText("M");
        assertEquals("22.00 USD", host.text("priceText", 0));
        host.click("addToCartButton");
        assertEquals(1, cart("tbl_cart"));
        // "Buy now" opens the cart at once, with that product alone
        host.back().item("gridview", 0);
        host.click("buyNowButton");
        assertEquals("com.jaltaTix.ActionPopUp", host.activity().getClass().getName());
        assertEquals("Espresso cup", host.text("txtProductName", 0));
        assertEquals("12.00 USD", host.text("totalValue", 0));
        assertEquals(1, cart("tbl_express"));
    }

    @Test
    public void theCartIsEditedCheckedAndPaidInCashThenListedInMyOrders() {
        AppHost host = member("Dana");
        host.clickText("Shop").clickText("Espresso cup").click("addToCartButton");
        host.back().clickText("Studio T-shirt").click(host.find("colorLayout", 0)).click(host.find("txtType", 1)).click("addToCartButton");
        host.click("imgButtonChart");
        assertEquals("Espresso cup", host.text("txtProductName", 0));
        assertEquals("Studio T-shirt", host.text("txtProductName", 1));
        assertEquals("Colour: Black\nSize: M", host.text("txtVariations", 1));
        assertEquals("34.00 USD", host.text("totalValue", 0));
        host.click(host.find("btnDelete", 1));
        assertEquals("12.00 USD", host.text("totalValue", 0));
        assertEquals(1, cart("tbl_cart"));
        host.clickText("+");
        assertEquals("2", host.text("qtyLabel", 0));
        assertEquals("24.00 USD", host.text("totalValue", 0));

        // shipping: the address is checked before the payment step
        host.click("checkoutBtn").click("payment_button");
        assertEquals("Address - required", host.text("address1ShippingLabel", 0));
        assertEquals("City - required", host.text("cityShippingLabel", 0));
        assertEquals(host.context().getString(R.string.menu_label_253), host.text("payment_button", 0));
        host.type("address1ShippingEdit", "12 Main Street").type("cityShippingEdit", "Springfield").item("spinnerCountry", 1);
        host.clickText("Courier: 5 USD (48-72 hours)");
        assertEquals("29.00 USD", host.text("totalValue", 0));
        host.click("payment_button");

        // the billing checks: nothing is sent while a field is wrong
        host.click("ccButton").type("emailEdit", "a@").type("nameEdit", "D").type("creditEdit", "1234").type("dateEdit", "1/2")
                .type("cvvEdit", "1").click("btn_ok_buy");
        assertEquals("Email - not valid", host.text("emailLabel", 0));
        assertEquals("Name - required", host.text("nameLabel", 0));
        assertEquals("Credit card - required", host.text("creditLabel", 0));
        assertTrue(orange(host, "dateLabel") && orange(host, "cvvLabel") && orange(host, "termsLabel"));
        assertEquals(0, count(host, "POST /checkout/payment_api.php"));
        // a good card goes to the payment processor, which declines it
        host.type("emailEdit", "dana@example.com").type("nameEdit", "Dana Levi").type("creditEdit", "4242424242424242")
                .type("dateEdit", "12/30").type("cvvEdit", "123").click("termsCheckBox").click("btn_ok_buy");
        assertTrue(host.log(), host.log().contains("toast: declined"));
        assertEquals(1, count(host, "POST /checkout/payment_api.php"));
        assertEquals(0, count(host, "POST /apiV2/customer/setCustomerOrder"));

        // cash completes the order
        host.click("cashButton").click("btn_ok_buy");
        assertEquals("Your purchase is complete", host.text("congratulation2", 0));
        assertEquals(1, count(host, "POST /apiV2/customer/setCustomerOrder"));
        assertEquals(0, cart("tbl_cart"));
        host.click("close_congratulation").back();

        // the new order (not paid yet) comes first in My orders and opens in full
        host.clickText("Me").clickText("Orders");
        assertEquals("29.00 USD", host.text("txtTotal", 0));
        host.click(host.find("btn_details", 0));
        assertEquals("Espresso cup", host.text("txtProductName", 0));
        assertEquals("2", host.text("txtQuantityValue", 0));
        assertEquals("5.00 USD", host.text("txtShippingPrice", 0));
        // the subtotal kept with the order follows the changed quantity (2 x 12.00)
        assertEquals("24.00 USD", host.text("txtSubTotal", 0));
        assertEquals("29.00 USD", host.text("txtAmount", 0));
    }

    @Test
    public void aFreeCouponIsClaimedAndAPricedOneGoesToTheCart() {
        AppHost host = member("Lee");
        host.clickText("Modules").clickText("Coupons");
        assertEquals("Free coffee", host.text("cuponHeader", 0));
        assertEquals("Class pack deal", host.text("cuponHeader", 1));
        host.clickText("Free coffee");
        // offline the claim is refused
        host.network(false).click("floatingButtonIcon");
        assertTrue(host.log(), toasted(host, R.string.menu_label_230));
        assertEquals(0, count(host, "POST /apiV2/biz/claimFreeCoupon"));
        host.network(true).click("floatingButtonIcon");
        assertTrue(host.log(), toasted(host, R.string.menu_label_228));
        assertEquals(1, count(host, "POST /apiV2/biz/claimFreeCoupon"));
        assertEquals("Free coffee", PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).getAll().get(0).getTitle());

        host.back().clickText("Class pack deal").click("floatingButtonIcon");
        assertEquals("com.jaltaTix.ActionPopUp", host.activity().getClass().getName());
        assertEquals("Class pack deal", host.text("txtProductName", 0));
        assertEquals("40.00 USD", host.text("totalValue", 0));
        assertEquals(1, cart("tbl_cart_booking"));

        // the claimed coupon in My rewards: its redeemed status is asked
        host.click("imgButtonClose").back().clickText("Me").clickText("My rewards").clickText("Free coffee");
        assertEquals(1, count(host, "GET /apiV2/customer/getIsRedeemed"));
        // unclaimed there, it goes back to the server
        host.click("unclaimBtn");
        assertEquals(1, count(host, "POST /apiV2/biz/unclaimFreeCoupon"));
    }

    @Test
    public void aPaymentRequestIsPaidFromMyPayments() {
        AppHost host = host().launch();
        // Alex, a member with a payment request (seeded), signs in on this phone
        host.click("skipButton").click("calimBtn").type("editFullName", "Alex").type("editMobileNumber", "+15550123456")
                .click("agreeCheckBox").click("verifyButton").type("validationCodeValue", "{code:+15550123456}").click("verifyButton");
        host.click("actionButton").click("secenderyButton");
        host.clickText("Me").clickText("Payments");
        assertEquals("Private session", host.text("requestTitle", 0));
        host.click(host.find("btn_details", 0));
        assertEquals("30.00 USD", host.text("txtAmount", 0));
        host.click("purchaseBtn");
        assertEquals("com.jaltaTix.ActionPopUp", host.activity().getClass().getName());
        assertEquals(1, cart("tbl_request"));
        assertEquals("30.00 USD", host.text("totalValue", 0));
        host.click("checkoutBtn").click("cashButton").click("termsCheckBox").click("btn_ok_buy");
        assertEquals("Your purchase is complete", host.text("congratulation2", 0));
        assertEquals(1, count(host, "POST /apiV2/customer/setCustomerOrder"));
        // back in My payments
        host.click("close_congratulation");
        assertEquals("Private session", host.text("requestTitle", 0));
    }

    @Test
    public void withoutOnlinePaymentsNothingGoesToTheCart() {
        AppHost host = guestAt("393057");
        host.clickText("Shop").clickText("Espresso cup").click("addToCartButton");
        assertEquals(host.context().getString(R.string.menu_label_330), host.text("message", 0));
        assertEquals(0, cart("tbl_cart"));
    }
}
