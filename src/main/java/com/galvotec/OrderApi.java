/*
 * Turns server JSON for orders, products, categories and business-level items into model objects,
 * and keeps orders, cart products and cart benefits in the ObjectBox store. It also sends admin
 * and customer requests through ApiTask or ApiRequest. Instance methods build app_admin.php URLs
 * from the "paptapUrl" preference and tag each request with a numeric task id; getJSON hands every
 * reply to the ResultCallback with that id, which is how a caller tells replies apart. Static cart
 * methods share the PTProductObject box, where rows are grouped by cart type and record id. A
 * loyalty reward is tracked per row through rewardId (-1 for none), previousId and redeemedCount:
 * applyLoyalty frees or splits rows, and returnLoyaltyPoints reverses that. Most methods read
 * DataManager.bizSession, so a business session must exist before they are called.
 */
package com.galvotec;

import android.app.Activity;
import android.view.ViewGroup;

import com.lormeDex.MyApp;
import com.biz.dataManagement.BBCartBenefitObject;
import com.biz.dataManagement.BBCartBenefitObjectInfo;
import com.biz.dataManagement.BBDeafaultPaymentSource;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.OrderFields;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTMeetingObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ProductColumns;
import com.biz.dataManagement.TreeNode;
import com.biz.dataManagement.ValueObject;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ApiTask built with this as its callback reports back through getJSON, so any instance that
 * starts a request needs a non-null callback.
 */
public class OrderApi implements ApiTask.ApiCallback {
	/**
	 * Methods that read bizData, call showLoading or show the offline toast cast or use this
	 * field, so it must be a MyApp for those calls. Only the two-argument constructor sets it.
	 */
	private Activity activity;
	/**
	 * Receives each task reply through getJSON. saveProductCategories and saveAttributes also send
	 * their no-internet message here, with action 0.
	 */
	private ResultCallback callback;
	
	/**
	 * Leaves activity and callback null, so such an instance has no receiver for replies.
	 */
	public OrderApi (){
		
	}
	
	/**
	 * The activity must be a MyApp for any method that reads bizData or shows a loading indicator.
	 */
	public OrderApi(Activity activity, ResultCallback callback){
		this.callback = callback;
		this.activity = activity;
	}
	
	/**
	 * Leaves activity null. This suits setOrderStatus, setOrderPaymentStatus,
	 * saveProductCategories and saveAttributes, which take the business id as an argument and do
	 * not touch activity on their online path.
	 */
	public OrderApi(ResultCallback callback){
		
		this.callback = callback;		
	}
	
	/**
	 * Stores the array as unsynced orders (flag false), replacing every stored unsynced order.
	 */
	public static void saveOrders(JSONArray orders){
		saveOrdersFlagged(orders, false);
	}	
	
	/**
	 * Rows are removed by synced flag alone, with no business filter, and the removal runs before
	 * any parsing. An empty array throws at getJSONObject(0), which is caught, so the box is left
	 * with no rows of that flag. A first element whose recordID is "0" stands for "no orders" and
	 * has the same result.
	 */
	public static void saveOrdersFlagged(JSONArray orders, boolean flag){
		Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);		
		orderBox.query().equal(OrderFields.syncedProperty, flag).build().remove();
		
