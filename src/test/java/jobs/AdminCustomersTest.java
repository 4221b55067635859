/*
 * Checks the admin's customer screens under the engage section: a customer's details and groups,
 * the groups list, the redemption of a coupon and a reward card, and the loyalty rewards list.
 * robin filters the three-row customer list by typing a search and opens the single row left. The
 * tests then move through rows by their index among the text1 views. Each action is checked by
 * exactly one call of its name on the host's server after AdminTest's mark.
 */
package jobs;

import static jobs.AdminTest.count;
import static jobs.AdminTest.dashboard;
import static jobs.AdminTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The admin's customers, groups and loyalty rewards, from the dashboard's engage section:
 * Robin Lee (5002) has a claimed coupon and a coffee card with 6 stamps; the group Regulars holds
 * Alex Morgan.
 */
@RunWith(host.HostRunner.class)
public class AdminCustomersTest {

    /** The customer's screen of Robin Lee, found by a search in the customers list. */
    static AppHost robin() {
        AppHost host = dashboard().click("engageApp").click("engageCustomers");
        // Three customers before the search and one after typing rob, so the list is filtered as
        // the text is typed.
        assertEquals(3, ((ViewGroup) host.find("dataLayout")).getChildCount());
        host.type("searchText", "rob");
        assertEquals(1, ((ViewGroup) host.find("dataLayout")).getChildCount());
        return host.click(host.find("text1", 0));
    }

    @Test
    public void customersDetailsAndGroupsAreSavedAndGroupsManaged() {
        AppHost host = robin();
        host.click(host.find("text1", 0));
        field(host, "cust_email").setText("robin.lee@corner-studio.test");
        host.click("btn_save_form");
        assertEquals(1, count(host, "customerDetails"));
        // The group toggle only marks the choice; the text1 row at index 3 then sends the groups
        // as one setCustomerGroups call.
        host.click(host.findText("Regulars")).click(host.find("text1", 3));
        assertEquals(1, count(host, "setCustomerGroups"));
        assertTrue(((CompoundButton) host.findText("Regulars")).isChecked());
        host.click(host.find("text1", 0));
        // Reopening the details shows the saved e-mail, so the form reads back what was saved.
        assertEquals("robin.lee@corner-studio.test", field(host, "cust_email").getText().toString());

        // a new group, its customers picked, then deleted
        host.back().back().back().click("engageGroups");
        // A group row shows its member count in parentheses; a new group starts at (0) and shows
        // (1) after one customer is picked and saved.
        assertEquals("Regulars (2)", host.text("text1", 0));
        host.click("adminAdd");
        field(host, "cg_name").setText("Weekend");
        host.click("btn_save_form");
        assertEquals("Weekend (0)", host.text("text1", 3));
        host.click(host.find("text1", 4)).click(host.findText("Jordan Park")).click("btn_save_form");
        assertEquals(1, count(host, "saveGroupCustomers"));
        host.back();
        assertEquals("Weekend (1)", host.text("text1", 3));
        host.click(host.find("text1", 5));
        assertEquals(1, count(host, "deleteGroup"));
        // Deleting the new group brings the list back to three rows.
        assertEquals(3, ((ViewGroup) host.find("dataLayout")).getChildCount());
    }

    @Test
    public void aCouponAndARewardAreRedeemedAndACardPunched() {
        AppHost host = robin();
        assertEquals("Redeem: Free coffee", host.text("text1", 4));
        host.click(host.find("text1", 4));
        assertEquals(1, count(host, "redeemCoupon"));
        assertEquals("Redeemed: Free coffee", host.text("text1", 4));

        host.click(host.find("text1", 5));
        assertEquals("Coffee card: 6 stamps", host.text("text1", 0));
        host.click(host.find("text1", 1));
        // Each tap on the stamp row adds one stamp, so 6 becomes 7, and redeeming the reward then
        // appends Redeemed to the card line.
        assertEquals("Coffee card: 7 stamps", host.text("text1", 0));
        host.click(host.find("text1", 2));
        assertEquals(1, count(host, "redeemReward"));
        assertEquals("Coffee card: 7 stamps, Redeemed", host.text("text1", 0));
    }

    @Test
    public void rewardsAreListedHiddenDeletedAndTheirStampsSaved() {
        AppHost host = dashboard().click("engageApp").click("engageRewards");
        assertEquals("Coffee card", host.text("text1", 0));
        assertEquals("8", host.text("stampNumber", 0));
        assertEquals("Smoothie card", host.text("text1", 6));
        // The typed 9 replaces the first card's 8, and one tap then saves both the stamps and the
        // rewards, one call each.
        host.type("stampNumber", "9");
        host.click(host.find("text1", 3));
        assertEquals(1, count(host, "saveLoyaltyStamps"));
        assertEquals(1, count(host, "saveLoyaltyRewards"));
        host.click(host.find("text1", 4));
        assertEquals(1, count(host, "hideReward"));
        assertEquals("Show", host.text("text1", 4));
        host.click(host.find("text1", 11));
        assertEquals(1, count(host, "deleteReward"));
        // After the delete eight rows remain, and the first card still shows the saved 9.
        assertEquals(8, ((ViewGroup) host.find("dataLayout")).getChildCount());
        assertEquals("9", host.text("stampNumber", 0));
    }
}
