/*
 * Builds a customer form at runtime: it fetches field definitions from the server, turns the JSON
 * into ScheduleItem objects, and inflates one themed input view per field. It then reads the
 * entered values back into a JSON string with required-field checks and posts them to the save
 * endpoint. Each input view is tagged "field_<id>" and each label "label_<id>", and
 * collectFormJson finds them again only through these tags. The date views share the dateLabel
 * field with the picker callback, so the picked date goes to the box clicked last. API results
 * arrive in getJSON and are passed on to the ResultCallback.
 */
package com.galvotec;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldeto.HashMapSpinnerAdapter;
import com.biz.dataManagement.BizConfig;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.ScheduleItem;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for every date picker it opens, and as an ApiTask.ApiCallback that forwards
 * results to the ResultCallback given to the constructor.
 */
public class CustomFormBuilder implements DatePickerDialog.OnDateSetListener, ApiTask.ApiCallback {

    /**
     * Receives every API result passed to getJSON; it is null when the no-argument constructor is
     * used.
     */
    private ResultCallback callback;
    /**
     * Used for inflating layouts and reaching system services, so the create methods need an
     * instance built with the two-argument constructor.
     */
    private Activity activity;

    public CustomFormBuilder(){}
    
    /**
     * The date box clicked last; set in its click handler and written by updateDateLabel, and null
     * until a date box has been clicked.
     */
    private TextView dateLabel = null;
    