		try {
			// The "0" check looks only at the first element; later elements are not checked.
			if(!orders.getJSONObject(0).getString("recordID").equals("0")){
				for(int i=0;i<orders.length();i++){
					// Each order is built with synced equal to the flag and gets the session's
					// business id inside parseOrder.
					orderBox.put(parseOrder(orders.getJSONObject(i), flag));			
				}	
			}
		} catch (JSONException e) {
			// A JSONException part way through leaves the orders stored so far and drops the rest.
			e.printStackTrace();
		} 
	}

	/**
	 * Removes only the current session business's unsynced orders, then puts the given objects
	 * unchanged. Their synced and bizId fields must already be set by the caller, or the next
	 * replace will not find them.
	 */
	public static void replaceOrders(ArrayList<PTOrderObject> orders){
		Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);
		orderBox.query().equal(OrderFields.bizidProperty, DataManager.bizSession.getBizid()).and().equal(OrderFields.syncedProperty, false).build().remove();
        orderBox.put(orders);
    }
	
	/**
	 * Stores the array as synced orders of the current business.
	 */
	public static void saveSyncedOrders(JSONArray orders){
		saveSyncedOrdersFlagged(orders, true);		
	}
	
	/**
	 * Unlike saveOrdersFlagged, the removal here runs only after the recordID check passes. An
	 * empty array or a "0" first record therefore leaves the existing synced rows in place. Each
	 * order is parsed and stored with synced true.
	 */
	public static void saveSyncedOrdersFlagged(JSONArray orders, boolean synced){		
		try {
			if(!orders.getJSONObject(0).getString("recordID").equals("0")){
				PTOrderObject order;				
				ArrayList<PTOrderObject> unpaidOrders = new ArrayList<PTOrderObject>();
				Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);
				// Limited to the current session business, so synced orders of other businesses
				// stay in the box.
				orderBox.query().equal(OrderFields.syncedProperty, true).and().equal(OrderFields.bizidProperty, DataManager.bizSession.getBizid()).build().remove();
		        

				for(int i=0;i<orders.length();i++){
					// Passing true makes parseOrder copy each item's price into its original cart
					// price instead of reading tri_orig_price.
					order =  parseOrder(orders.getJSONObject(i), true);				
					storeOrder(order);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Same pattern as replaceOrders, but it clears the synced rows of the current business. The
	 * given objects are stored as they are.
	 */
	public static void replaceSyncedOrders(ArrayList<PTOrderObject> orders){		
		Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);
		orderBox.query().equal(OrderFields.bizidProperty, DataManager.bizSession.getBizid()).and().equal(OrderFields.syncedProperty, true).build().remove();
		orderBox.put(orders);
		
	}
	
	/**
	 * Parses every element as an unsynced order. A non-object element throws ClassCastException,
	 * which is caught, so that element is skipped and the loop goes on.
	 */
	public static ArrayList<PTOrderObject> parseOrders(JSONArray jsonOrders){
		
		ArrayList<PTOrderObject> orders = new ArrayList<PTOrderObject>();
		for (int i = 0; i < jsonOrders.length(); i++) {
			try {
				// parseOrder catches its own JSONException, so a malformed order still comes back
				// partly filled and is added here.
				orders.add(parseOrder((JSONObject)jsonOrders.get(i),false));				
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		return orders;
	}
	
	/**
	 * Keys read without a has() guard are required: recordID, cto_order_tyme, cto_amount,
	 * cto_without_vat, cto_vat, cto_long_order_id, cto_currency, tr_paymentMethodType, items and
	 * cto_membership_discount. A missing one throws, the outer catch ends parsing at that point,
	 * and the partly filled order is still returned. If that happens before bizId and synced are
	 * set, those two keep their defaults.
	 */
	public static PTOrderObject parseOrder (JSONObject jOrder, boolean synced){
				
		JSONObject item;
		PTOrderObject order = new PTOrderObject();

		try {
			order.setRecordId(jOrder.getString("recordID"));
			order.setOrderTime(jOrder.getString("cto_order_tyme"));
			if(jOrder.has("cto_due_date"))
				order.setDueDate(jOrder.getString("cto_due_date"));
			if(jOrder.has("cto_title"))
				order.setTitle(jOrder.getString("cto_title"));
			if(jOrder.has("status_id"))
				order.setStatusId(jOrder.getString("status_id"));
			if(jOrder.has("status_name"))
				order.setStatusName(jOrder.getString("status_name"));
			if(jOrder.has("status_date"))
				order.setStatusDate(jOrder.getString("status_date"));
			order.setAmount(jOrder.getString("cto_amount"));
			order.setWithoutVat(jOrder.getString("cto_without_vat"));
			order.setVat(jOrder.getString("cto_vat"));
			if(jOrder.has("cto_addr_country"))
				order.setAddrCountry(jOrder.getString("cto_addr_country"));
			if(jOrder.has("cto_addr_state"))
				order.setAddrState(jOrder.getString("cto_addr_state"));
			if(jOrder.has("cto_addr_city"))
				order.setAddrCity(jOrder.getString("cto_addr_city"));
			if(jOrder.has("cto_addr_line1"))
				order.setAddrLine1(jOrder.getString("cto_addr_line1"));
			if(jOrder.has("cto_addr_line2"))
				order.setAddrLine2(jOrder.getString("cto_addr_line2"));
			if(jOrder.has("cto_addr_postcode"))
				order.setAddrPostcode(jOrder.getString("cto_addr_postcode"));
			if(jOrder.has("cto_addr_name"))
				order.setAddrName(jOrder.getString("cto_addr_name"));
			if(jOrder.has("cto_addr_phone"))
				order.setAddrPhone(jOrder.getString("cto_addr_phone"));
			if(jOrder.has("cto_note"))
				order.setNote(jOrder.getString("cto_note"));
			if(jOrder.has("cto_buyer_email"))
				order.setBuyerEmail(jOrder.getString("cto_buyer_email"));
			if(jOrder.has("cto_sipping"))
				order.setShipping(jOrder.getString("cto_sipping"));
			if(jOrder.has("cto_shipping_type_id"))
				order.setShippingTypeId(jOrder.getString("cto_shipping_type_id"));
			if(jOrder.has("ship_method_name"))
				order.setShipMethodName(jOrder.getString("ship_method_name"));
			if(jOrder.has("ship_method_time"))
				order.setShipMethodTime(jOrder.getString("ship_method_time"));
			order.setLongOrderId(jOrder.getString("cto_long_order_id"));
			order.setCurrency(jOrder.getString("cto_currency"));
			order.setPaymentMethodType(jOrder.getString("tr_paymentMethodType"));
			// A status of "1" gives the menu_label_404 text and paid "1". Any other value gives
			// the not_paid text and paid "0". Without the key, both fields keep their defaults.
			if(jOrder.has("tr_paymentMethodStatus"))
				order.setPaymentStatus((jOrder.getString("tr_paymentMethodStatus").equals("1"))?PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_404): PaptapApplication.getAppContext().getResources().getString(R.string.not_paid));

			if(jOrder.has("tr_paymentMethodStatus"))
				order.setPaid(jOrder.getString("tr_paymentMethodStatus").equals("1")?"1":"0");
			// The raw items JSON text is kept on the order and is also parsed below into product
			// objects.
			order.setItems(jOrder.getString("items"));
			order.setMembershipDiscount(jOrder.getString("cto_membership_discount"));
			
			if(jOrder.has("cto_benefit_value"))
				order.setBenefitValue(jOrder.getString("cto_benefit_value"));
			if(jOrder.has("cto_benefit_name"))
				order.setBenefitName(jOrder.getString("cto_benefit_name"));
			if(jOrder.has("cto_benefit_orig_value_type"))
				order.setBenefitOrigValueType(jOrder.getString("cto_benefit_orig_value_type"));
			if(jOrder.has("cto_benefit_orig_value"))
				order.setBenefitOrigValue(jOrder.getString("cto_benefit_orig_value"));
		    // The business id comes from the current session, not from the JSON.
		    order.setBizId(DataManager.bizSession.getBizid());		    
		    order.setSynced(synced);
		    
		    // The inner try keeps item errors from affecting the order fields. Products added
		    // before a bad item stay on the order, and the rest are dropped.
		    try {
		    	// items must hold a JSON array as text, for example
		    	// "[{\"tri_name\":\"Tea\",\"tri_quantity\":\"2\",...}]". Each element needs
		    	// tri_name, tri_quantity, tri_price and tri_id.
		    	JSONArray productsArray = new JSONArray(jOrder.getString("items"));
				for(int i=0;i<productsArray.length();i++){
					item = productsArray.getJSONObject(i);
					PTProductObject product = new PTProductObject();
				    product.setProductName(item.getString("tri_name"));
					product.setQuantity(item.getString("tri_quantity"));
					product.setPrice(item.getString("tri_price"));
					product.setItemId(item.getString("tri_id"));
					// Unsynced data must carry tri_orig_price. For synced data the original cart
					// price becomes the item price, for example "12.00" for both fields.
					if(!synced)
						product.setOriginalCartPrice(item.getString("tri_orig_price"));
					else
						product.setOriginalCartPrice(product.getPrice());

					if(item.has("tri_type"))
						product.setItemType(item.getString("tri_type"));
					if(item.has("tri_variation_values"))
						product.setVariationValues(item.getString("tri_variation_values"));
					if(item.has("md_icon"))
						product.setProductImageUrl(item.getString("md_icon"));
					
					order.getProductItems().add(product);
				}
						
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
						
		} catch (JSONException e) {				
			e.printStackTrace();
		}
		
		return order;	
	}

	/**
	 * Filters on DataManager.bizSession's business id and synced true. The cast avoids a copy, and
	 * a result that is not an ArrayList comes back as an empty list.
	 */
	public static ArrayList<PTOrderObject> loadOrders(String bizId){
		// The bizId argument is not used; see the method comment for the filter.
		List<PTOrderObject> tempOrders;
		ArrayList<PTOrderObject> cartOrders;
		Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);
		tempOrders = orderBox.query().equal(OrderFields.bizidProperty, DataManager.bizSession.getBizid()).and().equal(OrderFields.syncedProperty, true).build().find();

		if(tempOrders instanceof ArrayList)
			cartOrders = (ArrayList<PTOrderObject>)tempOrders;
		else
			cartOrders = new ArrayList<PTOrderObject>();


		return cartOrders; 

	}
	
	/**
	 * With ObjectBox, put inserts a new row when the order id is 0 and overwrites the row with
	 * that id otherwise.
	 */
	private static void storeOrder(PTOrderObject order){
		Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);			
		orderBox.put(order);		
	}
	
	public void setOrderStatus(String bizId, String orderId, String status){

		// Arguments go into the query string unencoded, so they must already be URL-safe. No
		// network check runs here; the reply reaches getJSON with task id 24.
		String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
		String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&orderId=%s&status=%s", paptapApiUrl, "setOrderStatus", bizId, orderId, status);

		ApiTask apiTask = new ApiTask(24, this,PaptapApplication.getAppContext());
		apiTask.execute(new String[] { url, null });
	}
	
	//task invoker
		public void setOrderPaymentStatus(String bizId, String orderId, String status){

			// Same request shape as setOrderStatus with action setOrderPaymentStatus; the reply
			// arrives with task id 25. No network check runs first.
			String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
			String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&orderId=%s&status=%s", paptapApiUrl, "setOrderPaymentStatus", bizId, orderId, status);
			
			ApiTask apiTask = new ApiTask(25, this,PaptapApplication.getAppContext());
			apiTask.execute(new String[] { url, null });
		}
	
	/**
	 * Uses task id 1, so the reply reaches onResult2 with action 1.
	 */
	public void fetchProducts(int existingItems, String filter, String categoryId){
		fetchProductsList(existingItems, filter, 1, categoryId);
	}
	
	//task invoker
		public void fetchProductsList(int existingItems, String filter, int taskId, String categoryId){
			// The caller picks the task id, so replies to several product list loads can be told
			// apart. existingItems is sent as the offset value the server receives, and filter and
			// categoryId are inserted unencoded. Offline, a toast is shown on the activity and no
			// request is sent.
			if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
				String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
				String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&existingItems=%s&filter=%s&category=%s", paptapApiUrl, "getProductsList", ((MyApp)activity).bizData.getBizId(), existingItems, filter, categoryId);

				ApiTask apiTask = new ApiTask(taskId, this,PaptapApplication.getAppContext());
				apiTask.execute(new String[] { url, null });
			}else
				AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");	
		}
			
	//task invoker
		public void fetchOrders(int existingItems){	
			// Uses task id 13 for the order list reply.
			fetchOrdersList(existingItems, 13);
		}
		
		public void fetchOrdersList(int existingItems, int taskId){
			// The business id comes from the activity's bizData, not from the session, so activity
			// must be a MyApp. Offline it shows the no-internet toast instead of calling the
			// callback.
			if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
				String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
				String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&existingItems=%s", paptapApiUrl, "getOrdersList", ((MyApp)activity).bizData.getBizId(), existingItems);

				ApiTask apiTask = new ApiTask(taskId, this,PaptapApplication.getAppContext());
				apiTask.execute(new String[] { url, null });
			}else
				AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");	
		}
		
	/**
	 * Every key is optional. The flags is_featured, is_visible, has_discount and connected_to_cat
	 * become true only for the text "1". The try wraps the whole loop, so the first element that
	 * is not an object ends parsing, and the products built so far are returned.
	 */
	public static ArrayList<PTProductObject> parseProducts (JSONArray jProducts){
		ArrayList<PTProductObject> products = new ArrayList<PTProductObject>();
		JSONObject jProductObject;
		PTProductObject product;
			
		try {
		
			for (int i = 0; i < jProducts.length(); i++) {
				jProductObject = jProducts.getJSONObject(i);
				
				product = new PTProductObject();		
				if(jProductObject.has("id"))
					product.setRecordId(jProductObject.getString("id"));
				if(jProductObject.has("name"))
					product.setProductName(jProductObject.getString("name"));
				if(jProductObject.has("price"))
					product.setPrice(jProductObject.getString("price"));
				if(jProductObject.has("original_price"))
					product.setOriginalPrice(jProductObject.getString("original_price"));

				if(jProductObject.has("description"))
					product.setDescription(jProductObject.getString("description"));
				if(jProductObject.has("pic"))
					product.setProductImageUrl(jProductObject.getString("pic"));
				if(jProductObject.has("is_featured"))
					product.setFeatured(jProductObject.getString("is_featured").equals("1"));
				if(jProductObject.has("is_visible"))
					product.setVisible(jProductObject.getString("is_visible").equals("1"));
				if(jProductObject.has("discount_type"))
					product.setDiscountType(jProductObject.getString("discount_type"));
				if(jProductObject.has("discount_amount"))
					product.setDiscountAmount(jProductObject.getString("discount_amount"));
				if(jProductObject.has("has_discount"))
					product.setHasDiscount(jProductObject.getString("has_discount").equals("1"));
				if(jProductObject.has("sku"))
					product.setSku(jProductObject.getString("sku"));
				if(jProductObject.has("weight"))	
					product.setWeight(jProductObject.getString("weight"));
				if(jProductObject.has("variants"))	
					product.setVariants(jProductObject.getString("variants"));
				if(jProductObject.has("categories_count"))	
					product.setCategoriesCount(jProductObject.getString("categories_count"));
				if(jProductObject.has("connected_to_cat"))	
					product.setConnectedToCategory(jProductObject.getString("connected_to_cat").equals("1"));
				if(jProductObject.has("currency"))	
					product.setCurrency(jProductObject.getString("currency"));
				if(jProductObject.has("weight_units"))	
					product.setWeightUnits(jProductObject.getString("weight_units"));
				if(jProductObject.has("currency_symbol"))	
					product.setCurrencySymbol(jProductObject.getString("currency_symbol"));
				if(jProductObject.has("tax_rate"))	
					product.setTaxRate(jProductObject.getString("tax_rate"));		
				// getJSONArray throws when the value is not an array, which ends the whole parse
				// at this product; that product is not added.
				if(jProductObject.has("categories"))	
					product.setCategories(jProductObject.getJSONArray("categories"));
				if(jProductObject.has("attributes"))	
					product.setAttributes(jProductObject.getJSONArray("attributes"));
				
					products.add(product);
				}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return products;
	}
	
	//task invoker
	public void hideProduct(String productId, String toState){
		// The loading indicator is shown before the request starts. The reply arrives with task id
		// 2, and toState is sent as tostate.
		if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
			((MyApp)activity).showLoading("");
			String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
			String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&productid=%s&tostate=%s", paptapApiUrl, "hideProduct", ((MyApp)activity).bizData.getBizId(), productId, toState);

			ApiTask apiTask = new ApiTask(2, this,PaptapApplication.getAppContext());
			apiTask.execute(new String[] { url, null });
		}else
			AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");	
	}
	
	//task invoker
		public void setProductFeatured(String productId){
			// Shows loading and sends the request; the reply arrives with task id 3.
			if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
				((MyApp)activity).showLoading("");
				String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
				String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&productid=%s", paptapApiUrl, "setProductFeatured", ((MyApp)activity).bizData.getBizId(),productId);
				
				ApiTask apiTask = new ApiTask(3, this,PaptapApplication.getAppContext());
				apiTask.execute(new String[] { url, null });
			}else
				AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");	
		}
				
		//task invoker
		public void deleteProduct(String productId){
			// Shows loading and sends the request; the reply arrives with task id 4.
			if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
				((MyApp)activity).showLoading("");
				String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
				String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&productid=%s", paptapApiUrl, "deleteProduct", ((MyApp)activity).bizData.getBizId(),productId);

				ApiTask apiTask = new ApiTask(4, this,PaptapApplication.getAppContext());
				apiTask.execute(new String[] { url, null });
			}else
				AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");	
		}
		
		//task invoker
		public void saveProductCategories(String bizid, String productId, ArrayList<TreeNode> categories){
			// Posts the categories as a JSON array in the data field, with the request's reply
			// under task id 5. Offline it reports through callback.onResult2(0, message) rather
			// than a toast, so it works without an activity.
			if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
				JSONArray categoriesArray = new JSONArray();
				
				if (categories.size()>0){					
					for (int i=0;i<categories.size();i++){
						// An entry that fails to serialize is skipped; the others are still sent.
						TreeNode node = categories.get(i);				
						JSONObject object = new JSONObject();
						try {
							
							object.put("category_id", node.getId());
							// The tree node's expanded flag is what gets sent as the checked
							// state.
							object.put("checked", node.isExpanded());
						
							categoriesArray.put(object);
						} catch (Exception e) {
							e.printStackTrace();
						} 
					 }				
				}
				
				// Example: two nodes with ids 3 and 8, only the first expanded, give
				// data=[{"category_id":3,"checked":true},{"category_id":8,"checked":false}]. An
				// empty list gives data=[].
				String data = String.format("data=%s", categoriesArray.toString());
				
				String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
				String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&productid=%s", paptapApiUrl, "saveProductCategory", bizid,productId);
				
				ApiTask apiTask = new ApiTask(5, this,PaptapApplication.getAppContext());
				// The second element is the business id and the third is the post body. A null
				// second element, as in the GET calls above, is how those requests pass no body.
				apiTask.execute(new String[] { url, bizid, data });
			}else if(callback != null){
				callback.onResult2(0, PaptapApplication.getAppContext().getResources().getString(R.string.no_internet));	
			}
		}
			
		//task invoker
		public void deleteAttribute(int attrId){
			// The attribute id is an int formatted with %s. The reply arrives with task id 6.
			if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
				((MyApp)activity).showLoading("");
				String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
				String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&attributeid=%s", paptapApiUrl, "deleteAttribute", ((MyApp)activity).bizData.getBizId(),attrId);
				
				ApiTask apiTask = new ApiTask(6, this,PaptapApplication.getAppContext());
				apiTask.execute(new String[] { url, null });
			}else
				AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");	
		}
		
			
		//task invoker
		public void saveAttributes(String bizid, String data){
			// data must already be in the post-body form the server expects; nothing is added. The
			// reply arrives with task id 7, or, offline, callback gets action 0 with the
			// no-internet text.
			if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
				String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
				String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s", paptapApiUrl, "saveAttributes", bizid);
				
				ApiTask apiTask = new ApiTask(7, this,PaptapApplication.getAppContext());
				apiTask.execute(new String[] { url, bizid, data });
			}else if(callback != null){
				callback.onResult2(0, PaptapApplication.getAppContext().getResources().getString(R.string.no_internet));	
			}
		}
		
		//task invoker
		public void fetchCategories(){
			// The reply arrives with task id 8 and is meant for parseCategories.
			if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
				String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
				String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s", paptapApiUrl, "getCategoriesList", ((MyApp)activity).bizData.getBizId());
				
				ApiTask apiTask = new ApiTask(8, this,PaptapApplication.getAppContext());
				apiTask.execute(new String[] { url, null });
			}else
				AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");	
		}
		
		/**
		 * Each element has its own try, so a bad element is skipped and the others still parse,
		 * unlike parseProducts. id is read as an int. name and active are passed through
		 * AppUtils.decodeText, and active is true only when the decoded text is "1".
		 */
		public static ArrayList<TreeNode> parseCategories (JSONArray jItems){
			ArrayList<TreeNode> categories = new ArrayList<TreeNode>();
			JSONObject jItemObject;
			TreeNode item;
				
			for (int i = 0; i < jItems.length(); i++) {
				try {
					jItemObject = (JSONObject)jItems.get(i);
					
					item = new TreeNode();
					item.setId(jItemObject.getInt("id"));
					item.setName(AppUtils.decodeText(jItemObject.getString("name")));
					item.setActive(AppUtils.decodeText(jItemObject.getString("active")).equals("1"));
					// connected_products is optional and is read as an int.
					if(jItemObject.has("connected_products"))
						item.setConnectedProducts(jItemObject.getInt("connected_products"));
						
					categories.add(item);
					

				} catch (Exception e) {
					e.printStackTrace();
				}
					
			}
			
			return categories;
		}
		
		//task invoker
		public void setCategoryStatus(int categoryId, String stauts){
			// Sends the status text as active; the reply arrives with task id 9.
			if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
				String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
				String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&categoryid=%s&active=%s", paptapApiUrl, "categoryStatus", ((MyApp)activity).bizData.getBizId(), categoryId, stauts);

				ApiTask apiTask = new ApiTask(9, this,PaptapApplication.getAppContext());
				apiTask.execute(new String[] { url, null });
			}else
				AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");	
		}
		
		//task invoker	
		public void deleteCategory(int categoryId){
			// Shows loading and sends the request; the reply arrives with task id 10.
			if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
				((MyApp)activity).showLoading("");
				
				String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
				String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&categoryid=%s", paptapApiUrl, "deleteCategory", ((MyApp)activity).bizData.getBizId(),categoryId);

				ApiTask apiTask = new ApiTask(10, this,PaptapApplication.getAppContext());
				apiTask.execute(new String[] { url, null });
			}else
				AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");	
		}
		
		public void fetchCategoryProducts(int categoryId){
			// Same getProductsList action as fetchProductsList but filtered by category only, and
			// the reply arrives under task id 11 so it is not confused with the plain list.
			if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
				String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
				String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&categoryid=%s", paptapApiUrl, "getProductsList", ((MyApp)activity).bizData.getBizId(), categoryId);
				
				ApiTask apiTask = new ApiTask(11, this,PaptapApplication.getAppContext());
				apiTask.execute(new String[] { url, null });
			}else
				AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");	
		}
		
		//task invoker
		public void saveCategoryProducts(String bizid, int categoryId, ArrayList<PTProductObject> products){
			// Posts {"id","checked"} pairs for the category's products, for example
			// data=[{"id":"41","checked":true}]. The reply arrives with task id 12. Offline it
			// shows a toast, so unlike saveProductCategories it needs an activity.
			if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
				JSONArray productsArray = new JSONArray();            
				
				if (products.size()>0){
				
					for (int i=0;i<products.size();i++){
						PTProductObject node = products.get(i);				
						JSONObject object = new JSONObject();
						try {
							object.put("id", node.getRecordId());
							object.put("checked", node.isChecked());
							
							productsArray.put(object);
						} catch (Exception e) {
							e.printStackTrace();
						} 
					 }				
				}
				
				String data = String.format("data=%s", productsArray.toString());
				
				String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
				String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&categoryid=%s", paptapApiUrl, "saveCategoryProduct", bizid, categoryId);
				
				ApiTask apiTask = new ApiTask(12, this,PaptapApplication.getAppContext());
				apiTask.execute(new String[] { url, bizid, data });
			}else
				AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");	
		}	
	
	@Override
	public void getJSON(int taskId, String jsonResult) {
		// Every ApiTask started with this instance returns here, so callback must be non-null by
		// the time a reply arrives.
		callback.onResult2(taskId, jsonResult);
	}		
	
	/**
	 * A real id removes that one row. With -1, the bizId argument is matched against the cartType
	 * property, and every row of that cart type is removed.
	 */
	public static void removeProduct(String bizId, long productId){
		
		Box<PTProductObject> pBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
		
		if(productId != -1L)
			pBox.remove(productId);
		else
			pBox.query().equal(ProductColumns.cartTypeProperty, bizId).build().remove();
	}
	
	/**
	 * Builds a one-per-booking cart row: item type "3", quantity and max quantity "1", cart type
	 * "tbl_cart_booking", and rewardId -1 so no loyalty is linked. Price and original cart price
	 * are both the meeting price as text. The variation line shows the meeting title, date and
	 * time, and value holds the decoded description.
	 */
	public static void saveMeetingBooking(PTMeetingObject meeting, String itemType){
	
		PTProductObject product = new PTProductObject();
		
		product.setBizId(DataManager.bizSession.getBizid());
		product.setRecordId(meeting.getMeetingId());
		product.setSku("");
		product.setFormattedPrice("");
		product.setPrice(meeting.getPrice() + "");
		product.setCurrency(DataManager.bizSession.getEssCurrency());
		product.setQuantity("1");
		product.setVariationValues(buildMeetingTitle(meeting));
		product.setVariants("");
		product.setProductImageUrl(meeting.getImageUrl());
		product.setItemType("3");
		product.setProductName(meeting.getName());
		product.setDiscountAmount("0");
        product.setItemId("0");
		product.setMaxQuantity("1");
		product.setValueType("");
		product.setValue(AppUtils.decodeText(meeting.getDescription()));
		product.setBenefitName("");
		product.setBenefitNameId("");
		product.setDescription("");
		product.setBenefitValueId("");
		product.setBenefitValueType("");
		product.setOriginalPrice("");
		product.setOriginalCartPrice(meeting.getPrice() + "");
		product.setRewardId(-1L);		
		product.setMultiuseTableName("");
		product.setMultiuseRef("");
		product.setCartType("tbl_cart_booking");
		product.setProductKind(itemType);
		
		
		Box<PTProductObject> pBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
		pBox.put(product);				
			
	}
	
	/**
	 * The start time stamp text is parsed as a long, so a non-numeric value throws
	 * NumberFormatException. The result has the form "<label>: <trimmed title>, <label>: <date>
	 * (<time>)", with both labels read from string resources.
	 */
	public static String buildMeetingTitle(PTMeetingObject meeting){
		
		String time = AppUtils.formatTime(Long.valueOf(meeting.getStartTimeStamp()));	
		String date = AppUtils.formatDate(Long.valueOf(meeting.getStartTimeStamp()));		
		
		return String.format("%s: %s, %s: %s (%s)",PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_209), meeting.getTitle().trim(), PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_398), date, time);
	}
	
	/**
	 * Unlike loadOrders, this filters on the bizId argument together with the cart type. A
	 * non-ArrayList result comes back as an empty list.
	 */
	public static ArrayList<PTProductObject> loadCartProducts(String bizId,String cartType){
		List<PTProductObject> tempProducts;
        ArrayList<PTProductObject> cartProducts;
        
        
        Box<PTProductObject> pBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);      
        tempProducts = pBox.query().equal(ProductColumns.bizIdProperty, bizId).and().equal(ProductColumns.cartTypeProperty, cartType).build().find();

        if(tempProducts instanceof ArrayList)
            cartProducts = (ArrayList<PTProductObject>)tempProducts;
        else
            cartProducts = new ArrayList<PTProductObject>();

        return cartProducts;

	}
	
	public static void updateProductQuantity(String bizId, long productId, String quantity){
	
		Box<PTProductObject> pBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
		
		// The row must exist: get returns null for an unknown id, and the next line would then
		// throw.
		PTProductObject product = pBox.get(productId);
		
		product.setQuantity(quantity);
		pBox.put(product);
	}


	/**
	 * Both paths use id 628. isRequest chooses ApiRequest.send, which takes the JSON object and a
	 * request id. Otherwise an ApiTask posts the body that AppSettings.buildPostData builds from
	 * the same JSON. apiVer is read without a context here.
	 */
	public static void calculateShipping(ApiTask.ApiCallback callback, JSONObject reqJSON, boolean isRequest, String requestId) {
        String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
        String apiVer = AppUtils.getPreference("apiVer");
        String url = String.format("%s/api%s/biz/calculateShipping", paptapApiUrl, apiVer);


        if (isRequest)
            ApiRequest.send(url, requestId, 628, callback, DataManager.bizSession.getBizid(), reqJSON);
        else {
            ApiTask postApiTask = new ApiTask(628, callback, PaptapApplication.getAppContext());
            postApiTask.execute(new String[]{url, DataManager.bizSession.getBizid(), config.AppSettings.buildPostData(reqJSON)});
        }

    }
	
	public static void setCustomerOrder(ApiTask.ApiCallback callback, String addrStateId) {
        String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
        // The request and its reply use id 634, and the third element carries the address state
        // id.
        String apiVer = AppUtils.getPreference("apiVer", PaptapApplication.getAppContext());
        String url = String.format("%s/api%s/customer/setCustomerOrder", paptapApiUrl, apiVer);

        ApiTask postApiTask = new ApiTask(634, callback, PaptapApplication.getAppContext());
        postApiTask.execute(new String[]{url, DataManager.bizSession.getBizid(), addrStateId});
    }
	

	/**
	 * The order is stored as unsynced for the current business, so loadUnpaidOrders finds it, and
	 * the next saveOrders or replaceOrders removes it. The list is raw, so its elements must be of
	 * the type the order's product item list holds.
	 */
	public static void saveOrderWithItems(
			PTOrderObject order, String orderNumber,
			ArrayList productItems) {
				order.setOrderNumber(orderNumber);
				order.getProductItems().addAll(productItems);
				order.setBizId(DataManager.bizSession.getBizid());
				order.setSynced(false);				

				PaptapApplication.getBoxStore().boxFor(PTOrderObject.class).put(order);
		
	}
	
	public static void savePaymentInfo(String recordId, String paymentType){
    	// Kept in app preferences under USR_CC and USR_PAYMENT_TYPE, where other code can read
    	// them back.
    	AppUtils.setPreference("USR_CC", (Object) recordId);
    	AppUtils.setPreference("USR_PAYMENT_TYPE", (Object) paymentType);
	}

	/**
	 * Builds an unsaved cart product with quantity "1"; saving it is left to saveProductToCart or
	 * saveProductWithKey. When the level has no icon, a no-image path under the "paptapUrl"
	 * preference is used. A finalPrice of 12.5f becomes "12.5" for both price fields.
	 */
	public static PTProductObject buildProductFromLevel(PTBizLevelData dataObject,
			String variationInfo,
			float finalPrice) {
		PTProductObject product = new PTProductObject();
		
		if(AppUtils.isEmpty(dataObject.getLdIcon()))
			product.setProductImageUrl(String.format("%s/images/fresh-layout/noimage.png", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext())));
		else
			product.setProductImageUrl(dataObject.getLdIcon());
		
		product.setValue(dataObject.getValue());
		product.setProductName(dataObject.getLdHeader());
		product.setFormattedPrice("");
		product.setPrice(finalPrice + "");
		// the price it went into the cart with (an order's line shows quantity times this)
		product.setOriginalCartPrice(finalPrice + "");
		product.setOriginalPrice(dataObject.getLdOldPrice());
		product.setBenefitCode("");
		product.setRecordId(dataObject.getLdRowId() + "");
		product.setItemId("0");
		product.setItemType(dataObject.getLdItemType() + "");
		product.setComment("");
		product.setValueType("");
		product.setBenefitName("");
		product.setBenefitNameId("");
		product.setBenefitValueId("");
		product.setDescription("");
		product.setBenefitValueType("");
		product.setQuantity("1");
		product.setCurrency(DataManager.bizSession.getEssCurrency());
		product.setSku(dataObject.getLdSku());
		product.setDiscountAmount("");
		product.setVariationValues(variationInfo);
		// Locale.ENGLISH keeps the digits ASCII whatever the device locale, so 5 always becomes
		// "5".
		product.setMaxQuantity(String.format(Locale.ENGLISH ,"%d", dataObject.getMaxQuantity()));
		
		return product;
		
	}

	public static long saveProductToCart(PTProductObject product, String cartType){
		
		// Cart type and business id are written onto the caller's object as well as into the
		// stored row.
		product.setCartType(cartType);
		product.setBizId(DataManager.bizSession.getBizid());

		Box<PTProductObject> pBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
		
		long originalCartId = -1;
		
		// an already stored product is saved as a new record; its own id is restored afterwards
		if(product.getId() != 0 && product.getId() != -1){			
			originalCartId = product.getId();
			product.setId(0L);			
		}
		
		// put with id 0 makes ObjectBox create a row and return its new id. Example: a product
		// with id 42 is stored as a new row, say 57, its id goes back to 42, and the method
		// returns 57.
		long cartId = pBox.put(product);
		
		if(originalCartId != -1)
			product.setId(originalCartId);
		
		return cartId;
	}

	public static long saveProductWithKey(
			PTProductObject product, String key, String cartTableName) {
	
		// The key is stored as the product kind before the save.
		product.setProductKind(key);
		
		return saveProductToCart(product, cartTableName);

	}

	public static void saveCartItem(
			PTProductObject product, String multiuseRef,
			String multiuseTable, String cartType) {
		// The price moves into originalCartPrice and the cart price becomes "0", so the item shows
		// as free. For example, "15" becomes original "15", price "0". put overwrites the row when
		// the product already has an id.
		product.setBizId(DataManager.bizSession.getBizid());
		product.setOriginalCartPrice(product.getPrice());
		product.setCartType(cartType);
		product.setPrice("0");
		product.setMultiuseRef(multiuseRef);
		product.setMultiuseTableName(multiuseTable);
		PaptapApplication.getBoxStore().boxFor(PTProductObject.class).put(product);		
	}
	
	public static PTLoyaltyObject findLoyalty(long id) {
		// Returns null when no loyalty with that id is stored.
		return PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).get(id);		
	}

	public static int getProductQuantity(String tableName,
			long recordId) {
		// tableName is not used; the lookup is by id only.
		Box<PTProductObject> pBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
		
		Object entity = pBox.get(recordId);
		
		// A missing row gives -1. A stored quantity that is not an integer throws
		// NumberFormatException.
		if(entity instanceof PTProductObject)
			return Integer.valueOf(((PTProductObject)entity).getQuantity());
		
		return -1;
	}
	//////////////////////////////////////////////
	// LINK TYPES OF ITEMS (WITH LOYALTY CARDS) //
	//////////////////////////////////////////////		
	public static void linkLoyaltyItems(ArrayList<PTProductObject> products){
		
		// Only products with a reward id other than -1 are linked. Each gets its loyalty target
		// from the box, which may be null, and the loyalty is marked used under the key
		// "<recordId>-<productType>".
		long id;
		PTProductObject product;		
		
		for(int i = 0, size = products.size(); i < size; i++){
			
			product = products.get(i);
			
			id = product.getRewardId();
			
			if(id != -1){	
				product.getLoyalty().setTarget(findLoyalty(id));				
				setLoyaltyUsed(id, product.getRecordId() + "-" + product.getProductType(), true);
			}
		}
	}		

	/**
	 * The key selects a list in DataManager.accountInfo.loyaltiesByBiz, for example "77-2" for
	 * record 77 of type 2. Only the first loyalty with a matching id is changed and saved through
	 * CustomerDataUtils. An unknown key or id changes nothing.
	 */
	public static void setLoyaltyUsed(long id, String key, boolean state){
		
		ArrayList<PTLoyaltyObject> loyalties = DataManager.accountInfo.loyaltiesByBiz.get(key);
		
		if(loyalties != null){		
			PTLoyaltyObject loyalty;		
			for(int i = 0, size = loyalties.size(); i < size; i++){			
				
				loyalty = loyalties.get(i);			
				if(loyalty.getId() == id){	
					loyalty.setUsed(state);
					CustomerDataUtils.saveLoyalty(loyalty);
					break;
				}
			}
		}
	}
	/**
	 * Builds a coupon cart row: item type "1", kind "coupon", cart type "tbl_cart_booking", and no
	 * reward. The formatted price holds the decoded original price, and the price is the coupon
	 * price as given.
	 */
	public static void saveCouponItem(PTCouponObject couponObject, String bizId) {
		PTProductObject product = new PTProductObject();
		product.setBizId(bizId);
		product.setRecordId(couponObject.getRecordId());
		product.setSku("");
		product.setFormattedPrice(AppUtils.decodeText(couponObject.getOriginalPrice()));
		product.setPrice(couponObject.getPrice());
		product.setCurrency(DataManager.bizSession.getEssCurrency());
		product.setQuantity("1");
		product.setVariationValues("");
		product.setVariants("");

		// fall back to the first image of the coupon
		String img = "";
		// getImage must not return null, or equals throws. A failed lookup under key "1" leaves
		// the image URL as an empty string.
		if(!couponObject.getImage().equals(""))
			img = couponObject.getImage();
		else
			try {
				img = couponObject.getImages().getString("1");
			} catch (JSONException e) {				
				e.printStackTrace();
			}
		
		product.setProductImageUrl(img);
		
		product.setItemType("1");
		product.setProductName(couponObject.getTitle());
		product.setDiscountAmount("0");
        product.setItemId("0");
		product.setMaxQuantity("0");
		product.setValueType(AppUtils.decodeText(couponObject.getValueType()));
		product.setValue(AppUtils.decodeText(couponObject.getValue()));
		product.setBenefitName(couponObject.getBenefitName());
		product.setBenefitNameId(couponObject.getBenefitNameId());
		product.setDescription(couponObject.getDescription());
		product.setBenefitValueId(couponObject.getBenefitValueId());
		product.setBenefitCode(couponObject.getBenefitCode());
		product.setBenefitValueType(couponObject.getBenefitValueType());
		product.setOriginalPrice("");
		product.setOriginalCartPrice("");
		product.setRewardId(-1L);		
		product.setMultiuseTableName("");
		product.setMultiuseRef("");
		product.setProductKind("coupon");
		product.setCartType("tbl_cart_booking");
		
		
		Box<PTProductObject> pBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
		pBox.put(product);
		
	}
	
	/**
	 * The loyalty, link and reward id are set on the objects in memory first; the box is written
	 * only inside the loop. The counts are kept on the product argument, while each cartItem
	 * supplies its quantity and price. The rewarded part gets price "0" and the row id it came
	 * from, so returnLoyaltyPoints can undo it.
	 */
	public static void applyLoyalty(PTLoyaltyObject loyalty, PTProductObject product, String cartType){
		loyalty.setUsed(true);
		product.getLoyalty().setTarget(loyalty);
		product.setRewardId(loyalty.getId());
		
		Box<PTProductObject> pBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
		
		// Only rows with this record id and cart type with no reward yet (rewardId -1) are considered. Sorting
		// by ascending price puts the reward on the cheapest rows. Every price must parse as a
		// float.
		PTProductObject[] products = sortProducts(pBox.query().equal(ProductColumns.recordIdProperty, product.getRecordId()).and().equal(ProductColumns.cartTypeProperty, cartType).equal(ProductColumns.rewardIdProperty, -1L).build().find());
		
		// No matching free rows means nothing is stored and the account cache is not updated.
		if(products.length > 0){				
			
			// The account cache update runs on a separate thread, so it may finish after this
			// method returns.
			new Thread(() -> notifyLoyaltyUse(loyalty, product)).start();			
			
			int total = 0;
			int item;
			int remaining;
			// Both quantities are parsed from text and throw NumberFormatException if they are not
			// integers.
			int buyNo = Integer.valueOf(loyalty.getBuyQuantity());			
			int rewardNo = Integer.valueOf(loyalty.getRewardQuantity());
			
			long previousCartId;
			
			String price;

	        PTProductObject cartItem;
	        PTProductObject splitItem;

			for(int i = 0, len = products.length; i < len; i++){			

				cartItem = products[i];

				// Read before the split, because the saved copy needs this id as its previousId.
				previousCartId = cartItem.getId();
				item = Integer.valueOf(cartItem.getQuantity());
				price = cartItem.getPrice();

				// While reward units are left, a row is either split or freed in full. After that,
				// rows only add to the redeemed count until buyNo is reached.
				if (rewardNo > 0){
                    if(item > rewardNo){
                        // split the rewarded part into its own free cart record
                        splitItem = pBox.get(saveProductToCart(cartItem, "tbl_cart"));
                        splitItem.setPreviousId(previousCartId + "");
                        splitItem.setOriginalCartPrice(price);
                        splitItem.setPrice("0");
                        splitItem.setRewardId(loyalty.getId());
                        splitItem.getLoyalty().setTarget(loyalty);

                        // Example: quantity 5, price "10", buy 3, reward 1. The split row gets
                        // quantity 1 and price "0". Four units remain, which is at least 3, so 3
                        // is added to the redeemed count, and the product keeps quantity 4 with no
                        // reward.
                        remaining = item - rewardNo;
                        if(remaining >= buyNo)
                            product.setRedeemedCount(product.getRedeemedCount() + buyNo);
                        else
                            product.setRedeemedCount(product.getRedeemedCount() + item - rewardNo);

                        splitItem.setQuantity(rewardNo + "");
                        product.setQuantity(remaining + "");
                        product.setRewardId(-1L);
                        product.getLoyalty().setTarget(null);
                        pBox.put(product);
                        pBox.put(splitItem);
                    }else{
                        product.setOriginalCartPrice(price);
                        product.setPrice("0");
                        product.setRewardId(loyalty.getId());
                        product.getLoyalty().setTarget(loyalty);
                        pBox.put(product);
                    }

                    // Can go negative, as in 1 - 5 = -4, which sends later rows into the counting
                    // branch.
                    rewardNo = (rewardNo - item);

                    // Adds the product's running redeemed count, not this row's quantity, so total
                    // includes earlier additions.
                    total += product.getRedeemedCount();

                    CustomerDataUtils.updateLoyaltyFlag(loyalty.getId(), true);
                } else{
                    // Example: buy 3, total 1, next row quantity 4. remaining is 2, so 2 is added
                    // to the redeemed count; total becomes 5 and the method returns.
                    remaining = (buyNo - total);
					if(remaining > 0){
						if(item > remaining)
							product.setRedeemedCount(product.getRedeemedCount() + remaining);
						else
							product.setRedeemedCount(product.getRedeemedCount() + item);

						pBox.put(product);
					}

					total += item;

					// Returns as soon as enough units have been counted, so rows further up the
					// price order are left untouched.
					if(total >= buyNo)
						return;
                }
			}
		}	
	}
	
	

	private static void notifyLoyaltyUse(PTLoyaltyObject loyalty, PTProductObject product){
		// Uses the same "<recordId>-<productType>" key as linkLoyaltyItems.
		setLoyaltyUsed(loyalty.getId(), product.getRecordId() + "-" + product.getProductType(), true);
	}			
	
	public static void releaseLoyalty(PTProductObject product, String cartType){
		
		// The product must have a loyalty target, or the next line throws. The product itself is
		// changed only in memory here; returnLoyaltyPoints writes the rows.
		PTLoyaltyObject loyalty = product.getLoyalty().getTarget();
		loyalty.setUsed(false);
		product.getLoyalty().setTarget(null);
		product.setRewardId(-1L);		
		
		// The buy quantity is how many redeemed units returnLoyaltyPoints takes back from the
		// source rows.
		int quantity = Integer.valueOf(loyalty.getBuyQuantity());
		
		returnLoyaltyPoints(loyalty.getId(), product.getRecordId(), product.getProductType(), cartType, quantity);
	}		
	
	public static void returnLoyaltyPoints(long id, String productRecordID, String productType, String cartType, int quantity){

		long productId;
		int itemQuantity;
		PTProductObject product;

		String previousId;
		String price;
		
		Box<PTProductObject> pBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
		
		// Finds every row of this cart type carrying the reward. Each row is either merged back
		// into its source row or has its price restored.
		List<PTProductObject> items = pBox.query().equal(ProductColumns.rewardIdProperty, id).and().equal(ProductColumns.cartTypeProperty, cartType).build().find();
		
		if(items.size() > 0){
			
			// The account cache is cleared on another thread, while the box updates below run on
			// the calling thread.
			new Thread(() -> updateLoyaltyState(id, productRecordID, productType)).start();			
			
			for(int i = 0, len = items.size(); i < len; i++){				
				
				product = items.get(i);
				
				productId = product.getId();				
				previousId = product.getPreviousId();				
				
				itemQuantity = Integer.valueOf(product.getQuantity());							
				
				price = product.getOriginalCartPrice();

                // a split-off item is merged back into the cart record it came from
                if((previousId != null) && (!previousId.equals(""))){
					
					// The source row must still exist, or the next line throws.
					PTProductObject rootProduct = pBox.get(Long.valueOf(previousId));
					 					
					int actualQuantity = Integer.valueOf(rootProduct.getQuantity());										
					// Example: source row with quantity 4 and redeemed 3, quantity 3 to return.
					// Because 3 is not greater than 3, quantity drops to 0 and redeemed to 0. The
					// source row becomes 5 units and the split row is removed. Whatever is left of
					// quantity carries on to later rows.
					if(rootProduct.getRedeemedCount() > quantity)						
						rootProduct.setRedeemedCount(rootProduct.getRedeemedCount() - quantity);									
					else{
						quantity -= rootProduct.getRedeemedCount();						
						rootProduct.setRedeemedCount(0);
					}									
					
					
					rootProduct.setQuantity((actualQuantity + itemQuantity) + "");								
					
					
					pBox.remove(productId);
					pBox.put(rootProduct);												
					
				}else{					
					
					// A row freed whole in applyLoyalty gets its price back from
					// originalCartPrice, for example price "0" with original "10" becomes price
					// "10" with original "0".
					product.setRewardId(-1L);
					product.getLoyalty().setTarget(null);
					product.setRedeemedCount(0);
					product.setPrice(price);
					product.setOriginalCartPrice("0");
					
					pBox.put(product);					
				}				
			}		
		}		
	}		
	
	private static void updateLoyaltyState(long id, String productRecordID, String productType){
		// Marks the loyalty unused under the "<recordId>-<productType>" key.
		setLoyaltyUsed(id, productRecordID + "-" + productType, false);
	}

	/**
	 * Returns the reward ids (the loyalty rewards attached) of the rows of this cart type and
	 * record id; none when no reward is attached (-1).
	 */
	public static long[] findProductIds(String cartType, String recordId){
		Box<PTProductObject> pBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);

		Query<PTProductObject> linkedItemsQuery = pBox.query().equal(ProductColumns.cartTypeProperty,cartType).equal(ProductColumns.recordIdProperty,recordId).and().notEqual(ProductColumns.rewardIdProperty, -1L).build();
		
		// distinct lists a reward once even when it is spread over several rows, such as a row and
		// its split copy. No linked rows gives an empty array.
		return linkedItemsQuery.property(ProductColumns.rewardIdProperty).distinct().findLongs();
	}
	
	public static List loadCartBenefits(String cartType){
		Box<BBCartBenefitObject> bBox = PaptapApplication.getBoxStore().boxFor(BBCartBenefitObject.class);
		
		// The list is raw; its elements are BBCartBenefitObject rows of that cart type.
		return bBox.query().equal(BBCartBenefitObjectInfo.cartTypeProperty, cartType).build().find();
		
	}

	/**
	 * Builds an unsaved benefit for the cart. The buy quantity text becomes the float value, for
	 * example "3" gives 3.0, and a non-numeric value throws NumberFormatException. The table name
	 * is "tbl_loyalty".
	 */
	public static BBCartBenefitObject buildCartBenefit(PTLoyaltyObject loyaltyObject, String cartType){
		
		BBCartBenefitObject benefitObject = new BBCartBenefitObject();
		
		benefitObject.setName(loyaltyObject.getName());
		benefitObject.setDescription(loyaltyObject.getDescription());
		benefitObject.setBenefitId(loyaltyObject.getId());
		benefitObject.setCartType(cartType);
		
		benefitObject.setBuyRecordId(loyaltyObject.getBuyRecordId());
		benefitObject.setRewardQuantity(loyaltyObject.getRewardQuantity());
		benefitObject.setTableName("tbl_loyalty");
		
		benefitObject.setValue(Float.valueOf(loyaltyObject.getBuyQuantity()));
		benefitObject.setValueType(loyaltyObject.getValueType());
		
		
		return benefitObject;
	}

	public static void saveCartBenefit(BBCartBenefitObject benefitObject, String cartType){
		Box<BBCartBenefitObject> bBox = PaptapApplication.getBoxStore().boxFor(BBCartBenefitObject.class);


		// Keeps at most one stored benefit per cart type: the old one is removed before the new
		// one is put. The benefit's own cart type field is not set here.
		Query<BBCartBenefitObject> query = bBox.query().equal(BBCartBenefitObjectInfo.cartTypeProperty, cartType).build();

		if(query.count()>0)
			query.remove();

		bBox.put(benefitObject);		
	}

	public static void deleteCartBenefits(String cartType){
		Box<BBCartBenefitObject> bBox = PaptapApplication.getBoxStore().boxFor(BBCartBenefitObject.class);

		// Removes every benefit of the cart type; nothing happens when there is none.
		bBox.query().equal(BBCartBenefitObjectInfo.cartTypeProperty, cartType).build().remove();
		
	}

	/**
	 * Builds a subscription cart row: item type "4", kind "subscription", stored under
	 * "tbl_cart_booking". Null details or a null benefit value type are stored as the text "null".
	 * The decoded original price fills both formatted price and description, and the decoded
	 * description goes into benefitValueId.
	 */
	public static void saveSubscriptionItem(BBSubscriptionObject subObject, String cartType) {
		PTProductObject product = new PTProductObject();
		product.setBizId(DataManager.bizSession.getBizid());
		product.setRecordId(subObject.getSubscriptionId());
		product.setSku("");
		product.setFormattedPrice(AppUtils.decodeText(subObject.getOriginalPrice()));
		product.setPrice(subObject.getPrice() + "");
		product.setCurrency(DataManager.bizSession.getEssCurrency());
		product.setQuantity("1");
		product.setVariationValues(subObject.getDetails() == null ? "null" : subObject.getDetails());
		product.setVariants("");
		product.setProductImageUrl(subObject.getImage() + "");
		product.setItemType("4");
		product.setProductName(AppUtils.decodeText(subObject.getName()));
		product.setDiscountAmount("0");
        product.setItemId("0");
		product.setMaxQuantity("0");
		product.setValueType("");
		product.setValue("");
		product.setBenefitName("");
		product.setBenefitNameId("");
		product.setDescription(AppUtils.decodeText(subObject.getOriginalPrice()));
		product.setBenefitValueId(AppUtils.decodeText(subObject.getDescription()));
		product.setBenefitValueType(subObject.getBenefitValueType() == null ? "null" : subObject.getBenefitValueType());
		product.setOriginalPrice("");
		product.setOriginalCartPrice("");
		product.setRewardId(-1L);		
		product.setMultiuseTableName("");
		product.setMultiuseRef("");
		product.setProductKind("subscription");
		product.setCartType("tbl_cart_booking");
		
		
		Box<PTProductObject> pBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
		pBox.put(product);		
	}
	
	public static void savePunchPassItem(BBPunchPassObject object, String cartType) {
		
		// Same row layout as saveSubscriptionItem with item type "5" and kind "punchpass". Here
		// details and the benefit value type are stored as given, with no "null" replacement.
		PTProductObject product = new PTProductObject();
		product.setBizId(DataManager.bizSession.getBizid());
		product.setRecordId(object.getPunchPassId());
		product.setSku("");
		product.setFormattedPrice(AppUtils.decodeText(object.getOriginalPrice()));
		product.setPrice(object.getPrice() + "");
		product.setCurrency(DataManager.bizSession.getEssCurrency());
		product.setQuantity("1");
		product.setVariationValues(object.getDetails());
		product.setVariants("");
		product.setProductImageUrl(object.getImage() + "");
		product.setItemType("5");
		product.setProductName(AppUtils.decodeText(object.getName()));
		product.setDiscountAmount("0");
        product.setItemId("0");
		product.setMaxQuantity("0");
		product.setValueType("");
		product.setValue("");
		product.setBenefitName("");
		product.setBenefitNameId("");
		product.setDescription(AppUtils.decodeText(object.getOriginalPrice()));
		product.setBenefitValueId(AppUtils.decodeText(object.getDescription()));
		product.setBenefitValueType(object.getBenefitValueType());
		product.setOriginalPrice("");
		product.setOriginalCartPrice("");
		product.setRewardId(-1L);		
		product.setMultiuseTableName("");
		product.setMultiuseRef("");
		product.setProductKind("punchpass");
		product.setCartType("tbl_cart_booking");
		
		
		Box<PTProductObject> pBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
		pBox.put(product);
		
		
	}

	public static void setCustomerOrderStripe(ApiTask.ApiCallback callback, String token) {
        String paptapApiUrl =  AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext());
        String apiVer = AppUtils.getPreference("apiVer");
        String url = String.format("%s/api%s/customer/setCustomerOrderStripe", paptapApiUrl, apiVer);

        // The request and its reply use id 646, and the third element carries the payment token.
        ApiTask postApiTask = new ApiTask(646, callback, PaptapApplication.getAppContext());
        postApiTask.execute(new String[]{url, DataManager.bizSession.getBizid(), token});
    }
	
	/**
	 * All four keys are required. If any is missing, the exception is printed and null is
	 * returned, so callers must check for null.
	 */
	public static BBDeafaultPaymentSource parsePaymentSource(JSONObject paysource){
		try {
			BBDeafaultPaymentSource source = new BBDeafaultPaymentSource(paysource.getString("last4"),
			paysource.getString("type"),
			paysource.getString("vendor"),
			paysource.getString("card_inner_id"));
			
			return source;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void validateMultiuseCart(ApiTask.ApiCallback callback, JSONObject reqJSON, boolean isRequest, String requestId){
        // Both preferences are read without a context. The request and its reply use id 650, with
        // the same two paths as calculateShipping.
        String url = String.format("%s/api%s/customer/validateMultiuseCartCheckout", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"));

        if (isRequest)
            ApiRequest.send(url, requestId, 650, callback, DataManager.bizSession.getBizid(), reqJSON);
        else {
            ApiTask postApiTask = new ApiTask(650, callback, PaptapApplication.getAppContext());
            postApiTask.execute(new String[]{url, DataManager.bizSession.getBizid(), config.AppSettings.buildPostData(reqJSON)});
        }
    }

    public static void fetchShopDisplay(ApiTask.ApiCallback callback, String bizId, boolean isRequest, String requestId){
        // The business id goes both into the query string and as the second element. No body is
        // sent, and the reply uses id 654.
        String url = String.format("%s/api%s/biz/getShopDisplay?bizid=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), bizId);

        if (isRequest)
            ApiRequest.send(url, requestId, 654, callback, bizId);
        else {
            ApiTask postApiTask = new ApiTask(654, callback, PaptapApplication.getAppContext());
            postApiTask.execute(new String[]{url, bizId});
        }
    }

	/**
	 * Most keys are required. Numeric fields sent as text go through Integer.parseInt, whose
	 * NumberFormatException is not caught here and so leaves the method. A JSONException ends the
	 * loop inside the try, and the levels parsed so far are returned.
	 */
	public static ArrayList<PTBizLevelData> parseBizLevels(JSONArray products) {
		
		ArrayList<PTBizLevelData> datas = new ArrayList<PTBizLevelData>();
		PTBizLevelData data;
		JSONObject product;
				
		ValueObject vo;
		
		try {
			for (int i = 0; i < products.length(); i++) {						
				product = products.getJSONObject(i);					
				
				data = new PTBizLevelData();
				data.setLdRowId(Integer.parseInt(product.getString("md_row_id")));	
				data.setLdBizId(Integer.parseInt(product.getString("md_biz_id")));	
				data.setLdModId(Integer.parseInt(product.getString("md_mod_id")));	
				data.setLdLevelNo(Integer.parseInt(product.getString("md_level_no")));	
				data.setLdParent(Integer.parseInt(product.getString("md_parent")));	
				data.setLdIndex(Integer.parseInt(product.getString("md_index")));	
				data.setLdIcon(product.getString("md_icon"));	
				data.setLdHeader(product.getString("md_head"));	
				data.setLdDesc(product.getString("md_desc"));	
				data.setLdLocation(product.getString("md_loc"));	
				data.setLdDate(product.getString("md_date"));	
				// Removes a backslash before a quote: it\'s becomes it's, and \"a\" becomes "a".
				data.setLdBigInfo(product.getString("md_info").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
				data.setLdScore(product.getString("md_score"));	
						
				if(product.has("md_external_type"))
					data.setExternalType(product.getString("md_external_type"));
				if(product.has("md_external_id"))
					data.setExternalId(product.getInt("md_external_id"));
				if(product.has("md_external_sub_id"))
					data.setExternalSubId(product.getInt("md_external_sub_id"));
				if(product.has("md_int1"))
					data.setLdInt1(product.getInt("md_int1"));
				if(product.has("md_int2"))
					data.setLdInt2(product.getInt("md_int2"));
				if(product.has("md_int3"))
					data.setLdInt3(product.getInt("md_int3"));
				data.setLdPrice(product.getString("md_price"));		
				data.setLdChildCount(Integer.parseInt(product.getString("cnt")));			
				data.setLdNextViewType(product.getString("md_next_view"));					
				data.setLdType(product.getString("md_type"));				
												
				// biz_level_img must be a JSON object; any other value throws ClassCastException
				// out of the method.
				data.setLdSubImages((JSONObject)product.get("biz_level_img"));
				
				data.setBool1(Integer.parseInt(product.getString("md_bool1")));
				data.setBool2(Integer.parseInt(product.getString("md_bool2")));
				
				data.setLdIcon(product.getString("md_icon"));
				data.setMdLink(product.getString("md_link"));
				
				data.setMdAlbums(Integer.parseInt(product.getString("md_albums")));	
				data.setBool2(Integer.parseInt(product.getString("md_bool2")));
				
				data.setLdOldPrice(product.getString("md_original_price"));
				
				if(product.has("md_element"))
					data.setLdElementId(product.getInt("md_element"));
				
				data.setLdCurrency(product.getString("currency"));
				
				data.setAtributesCount(Integer.parseInt(product.getString("variations_count")));
				
				if(product.has("md_info1"))
					data.setLdBigInfo1(product.getString("md_info1").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
				if(product.has("md_info2"))
					data.setLdBigInfo2(product.getString("md_info2").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
				if(product.has("md_info3"))
					data.setLdBigInfo3(product.getString("md_info3").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
				if(product.has("md_info4"))
					data.setLdBigInfo4(product.getString("md_info4").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
				if(product.has("md_info5"))
					data.setLdBigInfo5(product.getString("md_info5").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
				
				if(product.has("in_sub"))					
					data.setInSub(product.getString("in_sub").equals("1"));					
				
				// getString returns "null" for a JSON null, so that case leaves the item type at
				// its default.
				if(!product.getString("item_type").equals("null"))
					data.setItemType(Integer.parseInt(product.getString("item_type")));
				
				data.setLdSku(product.getString("item_sku"));
					
				// Every attribute value is marked selected. Its id is parsed as an int and then
				// widened to long, and its position comes from "pos".
				if (product.has("attributeValues")){
					for(int j = 0; j < product.getJSONArray("attributeValues").length(); j++){

						JSONObject jvo = (JSONObject)product.getJSONArray("attributeValues").get(j);

						vo = new ValueObject();
						vo.setId((long) Integer.parseInt(jvo.getString("id")));
						vo.setName(jvo.getString("name"));
						vo.setData(jvo.getString("data"));
						vo.setPosition(Integer.parseInt(jvo.getString("pos")));
						vo.setSelected(true);
						data.getAttributesValuesArray().add(j, vo);

					}
				}
					
				// add(i, ...) appends, because i always equals the list size at that point.
				datas.add(i, data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}				
		
		return datas;
	}	
	
	/**
	 * Maps each field the same way as parseBizLevels, line for line, so a change to one mapping
	 * has to be made in both.
	 */
	public static ArrayList<PTBizLevelData> parseBizLevelList(JSONArray products) {
		
		ArrayList<PTBizLevelData> datas = new ArrayList<PTBizLevelData>();
		PTBizLevelData data;
		JSONObject product;
				
		ValueObject vo;
		
		try {
			for (int i = 0; i < products.length(); i++) {						
				product = products.getJSONObject(i);					
				
				data = new PTBizLevelData();
				data.setLdRowId(Integer.parseInt(product.getString("md_row_id")));	
				data.setLdBizId(Integer.parseInt(product.getString("md_biz_id")));	
				data.setLdModId(Integer.parseInt(product.getString("md_mod_id")));	
				data.setLdLevelNo(Integer.parseInt(product.getString("md_level_no")));	
				data.setLdParent(Integer.parseInt(product.getString("md_parent")));	
				data.setLdIndex(Integer.parseInt(product.getString("md_index")));	
				data.setLdIcon(product.getString("md_icon"));	
				data.setLdHeader(product.getString("md_head"));	
				data.setLdDesc(product.getString("md_desc"));	
				data.setLdLocation(product.getString("md_loc"));	
				data.setLdDate(product.getString("md_date"));	
				data.setLdBigInfo(product.getString("md_info").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
				data.setLdScore(product.getString("md_score"));	
						
				if(product.has("md_external_type"))
					data.setExternalType(product.getString("md_external_type"));
				if(product.has("md_external_id"))
					data.setExternalId(product.getInt("md_external_id"));
				if(product.has("md_external_sub_id"))
					data.setExternalSubId(product.getInt("md_external_sub_id"));
				if(product.has("md_int1"))
					data.setLdInt1(product.getInt("md_int1"));
				if(product.has("md_int2"))
					data.setLdInt2(product.getInt("md_int2"));
				if(product.has("md_int3"))
					data.setLdInt3(product.getInt("md_int3"));
				data.setLdPrice(product.getString("md_price"));		
				data.setLdChildCount(Integer.parseInt(product.getString("cnt")));			
				data.setLdNextViewType(product.getString("md_next_view"));					
				data.setLdType(product.getString("md_type"));				
												
				data.setLdSubImages((JSONObject)product.get("biz_level_img"));
				
				data.setBool1(Integer.parseInt(product.getString("md_bool1")));
				data.setBool2(Integer.parseInt(product.getString("md_bool2")));
				
				data.setLdIcon(product.getString("md_icon"));
				data.setMdLink(product.getString("md_link"));
				
				data.setMdAlbums(Integer.parseInt(product.getString("md_albums")));	
				data.setBool2(Integer.parseInt(product.getString("md_bool2")));
				
				data.setLdOldPrice(product.getString("md_original_price"));
				
				if(product.has("md_element"))
					data.setLdElementId(product.getInt("md_element"));
				
				data.setLdCurrency(product.getString("currency"));
				
				data.setAtributesCount(Integer.parseInt(product.getString("variations_count")));
				
				if(product.has("md_info1"))
					data.setLdBigInfo1(product.getString("md_info1").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
				if(product.has("md_info2"))
					data.setLdBigInfo2(product.getString("md_info2").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
				if(product.has("md_info3"))
					data.setLdBigInfo3(product.getString("md_info3").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
				if(product.has("md_info4"))
					data.setLdBigInfo4(product.getString("md_info4").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
				if(product.has("md_info5"))
					data.setLdBigInfo5(product.getString("md_info5").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
				
				if(product.has("in_sub"))					
					data.setInSub(product.getString("in_sub").equals("1"));					
				
				if(!product.getString("item_type").equals("null"))
					data.setItemType(Integer.parseInt(product.getString("item_type")));
				
				data.setLdSku(product.getString("item_sku"));
					
				if (product.has("attributeValues")){
					for(int j = 0; j < product.getJSONArray("attributeValues").length(); j++){

						JSONObject jvo = (JSONObject)product.getJSONArray("attributeValues").get(j);

						vo = new ValueObject();
						vo.setId((long) Integer.parseInt(jvo.getString("id")));
						vo.setName(jvo.getString("name"));
						vo.setData(jvo.getString("data"));
						vo.setPosition(Integer.parseInt(jvo.getString("pos")));
						vo.setSelected(true);
						data.getAttributesValuesArray().add(j, vo);

					}
				}
					
				datas.add(i, data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}				
		
		return datas;
	}	

	public static ArrayList<PTOrderObject> loadUnpaidOrders(String bizId) {
		List<PTOrderObject> tempOrders;
        ArrayList<PTOrderObject> cartOrders;
		Box<PTOrderObject> orderBox = PaptapApplication.getBoxStore().boxFor(PTOrderObject.class);
        // Filters on the session's business id, not on the bizId argument, and keeps only unsynced
        // orders, such as those stored by saveOrderWithItems.
        tempOrders = orderBox.query().equal(OrderFields.bizidProperty, DataManager.bizSession.getBizid()).and().equal(OrderFields.syncedProperty, false).build().find();

        if(tempOrders instanceof ArrayList)
            cartOrders = (ArrayList<PTOrderObject>)tempOrders;
        else
            cartOrders = new ArrayList<PTOrderObject>();

        return cartOrders;
	}

	public static PTProductObject[] sortProducts(List<PTProductObject> products) {		 
		// The products are copied into an array and sorted there. An empty list gives end -1, and
		// quickSort returns at once.
		PTProductObject[] productArray = products.toArray(new PTProductObject[products.size()]);		
		
		quickSort(productArray, 0, products.size() - 1);	
		
		return productArray;
	}
	
	// sorts by price, ascending
	private static void quickSort(PTProductObject[] products, int start, int end){		
		
		// Ranges of zero or one element are already sorted.
		if(end <= start) return;		
		
		int p = partition(products, start, end);
		
		quickSort(products, start, p - 1);
		quickSort(products, p + 1, end);		
	}
	
	/**
	 * Uses the last element as the pivot. Cheaper items are swapped to the left, then the pivot
	 * goes to leftPosition, which is returned. Example prices [5, 2, 8, 3] with pivot 3: 2 moves
	 * to index 0, then the pivot swaps into index 1, giving [2, 3, 8, 5] and return 1. Equal
	 * prices stay to the right of the pivot, so ties may change order.
	 */
	private static int partition(PTProductObject[] products, int start, int end){		
		
		PTProductObject pivot = products[end];		

		int leftPosition = start;
		int rightPosition = end;		
		
		while (start < rightPosition) {

			// Prices are parsed on every comparison; a non-numeric price throws
			// NumberFormatException.
			float f1 = Float.valueOf(products[start].getPrice());
			float f2 = Float.valueOf(pivot.getPrice());			
			
			if (f1 < f2) {			
				PTProductObject temp = products[leftPosition];
				products[leftPosition] = products[start];
				products[start] = temp;

				leftPosition++;
			}

			start++;
		}
		
		PTProductObject temp = products[rightPosition];
		
		products[rightPosition] = products[leftPosition];
		products[leftPosition] = temp;			
		
		return leftPosition;	
	}
	
	public interface ResultCallback{
		/**
		 * action is the task id of the request, or 0 for a no-internet message. jsonResult is the
		 * raw reply text, or that message.
		 */
		public void onResult2(int action, Object jsonResult);
	}
	
}
