/*
 * Each test enters as a guest at a different business id through WishListTest.guestAt, so the home
 * screen is built from a different layout. It reads card texts by view id and index, then follows
 * a card or action button to the page it opens. The target page is recognised by its header text,
 * its service and employee fields, or the presence of addToCartButton. One test also switches the
 * network off to check the offline response.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The home structures that WishListTest doesn't walk: the stand-in's sisters 393046
 * Layout111 (membership cards), 393047 Layout112 (module pager with one action button), 393048
 * Layout113 (points and cycling cards), 393049 Layout114 (level pager with one action button),
 * 393050 Layout115 (vertical booking pager) and 393051 Layout116 (item pager), each started from
 * a link to the business by a guest.
 */
@RunWith(host.HostRunner.class)
public class HomeStructuresTest {

    @Test
    public void membershipHomeProductCardOpensTheProductPage() {
        AppHost host = WishListTest.guestAt("393046");
        assertEquals("Espresso cup", host.text("dealTitle", 0));
        // The "more" link of the first card opens its product page.
        host.click(host.find("more", 0));
        assertEquals(host.dump(), "Espresso cup", host.text("textAboutUsHeader", 0));
        // Looked up only to confirm the product page opened.
        host.find("addToCartButton");
    }

    @Test
    public void modulePagerHomeShowsItsHeaderAndItsButtonBooksTheLinkedService() {
        AppHost host = WishListTest.guestAt("393047");
        assertEquals("Welcome to Corner Studio", host.text("contentTitle", 0));
        assertEquals("Book now", host.text("actionButtonText", 0));
        // The action button goes straight to the booking page of the linked service.
        host.click("actionButton");
        assertEquals(host.dump(), "Personal training", host.text("serviceOnlyName", 0));
        assertEquals("Dana Levi", host.text("service_employee_name", 0));
    }

    @Test
    public void pointsHomeShowsTheBalanceAndItsCouponCardNeedsTheNetwork() {
        AppHost host = WishListTest.guestAt("393048");
        // A guest has no membership, so the card shows the not-a-member label with the point
        // balance and total.
        assertEquals("Not a member", host.text("membership_name", 0));
        assertEquals("50", host.text("points_balance", 0));
        assertEquals("(50 Total)", host.text("points_balance_total", 0));
        // Index 1, because the coupon is the second card.
        assertEquals("Free coffee", host.text("dealTitle", 1));
        host.click(host.find("more", 1));
        assertEquals("Free coffee", host.text("textAboutUsHeader", 0));

        // Going back and repeating offline shows a toast instead of opening the coupon.
        host.back().network(false).click(host.find("more", 1));
        assertEquals("Not available offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void levelPagerHomeButtonBooksTheLinkedService() {
        AppHost host = WishListTest.guestAt("393049");
        assertEquals("The studio", host.text("dealTitle", 0));
        host.click("actionButton");
        assertEquals("Personal training", host.text("serviceOnlyName", 0));
        assertEquals("Dana Levi", host.text("service_employee_name", 0));
    }

    @Test
    public void bookingPagerHomeLabelsTheButtonByTheItemTypeAndOpensTheProduct() {
        AppHost host = WishListTest.guestAt("393050");
        // On this layout the button label comes from the item type, a product here, hence "Buy
        // now".
        assertEquals(host.dump(), "Buy now", host.text("actionButtonText", 0));
        host.click("actionButton");
        assertEquals(host.dump(), "Espresso cup", host.text("textAboutUsHeader", 0));
        host.find("addToCartButton");
    }

    @Test
    public void itemPagerHomeButtonOpensTheProductOfTheCard() {
        AppHost host = WishListTest.guestAt("393051");
        assertEquals(host.dump(), "Buy now", host.text("actionButtonText", 0));
        // the activity's action button (the first one found is the screen's own label)
        host.click(host.find("actionButton", 1));
        assertEquals(host.dump(), "Espresso cup", host.text("textAboutUsHeader", 0));
        host.find("addToCartButton");
    }

    @Test
    public void passHomeOffersTheBusinessPassesToAGuest() {
        // Pass cards are read by index: the unlimited monthly pass first, then the class pass.
        AppHost host = WishListTest.guestAt("393052");
        assertEquals(host.dump(), "Monthly unlimited", host.text("itemTitle", 0));
        assertEquals("30 times a month", host.text("usageValue", 0));
        assertEquals("10-class pass", host.text("itemTitle", 1));
    }
}
