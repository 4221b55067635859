package com.galvotec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.biz.dataManagement.ContentElementObject;
import com.biz.dataManagement.ElementObject;
import com.biz.dataManagement.FormFieldObject;
import com.biz.dataManagement.ImageElementObject;
import com.biz.dataManagement.ListItemObject;
import com.fourmob.datetimepicker.date.b_2;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.Base64;
import devTools.ImageUploader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormBuilder implements b_2.b_3, ApiTask.ApiCallback {

    public static ArrayList<FormFieldObject> formItems = new ArrayList<>();
    public TextView titleView;

    public interface FormCallback {
        void onResult(int code, Object result);
    }

    /**
     * Walks the static formItems list, finds each field's view inside view by its tag, checks it,
     * copies the value back into the item and puts it in a JSON object keyed by field name. If
     * every check passes it returns the built request. Otherwise it returns "-1" for a missing
     * required field, "-2" for a bad email, "-3" for a bad phone or "-4" for a bad URL. A format
     * error overwrites the code; a required-field error does not. So an empty required field plus
     * a bad email returns "-2".
     */
    public static String collectFormJson(View view, String id_api, String userFolder, int imageTab) {
        JSONObject jsonObject = new JSONObject();
        String invalid = "-1";
        boolean valid = true;
        try {
            for (FormFieldObject formItem : formItems) {
                View tp;
                // A field is handled only when a view with its tag exists. The "value" type is the
                // exception: it needs no view, so tp may be null for it.
                if ((tp = view.findViewWithTag(formItem.getFieldTag())) != null || formItem.getFieldType().equals("value")) {
                    // check if valid fields
                    switch (formItem.getFieldType()) {
                        case "text":
                        case "bigtext":
                            // The required test applies only while the field is visible, so hidden
                            // fields always pass. The red background marks the failing field's
                            // container.
                            if (formItem.isRequired() && ((EditText) tp).getVisibility() == View.VISIBLE && AppUtils.isEmptyString(((EditText) tp).getText().toString().trim())) {
                                valid = false;
                                ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) ((EditText) tp).getParent()).setTag("1");
                            } else {
                                String value = ((EditText) tp).getText().toString().trim();
                                // Format checks run only on non-empty text, so an optional empty
                                // field passes. The stored input type must equal the bare
                                // constant; a value that also carries the text class flag does not
                                // match.
                                if (formItem.getInputType() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                                        && !value.isEmpty() && !AppUtils.isValidEmail(value)) {
                                    valid = false;
                                    ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                    ((LinearLayout) ((EditText) tp).getParent()).setTag("1");
                                    invalid = "-2";
                                } else if (formItem.getInputType() == InputType.TYPE_CLASS_PHONE
                                        && !value.isEmpty() && !AppUtils.isValidPhone(value)) {
                                    valid = false;
                                    ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                    ((LinearLayout) ((EditText) tp).getParent()).setTag("1");
                                    invalid = "-3";
                                } else if (formItem.getInputType() == InputType.TYPE_TEXT_VARIATION_URI
                                        && !value.isEmpty() && !AppUtils.isValidUrl(value)) {
                                    valid = false;
                                    ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                    ((LinearLayout) ((EditText) tp).getParent()).setTag("1");
                                    invalid = "-4";
                                } else {
                                    ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                                }
                            }
                            // The value is stored and sent untrimmed, although the checks used the
                            // trimmed text.
                            formItem.setValue((((EditText) tp).getText().toString()));
                            // Uri.encode percent-escapes the value; "a b" is sent as "a%20b".
                            jsonObject.put(formItem.getFieldName(), Uri.encode(formItem.getValue()));
                            break;
                        case "readonly":
                            formItem.setValue(((TextView) tp).getText().toString());
                            jsonObject.put(formItem.getFieldName(), Uri.encode(formItem.getValue()));
                            break;
                        case "date":
                            if (formItem.isRequired() && ((TextView) tp).getVisibility() == View.VISIBLE && AppUtils.isEmptyString(((TextView) tp).getText().toString().trim())) {
                                valid = false;
                                ((LinearLayout) ((TextView) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) ((TextView) tp).getParent()).setTag("1");
                            } else {
                                ((LinearLayout) ((TextView) tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }

                            String date = ((TextView) tp).getText().toString();
                            // The text before the first space is split on "/". With dateFormatType
                            // "1" it is read as MM/dd/yyyy, otherwise as dd/MM/yyyy. Either way it
                            // leaves as yyyy-MM-dd. Text with fewer than two slashes throws, which
                            // ends the loop.
                            if (!date.isEmpty()) {
                                String mDate = date.split(" ")[0];
                                String[] dateSplit = mDate.split("/");
                                if (RequestBuilder.AppSettings.dateFormatType.equals("1")) {
                                    date = String.format("%s-%s-%s", dateSplit[2], dateSplit[0], dateSplit[1]);
                                } else {
                                    date = String.format("%s-%s-%s", dateSplit[2], dateSplit[1], dateSplit[0]);
                                }
                            }
                            formItem.setValue(date);
                            jsonObject.put(formItem.getFieldName(), Uri.encode(formItem.getValue()));
                            break;

                        case "combo":
                            // The child-count test comes first, so the item lookup in the empty
                            // check is skipped when the spinner shows nothing.
                            if(formItem.isRequired() && ((Spinner)tp).getVisibility() == View.VISIBLE &&
                                    (((Spinner)tp).getChildCount() == 0 ||
                                    AppUtils.isEmptyString(((ListItemObject) ((Spinner) tp).getItemAtPosition(((Spinner) tp).getSelectedItemPosition())).getText().trim())))
                            {
                                valid = false;
                                ((LinearLayout)((Spinner)tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout)((Spinner)tp).getParent()).setTag("1");

                            }
                            else
                            {
                                ((LinearLayout)((Spinner)tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            if(!formItem.getFieldType().equals("contentTypeCombo"))
                            {
                                formItem.setValue((((ListItemObject) ((Spinner) tp).getItemAtPosition(((Spinner) tp).getSelectedItemPosition())).getValue()));
                            }
                            else
                            {
                                formItem.setValue((((ListItemObject) ((Spinner) tp).getItemAtPosition(((Spinner) tp).getSelectedItemPosition())).getContentType()));
                            }
                            jsonObject.put(formItem.getFieldName(), Uri.encode(formItem.getValue()));
                            break;

                        // This type sends the selected item's content type instead of its value.
                        case "contentTypeCombo":
                            if(formItem.isRequired() && ((Spinner)tp).getVisibility() == View.VISIBLE &&
                                    (((Spinner)tp).getChildCount() == 0 ||
                                    AppUtils.isEmptyString(((ListItemObject) ((Spinner) tp).getItemAtPosition(((Spinner) tp).getSelectedItemPosition())).getText().trim())))
                            {
                                valid = false;
                                ((LinearLayout)((Spinner)tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout)((Spinner)tp).getParent()).setTag("1");

                            }
                            else
                            {
                                ((LinearLayout)((Spinner)tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            formItem.setValue((((ListItemObject) ((Spinner) tp).getItemAtPosition(((Spinner) tp).getSelectedItemPosition())).getContentType()));
                            jsonObject.put(formItem.getFieldName(), Uri.encode(formItem.getValue()));
                            break;

                        case "image":
                            // An image counts as missing only when the ImageView has no drawable.
                            // Visibility is not checked here.
                            if (formItem.isRequired() && ((ImageView) tp).getDrawable() == null) {
                                valid = false;
                                ((LinearLayout) ((ImageView) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) ((ImageView) tp).getParent()).setTag("1");

                            } else {
                                ((LinearLayout) ((ImageView) tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            // Only an edited image is encoded and put. An unedited one leaves its
                            // key out of the request.
                            if (formItem.isEdited()) {

                                // An edited image must be showing a BitmapDrawable; any other
                                // drawable type throws here.
                                Bitmap bitmap = ((BitmapDrawable) ((ImageView) tp).getDrawable()).getBitmap();

                                String encoded = "";
                                BitmapFactory.Options options = null;
                                options = new BitmapFactory.Options();
                                options.inSampleSize = 2;

                                if (bitmap != null) {
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    // PNG is lossless, so the quality value 90 has no effect on
                                    // the bytes.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);

                                    byte[] byte_arr = stream.toByteArray();
                                    // The Base64 text is then URI-encoded, so '+', '/' and '=' go
                                    // out as percent escapes.
                                    encoded = Base64.encodeBytes(byte_arr);
                                }

                                formItem.setValue(encoded);
                                formItem.setImageView(((ImageView) tp));
                                jsonObject.put(formItem.getFieldName(), Uri.encode(formItem.getValue()));
                            }
                            break;

                        case "pdf":
                            // For a pdf field, tp is the container. The file name shown is in
                            // pdfFileName, and the value sent is that TextView's tag, which must
                            // be set once the field is edited.
                            TextView pdfname = (TextView) tp.findViewById(R.id.pdfFileName);
                            if (formItem.isRequired() && pdfname.getText().toString().isEmpty()) {
                                valid = false;
                                // An error colours the container itself, and a valid field clears
                                // it to transparent rather than gray.
                                tp.setBackgroundResource(R.drawable.rounded_red_background);

                            } else {
                                tp.setBackgroundColor(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.transparent));
                            }
                            if (formItem.isEdited()) {
                                ArrayList<ListItemObject> URLList = new ArrayList<>();
                                ListItemObject urlItem = new ListItemObject();
                                urlItem.setId("1");
                                urlItem.setValue(pdfname.getText().toString());
                                URLList.add(urlItem);
                                formItem.setFileList(URLList);
                                formItem.setValue(pdfname.getTag().toString());
                                jsonObject.put(formItem.getFieldName(), Uri.encode(formItem.getValue()));
                            }

                            break;
                        case "checkbox":
                            // A checkbox is sent as "1" when on and "0" when off.
                            formItem.setValue(((SwitchCompat) tp).isChecked() ? "1" : "0");
                            jsonObject.put(formItem.getFieldName(), Uri.encode(formItem.getValue()));
                            break;

                        case "radio":
                            // Sends the position of the checked child, not its id. With nothing
                            // checked the id is -1, findViewById returns null and indexOfChild
                            // gives -1, so "-1" is sent. Every child counts toward the position,
                            // not just the buttons.
                            int selectedId = ((RadioGroup) tp).getCheckedRadioButtonId();
                            View radioButton = ((RadioGroup) tp).findViewById(selectedId);
                            int idx = ((RadioGroup) tp).indexOfChild(radioButton);
                            formItem.setValue(String.valueOf(idx));
                            jsonObject.put(formItem.getFieldName(), Uri.encode(formItem.getValue()));
                            break;
                        case "hour":
                            // tp is the start spinner, "<tag>_1" the end spinner and
                            // "<tag>_isActive_1" the switch. Each required spinner is checked and
                            // coloured on its own.
                            Spinner day = (Spinner) view.findViewWithTag(String.format("%s_1", formItem.getFieldTag()));
                            SwitchCompat swt_hour = (SwitchCompat) view.findViewWithTag(String.format("%s_isActive_1", formItem.getFieldTag()));
                            if (formItem.isRequired() && AppUtils.isEmptyString(((ListItemObject) ((Spinner) tp)
                                    .getItemAtPosition(((Spinner) tp).getSelectedItemPosition())).getText()
                                    .trim())) {
                                valid = false;
                                ((LinearLayout) ((Spinner) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            } else {
                                ((LinearLayout) ((Spinner) tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            if (formItem.isRequired() && AppUtils.isEmptyString(((ListItemObject) day
                                    .getItemAtPosition(day.getSelectedItemPosition())).getText()
                                    .trim())) {
                                valid = false;
                                ((LinearLayout) day.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            } else {
                                ((LinearLayout) day.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            formItem.getWorkHours().setStartHour(((ListItemObject) ((Spinner) tp).getItemAtPosition(((Spinner) tp).getSelectedItemPosition()))
                                    .getText());
                            formItem.getWorkHours().setEndHour(((ListItemObject) day.getItemAtPosition(day.getSelectedItemPosition()))
                                    .getText());
                            formItem.getWorkHours().setActive(swt_hour.isChecked() ? "1" : "0");
                            org.json.simple.JSONObject jsonObj = new org.json.simple.JSONObject();
                            String day_start_hour = formItem.getWorkHours().getStartHour();
                            String day_end_hour = formItem.getWorkHours().getEndHour();
                            if (RequestBuilder.AppSettings.dateFormatType.equals("1")) {
                                // With dateFormatType "1" the spinner text must parse as English
                                // 12-hour "hh:mm a", for example "02:30 PM", which becomes
                                // "14:30". Text that does not parse throws, which ends the loop.
                                // Otherwise the text is sent as shown.
                                SimpleDateFormat source = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                                SimpleDateFormat dest = new SimpleDateFormat("HH:mm");
                                day_start_hour = dest.format(source.parse(day_start_hour));
                                day_end_hour = dest.format(source.parse(day_end_hour));
                            }
                            jsonObj.put("day_start_hour", day_start_hour);
                            jsonObj.put("day_end_hour", day_end_hour);
                            jsonObj.put("day_is_active", formItem.getWorkHours().getActive());
                            jsonObj.put("day_no", formItem.getWorkHours().getDayNumber());
                            // The hour entry is sent as a nested JSON string, URI-encoded, under
                            // the field name. formItem's own value is not set for this type.
                            jsonObject.put(formItem.getFieldName(), Uri.encode(jsonObj.toString()));
                            break;
                        case "duration":
                            Spinner duration = (Spinner) view.findViewWithTag(formItem.getFieldTag());
                            Spinner hour = (Spinner) view.findViewWithTag(String.format("%s_1", formItem.getFieldTag()));
                            Spinner minute = (Spinner) view.findViewWithTag(String.format("%s_2", formItem.getFieldTag()));
                            // A required duration fails only when all three spinners are at "0"
                            // and the first is visible. Any single nonzero part passes.
                            if (formItem.isRequired() && ((ListItemObject) duration.getSelectedItem()).getValue().equals("0")
                                    && ((ListItemObject) hour.getSelectedItem()).getValue().equals("0")
                                    && ((ListItemObject) minute.getSelectedItem()).getValue().equals("0") && duration.getVisibility() == View.VISIBLE) {
                                valid = false;
                                ((LinearLayout) duration.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) hour.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) minute.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            } else {
                                ((LinearLayout) duration.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                                ((LinearLayout) hour.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                                ((LinearLayout) minute.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            // Joins the three selected values with colons; values "1", "2" and
                            // "30" give "1:2:30".
                            String timerHour = String.format("%s:%s:%s", ((ListItemObject) duration.getSelectedItem()).getValue(), ((ListItemObject) hour.getSelectedItem()).getValue(), ((ListItemObject) minute.getSelectedItem()).getValue());
                            formItem.setValue(timerHour);
                            jsonObject.put(formItem.getFieldName(), Uri.encode(formItem.getValue()));
                            break;

                        // These send the stored value unchanged; nothing on screen is read.
                        case "value":
                        case "color":
                            jsonObject.put(formItem.getFieldName(), Uri.encode(formItem.getValue()));
                            break;

                        case "product_discount":
                            int selectedId1 = ((RadioGroup) tp).getCheckedRadioButtonId();
                            View radioButton1 = ((RadioGroup) tp).findViewById(selectedId1);
                            // The radio position goes under the field name. The two amounts go
                            // under fixed keys read from the view tagged "v_<tag>".
                            int idx1 = ((RadioGroup) tp).indexOfChild(radioButton1);
                            formItem.setValue(String.valueOf(idx1));
                            jsonObject.put(formItem.getFieldName(), Uri.encode(formItem.getValue()));

                            View discount = view.findViewWithTag(String.format("v_%s", formItem.getFieldTag()));
                            String priceTemp = ((EditText) discount.findViewById(R.id.textDiscount)).getText().toString().trim();
                            String adjustTemp = ((EditText) discount.findViewById(R.id.textAdjust)).getText().toString().trim();
                            // A blank amount counts as 0. Each amount is rewritten into its
                            // EditText with two decimals in English format ("5" becomes "5.00")
                            // before it is read back and sent. Non-numeric text throws, which ends
                            // the loop.
                            if (priceTemp.isEmpty()) {
                                priceTemp = "0";
                            }
                            if (adjustTemp.isEmpty()) {
                                adjustTemp = "0";
                            }
                            ((EditText) discount.findViewById(R.id.textDiscount)).setText(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(priceTemp)));
                            ((EditText) discount.findViewById(R.id.textAdjust)).setText(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(adjustTemp)));
                            jsonObject.put("md_discount_amount", Uri.encode(((EditText) discount.findViewById(R.id.textDiscount)).getText().toString()));
                            jsonObject.put("md_price", Uri.encode(((EditText) discount.findViewById(R.id.textAdjust)).getText().toString()));
                            break;

                        // No checks here. The two EditTexts tagged "1_<tag>" and "2_<tag>" inside
                        // the field are sent as raw text under fixed keys.
                        case "limit_field":
                            View limit = view.findViewWithTag(String.format("%s", formItem.getFieldTag()));
                            EditText limitMin = (EditText) limit.findViewWithTag(String.format("1_%s", formItem.getFieldTag()));
                            EditText limitMax = (EditText) limit.findViewWithTag(String.format("2_%s", formItem.getFieldTag()));
                            jsonObject.put("md_info3", Uri.encode(limitMin.getText().toString()));
                            jsonObject.put("md_info4", Uri.encode(limitMax.getText().toString()));
                            break;

                        case "valid_field":
                            View valid_field = view.findViewWithTag(String.format("%s", formItem.getFieldTag()));
                            TextView validMin = (TextView) valid_field.findViewWithTag(String.format("1_%s", formItem.getFieldTag()));
                            TextView validMax = (TextView) valid_field.findViewWithTag(String.format("2_%s", formItem.getFieldTag()));
                            // Each bound is converted the same way as a "date" field and sent
                            // without URI encoding. Its key is put only when that bound passes,
                            // and an empty optional bound is sent as "".
                            if (AppUtils.isEmptyString(validMin.getText().toString().trim()) && formItem.isRequired()) {
                                valid = false;
                                ((LinearLayout) validMin.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            } else {
                                ((LinearLayout) validMin.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                                String date_1 = validMin.getText().toString();
                                if (!date_1.isEmpty()) {
                                    String mDate = date_1.split(" ")[0];
                                    String[] dateSplit = mDate.split("/");
                                    if (RequestBuilder.AppSettings.dateFormatType.equals("1")) {
                                        date_1 = String.format("%s-%s-%s", dateSplit[2], dateSplit[0], dateSplit[1]);
                                    } else {
                                        date_1 = String.format("%s-%s-%s", dateSplit[2], dateSplit[1], dateSplit[0]);
                                    }
                                }
                                jsonObject.put("md_date1", date_1);
                            }
                            if (AppUtils.isEmptyString(validMax.getText().toString().trim()) && formItem.isRequired()) {
                                valid = false;
                                ((LinearLayout) validMax.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            } else {
                                ((LinearLayout) validMax.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                                String date_2 = validMax.getText().toString();
                                if (!date_2.isEmpty()) {
                                    String mDate = date_2.split(" ")[0];
                                    String[] dateSplit = mDate.split("/");
                                    if (RequestBuilder.AppSettings.dateFormatType.equals("1")) {
                                        date_2 = String.format("%s-%s-%s", dateSplit[2], dateSplit[0], dateSplit[1]);
                                    } else {
                                        date_2 = String.format("%s-%s-%s", dateSplit[2], dateSplit[1], dateSplit[0]);
                                    }
                                }
                                jsonObject.put("md_date2", date_2);
                            }
                            break;

                        case "coupon_price":
                            // A required visible price fails when empty or exactly "0". Text such
                            // as "0.0" passes, since it is a string compare.
                            if (formItem.isRequired() && ((EditText) tp).getVisibility() == View.VISIBLE && AppUtils.isEmptyString(((EditText) tp).getText().toString().trim())) {
                                valid = false;
                                ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            } else if (formItem.isRequired() && ((EditText) tp).getVisibility() == View.VISIBLE && ((EditText) tp).getText().toString().trim().equals("0")) {
                                valid = false;
                                ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            }
                            else {
                                ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            formItem.setValue((((EditText) tp).getText().toString()));
                            jsonObject.put(formItem.getFieldName(), Uri.encode(formItem.getValue()));
                            break;

                        case "coupon_type":
                            View coupon = view.findViewWithTag(String.format("%s", formItem.getFieldTag()));
                            RadioButton radio0 = (RadioButton) coupon.findViewById(R.id.radio0);
                            RadioButton radio1 = (RadioButton) coupon.findViewById(R.id.radio1);
                            RadioButton radio2 = (RadioButton) coupon.findViewById(R.id.radio2);
                            EditText textBuy = (EditText) coupon.findViewById(R.id.textBuy);
                            EditText textGet = (EditText) coupon.findViewById(R.id.textGet);
                            Spinner item_spinner = (Spinner) coupon.findViewById(R.id.discountType);
                            String type_discount = "1";
                            // When several buttons are checked, the later test wins. With none
                            // checked the type stays "1".
                            if (radio0.isChecked()) {
                                type_discount = "2";
                            }
                            if (radio1.isChecked()) {
                                type_discount = "1";
                            }
                            if (radio2.isChecked()) {
                                type_discount = "3";
                            }
                            // A blank field becomes "0"; otherwise the untrimmed text is kept. "0"
                            // is compared as a string, so "00" counts as set.
                            String buy = (textBuy.getText().toString().trim().equals("")) ? "0" : textBuy.getText().toString();
                            String get = (textGet.getText().toString().trim().equals("")) ? "0" : textGet.getText().toString();
                            String price = "0";

                            // Option radio0 needs both counts nonzero. Only the zero fields turn
                            // red.
                            if (radio0.isChecked() && (get.equals("0") || buy.equals("0"))) {
                                valid = false;
                                if (buy.equals("0")) {
                                    ((LinearLayout) textBuy.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                } else {
                                    ((LinearLayout) textBuy.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                                }
                                if (get.equals("0")) {
                                    ((LinearLayout) textGet.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                } else {
                                    ((LinearLayout) textGet.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                                }
                            }

                            // Option radio1 needs buy nonzero and then moves it into price. For
                            // example, buy "15" sends md_price "15" and md_int2 "0". Option radio2
                            // has no check.
                            if (radio1.isChecked()) {
                                if (buy.equals("0")) {
                                    valid = false;
                                    ((LinearLayout) textBuy.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                } else {
                                    ((LinearLayout) textBuy.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                                    price = buy;
                                    buy = "0";
                                }
                            }

                            // These coupon keys go in without URI encoding, unlike the per-field
                            // values.
                            jsonObject.put("md_info5", type_discount);
                            jsonObject.put("md_int2", buy);
                            jsonObject.put("md_int3", get);
                            // JSONObject.put replaces an earlier key. Both this case and
                            // product_discount write md_price, so the later field in formItems
                            // wins. The "elements" key is shared the same way.
                            jsonObject.put("md_price", price);
                            jsonObject.put("md_int1",  ((ListItemObject) item_spinner.getSelectedItem()).getValue());
                            break;

                        case "dragListAdd":
                            ArrayList<ElementObject> workList = formItem.getElements();
                            
                            ImageUploader iu = new ImageUploader();
                            JSONArray imageArr = new JSONArray();

                            int totalWork = workList.size();
                            ArrayList<Uri> uriArrList = new ArrayList<>();
                            ArrayList<String> fileNameArr = new ArrayList<>();

                            // Builds one JSON entry per element. Content elements, and every
                            // element when imageTab is 6, get a new md_pic when the image changed
                            // or the row is new (row id 0).
                            for (int y = 0; y < totalWork; y++) {
                                ElementObject currentItem = workList.get(y);
                                JSONObject itemJson = new JSONObject();
                                itemJson.put("md_row_id", currentItem.getRowId());
                                if(currentItem instanceof ContentElementObject){
                                    ContentElementObject newItem = (ContentElementObject) currentItem;
                                    itemJson.put("md_external_id", newItem.getContentId());
                                    itemJson.put("md_external_sub_id", newItem.getContentSubId());
                                    if ((newItem.isImageChanged() || newItem.getRowId() == 0)) {
                                        // The file name is the current time in milliseconds
                                        // followed by the index. Items in one pass differ only by
                                        // that suffix.
                                        String fileName = "" + System.currentTimeMillis() + y + ".png";
                                        String imageUrl = String.format("https://storage.googleapis.com/%s/%s/%s", AppUtils.getResourceString("storageBucket"), userFolder, fileName);
                                        String imageTemp = currentItem.getImagePath();
                                        // A path containing "http" is sent as it is. Otherwise a
                                        // path containing "file" is parsed as a URI, anything else
                                        // is taken as a filesystem path, and the file is queued
                                        // for upload.
                                        if (!imageTemp.contains("http")) {
                                            Uri fileUri;
                                            if (imageTemp.contains("file")) {
                                                fileUri = Uri.parse(imageTemp);
                                            } else {
                                                fileUri = Uri.fromFile(new File(imageTemp));
                                            }
                                            uriArrList.add(fileUri);
                                            fileNameArr.add(fileName);
                                            // md_pic is built from the planned file name alone,
                                            // before any upload is started.
                                            itemJson.put("md_pic", imageUrl);
                                        } else {
                                            itemJson.put("md_pic", imageTemp);
                                        }
                                        if (imageTab == 7) {
                                            itemJson.put("md_info", newItem.getInfo());
                                        }
                                    }
                                }
                                else if(imageTab == 6)
                                {
                                    // When imageTab is 6, every element that is not a content
                                    // element must be an ImageElementObject, or this cast throws.
                                    ImageElementObject imageItm = (ImageElementObject)currentItem;
                                    itemJson.put("md_external_id", currentItem.getExternalId());
                                    itemJson.put("md_external_sub_id", currentItem.getExternalSubId());
                                    if (imageItm.isImageChanged() || imageItm.getRowId() == 0) {
                                        // Generate random name for each file
                                        String fileName = "" + System.currentTimeMillis() + y + ".png";
                                        String imageUrl = String.format("https://storage.googleapis.com/%s/%s/%s", AppUtils.getResourceString("storageBucket"), userFolder, fileName);
                                        String imageTemp = currentItem.getImagePath();
                                        if (!imageTemp.contains("http")) {
                                            Uri fileUri;
                                            if (imageTemp.contains("file")) {
                                                fileUri = Uri.parse(imageTemp);
                                            } else {
                                                fileUri = Uri.fromFile(new File(imageTemp));
                                            }
                                            uriArrList.add(fileUri);
                                            fileNameArr.add(fileName);
                                            itemJson.put("md_pic", imageUrl);
                                        } else {
                                            itemJson.put("md_pic", imageTemp);
                                        }
                                        if (imageTab == 6) {
                                            itemJson.put("md_info", imageItm.getCaption());
                                        }
                                    }
                                }
                                else
                                {
                                    itemJson.put("md_external_id", currentItem.getExternalId());
                                    itemJson.put("md_external_sub_id", currentItem.getExternalSubId());
                                }
                                imageArr.put(itemJson);
                            }

                            // The upload starts only when at least one local file was queued.
                            // uriArrList and fileNameArr stay index-aligned, pair by pair.
                            if (uriArrList.size() != 0) {
                                iu.uploadImages(uriArrList, fileNameArr, userFolder, "1");
                            }
                            // The array goes in as a string, not a nested array, and without URI
                            // encoding.
                            jsonObject.put("elements", imageArr.toString());
                            break;

                        case "connectActionButton":
                            // The field's value is sent as the content type, together with the
                            // button element's ids, as a nested JSON string under "button".
                            JSONObject newJson = new JSONObject();
                            newJson.put("contentType", formItem.getValue());
                            newJson.put("md_external_id", formItem.getButtonElement().getExternalId());
                            newJson.put("md_external_sub_id", formItem.getButtonElement().getExternalSubId());
                            jsonObject.put("button", newJson.toString());
                            break;

                        case "formContentViewPager":
                            ArrayList<ElementObject> contentList = formItem.getElements();
                            ImageUploader iu1 = new ImageUploader();
                            JSONArray imageArr1 = new JSONArray();

                            int total = contentList.size();
                            ArrayList<Uri> uriArr = new ArrayList<>();
                            ArrayList<String> fileArr = new ArrayList<>();

                            for (int x = 0; x < total; x++) {
                                ElementObject currentItem = contentList.get(x);
                                JSONObject contentJson = new JSONObject();
                                contentJson.put("md_row_id", currentItem.getRowId());
                                // These entries always carry external ids 0 and an empty content
                                // type.
                                contentJson.put("md_external_id", 0);
                                contentJson.put("md_external_sub_id", 0);
                                contentJson.put("contentType", "");
                                contentJson.put("md_head", currentItem.getHeader());

                                // Unlike dragListAdd, there is no "http" test here. Every new or
                                // changed item's path is queued for upload as a local file.
                                if ((currentItem.isImageChanged() || currentItem.getRowId() == 0)) {

                                    String fileName = "" + System.currentTimeMillis() + x + ".png";
                                    String imageUrl = String.format("https://storage.googleapis.com/%s/%s/%s", AppUtils.getResourceString("storageBucket"), userFolder, fileName);
                                    String imageTemp = currentItem.getImagePath();
                                    Uri fileUri;
                                    if (imageTemp.contains("file")) {
                                        fileUri = Uri.parse(imageTemp);
                                    } else {
                                        fileUri = Uri.fromFile(new File(imageTemp));
                                    }
                                    uriArr.add(fileUri);
                                    fileArr.add(fileName);
                                    contentJson.put("md_pic", imageUrl);
                                }
                                imageArr1.put(contentJson);
                            }

                            if (uriArr.size() != 0) {
                                iu1.uploadImages(uriArr, fileArr, userFolder, "1");
                            }
                            jsonObject.put("elements", imageArr1.toString());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop at that field. Fields after it are skipped, valid keeps
            // its value so far, and the keys already put are still sent if valid is still true.
            e.printStackTrace();
        }
        // A failed check never builds a request, even when most keys were collected.
        if (valid) {
            return RequestBuilder.AppSettings.buildRequest(jsonObject, true);
        } else {
            return invalid;
        }
    }

}