    public CustomFormBuilder(Activity activity, ResultCallback callback)
    {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Builds the getFieldsList URL from the stored server URL, the API version, the session's
     * business id, the form id and the form data id, then starts the request with request code 665
     * so the callback can tell this result apart from the save result (664).
     */
    public static void loadFieldsList(ApiTask.ApiCallback callback, String formId, String formDataId, boolean newRequest, String postParams) {
        String apiFuncName = String.format("%s/api%s/customer/getFieldsList?bizid=%s&formid=%s&formDataId=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(), formId, formDataId);

        if(newRequest)
        {
            // Only this path uses postParams; the ApiTask path below ignores it.
            ApiRequest.sendRequest(apiFuncName, postParams, 665, callback, DataManager.bizSession.getBizid());
        }
        else
        {
            // Runs the request as an ApiTask with the URL and business id as its arguments.
            ApiTask t = new ApiTask(665, callback, PaptapApplication.getAppContext());
            t.execute(apiFuncName, DataManager.bizSession.getBizid());
        }
    }
    
    
    /**
     * Converts each array element into a ScheduleItem, keeping the server's order; an element that
     * fails to parse is left out and the remaining elements are still processed.
     */
    public static ArrayList<ScheduleItem> parseFields(JSONArray res) {
        ScheduleItem current;
        ArrayList<ScheduleItem> schedules = new ArrayList<ScheduleItem>();

        for (int i = 0; i < res.length(); i++) {
            try {
                JSONObject current_obj = (JSONObject) res.get(i);
                
                current = new ScheduleItem();
                current.setFieldId(current_obj.getString("fld_id"));
                current.setFieldType(current_obj.getString("fld_type"));
                current.setFieldLabel(current_obj.getString("fld_label"));

                if(current_obj.has("fld_value"))
                    current.setFieldValue(current_obj.getString("fld_value"));

                // Only the exact string "1" marks a field as required; any other value, such as
                // "0" or "true", leaves it optional.
                current.setRequired(current_obj.getString("fld_required").equals("1"));

                // Every item gets an option list, which stays empty when there is no combo_data,
                // so createComboBoxView can always call size() on it.
                ArrayList<BizConfig> spinnerContent = new ArrayList<BizConfig>();
                if(current_obj.has("combo_data")) {
                    JSONArray combo_arr = current_obj.getJSONArray("combo_data");

                    for(int j = 0; j < combo_arr.length(); j++)
                    {
                        JSONObject o = (JSONObject) combo_arr.get(j);
                        BizConfig obj = new BizConfig();
                        obj.setValueId(o.getString("value_id"));
                        obj.setValueLabel(o.getString("value_label"));
                        spinnerContent.add(obj);
                    }
                    
                }
                current.setComboOptions(spinnerContent);
                schedules.add(current);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return schedules;
    }
    
    /**
     * Inflates a single-line text input. Read-only fields show their stored value and are
     * disabled. Editable required fields get a "*" in theme color 3. The label and text use theme
     * color 2 and the underline is tinted with color 3.
     */
    public View createTextFieldView(ScheduleItem field)
    {
        ViewHolder mHolder = new ViewHolder();
        View v = View.inflate(activity, R.layout.customer_textfieldname, null);

        mHolder.editText = (EditText)v.findViewById(R.id.textBox);
        mHolder.label = (TextView)v.findViewById(R.id.textLabel);
        mHolder.requiredMark = (TextView)v.findViewById(R.id.textReq);

        // Editable fields start empty; a stored value is shown only when the field is read-only.
        if(field.isReadOnly())
        {
            mHolder.editText.setText(field.getFieldValue());
            mHolder.editText.setEnabled(false);
        }

        // A read-only field cannot be changed, so it never shows the required mark.
        if (field.isRequired()&&!field.isReadOnly()) {
            mHolder.requiredMark.setText("*");
            mHolder.requiredMark.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        }

        mHolder.label.setText(field.getFieldLabel());
        mHolder.label.setTextColor(AppUtils.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        // These tags must stay in step with the lookups in collectFormJson, or the field is
        // skipped there and its label cannot be recolored.
        mHolder.label.setTag(String.format("label_%s", field.getFieldId()));
        mHolder.editText.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        mHolder.editText.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_IN);
        mHolder.editText.setTag(String.format("field_%s", field.getFieldId()));

        return v;
    }

    /**
     * Same steps as createTextFieldView, differing only in the layout it inflates, so changes to
     * one usually belong in both.
     */
    public View createBigTextView(ScheduleItem field)
    {
        ViewHolder mHolder = new ViewHolder();
        View v = View.inflate(activity, R.layout.customer_bigtext, null);

        mHolder.editText = (EditText)v.findViewById(R.id.textBox);
        mHolder.label = (TextView)v.findViewById(R.id.textLabel);
        mHolder.requiredMark = (TextView)v.findViewById(R.id.textReq);

        if(field.isReadOnly())
        {
            mHolder.editText.setText(field.getFieldValue());
            mHolder.editText.setEnabled(false);
        }

        if (field.isRequired()&&!field.isReadOnly()) {
            mHolder.requiredMark.setText("*");
            mHolder.requiredMark.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        }

        mHolder.label.setText(field.getFieldLabel());
        mHolder.label.setTextColor(AppUtils.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        mHolder.label.setTag(String.format("label_%s", field.getFieldId()));
        mHolder.editText.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        mHolder.editText.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_IN);
        mHolder.editText.setTag(String.format("field_%s", field.getFieldId()));

        return v;
    }
    
    /**
     * Inflates a date box that cannot be typed into and opens a date picker when tapped. The
     * picked date is written back by onDateSet through the shared dateLabel field.
     */
    public View createDateView(final ScheduleItem field, final Fragment parentFragment) {
        ViewHolder mHolder = new ViewHolder();
        View v = LayoutInflater.from(activity).inflate(R.layout.customer_date, null);

        mHolder.dateBox = (EditText)v.findViewById(R.id.dateBox);
        mHolder.label = (TextView)v.findViewById(R.id.textLabel);
        mHolder.requiredMark = (TextView)v.findViewById(R.id.textReq);

        if(field.isReadOnly())
        {
            // An empty value or "0000-00-00" leaves the box blank; otherwise a midnight time is
            // appended before the value is passed to AppUtils.formatDate.
            if(!field.getFieldValue().isEmpty() && !(field.getFieldValue().equals("0000-00-00")))
            {
                mHolder.dateBox.setText(AppUtils.formatDate(String.format("%s 00:00:00", field.getFieldValue())));
            }

            mHolder.dateBox.setEnabled(false);
        }

        if (field.isRequired()&&!field.isReadOnly()) {
            mHolder.requiredMark.setText("*");
            mHolder.requiredMark.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        }

        mHolder.label.setText(field.getFieldLabel());
        mHolder.label.setTextColor(AppUtils.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        mHolder.label.setTag(String.format("label_%s", field.getFieldId()));
        
        // Removing the key listener stops keyboard input, so the text only changes through the
        // picker.
        mHolder.dateBox.setKeyListener(null);

        mHolder.dateBox.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        mHolder.dateBox.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_IN);
        mHolder.dateBox.setTag(String.format("field_%s", field.getFieldId()));

        // On a focusable EditText the first tap only takes focus and does not fire a click, so a
        // tap ending while the box is unfocused calls performClick itself to open the picker on
        // the first tap.
        mHolder.dateBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (!v.hasFocus()) {
                        v.performClick();
                    }

                }

                // Returning false lets the EditText go on with its own touch handling, such as
                // taking focus.
                return false;
            }
        });

        mHolder.dateBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Remembers which box opened the picker; with several date fields, the picked date
                // goes to the box clicked last.
                dateLabel = (TextView) v;

                String dateString;
                // Text with a "/" is treated as a date already picked; otherwise the current time,
                // in seconds, is formatted and parsed the same way to set the picker's start.
                if(dateLabel.getText().toString().contains("/"))
                    dateString = dateLabel.getText().toString();
                else
                    dateString = AppUtils.formatDate(System.currentTimeMillis()/1000);

                int year = Calendar.getInstance().get(Calendar.YEAR);
                int monthOfYear = Calendar.getInstance().get(Calendar.MONTH);
                int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                if(!AppUtils.isEmpty(dateString))
                {
                    String[] dateDivided = dateString.split("/");

                    // With dateFormat "1" the parts are month/day/year; otherwise day/month/year.
                    // The year is always part 2.
                    if(config.AppSettings.dateFormat.equals("1"))
                    {
                        year = Integer.parseInt(dateDivided[2]);
                        // The picker takes zero-based months, so "03" becomes 2; updateDateLabel
                        // adds the 1 back.
                        monthOfYear = Integer.parseInt(dateDivided[0]) - 1;
                        dayOfMonth = Integer.parseInt(dateDivided[1]);
                    }
                    else
                    {
                        year = Integer.parseInt(dateDivided[2]);
                        monthOfYear = Integer.parseInt(dateDivided[1]) - 1;
                        dayOfMonth = Integer.parseInt(dateDivided[0]);
                    }
                }

                DatePickerDialog d = DatePickerDialog.newInstance(CustomFormBuilder.this,
                        year,
                        monthOfYear,
                        dayOfMonth,
                        true);

                d.setVibrate(true);
                // The picker offers only years 1930 to 2028.
                d.setYearRange(1930, 2028);
                // The dialog is shown in the parent fragment's activity under the "datepicker"
                // fragment tag.
                d.show(parentFragment.getActivity().getSupportFragmentManager(), dialogTag);
            }
        });

        return v;
    }

    /**
     * Inflates a checkbox whose own text is the field label, so it has no "label_" tag and no
     * required mark.
     */
    public View createCheckBoxView(ScheduleItem field)
    {
        ViewHolder mHolder = new ViewHolder();
        View v = View.inflate(activity, R.layout.customer_checkbox, null);

        mHolder.checkBox = (CheckBox)v.findViewById(R.id.checkBox);

        if(field.isReadOnly())
        {
            if(!field.getFieldValue().isEmpty())
            {
                // A read-only checkbox is checked only when the stored value is exactly "1"; an
                // empty value leaves it unchecked.
                mHolder.checkBox.setChecked(field.getFieldValue().equals("1"));
            }

            mHolder.checkBox.setEnabled(false);
        }

        mHolder.checkBox.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        mHolder.checkBox.setText(field.getFieldLabel());
        
        // setButtonTintList exists only from API 21, so older devices keep the default box color.
        if (android.os.Build.VERSION.SDK_INT >= 21)
            mHolder.checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3())));

        
        mHolder.checkBox.setTag(String.format("field_%s", field.getFieldId()));

        return v;
    }

    /**
     * Inflates a spinner filled with the field's options, each shown by its label and keyed by its
     * value id.
     */
    public View createComboBoxView(ScheduleItem field)
    {
        ViewHolder mHolder = new ViewHolder();
        View v = View.inflate(activity, R.layout.customer_combobox, null);

        mHolder.spinner = (Spinner)v.findViewById(R.id.spinnerBox);
        mHolder.label = (TextView)v.findViewById(R.id.textLabel);
        mHolder.requiredMark = (TextView)v.findViewById(R.id.textReq);

        if (field.isRequired()&&!field.isReadOnly()) {
            mHolder.requiredMark.setText("*");
            mHolder.requiredMark.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        }

        mHolder.label.setText(field.getFieldLabel());
        mHolder.label.setTextColor(AppUtils.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        mHolder.label.setTag(String.format("label_%s", field.getFieldId()));

        // Each option becomes a map with "_id" and "_value"; collectFormJson later reads "_id"
        // from the selected map.
        ArrayList<Map<String, String>> spinnerContent = new ArrayList<Map<String, String>>();

        int selected = 0;
        if(field.getComboOptions().size() > 0) {

            for (int i = 0; i < field.getComboOptions().size(); i++) {
                Map<String, String> hm = new HashMap<String, String>();

                BizConfig config = field.getComboOptions().get(i);
                hm.put("_id", config.getValueId());
                hm.put("_value", config.getValueLabel());
                spinnerContent.add(hm);


                // For a read-only field, the index of the option whose id equals the stored value
                // is selected. If ids repeat, the last match wins; with no match the index stays
                // 0.
                if(field.isReadOnly() && !field.getFieldValue().isEmpty()) {
                    if(field.getFieldValue().equals(config.getValueId()))
                        selected = i;
                }

            }
        }

        HashMapSpinnerAdapter spinnerAdapter = new HashMapSpinnerAdapter(
                activity,
                spinnerContent,
                R.layout.custom_spinner_item_text,
                new String[]{"_value"},
                new int[]{R.id.text1},
                false
        );

        mHolder.spinner.setAdapter(spinnerAdapter);
        mHolder.spinner.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_ATOP);
        mHolder.spinner.setTag(String.format("field_%s", field.getFieldId()));
        // Hides the soft keyboard when the spinner is touched. Returning false still lets the
        // spinner open its list.
        mHolder.spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                AppUtils.hideKeyboard(imm, v.getWindowToken());
                return false;
            }
        });

        if(field.isReadOnly()) {
            // The selection is applied only for read-only fields with a stored value, so editable
            // spinners start on their first option.
            if(!field.getFieldValue().isEmpty()) mHolder.spinner.setSelection(selected);

            mHolder.spinner.setEnabled(false);
        }

        return v;
    }

    /**
     * Reads every field's view back through its tag, copies each value into its ScheduleItem and
     * into a JSON object keyed by field id, and recolors each label and underline to show whether
     * its required check passed. It returns the JSON text on success, "-1" if a required field is
     * unfilled or any step throws, and "-2" if every field was empty.
     */
    public String collectFormJson(View formView, ArrayList<ScheduleItem> formFields)
    {
        JSONObject sendJson = new JSONObject();
        boolean requiredOK = true;
        // Starts true and turns false as soon as one field holds content, so it is true only when
        // nothing was entered.
        boolean AtLeastOneFieldNotEmpty = true;

        // Any failure stops the collection and the form is treated as not valid
        try {
            for (ScheduleItem field : formFields) {
                // Fields whose view is missing from formView, and fields of any type not handled
                // below, are left out of the JSON.
                View prev = formView.findViewWithTag(String.format("field_%s", field.getFieldId()));
                TextView labelPrev = (TextView) formView.findViewWithTag(String.format("label_%s", field.getFieldId()));

                if (prev != null)
                    switch (field.getFieldType()) {
                        case "TEXT":
                        case "PARAGRAPH":
                        {
                            String str = ((EditText) prev).getText().toString().trim();
                            
                            // The required check uses the trimmed text, while the content check
                            // below uses the raw text. So a field of only spaces fails its
                            // required check but still counts as content.
                            if (!field.isRequired() || !AppUtils.isEmpty(str))
                            {
                                labelPrev.setTextColor(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                                ((EditText) prev).getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_IN);
                            }
                            else
                            {
                                requiredOK = false;
                                labelPrev.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.red));
                                ((EditText) prev).getBackground().setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.red), PorterDuff.Mode.SRC_IN);
                            }

                            if(!(((EditText) prev).getText().toString().isEmpty())) AtLeastOneFieldNotEmpty = false;

                            field.setFieldValue(((EditText) prev).getText().toString());
                            // Values are URI-encoded before they go into the JSON, for example a
                            // space becomes "%20".
                            sendJson.put(field.getFieldId(), Uri.encode(field.getFieldValue()));
                        }
                        break;

                        case "CHECKBOX":
                        {
                            // A checkbox always counts as content, checked or not, so a form with
                            // any checkbox field never returns "-2".
                            AtLeastOneFieldNotEmpty = false;

                            field.setFieldValue(((CheckBox) prev).isChecked() ? "1":"0");
                            sendJson.put(field.getFieldId(), Uri.encode(field.getFieldValue()));
                        }
                        break;

                        case "COMBO":
                        {
                            // An option id of "0" counts as nothing chosen. A required combo on
                            // such an option turns its label and underline red and makes the
                            // method return "-1".
                            if (!field.isRequired() || !((HashMap<String, String>) ((Spinner) prev).getItemAtPosition(((Spinner) prev).getSelectedItemPosition())).get("_id").equals("0"))
                            {
                                labelPrev.setTextColor(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                                ((Spinner) prev).getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_IN);
                            }
                                
                            else
                            {
                                requiredOK = false;
                                labelPrev.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.red));
                                ((Spinner) prev).getBackground().setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.red), PorterDuff.Mode.SRC_IN);
                            }
                                
                            if(!(((HashMap<String, String>) ((Spinner) prev).getItemAtPosition(((Spinner) prev).getSelectedItemPosition())).get("_id").toString().equals("0"))) AtLeastOneFieldNotEmpty = false;
                            
                            field.setFieldValue(((HashMap<String, String>) ((Spinner) prev).getItemAtPosition(((Spinner) prev).getSelectedItemPosition())).get("_id").toString());
                            sendJson.put(field.getFieldId(), Uri.encode(field.getFieldValue()));
                        }
                        break;

                        case "DATE":
                        {
                            String str = ((TextView) prev).getText().toString().trim();
                            
                            if (!field.isRequired() || !AppUtils.isEmpty(str))
                            {
                                labelPrev.setTextColor(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                                ((TextView) prev).getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_IN);
                            }
                                
                            else
                            {
                                requiredOK = false;
                                labelPrev.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.red));
                                ((TextView) prev).getBackground().setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.red), PorterDuff.Mode.SRC_IN);
                            }

                            String dateString = ((TextView) prev).getText().toString();

                            if(!dateString.isEmpty())
                            {
                                AtLeastOneFieldNotEmpty = false;

                                // Drops anything after the first space, then reorders the
                                // slash-separated parts into year-month-day. With dateFormat "1",
                                // "MM/DD/YYYY" becomes "YYYY-MM-DD"; otherwise "DD/MM/YYYY"
                                // becomes "YYYY-MM-DD". The month and day keep their padding.
                                String[] removeTime = dateString.split(" ");
                                
                                String[] dateDivided = removeTime[0].split("/");
                                if(config.AppSettings.dateFormat.equals("1"))
                                {
                                    dateString = String.format("%s-%s-%s", dateDivided[2], dateDivided[0], dateDivided[1]);
                                }
                                else
                                {
                                    dateString = String.format("%s-%s-%s", dateDivided[2], dateDivided[1], dateDivided[0]);
                                }
                            }

                            field.setFieldValue(dateString);
                            sendJson.put(field.getFieldId(), Uri.encode(field.getFieldValue()));
                        }
                        break;
                    }
            }
        } catch (Exception ignored) {
            // Any exception, such as a view of the wrong type for its field type, is reported as
            // "-1". Labels recolored before the failure keep their new colors.
            requiredOK = false;
        }

        // Invalid required fields take priority: "-1" is returned even when every field is empty,
        // and "-2" only when all required checks passed.
        if(requiredOK && !AtLeastOneFieldNotEmpty)
            return sendJson.toString();

        if(!requiredOK)
            return "-1";
        else
            return "-2";
    }
    
    /**
     * As in loadFieldsList, postParams is used only when newRequest is true. The other path sends
     * the JSON serialized by config.AppSettings.buildPostData.
     */
    public static void saveForm(ApiTask.ApiCallback callback, String bizId, String formId, JSONObject JSON, boolean newRequest, String postParams)
    {
        String apiFuncName = String.format("%s/api%s/customer/saveCustomForm?formid=%s&bizid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                AppUtils.getPreference("apiVer"), formId, bizId);

        if(newRequest)
        {
            // The JSON object is passed to ApiRequest as is, with request code 664.
            ApiRequest.sendJsonRequest(apiFuncName, postParams, 664, callback, bizId, JSON);
        }
        else
        {
            ApiTask sendAgreement = new ApiTask(664, callback, PaptapApplication.getAppContext());
            // The JSON is serialized by buildPostData and passed as the third execute argument
            // after the URL and business id.
            String jsonString = config.AppSettings.buildPostData(JSON);
            sendAgreement.execute(apiFuncName, bizId, jsonString);
        }
    }
    
    /**
     * Writes the picked date into the last clicked date box with a two-digit month and day, in the
     * order set by dateFormat. For example, month 2 and day 5 become "03/05/<year>" with format
     * "1" and "05/03/<year>" otherwise.
     */
    private void updateDateLabel(int year, int monthOfYear, int dayOfMonth) {
        monthOfYear++;

        if(config.AppSettings.dateFormat.equals("1"))
        {
            dateLabel.setText(String.format(Locale.ENGLISH, "%02d", monthOfYear) + "/" + String.format(Locale.ENGLISH, "%02d", dayOfMonth) + "/" + year);
        }
        else
        {
            dateLabel.setText(String.format(Locale.ENGLISH, "%02d", dayOfMonth) + "/" + String.format(Locale.ENGLISH, "%02d", monthOfYear) + "/" + year);
        }
    }

    /**
     * Called by the picker when the user confirms a date; the zero-based month is passed through
     * unchanged.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        updateDateLabel(year, monthOfYear, dayOfMonth);
    }
    
    /**
     * Passes the request code and raw result text to the ResultCallback, so the receiver tells the
     * fields request (665) and the save request (664) apart by the code.
     */
    @Override
    public void getJSON(int requestCode, String result) {
        callback.onResult(requestCode, result);
    }


    /**
     * Holds the child views of a single inflated field while it is styled; each create method
     * makes a new one and keeps no reference afterwards.
     */
    public static class ViewHolder
    {
        TextView requiredMark, label;
        public EditText editText;
        public EditText dateBox;
        Spinner spinner;
        CheckBox checkBox;
    }

    /**
     * Receives results forwarded by getJSON; the result object is the response text.
     */
    public interface ResultCallback
    {
        public void onResult(int requestCode, Object resultJSON);
    }

    /**
     * Starts the recursive search with no content found yet.
     */
    public static boolean isAnyFieldFilled(ViewGroup viewGroup) {
        return isAnyFieldFilled(viewGroup, false);
    }

    /**
     * Walks the view tree depth-first and stops at the first input with content. Each input child
     * replaces the flag with its own state, and children of other types leave it as it is.
     */
    public static boolean isAnyFieldFilled(ViewGroup viewGroup, boolean AtLeastOneFieldNotData) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);

            // Spinner is also a ViewGroup, so the Spinner test must come before the generic
            // ViewGroup branch, or a spinner would be searched as a container instead.
            if (v instanceof EditText) {

                AtLeastOneFieldNotData = !((EditText) v).getText().toString().isEmpty();

            } else if (v instanceof CheckBox) {

                AtLeastOneFieldNotData = ((CheckBox) v).isChecked();

            } else if (v instanceof Spinner) {
                // Reads the text of the spinner's displayed item, which assumes the item view has
                // a LinearLayout root whose first child is a TextView.
                TextView textView = (TextView) ((LinearLayout) ((Spinner) v).getChildAt(0)).getChildAt(0);

                AtLeastOneFieldNotData = !(textView).getText().toString().isEmpty();
            }
            else if (v instanceof ViewGroup)
                AtLeastOneFieldNotData = isAnyFieldFilled((ViewGroup) v, AtLeastOneFieldNotData);

            // Because the loop ends as soon as content is found, the flag is false at the start of
            // each later child.
            if(AtLeastOneFieldNotData)
                break;
        }

        return AtLeastOneFieldNotData;
    }



    /**
     * Fragment tag for the date picker dialog shown by createDateView.
     */
    private final String dialogTag = "datepicker";
}
