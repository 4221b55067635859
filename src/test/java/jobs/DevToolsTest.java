package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galvotec.ChatSync;
import com.galvotec.CouponManager;
import com.galvotec.CustomerApi;
import com.lormeDex.BaseFormFragment;
import com.lormeDex.MyApp;
import com.paptap.pt393041.R;

import devTools.ApiRequest;
import devTools.AppUtils;
import host.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the jobs rest on, through the first commit's callers: a preference written under one
 * name and read by another caller, a server call's reply or failure at its caller, a request
 * answered through the socket, and a legacy-table row written by one caller and read by another.
 */
@RunWith(host.HostRunner.class)
public class DevToolsTest {
    private static final String BIZ = "393041";
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    /** As the splash screen sets the server addresses before its first call. */
    private void serverSettings() {
        AppUtils.setPreference("apiVer", "V2");
        AppUtils.setPreference("paptapUrl", "https://" + host.context().getString(R.string.paptap_domain));
        AppUtils.setPreference("webSocketUrl", "wss://" + host.context().getString(R.string.socket_domain) + "/");
    }

    @Test
    public void apiVersionSetByTheSplashBuildsTheBusinessUrl() {
        host.launch();
        assertEquals("V2", AppUtils.getPreference("apiVer"));
        assertTrue(host.server.calls().toString(), host.server.calls().contains("GET /apiV2/biz/getBiz"));
    }

    @Test
    public void apiClassGetsItsReplyUnderItsCodeAndAFailureUnderTheErrorCode() {
        serverSettings();
        MyApp admin = (MyApp) host.start(new Intent(host.context(), MyApp.class)).activity();
        List<String> results = new ArrayList<>();
        CouponManager coupons = new CouponManager(admin, (code, value) -> results.add(code + " " + value));

        coupons.loadCoupons(true);
        host.settle(100);
        assertTrue(results.get(0), results.get(0).startsWith("71 [{"));

        // nothing listens there: the call fails
        AppUtils.setPreference("paptapUrl", "https://localhost:1");
        coupons.loadCoupons(true);
        host.settle(100);
        assertEquals(BaseFormFragment.REQUEST_COMM_ERROR + " ", results.get(1));
    }

    @Test
    public void requestSentThroughTheSocketIsAnsweredToItsCaller() throws Exception {
        serverSettings();
        AppUtils.setPreference("customer_server_id", "5001");
        List<String> replies = new ArrayList<>();
        ChatSync.syncChat((code, json) -> replies.add(code + " " + json), "0", BIZ, "5001", false, true, true, "test");
        host.settle(100);

        assertTrue(ApiRequest.getInstance().isConnected());
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).startsWith("662 "));
        JSONObject data = new JSONObject(replies.get(0).substring(4)).getJSONObject("responseData");
        assertTrue(data.getJSONArray("rows").length() > 0);
    }

    @Test
    public void legacyCustomerRowStoredAtSignUpIsReadByTheLookups() {
        serverSettings();
        String customerId = "L" + System.nanoTime();
        AppUtils.setPreference("customer_server_id", customerId);
        CustomerApi.registerCustomerWithName(BIZ, "Robin", false);

        assertEquals("Robin", CustomerApi.getCustomerFirstName(BIZ, customerId));
        host.settle(100);
    }
}
