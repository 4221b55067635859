/*
 * Lists the customer's unpaid orders in a personal-zone tab. It first reads them from local
 * storage through OrderApi.loadUnpaidOrders, and when that list is empty while the network is up,
 * it fetches them from the server with request code 1004. The server reply reaches
 * onServerRequest; on response code 1 it moves to the UI thread and hands the caller's request
 * code and the server_data text to getJSON through handleServerData. getJSON parses each order
 * into the shared orders list, persists the list on a background thread and redraws. showOrders
 * rebuilds the whole content area from that list, and onResume calls it again when the host
 * activity's request-code flag is 1.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTOrderObject;
import com.galvotec.CustomerDataUtils;
import com.galvotec.OrderApi;
import com.paptap.pt393041.R;

import java.util.ArrayList;
import java.util.HashMap;

import devTools.ApiClient;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersFragment extends BaseFragment implements  devTools.ApiRequest.JsonResponseListener, devTools.ApiTask.ApiCallback{

    RecyclerView ordersList;
    /**
     * Index returned by the account's module lookup for module "9". showOrders treats -1 as the
     * module being absent: the show-all button is hidden and an empty list gets the missing-module
     * layout with a notify button instead of the plain empty layout.
     */
    int showAllStatus;
    final int tabType = 2;
    /**
     * Order list shared by showOrders and addOrderView, which read it by position. onCreateView
     * replaces it with the locally stored unpaid orders, and getJSON appends the parsed server
     * orders to it.
     */
    ArrayList<PTOrderObject> orders = new ArrayList<>();
    com.meldeto.OrdersAdapter orderAdapter = null;
    int selectedIndex = -1;
    ImageLoader tabHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.tab_orders, container, false);

        hostActivity = (Activity) rootView.getContext();

        layoutInflater = inflater;

        databaseHelper = new DatabaseHelper(hostActivity);

        tabHelper = new ImageLoader(hostActivity);

        screenMode = config.AppSettings.ScreenMode.PERSONAL_ZONE;

        setLoading(false);

        ordersList=(RecyclerView) rootView.findViewById(R.id.listBtnList);

        // Local unpaid orders are read in both branches. Only when the device is online and the
        // local list is empty does a server request go out, and in that case showOrders runs later
        // from getJSON rather than here.
        if (AppUtils.isNetworkAvailable() ) {
            showLoading();
            orders = OrderApi.loadUnpaidOrders("");
            if(orders.size()==0) requestOrders();
            else showOrders();
        } else {
            // Offline, the stored orders are shown even when the list is empty, which sends
            // showOrders to its empty or missing-module layout.
            orders = OrderApi.loadUnpaidOrders("");
            showOrders();
        }

        return rootView;
    }


    private void requestOrders() {
        showLoading("");
        HashMap<String, String> params = new HashMap<>();
        params.put("lastmessageid", "0");
        params.put("lastpushid", "0");
        params.put("lastreminderid", "0");
        // Request code 1004 is the value getJSON checks before parsing the orders reply, so the
        // two must stay in step. The three last-id parameters are fixed at "0", and the fragment's
        // simple class name travels with the request.
        CustomerDataUtils.fetchPersonalZoneById(this,"orders",params,1004,false,getClass().getSimpleName());

    }


    /**
     * Rebuilds the tab content from scratch, emptying the wrapper first so repeated calls from
     * onResume or a server reply don't stack duplicate cards. Two facts pick the layout: whether
     * module "9" is present and whether orders is empty. That gives four cases, and orders are
     * listed as cards whenever there are any. The method ends by dismissing the host's progress,
     * which needs the host to be a BizBaseActivity.
     */
    private void showOrders() {
        int count = 0;
        LinearLayout wrapper;

        wrapper = (LinearLayout) rootView.findViewById(R.id.tabOrdersContent);
        wrapper.removeAllViews();

        showAllStatus = DataManager.accountInfo.getModuleIndex("9");

        LinearLayout showWrapper = (LinearLayout) rootView.findViewById(R.id.showAllShopWrapper);
        TextView btn_show_all_view = (TextView) rootView.findViewById(R.id.btn_show_all_Shop);
        btn_show_all_view.setText(getResources().getString(R.string.menu_label_383));
        btn_show_all_view.setTextColor(Color.parseColor(AppUtils.normalizeColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
        // The cast assumes the button's background is a GradientDrawable; its fill takes theme
        // colour 3 while the text takes theme colour 1.
        GradientDrawable drawable = (GradientDrawable) btn_show_all_view.getBackground();
        drawable.setColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        if(showAllStatus == -1)
            showWrapper.setVisibility(View.GONE);
        else {
            showWrapper.setVisibility(View.VISIBLE);
            btn_show_all_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping show-all closes the host activity with RESULT_OK, so the screen that
                    // opened it receives that result.
                    hostActivity.setResult(Activity.RESULT_OK);
                    hostActivity.finish();
                }
            });
        }
        // With module "9" absent and no orders, the user sees a message naming the business (the
        // #bizname# placeholder replaced by its short name) and a button to report the missing
        // module. With orders present, they are still listed as cards.
        if (showAllStatus == -1) {
            LayoutInflater inflater = hostActivity.getLayoutInflater();
            int layoutID = R.layout.personal_zone_missing_layout;
            Resources res = getResources();
            View fileLayout = inflater.inflate(res.getLayout(layoutID), null);

            if (orders.size() == 0) {
                final TextView message_view = (TextView) fileLayout.findViewById(R.id.textEmptyMessage);
                message_view.setText(getResources().getString(R.string.menu_label_298).replace("#bizname#", DataManager.bizSession.getBizShortName()));
                message_view.setTextColor(AppUtils.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                final TextView button_view = (TextView) fileLayout.findViewById(R.id.notifyMissing);
                button_view.setText(getResources().getString(R.string.menu_label_301));
                button_view.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                GradientDrawable drawable1 = (GradientDrawable) btn_show_all_view.getBackground();
                drawable1.setColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                button_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button hides itself on the first tap and the message switches to
                        // another string, so each inflated layout sends one report.
                        button_view.setVisibility(View.GONE);
                        message_view.setText(getResources().getString(R.string.menu_label_300));
                        // The report runs on its own thread so the click handler returns at once.
                        // Any exception is logged only when it carries a message.
                        Thread notify_thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ApiClient.notifyMissingModule(DataManager.bizSession.getBizid(), "9", deviceId, hostActivity);
                                } catch (Exception e) {
                                    if(e.getMessage()!=null)
                                        Log.e("error",e.getMessage());
                                }
                            }
                        });
                        notify_thread.start();
                    }
                });

                wrapper.addView(fileLayout);
            } else {
                // One card per order in list order; count starts at 0 above.
                while (count < orders.size()) {
                    addOrderView(wrapper, count);
                    count++;
                }
            }
        } else {
            // Module present but no orders: the empty layout is added, and the show-all button's
            // text is replaced with a different label from the one set earlier in this method.
            if (orders.size() == 0) {
                LayoutInflater inflater1 = hostActivity.getLayoutInflater();
                int layoutID1 = R.layout.personal_zone_empty_layout;
                Resources res1 = getResources();
                View fileLayout1 = inflater1.inflate(res1.getLayout(layoutID1), null);
                TextView emptyMessage = (TextView) fileLayout1.findViewById(R.id.textEmptyMessage);
                btn_show_all_view.setText(getResources().getString(R.string.menu_label_294));
                    emptyMessage.setText(getResources().getString(R.string.menu_label_376));
                emptyMessage.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                wrapper.addView(fileLayout1);
            } else {

                while (count < orders.size()) {
                    addOrderView(wrapper, count);
                    count++;
                }
            }
        }
        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    /**
     * Inflates one order card for orders[position] and fills the date, id, total and status, with
     * text in theme colour 2. The click listener reads orders.get(position) when tapped, not when
     * the card is built. Tapping opens the order-info view in the PersonalZonePopUpActivity host
     * with module "9", payment status "1" and the order object in the bundle.
     */
    private void addOrderView(LinearLayout wrapper, int position) {
        LayoutInflater inflater1 = hostActivity.getLayoutInflater();
        int layoutID1 = R.layout.personal_zone_order_layout;
        Resources res1 = getResources();
        View fileLayout1 = inflater1.inflate(res1.getLayout(layoutID1), null);
        TextView txtStatusLabel = (TextView) fileLayout1.findViewById(R.id.txtStatusLabel);
        txtStatusLabel.setText(String.format("%s: ", getResources().getString(R.string.menu_label_360)));

        TextView txtDate = (TextView) fileLayout1.findViewById(R.id.txtDate);
        TextView txtDateLabel = (TextView) fileLayout1.findViewById(R.id.txtDateLabel);
        TextView txtID = (TextView) fileLayout1.findViewById(R.id.txtID);
        TextView txtIDLabel = (TextView) fileLayout1.findViewById(R.id.txtIDLabel);
        TextView txtTotal = (TextView) fileLayout1.findViewById(R.id.txtTotal);
        TextView txtTotalLabel = (TextView) fileLayout1.findViewById(R.id.txtTotalLabel);
        TextView txtStatus = (TextView) fileLayout1.findViewById(R.id.txtStatus);
        TextView btn_details = (TextView) fileLayout1.findViewById(R.id.btn_details);
        CardView card_view = (CardView) fileLayout1.findViewById(R.id.card_view);
        card_view.setBackgroundColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();

                args.putString("Label", "");
                args.putString("Layout", "order");
                args.putString("ms_view_type", "Order_info");
                args.putString("modID", "9");
                args.putString("biz_id", DataManager.bizSession.getBizid());
                args.putString("biz_num_mod", bizNumMod);
                // The title is the resource label and the order id joined by a space, for example
                // "<label> 1234" for order id 1234.
                args.putString("biz_mod_mod_name", String.format("%s %s", getResources().getString(R.string.menu_label_375),orders.get(position).getOrderId()));
                // putSerializable needs PTOrderObject to be Serializable for the bundle to carry
                // it.
                args.putSerializable("order_data", orders.get(position));
                args.putString("payment_status", "1");
                args.putBoolean("fromPersonalZone", true);
                ((PersonalZonePopUpActivity) getActivity()).showFragment(args, false, true, true);


            }
        });
        btn_details.setText(getResources().getString(R.string.menu_label_397));
        btn_details.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        // A null date leaves the date field at its layout default. Otherwise the trimmed date is
        // formatted separately as a date and a time, and any exception from the formatters is
        // swallowed so a malformed date does not stop the card from being built.
        if (orders.get(position).getOrderDate() != null) {
            String date = orders.get(position).getOrderDate().trim();
            try {
                String f_date = AppUtils.formatDate(date);
                String f_time = AppUtils.formatTime(date);
                txtDate.setText(String.format("%s %s", f_date, f_time));
                txtDate.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            } catch (Exception e) {
            }
        }
        txtDateLabel.setText(getResources().getString(R.string.menu_label_358));
        txtDateLabel.setTextColor(AppUtils.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtID.setText(orders.get(position).getOrderId());
        txtID.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtIDLabel.setText(getResources().getString(R.string.menu_label_359));
        txtIDLabel.setTextColor(AppUtils.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // Total and currency are joined with a space before formatting; for example, total "12.5"
        // and currency "USD" reach AppUtils.formatPrice as "12.5 USD".
        txtTotal.setText(AppUtils.formatPrice(String.format("%s %s", orders.get(position).getOrderTotal(), orders.get(position).getCurrency())));
        txtTotal.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtTotalLabel.setText(String.format("%s: ", getResources().getString(R.string.menu_label_243)));
        txtTotalLabel.setTextColor(AppUtils.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtStatus.setText(orders.get(position).getStatusText());
        txtStatus.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtStatusLabel.setTextColor(AppUtils.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // The null check guards only this add; nothing earlier in the method uses wrapper.
        if (wrapper != null)
            wrapper.addView(fileLayout1);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host's activityRequestCode works as a one-shot flag. A value of 1 redraws from the
        // current orders list and is reset to 0, so later resumes don't redraw again.
        if (((BizBaseActivity)getActivity()).activityRequestCode == 1) {
            showOrders();
            ((BizBaseActivity)getActivity()).activityRequestCode = 0;
        }
    }

    @Override
    public void getJSON(int requestCode, String json) {

        PTOrderObject order;

        // Only request code 1004 is handled and other codes are ignored. The reply must hold
        // responseData.orders as an array, and each element is parsed by OrderApi.parseOrder with
        // false as its flag.
        if(requestCode==1004){
            try {

                JSONObject main_object = new JSONObject(json);
                JSONObject data_json = main_object.getJSONObject("responseData");
                JSONArray jsonArray = data_json.getJSONArray("orders");

                for (int i = 0; i < jsonArray.length(); i++) {
                    order = OrderApi.parseOrder(jsonArray.getJSONObject(i),false);
                    // Orders are appended rather than replacing the list; requestOrders runs only
                    // when the list loaded in onCreateView was empty.
                    orders.add(order);
                }

                // The whole list is written back through OrderApi.replaceOrders on a separate
                // thread, so storage work does not hold up the redraw that follows.
                new Thread(() -> {saveOrders();}).start();

                showOrders();
                hideLoading();
            } catch (JSONException e) {
                // On a malformed reply the list keeps whatever it already held, no redraw happens
                // and only the loading state is cleared.
                e.printStackTrace();
               hideLoading();
            }
        }
    }

    private void saveOrders() {
        OrderApi.replaceOrders(orders);
    }


    /**
     * Handles only messages of type "serverRequest". A server_data.responseCode of 1 passes the
     * payload to handleServerData on the UI thread. Any other code redraws from the current list,
     * clears loading and shows a communication-error toast. A JSON error in the envelope shows the
     * same toast, dismisses the host's progress and calls handleBack(true), swallowing any
     * exception from those two calls.
     */
    @Override
    public void onServerRequest(JSONObject json) {
        try {
            JSONObject package_data;
            String type = json.getString("type");
            if (type.equals("serverRequest")) {
                package_data = json.getJSONObject("server_data");
                int server_response_code = package_data.getInt("responseCode");

                if (server_response_code == 1) {
                    hostActivity.runOnUiThread(() -> {

                        handleServerData(json);

                    });
                } else {
                    hostActivity.runOnUiThread(() -> {
                        showOrders();
                        hideLoading();
                    });
                    AppUtils.showToast((Activity)hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error),
                            "error"
                    );
                }
            }
        } catch (JSONException e) {
            AppUtils.showToast((Activity)hostActivity, (ViewGroup) (rootView.findViewById(R.id.custom_toast_layout_id)),
                    getResources().getString(R.string.comunication_error),
                    "error"
            );
            try {
                ((BizBaseActivity) getActivity()).dismissProgress();
                ((BizBaseActivity) getActivity()).handleBack(true);
            } catch (Exception ignored) {}
            e.printStackTrace();
        }
    }

    private void  handleServerData(JSONObject json){
        try {
            // server_data is turned back into a string, and getJSON then parses it again looking
            // for responseData inside it.
            getJSON(json.getJSONObject("caller").getInt("requestCode"),json.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
