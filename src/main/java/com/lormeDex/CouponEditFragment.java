/*
 * Edits one coupon in the shared form screen. onCreate reads the serialized coupon and the
 * newCoupon flag from the arguments. onCreateView hides the host's save menu item, clears the
 * host's dataChanged flag and submits the "editCoupon" action with the coupon. A press of the
 * form's save button runs client-side checks on dates, terms link, sell price and plan before the
 * base class sees the click. getJSON then reads the server's code, closing the screen on "1" and
 * showing an error on "-1".
 */
package com.lormeDex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.biz.dataManagement.PTCouponObject;
import com.global.ScrollChangeListener;
import com.paptap.pt393041.R;

import devTools.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

public class CouponEditFragment extends BaseFormFragment implements View.OnClickListener,
                    ScrollChangeListener{
    /**
     * Coupon taken from the "coupon_data" argument and handed to submitAction together with the
     * "editCoupon" action.
     */
    PTCouponObject coupon;
    /**
     * The arguments are kept in a field so that onCreateView can read the screen title from them
     * after onCreate.
     */
    Bundle arguments;

    /**
     * if the coupon was just created now editing
     * or is it loaded from existing coupon
     */
    private boolean isNewCoupon = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        coupon = (PTCouponObject) arguments.getSerializable("coupon_data");
        // A missing "newCoupon" entry counts as false, so the screen treats the coupon as an
        // existing one.
        isNewCoupon = arguments.getBoolean("newCoupon",false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
        // rootView is inflated before the super call so the base class works on this layout.
        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp)getActivity()).configureHeader(false,true);
        ((MyApp)getActivity()).setScreenTitle(arguments.getString("title"));
        applyHeaderHeight();

        ((MyApp)getActivity()).saveMenuItem.setVisible(false);
        ((ScrollViewExt) rootView.findViewById(R.id.mainScroll)).setScrollViewListener(this);
        //for save confirmation dialog, if changes are made
        ((MyApp)getActivity()).dataChanged =false;

        // Passes the coupon with the action, unlike the contact screen, which sends no object.
        submitAction("editCoupon","editCoupon",true,coupon);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp)getActivity()).restoreHeaderButtons();

    }

    @Override
    public void onClick(View v) {
       // Only the save button runs the checks below; any other click goes straight to
       // super.onClick. Each failed check returns early, so a rejected save never reaches the base
       // class.
       if(v.getId()==R.id.btn_save_form){
           //validations:
            TextView dateFrom_TV = (TextView) rootView.findViewWithTag("1_valid_field");
            // The two date fields are found by their view tags, "1_valid_field" for the start date
            // and "2_valid_field" for the end date.
            TextView dateTo_TV = (TextView) rootView.findViewWithTag("2_valid_field");
           TextView terms_TV = (TextView) rootView.findViewWithTag("md_info1");

           Long minDateFrom = AppUtils.parseDate(dateFrom_TV.getText().toString());

           //compare to_date >from_date
           Long minDateTo = AppUtils.parseDate(dateTo_TV.getText().toString());
            // The end date must be strictly later than the start date. For example, a start and an
            // end that parse to the same millisecond value also show the end-date error.
            if (minDateTo<=minDateFrom) {
                AppUtils.showToast(getActivity(),(ViewGroup)rootView.findViewById(R.id.custom_toast_layout_id),getResources().getString(R.string.end_date_error),"error",false);
               return;
            }

           // The not-in-the-past rule applies only to new coupons, so an existing coupon whose
           // start date has passed can still be saved.
           if(isNewCoupon&&minDateFrom<AppUtils.getTodayMillis()){
               AppUtils.showToast(getActivity(),(ViewGroup)rootView.findViewById(R.id.custom_toast_layout_id),getResources().getString(R.string.start_date_error),"error",false);
               return;
           }

           //terms link check not empty
           if(!terms_TV.getText().toString().equals("")){
                // An empty terms link is allowed. A non-empty one must match Patterns.WEB_URL, and
                // on a mismatch its row is outlined in red before the toast.
                if(!Patterns.WEB_URL.matcher(terms_TV.getText().toString()).matches()){
                    ((LinearLayout)terms_TV.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                    AppUtils.showToast(getActivity(),(ViewGroup)rootView.findViewById(R.id.custom_toast_layout_id),getResources().getString(R.string.wrong_terms_link),"error",false);
                    return;
                }
           }
           SwitchCompat sell_coupon_switch = (SwitchCompat) rootView.findViewWithTag("sell_coupon");
           RadioButton coupon_type = (RadioButton) rootView.findViewWithTag("1_coupon_type");
           Spinner sell_discountType = (Spinner) rootView.findViewById(R.id.discountType);


           //check if coupon sell price is higher than price
           if(sell_coupon_switch.isChecked()&&coupon_type.isChecked()){
               // The price comparison runs only when selling is switched on, the "1_coupon_type"
               // radio is checked and the discount spinner is at position 1. The sell price must
               // then be below the coupon price: a coupon price of 50 with a sell price of 50 is
               // rejected.
               if(sell_discountType.getSelectedItemPosition()==1){
                   float couponPrice = Float.parseFloat(((EditText) rootView.findViewWithTag("coupon_price")).getText().toString());
                   float sellPrice = Float.parseFloat(((EditText) rootView.findViewById(R.id.textBuy)).getText().toString());
                   if(sellPrice>=couponPrice){
                       AppUtils.showToast(getActivity(),(ViewGroup)rootView.findViewById(R.id.custom_toast_layout_id),getResources().getString(R.string.sell_price_error),"error",false);
                       return;
                   }
               }
           }

           // The plan check runs last and may open a dialog, so it only runs once every field
           // check has passed.
           if(!checkCanSellCoupons()){return;}
       }
        super.onClick(v);
    }

    /**
     * Returns true unless three things all hold: selling is switched on, the business plan id is
     * not "4", and the "ResellerID" preference is "0". In that case it switches selling off, shows
     * a dialog and returns false. Confirming the dialog pops this fragment and opens
     * "PlansFragment"; cancelling only closes it.
     */
    private boolean checkCanSellCoupons(){
        //check user can sell coupons (mobile shop closed)
        SwitchCompat sell_coupon_switch = (SwitchCompat) rootView.findViewWithTag("sell_coupon");
        if(sell_coupon_switch.isChecked()&&!((MyApp)getActivity()).bizData.getPlanId().equals("4")){
            if(AppUtils.getPreference("ResellerID",getActivity()).equals("0")){
                // The switch is turned off before the dialog appears. After a cancel, the next
                // save press passes this check with selling off.
                sell_coupon_switch.setChecked(false);

                //prompt
                new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getResources().getString(R.string.mobile_shop_closed))
                        .setMessage(getActivity().getResources().getString(R.string.cant_sell_coupons))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((MyApp)getActivity()).popFragment();
                                ((MyApp)getActivity()).openFragment("PlansFragment",true);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {}})
                        .show();
                return false;
            }
        }
        return true;
    }


    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        Log.i("Scroll view: ", String.format("%s, %s, %s, %s", x, y, oldx, oldy));
        if(y==0)
            fadeOutHeaderShade();
        else{
            fadeInHeaderShade();
        }
    }

    @Override
    public void getJSON(int requestTag, String result) {
        // The base class handles the reply first; the switch then uses the actionName field the
        // base class holds.
        super.getJSON(requestTag,result);
        try{
            JSONObject jsonResponse = new JSONObject(result);
            switch (actionName){
                case "editCoupon":
                    // Code "1" closes this screen and shows a saved message. Code "-1" shows a
                    // server message. Any other code leaves the screen as it is, with no message.
                    if(jsonResponse.getString("code").equals("1")){
                        ((MyApp) getActivity()).popFragment();
                        AppUtils.showSnackbar(rootView,getResources().getString(R.string.forms_saved));

                    }else if(jsonResponse.getString("code").equals("-1")){
                        // On code "-1" the message is the name of a string resource. An unknown
                        // name gives id 0, and the message text is then shown as it came.
                        int messageID = getActivity().getResources().getIdentifier(jsonResponse.getString("message"), "string", getActivity().getPackageName());
                        String messageText = messageID != 0 ? getResources().getString(messageID) : jsonResponse.getString("message");
                        AppUtils.showToast(getActivity(),(ViewGroup)rootView.findViewById(R.id.custom_toast_layout_id),messageText,"error",false);
                    }
                    break;
            }

        } catch (JSONException e) {
            // A malformed reply, or one without "code" or "message", only prints the stack trace
            // and leaves the screen open.
            e.printStackTrace();
        }
    }
}
