/*
 * Each test loads server replies through the app's own loaders and puts the results into the
 * application's shared ObjectBox store, the way the splash screen or an activity does, then
 * queries the boxes to check what was kept. storeBusiness is the shared first step. It fetches the
 * getBiz reply and refills any row already stored under the same bizid, so a repeat call updates
 * that row instead of adding one. It also sets DataManager.bizSession, which the customer and cart
 * tests rely on. setUp writes the preferences that request URLs are built from, so it must run
 * before any call.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.biz.dataManagement.BBBizObject;
import com.biz.dataManagement.BBBizObjectEntityInfo;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBCustomerObjectInfo;
import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.galvotec.BizDataLoader;
import com.galvotec.CustomerApi;
import com.galvotec.OrderApi;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;
import host.AppHost;
import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Consumer;

/**
 * The app's store (PaptapApplication's, built by ObjectBoxModelFactory) keeps, finds, updates and
 * removes what the app's own code puts: the business of getBiz, the customer of getClient with its
 * relations, and the order of the cart.
 */
@RunWith(host.HostRunner.class)
public class DataModelTest {
    /**
     * Business id that every request, query and unpaid-order lookup here is keyed on.
     */
    private static final String BIZ = "393041";
    private AppHost host;
    /**
     * The application's own store, not a fresh one per test, so rows put by earlier tests can
     * still be present. Checks therefore compare counts before and after, or search by id, rather
     * than expecting an empty box.
     */
    private BoxStore store;

    @Before
    public void setUp() {
        // Created first because its context supplies the domain string read below.
        host = new AppHost();
        store = PaptapApplication.getBoxStore();
        // as the splash screen sets them before its first call
        AppUtils.setPreference("apiVer", "V2");
        AppUtils.setPreference("paptapUrl", "https://" + host.context().getString(R.string.paptap_domain));
    }

    /** The responseData of a call's reply, as the caller's getJSON gets it. */
    private JSONObject reply(Consumer<ApiTask.ApiCallback> call) throws Exception {
        // A one-element array, because the lambda may only assign into an effectively final local;
        // it holds the reply text.
        String[] json = new String[1];
        call.accept((code, text) -> json[0] = text);
        // Lets the asynchronous call deliver before parsing; if the callback has not run, json[0]
        // is still null and building the JSONObject fails.
        host.settle(100);
        // Every check reads the responseData object, not the whole reply.
        return new JSONObject(json[0]).getJSONObject("responseData");
    }

    /** As the splash screen stores the getBiz reply (code 658). */
    private BBBizObject storeBusiness() throws Exception {
        JSONObject data = reply(cb -> BizDataLoader.requestBiz(cb, BIZ, false, "test"));
        Box<BBBizObject> box = store.boxFor(BBBizObject.class);
        // Looking up the stored row first lets fillBizObject write into it, so the later put
        // updates that row instead of inserting a second one.
        BBBizObject found = box.query().equal(BBBizObjectEntityInfo.bizidProperty, BIZ).build().findFirst();
        DataManager.bizSession = BizDataLoader.fillBizObject(data, found != null ? found : new BBBizObject());
        // ObjectBox inserts when the id is 0 and updates otherwise; that is what keeps the count
        // steady on the second call.
        box.put(DataManager.bizSession);
        return DataManager.bizSession;
    }

    @Test
    public void businessOfGetBizIsKeptWithItsModulesAndRefilledInPlace() throws Exception {
        Box<BBBizObject> box = store.boxFor(BBBizObject.class);
        BBBizObject first = storeBusiness();
        // Count after the first store; the repeat store must leave it unchanged.
        long count = box.count();
        BBBizObject again = storeBusiness();

        assertEquals(count, box.count());
        assertEquals(first.getId(), again.getId());
        BBBizObject found = box.query().equal(BBBizObjectEntityInfo.bizidProperty, BIZ).build().findFirst();
        assertEquals("Corner Studio", found.getBizShortName());
        assertTrue(found.getBizModules().size() > 0);
        // ObjectBox leaves the id of an entity that was never put at 0, so a nonzero id shows the
        // modules were put along with the business.
        assertNotEquals("its modules are stored with it", 0, found.getBizModules().get(0).getId());
    }

