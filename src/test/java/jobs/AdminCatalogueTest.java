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
 * The admin's catalogue (job 56): staff, services, class dates, products and shop orders, from the
 * dashboard's engage section.
 */
@RunWith(host.HostRunner.class)
public class AdminCatalogueTest {

    static int rows(AppHost host) {
        return ((RecyclerView) host.find("listBtnList")).getAdapter().getItemCount();
    }

    @Test
    public void job56_staffAndServicesAreSwitchedDeletedLinkedAndEdited() {
        AppHost host = AdminTest.dashboard().click("engageApp").click("engageStaff");
        assertEquals(2, rows(host));
        host.click(host.find("hideButton", 0));
        assertEquals(1, count(host, "employeeStatus"));
        host.click(host.find("linkButton", 1));
        host.click(host.find("connectSwitch", 0)).click("btn_save_form");
        assertEquals(1, count(host, "saveEmployeeService"));

        // the employee's form: a required field left empty, then saved
        host.click(host.find("text1", 0));
        field(host, "be_name").setText("");
        host.find("btn_save_form").performClick();
        assertEquals(host.context().getString(R.string.fill_required_fields), ShadowToast.getTextOfLatestToast());
        field(host, "be_name").setText("Dana Levi-Cohen");
        host.click("btn_save_form");
        assertEquals(1, count(host, "editEmployee"));
        assertEquals("Dana Levi-Cohen", host.text("text1", 0));
        host.click(host.find("deleteButton", 1));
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
}
