/*
 * Shows the customer's payment requests as a column of theme-coloured cards inside a personal-zone
 * tab. Orders are first read locally through OrderApi, and a server fetch with request code 1005
 * is made only when online and the local list is empty or a reload is pending. The reply arrives
 * either directly in getJSON or through onServerMessage, which forwards its server_data to
 * getJSON. getJSON replaces the shared orders list, saves it on a background thread and redraws.
 * Tapping a card hands that order to the hosting PersonalZonePopUpActivity for a detail view.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTOrderObject;
import com.galvotec.CustomerDataUtils;
import com.galvotec.OrderApi;
import com.paptap.pt393041.R;
import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestsTabFragment extends BaseFragment implements ApiRequest.JsonResponseListener, ApiTask.ApiCallback {
    RecyclerView requestList;
    /**
     * Shared by rendering, the card click handlers, the reply handler and the background save;
     * getJSON assigns a new list instead of clearing this one.
     */
    ArrayList<PTOrderObject> orders = new ArrayList<>();
    /**
     * Stays -1 until a card is tapped, then holds that card's index in orders.
     */
    int selectedPosition = -1;
    ImageLoader adapter;
    final int requestType = 2;
    /**
     * When true, the next onCreateView fetches from the server even if local orders exist.
     */
    public boolean reloadPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.tab_requests, container, false);
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;
        databaseHelper = new DatabaseHelper(hostActivity);
        adapter = new ImageLoader(hostActivity);
        screenMode = config.AppSettings.ScreenMode.TAB;
         setHeaderVisible(false);
        requestList = rootView.findViewById(R.id.listBtnList);

        if(AppUtils.isNetworkAvailable() ){
            showLoading();
            // Local orders are read first; only an empty result or a pending reload leads to the
            // server call.
            orders = OrderApi.loadOrders("");
            if(orders.size()!=0 && !reloadPending) {
                showRequests();
            }else {
                loadRequests();
                // loadRequests only starts the request, so the flag is cleared before the reply
                // arrives, and a later view creation uses the local list again.
                reloadPending = false;
            }
        }else {
            // Offline, the local list is shown as is, so an empty store gives the empty message
            // with no fetch.
            orders = OrderApi.loadOrders("");
            showRequests();
        }
        return rootView;
    }

    private void loadRequests(){
        showLoading("");
        HashMap<String, String> params = new HashMap<>();
        // All three last-id parameters are sent as "0"; the reply comes back to getJSON under code
        // 1005, which must match the check there.
        params.put("lastmessageid","0");
        params.put("lastpushid","0");
        params.put("lastreminderid","0");
        CustomerDataUtils.fetchPersonalZoneById(this,"requests",params,1005,false,this.getClass().getSimpleName());
    }

    private void showRequests(){
        LinearLayout tabReqContent = rootView.findViewById(R.id.tabRequestsContent);
        // Each call rebuilds from scratch, so redrawing after orders changes never duplicates
        // cards.
        tabReqContent.removeAllViews();
        if(orders.size()==0) {
            // An empty list gets a single placeholder whose message uses the faded form of theme
            // colour 2.
            View view = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
            TextView textEmptyMessage = view.findViewById(R.id.textEmptyMessage);
            textEmptyMessage.setText(getResources().getString(R.string.no_payment_requests));
            textEmptyMessage.setTextColor(AppUtils.getFadedColor( ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            tabReqContent.addView(view);
        }else {
            // Cards are added to tabRequestsContent after the views already there are removed.
            for (int i = 0; i < orders.size(); i++) {
                addRequestView(tabReqContent,i,false);
            }
        }
        ((BizBaseActivity)getActivity()).dismissProgress();
    }

//<editor-fold desc="add Request View">
    private void addRequestView(LinearLayout container, int childPosition, boolean isEmpty) {
        // Builds one card for the order at childPosition, with values in theme colour 2, labels in
        // its faded form and the button in theme colour 3.
        View v = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_request_layout), null);
        TextView info = v.findViewById(R.id.requestTitle);
        TextView date = v.findViewById(R.id.txtDate);
        TextView dateLabel = v.findViewById(R.id.txtDateLabel);
        TextView due_date = v.findViewById(R.id.txtID);
        TextView due_date_label = v.findViewById(R.id.txtIDLabel);
        ImageView status_icon = v.findViewById(R.id.paymentMethodIcon);
        TextView total = v.findViewById(R.id.txtTotal);
        TextView total_label = v.findViewById(R.id.txtTotalLabel);
        TextView status = v.findViewById(R.id.txtStatus);
        TextView status_title = v.findViewById(R.id.txtStatusLabel);
        TextView btnStatus = v.findViewById(R.id.btn_details);
        CardView cardView = v.findViewById(R.id.card_view);
        // Color.parseColor throws IllegalArgumentException when the theme string is not a
        // parseable colour such as "#RRGGBB".
        cardView.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

        // The listener looks up orders by index at tap time, so it relies on orders still matching
        // the cards; showRequests keeps this true because getJSON redraws after each replacement.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Label", "");
                bundle.putString("Layout", "order");
                bundle.putString("ms_view_type", "Order_info");
                bundle.putString("modID", "8");
                bundle.putString("biz_id", DataManager.bizSession.getBizid());
                bundle.putString("biz_num_mod", bizNumMod);
                bundle.putString("biz_mod_mod_name", orders.get(childPosition).getTitle());
                // The whole order goes along as a Serializable, with its payment status,
                // payment_request "1" and fromPersonalZone true.
                bundle.putSerializable("order_data",orders.get(childPosition));
                bundle.putString("payment_status",orders.get(childPosition).getPaymentStatus());
                bundle.putString("payment_request","1");
                bundle.putBoolean("fromPersonalZone",true);
                selectedPosition = childPosition;
                ((PersonalZonePopUpActivity)getActivity()).showFragment(bundle, false, true,true);
            }
        });

        info.setText(orders.get(childPosition).getTitle());
        info.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // A null request date leaves the inflated date text untouched, while the label is still
        // set.
        if(orders.get(childPosition).getRequestDate()!=null){
            String msgDate = orders.get(childPosition).getRequestDate().trim();
            date.setText(String.format("%s %s", AppUtils.formatDate(msgDate), AppUtils.formatTime(msgDate)));
            date.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }
        dateLabel.setText(String.format("%s ", getResources().getString(R.string.request_date)));
        dateLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        if(orders.get(childPosition).getDueDate()!=null){
            // The due date gets a midnight time appended before formatting, so a trimmed value "D"
            // becomes "D 00:00:00" and only its date part is shown.
            String msgDate = String.format("%s 00:00:00",orders.get(childPosition).getDueDate().trim());
            due_date.setText(AppUtils.formatDate(msgDate));
            due_date.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }
        due_date_label.setText(String.format("%s ", getResources().getString(R.string.due_date)));
        due_date_label.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // Total and currency are joined with a space before formatPrice, e.g. 120 and "EUR" give
        // "120 EUR".
        total.setText(AppUtils.formatPrice(String.format("%s %s",orders.get(childPosition).getTotal(),orders.get(childPosition).getCurrency())));
        total.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        total_label.setText(String.format("%s: ", getResources().getString(R.string.menu_label_243)));
        total_label.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        status.setText(orders.get(childPosition).getStatusText());
        status.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        status_title.setText(String.format("%s: ",getResources().getString(R.string.menu_label_428)));
        status_title.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        btnStatus.setText(getResources().getString(R.string.menu_label_397));

        // "1" marks a paid request
        if(orders.get(childPosition).getPaymentStatus().equals("1")){
            status_icon.setBackgroundResource(R.drawable.v_icon_square);
        }else {
            status_icon.setBackgroundResource(R.drawable.warning);
        }
        btnStatus.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

        // With a null container the card is still built and wired but not attached.
        if(container != null)
            container.addView(v);
    }
