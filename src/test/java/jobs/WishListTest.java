package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.biz.dataManagement.DataManager;
import com.galvotec.WishListApi;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The wish list and the home structures. The sample business's sisters have a
 * home structure each (stubs/standin/data/business.json): 393046 Layout111 (membership cards),
 * 393052 Layout120 (the member's pass card); HomeStructuresTest walks the others.
 */
@RunWith(host.HostRunner.class)
public class WishListTest {

    /** Starts the business from a link to it, skips the tour and the sign-up: a guest. */
    static AppHost guestAt(String bizId) {
        AppHost host = new AppHost();
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=" + bizId)));
        return host.click("skipButton").click("calimBtn").click("skipButton");
    }

    static long count(AppHost host, String call) {
        return host.server.calls().stream().filter(call::equals).count();
    }

    @Test
    public void heartsOnHomeCardsFillTheWishListWhichOpensAndRemovesItems() {
        AppHost host = guestAt("393046");
        assertEquals("Espresso cup", host.text("dealTitle", 0));
        assertEquals("Free coffee", host.text("dealTitle", 1));
        long set = count(host, "GET /apiV2/customer/setWishList"), unset = count(host, "GET /apiV2/customer/unsetWishList");
        host.click(host.find("heartButton", 0)).click(host.find("heartButton", 1));
        assertEquals(2, count(host, "GET /apiV2/customer/setWishList") - set);

        host.clickText("Me").clickText("Wish list");
        // each item under the card of its module: the product and the coupon
        assertEquals(View.VISIBLE, host.find("cardProducts").getVisibility());
        assertEquals(View.VISIBLE, host.find("cardCoupons").getVisibility());
        assertEquals("Espresso cup", host.text("txtTitle", 0));
        assertEquals("Free coffee", host.text("txtTitle", 1));

        host.click(host.find("btn_delete", 1)).click("button1");
        assertEquals(1, count(host, "GET /apiV2/customer/unsetWishList") - unset);
        assertFalse(WishListApi.isInWishList("393046", 26, 260));

        // the product opens on its page, where it goes to the cart
        host.click("btn_details");
        assertEquals("Espresso cup", host.text("textAboutUsHeader", 0));
        host.find("addToCartButton");
    }

    @Test
    public void passHomeShowsAMemberTheCardOfTheirPass() {
        AppHost host = new AppHost();
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=393052")));
        host.click("skipButton").click("calimBtn").type("editFullName", "Alex").type("editMobileNumber", "+15550123456")
                .click("agreeCheckBox").click("verifyButton").type("validationCodeValue", "{code:+15550123456}").click("verifyButton");
        // "We found your account": the member takes it back
        host.click("actionButton").click("secenderyButton");
        assertEquals("10-class pass", host.text("subscription_punchName", 0));
        assertEquals("Morning yoga", host.text("item1Name", 0));
        assertEquals("Hi Alex Morgan", host.text("nameValue", 0));
        assertTrue(DataManager.customer.getDefaultSubObject().getTarget() != null);
    }
}
