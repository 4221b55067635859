/*
 * UI tests that drive the app through AppHost, each on its own host. A customer is signed up
 * through BookingTest.member, or the app is entered as a guest. The tests then reach the Documents
 * zone or the form module, send a file, open it, and fill and save the form. Results are checked
 * through on-screen texts, toasts, dialogs and the server's recorded calls.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.paptap.pt393041.R;

import host.AppHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My documents and the custom form, for a customer who signed up at the start,
 * in the sample business (module "Contact form" = form 12, documents in the personal zone "Me").
 */
@RunWith(host.HostRunner.class)
public class DocumentsTest {

    @Test
    public void aDocumentIsSentThenOpensAfterItsDownload() throws Exception {
        AppHost host = BookingTest.member("Dana");
        host.clickText("Me").clickText("Documents");
        host.click("floatingButtonIcon").type("documentTitle", "Price list").click("chooseFileButton");
        // A tiny file holding only a PDF header and end marker is enough for the chooser and the
        // upload.
        File file = File.createTempFile("price-list", ".pdf");
        Files.write(file.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        host.pick(file).click("sendFileButton");
        assertTrue(host.server.calls().contains("POST /apiV2/customer/sendFile"));
        assertEquals("Price list", host.text("txtTitle", 0));
        assertTrue(host.text("txtFileName", 0).endsWith(".pdf"));

        // No viewer is installed in the test environment, so the log line "no activity for" a
        // content URI with type application/pdf shows the download finished and a view intent was
        // sent.
        host.grant("WRITE_EXTERNAL_STORAGE").click("card_view");
        assertTrue(host.log(), host.log().matches("(?s).*no activity for content://com\\.paptap\\.pt393041\\.provider/.*\\.pdf#Intent;type=application/pdf.*"));

        // Offline, the same card only shows the no_internet toast.
        host.network(false).click("card_view");
        assertEquals(host.context().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestIsAskedToSignUpBeforeSendingAForm() {
        // Skipping each intro and sign-up prompt leaves the app open as a guest.
        AppHost host = new AppHost().launch().click("skipButton").click("calimBtn").click("skipButton");
        // Item 11 of the module list opens the form.
        host.clickText("Modules").item("pack_menu_list", 11);
        assertEquals("Your name", host.text("textLabel", 0));
        // For a guest, saving shows a dialog asking to sign up instead of sending.
        host.click("btnSaveMainLayout");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(host.dump(), host.dump().contains("Sign up is required"));
    }

    @Test
    public void aFormIsCheckedThenSavedAndReopensAmongTheDocuments() {
        AppHost host = BookingTest.member("Noa");
        host.clickText("Modules").item("pack_menu_list", 11);
        // Validation runs in steps. With nothing answered the toast is answer_one_question. With
        // only the checkbox ticked, empty required fields give fill_required_fields. Neither case
        // posts saveCustomForm.
        host.click("btnSaveMainLayout");
        assertEquals(host.context().getString(R.string.answer_one_question), ShadowToast.getTextOfLatestToast());
        host.click("checkBox").click("btnSaveMainLayout");
        assertEquals(host.context().getString(R.string.fill_required_fields), ShadowToast.getTextOfLatestToast());
        assertTrue(!host.server.calls().contains("POST /apiV2/customer/saveCustomForm"));

        // The ":0" and ":1" suffixes pick the first and second text boxes; the spinner is set to
        // its third item.
        host.type("textBox:0", "Noa").type("textBox:1", "Do you lend mats?").type("dateBox", "06/15/2030").item("spinnerBox", 2);
        host.click("btnSaveMainLayout");
        assertEquals(host.context().getString(R.string.thank_you_filling_form), ShadowToast.getTextOfLatestToast());

        host.clickText("Me").clickText("Documents");
        // The saved form is listed under its form title, and opening it refills every answer,
        // including the checkbox and the spinner choice.
        assertEquals("Contact us", host.text("txtTitle", 0));
        host.click("card_view");
        assertEquals("Noa", host.text("textBox", 0));
        assertEquals("Do you lend mats?", host.text("textBox", 1));
        assertTrue(((CheckBox) host.find("checkBox")).isChecked());
        assertEquals("Shop", host.text("text1", 0));
    }
}
