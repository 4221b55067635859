package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.galvotec.FormBuilder;
import com.lormeDex.MyApp;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * One admin form through FormBuilder in its host MyApp: the contact form of the business that the
 * stand-in's login returns is built, checked on save, and collected.
 */
@RunWith(host.HostRunner.class)
public class FormBuilderTest {

    @Test
    public void contactFormIsBuiltFromTheLoginCheckedOnSaveAndCollected() throws Exception {
        AppHost host = new AppHost();
        // as the splash screen sets it before the admin app opens
        AppUtils.setPreference("paptapUrl", "https://" + host.context().getString(R.string.paptap_domain));
        host.start(new Intent(host.context(), MyApp.class)).click("loginButton");
        host.type("emailText", "owner@corner-studio.test").type("passwordText", "studio123").click("loginAppButton");
        host.click("editApp").click("editContactInfo");
        MyApp admin = (MyApp) host.activity();

        View form = host.find("dataLayout");
        EditText email = (EditText) form.findViewWithTag("biz_e_mail");
        assertEquals("hello@corner-studio.test", email.getText().toString());
        assertEquals("5550100", ((EditText) form.findViewWithTag("biz_office_tele")).getText().toString());

        email.setText("");
        host.click("btn_save_form");
        assertEquals(admin.getString(R.string.fill_required_fields), ShadowToast.getTextOfLatestToast());
        assertEquals("-1", FormBuilder.collectFormJson(form, "contactInfo", "", -1));

        email.setText("desk@corner-studio.test");
        // the post body: each value Uri-encoded by FormBuilder, then form-encoded
        String entered = Uri.decode(Uri.decode(FormBuilder.collectFormJson(form, "contactInfo", "", -1)));
        assertTrue(entered, entered.contains("biz_email=desk@corner-studio.test"));
        assertTrue(entered, entered.contains("biz_phone1=5550100"));
    }
}