//</editor-fold>

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Code 1 triggers a redraw from the current orders; resetting it to 0 stops later resumes
        // from redrawing again.
        if(((BizBaseActivity)getActivity()).activityRequestCode==1){
            showRequests();
            ((BizBaseActivity)getActivity()).activityRequestCode = 0;
        }

    }

    @Override
    public void getJSON(int requestCode, String response) {
        // Only the reply to the fetch from loadRequests is handled; other codes are ignored.
        if (requestCode == 1005) {
            try {
                JSONObject obj = new JSONObject(response);
                // If this key is missing, orders is left unchanged; a failure while parsing an
                // element leaves orders holding the elements parsed so far, with no redraw.
                JSONArray response_array = obj.getJSONObject("responseData").getJSONArray("requests");
                orders = new ArrayList<>();
                for (int i = 0; i < response_array.length(); i++) {
                    PTOrderObject orderObject =  OrderApi.parseOrder(response_array.getJSONObject(i),true);
                    orders.add(orderObject);
                }
                // Saving runs off the UI thread; saveRequests reads the orders field only when
                // that thread runs.
                new Thread(this::saveRequests).start();
                showRequests();
                hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                hideLoading();
            }
        }
    }

    private void saveRequests(){
        // Passes the current orders list to OrderApi.replaceSyncedOrders from the thread started
        // in getJSON.
        OrderApi.replaceSyncedOrders(orders);
    }

    @Override
    public void onServerMessage(JSONObject message) {
        try {
            String event_type        = message.getString("type");
            // Only "serverRequest" events are handled; other types are dropped without feedback.
            if(event_type.equals("serverRequest")){
                JSONObject msgBody = message.getJSONObject("server_data");
                if(msgBody.getInt("responseCode")==1){
                    // A success code of 1 is handed to the UI thread because getJSON rebuilds
                    // views; any other code shows a communication-error toast.
                    hostActivity.runOnUiThread(() -> onCallerResult(message));
                }else {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                }
            }
        } catch (JSONException e) {
            AppUtils.showToast(hostActivity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            // After a malformed message the progress is closed and the screen backs out; any
            // failure here, such as a null activity, is swallowed.
            try {
                ((BizBaseActivity) getActivity()).dismissProgress();
                ((BizBaseActivity) getActivity()).handleBack(true);
            }catch (Exception ignored){}

            e.printStackTrace();
        }
    }

    private void onCallerResult(JSONObject message){
        try {
            // The request code comes from the caller object and server_data is passed on as a
            // string, so getJSON parses it just as it would a direct reply.
            JSONObject caller = message.getJSONObject("caller");
            getJSON(caller.getInt("requestCode"), message.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
