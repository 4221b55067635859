/*
 * Builds request bodies for an order's payment. buildPaymentRequest assembles a nested command
 * object whose shape depends on whether the payment method type is exactly "CreditCard", and
 * buildCaptureRequest flattens capture details into an encoded post string. Both swallow any
 * exception and return an empty string, so callers need to check for "".
 */
package com.galvotec;

import com.biz.dataManagement.PTOrderObject;
import com.global.PaptapApplication;

import devTools.AppUtils;

import org.json.JSONObject;

import config.AppSettings;

public class OrderPayloadBuilder {

    /**
     * Output nests three objects: {command, paymentToken, [ipAddress], paymentMethod:
     * {[paymentMethodToken], paymentMethodType, paymentMethodDetails: {...}}}. A null method type
     * throws inside the try and yields "".
     */
    public static String buildPaymentRequest(PTOrderObject order,String bizid){

        String json_order_string = "";

        try {
            JSONObject paypal_json_data = new JSONObject();
            // Card payments send the CVV with 3-D Secure authorization off and an empty redirect;
            // any other type gets a redirect to verify_sale.php carrying the business id and
            // payment token, built from the stored paptapUrl.
            if (order.getPaymentMethodType().equals("CreditCard")) {
                paypal_json_data.put("cvvNumber", order.getCvvNumber());
                paypal_json_data.put("redirectUrl", "");
                paypal_json_data.put("authorize3DSecure", false);
            }else{
                paypal_json_data.put("redirectUrl", String.format("%s/checkout/verify_sale.php?bizid=%s&pytoken=%s", AppUtils.getPreference("paptapUrl",PaptapApplication.getAppContext()), bizid, order.getPaymentToken()));
                paypal_json_data.put("allowPayPalCreditCardPayment", true);
            }


            JSONObject paypal_json_data2 = new JSONObject();

            // Only card payments carry a paymentMethodToken; both branches nest the details object
            // built above.
            if (order.getPaymentMethodType().equals("CreditCard")) {
                paypal_json_data2.put("paymentMethodToken", order.getPaymentMethodToken());
                paypal_json_data2.put("paymentMethodType", order.getPaymentMethodType());
                paypal_json_data2.put("paymentMethodDetails", paypal_json_data);
            }else{
                paypal_json_data2.put("paymentMethodType", order.getPaymentMethodType());
                paypal_json_data2.put("paymentMethodDetails", paypal_json_data);
            }


            JSONObject parent_json_data = new JSONObject();
            if (order.getPaymentMethodType().equals("CreditCard")) {
                // "CreditCard" sends a sale command that includes the client IP; every other type
                // sends authorizePayment without it.
                parent_json_data.put("command", "sale");
                parent_json_data.put("paymentToken", order.getPaymentToken());
                parent_json_data.put("ipAddress", order.getIpAddress());
                parent_json_data.put("paymentMethod", paypal_json_data2);
            }else{
                parent_json_data.put("command", "authorizePayment");
                parent_json_data.put("paymentToken", order.getPaymentToken());
                parent_json_data.put("paymentMethod", paypal_json_data2);
            }

            json_order_string = parent_json_data.toString();


        } catch (Exception e) {

            e.printStackTrace();


        }

        return json_order_string;
    }

    /**
     * Returns the AppSettings.buildPostData form, whereas buildPaymentRequest returns plain JSON text.
     * Returns "" if building fails.
     */
    public static String buildCaptureRequest(PTOrderObject order){
        String output_string = "";
        // The values are copied from the order with no checks; if any put fails, output_string
        // stays empty.
        try {

            // Keys are sent exactly as spelled here, including the mixed casing of invoiceID and
            // uEmail.
            JSONObject parentObj = new JSONObject();
            parentObj.put("invoiceID",order.getInvoiceId());
            parentObj.put("processorReferenceId", order.getProcessorReferenceId());
            parentObj.put("captureCode", order.getCaptureCode());
            parentObj.put("cvvNumber", order.getCvvNumber());
            parentObj.put("ipAddress", order.getIpAddress());
            parentObj.put("amount", order.getAmount());
            parentObj.put("currency", order.getCurrency());
            parentObj.put("ufullname", order.getFullName());
            parentObj.put("uEmail", order.getEmail());
            parentObj.put("lastFourDigits", order.getLastFourDigits());

            output_string = AppSettings.buildPostData(parentObj,true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return output_string;
    }
}