    @Test
    public void customerOfGetClientIsKeptWithRelationsFoundAndUpdated() throws Exception {
        storeBusiness();
        // The same customer id that the query below matches on custIdProperty.
        AppUtils.setPreference("customer_server_id", "5001");
        JSONObject data = reply(cb -> CustomerApi.getClient(cb, BIZ, "test", false));
        Box<BBCustomerObject> box = store.boxFor(BBCustomerObject.class);
        // as the splash screen stores the getClient reply (code 660), into the stored row if any
        Query<BBCustomerObject> query = box.query().equal(BBCustomerObjectInfo.custBizIdProperty, BIZ).and()
                .equal(BBCustomerObjectInfo.custIdProperty, "5001").build();
        // The same query is reused later, so each findFirst rereads the stored row rather than the
        // object in memory.
        BBCustomerObject stored = query.findFirst();
        DataManager.customer = CustomerApi.parseCustomerObject(data, stored != null ? stored : new BBCustomerObject());
        box.put(DataManager.customer);

        BBCustomerObject found = query.findFirst();
        // Exactly one row shows that filling the found object and putting it did not add a
        // duplicate.
        assertEquals(1, query.count());
        assertEquals(data.getString("cust_email"), found.getCustEmail());
        // getTargetId gives the id of the related membership, which is then loaded from its own
        // box to prove the relation was stored.
        MembershipObject membership = store.boxFor(MembershipObject.class).get(found.getMembership().getTargetId());
        assertEquals(data.getJSONObject("membership").getString("bm_name"), membership.getMembershipName());
        BBMultiUseObject pass = store.boxFor(BBMultiUseObject.class).get(found.getDefaultSubObject().getTargetId());
        assertEquals("10-class pass", pass.getTitle());
        assertTrue("a stored customer with a validated phone counts as registered", CustomerApi.hasCustomerObject(BIZ));

        // Fields are passed as "name=value" strings. Rereading through the query shows the change
        // reached the store, not only the session object.
        CustomerApi.updateSessionFields(BIZ, "5001", new ArrayList<>(Collections.singletonList("cust_first_name=Alexandra")));
        assertEquals("Alexandra", query.findFirst().getCustFirstName());
    }

    @Test
    public void cartOrderIsFoundAsUnpaidAndRemovedWhenReplaced() throws Exception {
        // Sets bizSession before the order is saved, as the app does before a cart exists.
        storeBusiness();
        PTProductObject cup = new PTProductObject();
        cup.setProductName("Espresso cup");
        PTOrderObject order = new PTOrderObject();
        // The product has id 0 until saved; its nonzero id afterwards shows the items were put
        // with the order.
        OrderApi.saveOrderWithItems(order, "ORD-T1", new ArrayList<>(Collections.singletonList(cup)));

        PTOrderObject found = null;
        // Matches by order id, because the shared store may hold unpaid orders from other tests.
        // If no order matches, found stays null and the next check throws.
        for (PTOrderObject each : OrderApi.loadUnpaidOrders(BIZ)) {
            found = "ORD-T1".equals(each.getOrderId()) ? each : found;
        }
        assertEquals("Espresso cup", found.getProductItems().get(0).getProductName());
        assertNotEquals(0, cup.getId());

        // as BizBaseActivity replaces the unpaid orders with the server's list (reply 17), here empty
        OrderApi.saveOrdersFlagged(new JSONArray(), false);
        // Saving an empty list with the flag false replaces every unpaid order, so none remain for
        // this business.
        assertTrue(OrderApi.loadUnpaidOrders(BIZ).isEmpty());
    }
}
