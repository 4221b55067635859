/*
 * Checks the admin's catalogue lists under the dashboard's engage section. Each list opens with
 * its rows, and each row button (hide, feature, link, delete, edit) must leave exactly one call of
 * its action on the host's server. Those calls are counted with AdminTest.count, starting from the
 * mark that AdminTest.dashboard sets. rows reads the adapter's item count, so it counts every item
 * in the list and not only those on screen. Local checks are pressed with performClick, so no
 * server wait follows them.
 */
package jobs;

import static jobs.AdminTest.count;
import static jobs.AdminTest.field;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.paptap.pt393041.R;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The admin's catalogue: staff, services, class dates, products and shop orders, from the
 * dashboard's engage section.
 */
@RunWith(host.HostRunner.class)
public class AdminCatalogueTest {

    /**
     * Reads the adapter of listBtnList, which must be a RecyclerView already shown, or the cast
     * fails.
     */
    static int rows(AppHost host) {
        return ((RecyclerView) host.find("listBtnList")).getAdapter().getItemCount();
    }

    @Test
    public void staffAndServicesAreSwitchedDeletedLinkedAndEdited() {
        AppHost host = AdminTest.dashboard().click("engageApp").click("engageStaff");
        assertEquals(2, rows(host));
        // find(id, n) picks the n-th view with that id, so hideButton 0 is the first row's button.
        host.click(host.find("hideButton", 0));
        assertEquals(1, count(host, "employeeStatus"));
        host.click(host.find("linkButton", 1));
        // The link screen's switches only mark choices; one save sends them as a single
        // saveEmployeeService call.
        host.click(host.find("connectSwitch", 0)).click("btn_save_form");
        assertEquals(1, count(host, "saveEmployeeService"));

        // the employee's form: a required field left empty, then saved
        host.click(host.find("text1", 0));
        field(host, "be_name").setText("");
        // The check is local and answers with a toast, so performClick is used without waiting for
        // the app to settle.
        host.find("btn_save_form").performClick();
        assertEquals(host.context().getString(R.string.fill_required_fields), ShadowToast.getTextOfLatestToast());
        field(host, "be_name").setText("Dana Levi-Cohen");
        host.click("btn_save_form");
        assertEquals(1, count(host, "editEmployee"));
        assertEquals("Dana Levi-Cohen", host.text("text1", 0));
        host.click(host.find("deleteButton", 1));
        // Deleting the second employee leaves one row of the two.
        assertEquals(1, rows(host));

        host.back().click("engageServices");
        assertEquals(2, rows(host));
        host.click(host.find("hideButton", 1));
        assertEquals(1, count(host, "serviceStatus"));
        host.click(host.find("linkButton", 0));
        host.click(host.find("connectSwitch", 0)).click("btn_save_form");
        assertEquals(1, count(host, "saveServiceEmployee"));
        host.click(host.find("deleteButton", 0));
        assertEquals(1, count(host, "deleteService"));
        assertEquals(1, rows(host));
    }

    @Test
    public void aClassIsHiddenAndItsDatesAddedHiddenDeletedAndBooked() {
        AppHost host = AdminTest.dashboard().click("engageApp").click("engageClasses");
        host.click(host.find("hideButton", 1));
        assertEquals(1, count(host, "hideClass"));
        assertEquals(host.context().getString(R.string.admin_show), host.text("hideButton", 1));

        host.click(host.find("txtHeader", 0));
        // The dates are counted before the add, so the new date lands at index dates. With 3 dates
        // it is row 3, the list grows to 4, and deleting row 3 brings it back to 3.
        int dates = ((RecyclerView) host.find("classDatesList")).getAdapter().getItemCount();
        host.type("dateText", "2030-05-04").type("timeText", "09:30").click("addDateButton");
        assertEquals(1, count(host, "addClassDate"));
        assertEquals(dates + 1, ((RecyclerView) host.find("classDatesList")).getAdapter().getItemCount());
        host.click(host.find("hideButton", dates));
        assertEquals(1, count(host, "toggleDateVisible"));
        host.click(host.find("deleteButton", dates));
        assertEquals(1, count(host, "deleteDate"));
        assertEquals(dates, ((RecyclerView) host.find("classDatesList")).getAdapter().getItemCount());

        // the first date's customers: one more is booked
        host.click(host.find("linkButton", 0));
        assertEquals(1, count(host, "getDateCustomers"));
        host.click(host.find("connectSwitch", 0)).click("btn_save_form");
        assertEquals(1, count(host, "saveDateCustomers"));
    }

    @Test
    public void productsArePagedHiddenFeaturedLinkedAndDeletedAndOrdersMarked() {
        AppHost host = AdminTest.dashboard().click("engageApp").click("engageProducts");
        // the first page, then the next one once the list is at its end
        assertEquals(2, count(host, "getProductsList"));
        assertEquals(2, rows(host));
        host.click(host.find("hideButton", 0));
        assertEquals(1, count(host, "hideProduct"));
        host.click(host.find("featureButton", 1));
        assertEquals(1, count(host, "setProductFeatured"));
        // the first product's form: its new name is saved to it, not to a new product
        field(host.click(host.find("text1", 0)), "md_head").setText("Studio Mug");
        host.click("btn_save_form");
        // One string holds both checks: the first row shows the new name and the row count is
        // still 2, so the save edited that product and added none.
        assertEquals("Studio Mug 2", host.text("text1", 0) + " " + rows(host));

        // the T-shirt's categories (Drinkware on) and attributes (one switched off: deleted)
        host.click(host.find("linkButton", 1)).click(host.find("connectSwitch", 0)).scroll("listBtnList");
        host.click(host.find("connectSwitch", 1));
        assertEquals(1, count(host, "deleteAttribute"));
        host.click("btn_save_form");
        assertEquals(1, count(host, "saveProductCategory"));
        assertEquals(1, count(host, "saveAttributes"));
        host.click(host.find("deleteButton", 0));
        assertEquals(1, count(host, "deleteProduct"));
        assertEquals(1, rows(host));

        host.back().click("engageOrders");
        // Each order row's text joins its number, status code and payment state; the two buttons
        // change it to status 1 and not paid.
        assertEquals("ORD-8101 3 Paid", host.text("text1"));
        host.click("statusButton").click("paymentButton");
        assertEquals("ORD-8101 1 Not paid", host.text("text1"));
        assertEquals("New", host.click("text1").text("text1", 2));

        // Two backs leave the order and the orders list and return to the engage section.
        host.back().back().click("engageCategories");
        host.click(host.find("hideButton", 0));
        assertEquals(1, count(host, "categoryStatus"));
        host.click(host.find("deleteButton", 1));
        assertEquals(1, count(host, "deleteCategory"));
        assertEquals(1, rows(host));
    }
}
