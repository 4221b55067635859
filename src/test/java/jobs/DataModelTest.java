package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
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
    private static final String BIZ = "393041";
    private AppHost host;
    private BoxStore store;

    @Before
    public void setUp() {
        host = new AppHost();
        store = PaptapApplication.getBoxStore();
        // as the splash screen sets them before its first call
        AppUtils.setPreference("apiVer", "V2");
        AppUtils.setPreference("paptapUrl", "https://" + host.context().getString(R.string.paptap_domain));
    }

    /** The responseData of a call's reply, as the caller's getJSON gets it. */
    private JSONObject reply(Consumer<ApiTask.ApiCallback> call) throws Exception {
        String[] json = new String[1];
        call.accept((code, text) -> json[0] = text);
        host.settle(100);
        return new JSONObject(json[0]).getJSONObject("responseData");
    }

    /** As the splash screen stores the getBiz reply (code 658). */
    private BBBizObject storeBusiness() throws Exception {
        JSONObject data = reply(cb -> BizDataLoader.requestBiz(cb, BIZ, false, "test"));
        Box<BBBizObject> box = store.boxFor(BBBizObject.class);
        BBBizObject found = box.query().equal(BBBizObjectEntityInfo.bizidProperty, BIZ).build().findFirst();
        DataManager.bizSession = BizDataLoader.fillBizObject(data, found != null ? found : new BBBizObject());
        box.put(DataManager.bizSession);
        return DataManager.bizSession;
    }

    @Test
    public void businessOfGetBizIsKeptWithItsModulesAndRefilledInPlace() throws Exception {
        Box<BBBizObject> box = store.boxFor(BBBizObject.class);
        BBBizObject first = storeBusiness();
        long count = box.count();
        BBBizObject again = storeBusiness();

        assertEquals(count, box.count());
        assertEquals(first.getId(), again.getId());
        BBBizObject found = box.query().equal(BBBizObjectEntityInfo.bizidProperty, BIZ).build().findFirst();
        assertEquals("Corner Studio", found.getBizShortName());
        assertTrue(found.getBizModules().size() > 0);
        assertNotEquals(0, store.boxFor(com.biz.dataManagement.PTBizModData.class).count());
    }

    @Test
    public void customerOfGetClientIsKeptWithRelationsFoundAndUpdated() throws Exception {
        storeBusiness();
        AppUtils.setPreference("customer_server_id", "5001");
        JSONObject data = reply(cb -> CustomerApi.getClient(cb, BIZ, "test", false));
        Box<BBCustomerObject> box = store.boxFor(BBCustomerObject.class);
        // as the splash screen stores the getClient reply (code 660)
        DataManager.customer = CustomerApi.parseCustomerObject(data, new BBCustomerObject());
        box.put(DataManager.customer);

        BBCustomerObject found = box.query().equal(BBCustomerObjectInfo.custBizIdProperty, BIZ).and()
                .equal(BBCustomerObjectInfo.custIdProperty, "5001").build().findFirst();
        assertSame(DataManager.customer, found);
        MembershipObject membership = found.getMembership().getTarget();
        assertSame(membership, store.boxFor(MembershipObject.class).get(found.getMembership().getTargetId()));
        BBMultiUseObject pass = store.boxFor(BBMultiUseObject.class).get(found.getDefaultSubObject().getTargetId());
        assertEquals("10-class pass", pass.getTitle());
        assertTrue("a stored customer with a validated phone counts as registered", CustomerApi.hasCustomerObject(BIZ));

        CustomerApi.updateSessionFields(BIZ, "5001", new ArrayList<>(Collections.singletonList("cust_first_name=Alexandra")));
        assertEquals("Alexandra", box.query().equal(BBCustomerObjectInfo.custIdProperty, "5001").build().findFirst().getCustFirstName());
    }

    @Test
    public void cartOrderIsFoundAsUnpaidAndRemovedWhenReplaced() throws Exception {
        storeBusiness();
        PTProductObject cup = new PTProductObject();
        cup.setProductName("Espresso cup");
        PTOrderObject order = new PTOrderObject();
        OrderApi.saveOrderWithItems(order, "ORD-T1", new ArrayList<>(Collections.singletonList(cup)));

        ArrayList<PTOrderObject> unpaid = OrderApi.loadUnpaidOrders(BIZ);
        assertTrue(unpaid.contains(order));
        PTOrderObject found = unpaid.get(unpaid.indexOf(order));
        assertEquals("ORD-T1", found.getOrderId());
        assertEquals("Espresso cup", found.getProductItems().get(0).getProductName());
        assertNotEquals(0, cup.getId());

        OrderApi.replaceOrders(new ArrayList<>());
        assertTrue(OrderApi.loadUnpaidOrders(BIZ).isEmpty());
    }
}
