/*
 * Builds a themed profile form from the business's registration-field list, pre-fills it from the
 * current customer, and saves the entries both locally and to the server. onResume calls
 * populateForm, which picks insert or update mode and inflates one row per field through addField
 * only while the field container is empty. Each row is tagged with a FieldViewHolder, and the
 * country spinner listener and the save routine read those tags back later. The OK button runs
 * applyAboutHeaderColor, which walks the rows in order, validates them, writes the values through
 * CustomerApi and then posts them, with any picked photo, on a background thread. Image picks
 * return through onActivityResult into loadPickedImage, which keeps the bitmap in photoBitmap for
 * the next save, and a response with request id 666 in getJSON refreshes the customer data and
 * closes the screen with result 1100.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.HashMapSpinnerAdapter;
import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBCountryObjectInfo;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.BizRegistrationFieldsData;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.galvotec.CustomerApi;
import com.global.DrawerTransition;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import devTools.AppUtils;
import devTools.Base64;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends BizBaseActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener{

    /**
     * Starts as "insert" and becomes "update" in populateForm when a stored customer object exists
     * for this business; addField and applyAboutHeaderColor branch on it, so populateForm sets it
     * before any row is added.
     */
    String saveMode = "insert";
    /**
     * Holds one inflated row per registration field, in list order; every row's tag is a
     * FieldViewHolder, which the country spinner listener and the save loop cast back.
     */
    LinearLayout fieldsLayout;
    /**
     * Set by loadPickedImage; when it is non-null at save time it is stored locally as a PNG and
     * base64-encoded into the upload.
     */
    public Bitmap photoBitmap = null;
    /**
     * The date box clicked most recently; it is set just before the picker opens, and setDateText
     * writes the chosen date into it.
     */
    public TextView dateTarget = null;
    /**
     * Created in onCreate; it loads the avatar, the phone status icon and picked images, and it
     * saves the new picture to local storage.
     */
    public ImageLoader imageLoader2;
    /**
     * Rebuilt on each save from the form rows and keyed by database column name; the background
     * upload thread reads it after the validation loop has finished.
     */
    HashMap<String, String> valuesMap;
    /**
     * Fragment tag under which the date picker dialog is shown.
     */
    public final String datePickerTag2 = "datepicker";
    /**
     * Assigned only on Lollipop and newer, and only the matching version branches call setReverse
     * on it.
     */
    DrawerTransition transition;
    /**
     * validText, validIcon and verifyButton are looked up only while the row whose key is
     * cust_phone1 is added, and setPhoneStatus, which writes to all three, is called only from
     * that branch.
     */
    private TextView validText;
    private ImageView validIcon;
    private TextView verifyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content transitions are requested before setContentView, because window features must be
        // requested before content is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            // The drawer transition gets a fixed 2000 and a 5 dp distance converted to pixels; the
            // same object is reversed when the screen closes.
            int maxdis = 2000;
            int dis = AppUtils.dpToPx(5);
            transition = new DrawerTransition(maxdis, dis, false);
            getWindow().setEnterTransition(transition);
        }

        setContentView(R.layout.activity_edit_profile);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);

        //replace the drawable colors with the Biz theme colors
        View titleLayout = findViewById(R.id.roundedLayout);
        // Tints the rounded title background with theme color 1 combined with the alpha string
        // "99", using SRC_ATOP.
        titleLayout.getBackground().setColorFilter(AppUtils.colorWithAlpha(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1(),"99"), PorterDuff.Mode.SRC_ATOP);

        ImageView closeButton = (ImageView) findViewById(R.id.closeBtn);
        // The close button reports to this activity's onClick, which handles R.id.closeBtn.
        closeButton.setOnClickListener(this);
        AppUtils.tintImage(closeButton, Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // The loader is created here because populateForm, run from onResume after onCreate, uses
        // it for the avatar row.
        imageLoader2 = new ImageLoader(this);
    }

    /**
     * Runs on every onResume. It refreshes the mode and the button each time but adds rows only
     * when the container is empty, so returning from the image picker keeps the rows and any
     * unsaved edits.
     */
    public void populateForm(){

        // Falls back to the app-wide customer id when none has been set.
        if (AppUtils.isEmpty(customerId)) {
            customerId = config.AppSettings.customerId;
        }

        TextView btnOk = (TextView) findViewById(R.id.btn_ok);
        // hide the save button when editing is not allowed
        if (AppUtils.isEditable()){
            ((GradientDrawable)btnOk.getBackground()).setColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
            // The button text takes a colour computed by toContrastColor from theme color 1.
            btnOk.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));

            LinearLayout saveLayout = (LinearLayout) findViewById(R.id.saveLayout);
            saveLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

            // The save button's background drawable is cast to GradientDrawable so its fill can be
            // set to theme color 5.
            databaseHelper = new DatabaseHelper(this);

            // Set OK button behavior
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping OK runs applyAboutHeaderColor, the routine that validates and saves
                    // the form.
                    applyAboutHeaderColor();
                }
            });
        }
        else{
            // In read-only mode the save button is removed from the layout and no click handler is
            // attached.
            btnOk.setVisibility(View.GONE);
        }

        // Mode ?
        if (CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid())){
            // A stored customer object switches the form to update mode and labels the button with
            // resource 177; otherwise it keeps insert mode and resource 10.
            saveMode = "update";
            btnOk.setText(this.getResources().getString(R.string.menu_label_177));
        }
        else{
            btnOk.setText(this.getResources().getString(R.string.menu_label_10));
        }

        // Add the fields only once
        fieldsLayout = (LinearLayout) findViewById(R.id.listBtnFields);

        // Rows are added only once; fieldsLayout is re-fetched on every call so later code always
        // has it.
        if(fieldsLayout.getChildCount() == 0){

            List<BizRegistrationFieldsData> fields = DataManager.bizSession.getBizFields();
            // Fields are added in list order, and the save routine validates them in that same
            // order.
            for(int i=0, c=fields.size(); i<c; i++)
                addField(fields.get(i));
        }

        // Closes any progress dialog left open, for example after returning to the screen.
        dismissProgress();
    }

    /**
     * Add a field to the list
     */
    private void addField(BizRegistrationFieldsData arrayOfFields) {

        // Work out the field kind
        String fieldKind = "";
        // If getFType throws, the kind stays empty and the exception message, when present, is
        // logged.
        try {
            fieldKind = arrayOfFields.getFType().trim();
        }
        catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("error", e.getMessage());
        }

        // The layout is chosen by name from the kind, so a kind of "date" inflates layout
        // customer_date; each layout holds only some of the ids looked up below.
        int resEvent = getResources().getIdentifier(String.format("customer_%s", fieldKind), "layout", getPackageName());
        View rowView = (View) getLayoutInflater().inflate(resEvent, fieldsLayout, false);
        // Holds the row's views and metadata; it becomes the row's tag so later code can read it
        // without new lookups.
        FieldViewHolder viewHolder = new FieldViewHolder();

        // Cache views
        viewHolder.inputBox = (EditText) rowView.findViewById(R.id.textBox);
        // findViewById returns null for ids the chosen layout lacks, so only the branch for this
        // row's kind uses its matching view.
        viewHolder.labelText = (TextView) rowView.findViewById(R.id.textLabel);
        viewHolder.requiredMarker = (TextView) rowView.findViewById(R.id.textReq);
        viewHolder.dateBox = (TextView) rowView.findViewById(R.id.dateBox);
        viewHolder.spinnerBox = (Spinner) rowView.findViewById(R.id.spinnerBox);
        viewHolder.radioGroupBox = (RadioGroup) rowView.findViewById(R.id.radioGroupBox);
        viewHolder.imageBox = (ImageView) rowView.findViewById(R.id.imgBox);
        viewHolder.pencilIcon = (ImageView) rowView.findViewById(R.id.pencil);

        try {
            viewHolder.privacyLink = (TextView) rowView.findViewById(R.id.privacyPolicyBtn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // fieldType receives the field id (getFId), e.g. "7" for the country combo and "5" for
            // the state combo, while fieldKind receives the type; later code compares ids through
            // fieldType.
            viewHolder.fieldType = arrayOfFields.getFId().trim();
            viewHolder.fieldKind = arrayOfFields.getFType().trim();
            viewHolder.requiredFlag = arrayOfFields.getFReq().trim();
        }
        catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("error", e.getMessage());
        }

        // A new DatabaseHelper is created for each field added.
        databaseHelper = new DatabaseHelper(this);

        // Required Asterisk : Is required, show asterisk.
        if (viewHolder.requiredMarker != null && arrayOfFields.getFReq().equals("1")) {
                // Only a required flag of exactly "1" shows the asterisk.
                viewHolder.requiredMarker.setText("*");

            // The asterisk takes theme color 3.
            viewHolder.requiredMarker.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        }

        // Set Label
        if (viewHolder.labelText != null) {
            viewHolder.labelText.setText(arrayOfFields.getFLabel());
            // fieldKey is the database column name; it is the key for reading the customer's
            // stored values and for every saved value.
            viewHolder.fieldKey = arrayOfFields.getFDbName();

            viewHolder.labelText.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }

        // User Image fill
         if (viewHolder.fieldKind.equals("image")) {

                // Fill in the value from the database if available
                if (!AppUtils.isEmpty(DataManager.customer.getPropertyValue(viewHolder.fieldKey))) {
                    // Runs only when the customer has a non-empty stored value for this column;
                    // the picture loads at 200 by 200 under the folder customers/<bizid>.
                    try {
                        imageLoader2.loadImage(DataManager.customer.getCustPic(), this, viewHolder.imageBox,
                                String.format( "customers/%s", DataManager.bizSession.getBizid()), 200, 200);

                        // Set avatar color for Biz color theme when theme avatar is being used, default avatar for customers
                        if(DataManager.customer.getCustPic().contains("bbassets/avatars/avatar_")){
                            // Built-in avatars, whose path contains "bbassets/avatars/avatar_",
                            // are tinted with theme color 2; any other picture has its filter
                            // cleared so it shows in its own colours.
                            AppUtils.tintImage(viewHolder.imageBox, Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        }
                        else{
                            viewHolder.imageBox.setColorFilter(null);
                        }

                    } catch (Exception e) {
                        if (e.getMessage() != null)
                            Log.e("error", e.getMessage());
                    }
                }

                // Grab the image view
                this.imageBox = viewHolder.imageBox;
                this.labelView = viewHolder.labelText;

             // Set Label
             if (viewHolder.labelText != null) {
                 // Members see label resource 232 followed by their stored first name, e.g.
                 // "<label232> <first name>"; any other status shows "Guest".
                 String firstName = DataManager.customer.getCustStatus().equals("member") ? DataManager.customer.getPropertyValue("cust_first_name") : "Guest";
                 String labelText = String.format("%s %s", getResources().getString(R.string.menu_label_232), firstName);
                 viewHolder.labelText.setText(labelText);

                 viewHolder.labelText.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
             }

                // Show this control?
                if (AppUtils.isEditable()) {

                    // An editable avatar gets a pencil in theme color 3 whose click opens the
                    // image picker.
                    viewHolder.pencilIcon.setColorFilter(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                    // Set the picture click
                    viewHolder.pencilIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picker results return through onActivityResult into loadPickedImage.
                            loadPickedImageRequest();
                        }
                    });
                }
                else{
                    // Read-only mode fades the pencil and leaves it with no click handler.
                    viewHolder.pencilIcon.setColorFilter(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                }

        }
        // Field is text box
        else if (viewHolder.fieldKind.equals("textfieldname") || viewHolder.fieldKind.equals("textfieldemail") ||
                viewHolder.fieldKind.equals("textfieldphone") ) {

            // Fill in the value from the database if available
            if (saveMode.equals("update"))
                viewHolder.inputBox.setText(DataManager.customer.getPropertyValue(viewHolder.fieldKey));

            // Text and underline take theme colors 2 and 3 for every text-box kind.
            viewHolder.inputBox.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            viewHolder.inputBox.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_IN);

            // Specific customizations for the phone number field (cause we have to validate phone numbers)
            if(viewHolder.fieldKey.equals("cust_phone1")){

                // Whether the number counts as present comes from cust_status being "member", not
                // from the phone value itself.
                boolean hasPhoneNumber = DataManager.customer.getPropertyValue("cust_status").equals("member");

                // Don't make edit for phone number as it should be set on verification screen
                viewHolder.inputBox.setFocusable(false);
                // The phone box is not focusable and its text is faded; the number is changed only
                // through the credentials dialog.
                viewHolder.inputBox.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                // Members see their stored phone; others see the number kept in the
                // validPhoneNumber preference.
                viewHolder.inputBox.setText(hasPhoneNumber ? DataManager.customer.getPropertyValue(viewHolder.fieldKey) : AppUtils.getPreference("validPhoneNumber", this));

                // This branch expects the phone row's layout to contain privacyPolicyBtn, which it
                // underlines.
                viewHolder.privacyLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

                if(AppUtils.isEditable()){
                    viewHolder.privacyLink.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                    // The privacy link's click reaches the privacyPolicyBtn case in onClick.
                    viewHolder.privacyLink.setOnClickListener(this);
                }
                else{
                    viewHolder.privacyLink.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                }

                // VALIDATE PHONE SETUP

                validText = (TextView) rowView.findViewById(R.id.validText);
                // The verification wrapper is shown only for the cust_phone1 row.
                rowView.findViewById(R.id.validatePhoneWrapper).setVisibility(View.VISIBLE);
                verifyButton = (TextView) rowView.findViewById(R.id.verifyPhoneButton);

                verifyButton.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                validIcon = (ImageView) rowView.findViewById(R.id.validIcon);

                // The verify button's background is cast to GradientDrawable so its fill colour
                // can be changed.
                GradientDrawable verifyButtonBackground = (GradientDrawable) verifyButton.getBackground();

                // phone verification only when editing is allowed
                if (AppUtils.isEditable()){
                    verifyButtonBackground.setColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                    // Verifying opens the credentials dialog.
                    verifyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCredentialsDialog(true, true);
                        }
                    });
                    // A tap on the non-focusable phone box also opens the dialog, on ACTION_UP;
                    // returning true consumes every touch, so the box gets no normal touch
                    // handling.
                    viewHolder.inputBox.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                                showCredentialsDialog(true, true);
                            }
                            return true;
                        }
                    });
                }
                else{
                    verifyButtonBackground.setColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                }

                // Marked verified when the preference number is non-empty or the customer is a
                // member, and in both cases the stored cust_phone1 value is non-null; a guest with
                // an empty preference is unverified.
                if(((!AppUtils.getPreference("validPhoneNumber", this).equals("")) || hasPhoneNumber) && !(DataManager.customer.getPropertyValue(viewHolder.fieldKey) == null)){
                    setPhoneStatus(true);
                }
                else{
                    setPhoneStatus(false);
                }

            }
            else if(viewHolder.fieldKind.equals("textfieldphone")){
                // Phone-kind fields other than cust_phone1 hide the privacy link.
                viewHolder.privacyLink.setVisibility(View.GONE);
            }

           // Read-only mode disables the text box and fades its text.
           if (!AppUtils.isEditable()){

               viewHolder.inputBox.setEnabled(false);
               viewHolder.inputBox.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
           }
        }
        // Date field
        else if (viewHolder.fieldKind.equals("date")) {

            // Fill in the value from the database if available
            if (saveMode.equals("update"))
                viewHolder.dateBox.setText(DataManager.customer.getPropertyValue(viewHolder.fieldKey));

            // The date box takes theme colors 2 and 3, like the text boxes.
            viewHolder.dateBox.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            viewHolder.dateBox.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_IN);

            // Turn a touch on an unfocused date box into a click
            viewHolder.dateBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On ACTION_UP an unfocused box calls performClick, so the first tap opens the
                    // picker; returning false lets the view finish its own touch handling.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!v.hasFocus()) {
                            v.performClick();
                        }
                    }
                    return false;
                }
            });

            if (AppUtils.isEditable()){
                // Open the date selector when the date field is clicked on
                viewHolder.dateBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {


                        // Remembers the tapped box so setDateText knows where to write.
                        dateTarget = (TextView) view;

                        // Existing text containing "/" is parsed; otherwise today's date,
                        // formatted by AppUtils.formatDate from epoch seconds, is used.
                        String startDateString = dateTarget.getText().toString().contains("/") ? dateTarget.getText().toString() : AppUtils.formatDate(System.currentTimeMillis() / 1000);
                        // Today's year, month and day are the defaults, kept if the start string
                        // is empty.
                        int year = Calendar.getInstance().get(Calendar.YEAR);
                        int month = Calendar.getInstance().get(Calendar.MONTH);
                        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        if (!AppUtils.isEmpty(startDateString)) {
                            String[] values = startDateString.split("/");
                            // Format "1" is month/day/year, so "03/15/1990" gives year 1990, month
                            // 2 (zero-based) and day 15; any other format reads "15/03/1990" as
                            // day/month/year to the same values.
                            if (config.AppSettings.dateFormat.equals("1")) {
                                year = Integer.parseInt(values[2]);
                                month = Integer.parseInt(values[0]) - 1;
                                day = Integer.parseInt(values[1]);
                            }
                            else {
                                year = Integer.parseInt(values[2]);
                                month = Integer.parseInt(values[1]) - 1;
                                day = Integer.parseInt(values[0]);
                            }
                        }

                        // This activity is the listener, so the chosen date arrives in onDateSet.
                        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                                EditProfileActivity.this,
                                year,
                                month,
                                day,
                                true
                        );

                        datePickerDialog.setVibrate(true);
                        // Years outside 1930 to 2028 cannot be picked.
                        datePickerDialog.setYearRange(1930, 2028);
                        datePickerDialog.show(getSupportFragmentManager(), datePickerTag2);
                    }
                });
            }
            else{
                // In read-only mode the date box is disabled and gets no click handler.
                viewHolder.dateBox.setEnabled(false);
            }
        }
        else if (viewHolder.fieldKind.equals("radiobox")) {

            // Customize Radio-button selector and label colors
            if(arrayOfFields.getFId().equals("1")){

                // Set first button
                RadioButton radioButton = (RadioButton) viewHolder.radioGroupBox.getChildAt(0);
                // For field id "1" the first two buttons get labels 104 and 105 and theme colors.
                radioButton.setText(getResources().getString(R.string.menu_label_104));
                radioButton.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                // Button tint lists need Lollipop or newer; older versions keep the default tint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    radioButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3())));
                }

                // Set second button
                radioButton = (RadioButton) viewHolder.radioGroupBox.getChildAt(1);
                radioButton.setText(getResources().getString(R.string.menu_label_105));
                radioButton.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    radioButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3())));
                }
            }

            // Fill in the value from the database if available
            if (saveMode.equals("update")) {
                // The stored value is a button index, so "1" checks the second child; the save
                // writes indexOfChild back, so values round-trip as indices.
                String result = DataManager.customer.getPropertyValue(viewHolder.fieldKey);
                if (!AppUtils.isEmpty(result)) {
                    // A stored value that is not a number or not a valid index makes these calls
                    // throw.
                    int value = Integer.parseInt(result);
                    RadioButton radioButton = (RadioButton) viewHolder.radioGroupBox.getChildAt(value);
                    radioButton.setChecked(true);
                }
            }

            if (!AppUtils.isEditable()){
                // In read-only mode setEnabled(false) is called on the radio group itself.
                viewHolder.radioGroupBox.setEnabled(false);
            }
        }
        // If this is a combo box then set the options
        if (viewHolder.fieldKind.equals("combobox")) {

            // Fill in the value from the database if available
            int selectedCountry = 0;
            // Both combo rows read both stored columns, cust_country and cust_state, whatever
            // their own key; each defaults to 0 when empty or in insert mode.
            int selectedState = 0;
            if (saveMode.equals("update")) {
                // Set the saved values

                // update country
                if (!AppUtils.isEmpty(DataManager.customer.getPropertyValue("cust_country")))
                    selectedCountry = Integer.valueOf(DataManager.customer.getPropertyValue("cust_country"));

                // update state
                if (!AppUtils.isEmpty(DataManager.customer.getPropertyValue("cust_state")))
                    selectedState = Integer.valueOf(DataManager.customer.getPropertyValue("cust_state"));

            }
            // country table setup
            if (arrayOfFields.getFId().equals("7"))
                setupCountrySpinner(selectedState, selectedCountry, viewHolder.spinnerBox);

            // state/province table setup
            if (arrayOfFields.getFId().equals("5")){

                // hide the asterisk unless country 1 is selected
                if (viewHolder.requiredMarker != null && selectedCountry != 1) {
                    // The state row's asterisk is cleared unless the stored country is 1, matching
                    // what the country listener does on a change.
                    viewHolder.requiredMarker.setText("");
                }

                // The state spinner is built for the stored country; country 0 gives a disabled
                // spinner holding only the blank row.
                setupStateSpinner(selectedState, String.valueOf(selectedCountry), viewHolder.spinnerBox);
            }

            if (!AppUtils.isEditable()){
                // In read-only mode either combo is disabled.
                viewHolder.spinnerBox.setEnabled(false);
            }
        }

        // The tag is the only link from a row to its metadata, read back by the spinner listener
        // and the save loop.
        rowView.setTag(viewHolder);
        // Rows are appended in call order, so child index matches the field list order.
        fieldsLayout.addView(rowView);

    }

    // Show whether the phone number is verified
    private void setPhoneStatus(boolean hasPhoneNumber) {
        // true shows label 419, a fixed colour and button text 265; false shows label 418, another
        // fixed colour and button text 410.
        if(hasPhoneNumber){
            validText.setText(this.getResources().getString(R.string.menu_label_419));
            validText.setTextColor(Color.parseColor("#4cc600"));
            verifyButton.setText(this.getResources().getString(R.string.menu_label_265));

            // Loads done.svg from the theme template folder under the themeUrl preference, caches
            // it under theme/<theme name>, tints it and draws it at 36 by 36.
            imageLoader2.loadSvg(String.format("%s/templates/%s/done.svg",AppUtils.getPreference("themeUrl", this), ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()),
                    "done.svg", validIcon, String.format("theme/%s", ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName())
                    , "#4cc600", 36, 36);
        }
        else{
            validText.setText(this.getResources().getString(R.string.menu_label_418));
            validText.setTextColor(Color.parseColor("#ffe100"));
            verifyButton.setText(this.getResources().getString(R.string.menu_label_410));

            // Same load as above with error.svg and the second colour.
            imageLoader2.loadSvg(String.format("%s/templates/%s/error.svg",AppUtils.getPreference("themeUrl", this), ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()),
                    "error.svg", validIcon, String.format("theme/%s", ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName())
                    , "#ffe100", 36, 36);
        }
    }

    private void loadPickedImageRequest(){
        // Before API 19 a GET_CONTENT chooser is started with code 3; from 19 on,
        // ACTION_OPEN_DOCUMENT uses code 7, which loadPickedImage handles by taking a persistable
        // read permission and loading the URI directly.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "Select File"), 3);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 7);
        }
    }

    /**
     * Set up the country spinner
     */
    private void setupCountrySpinner(int state, int country, Spinner spinnerBox) {

        // Countries come from the local box store, sorted by name.
        List<BBCountryObject> countries =
                PaptapApplication.getBoxStore().boxFor(BBCountryObject.class).query().order(BBCountryObjectInfo.nameProperty).build().find();

        ArrayList<HashMap<String, String>> dataDisplay = new ArrayList<>();

        // Row 0, with id "0" and a blank label, stands for no choice, so a form with no selection
        // saves "0".
        HashMap<String, String> row;
        row = new HashMap<>();
        row.put("_id", "0");
        row.put("_value", "");
        dataDisplay.add(row);

        for (int i = 0, c=countries.size(); i < c; i++) {
            row = new HashMap<>();
            // _id holds the country id as a string; onItemSelected and the save read the selected
            // row view's tag and compare it with ids such as "1".
            row.put("_id", "" + countries.get(i).getCountryId());
            row.put("_value", "" + countries.get(i).getName());
            dataDisplay.add(row);
        }
        // The adapter shows the _value entry in text1 of the custom item layout.
        HashMapSpinnerAdapter spinnerAdapter = new HashMapSpinnerAdapter(this, dataDisplay,
                R.layout.custom_spinner_item_text,
                new String[]{"_value"},
                new int[]{R.id.text1}, false);

        spinnerBox.setAdapter(spinnerAdapter);
        spinnerBox.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_ATOP);

        // The saved country id is matched to a position, so an id of 0 selects the blank row.
        spinnerBox.setSelection(AppUtils.findSpinnerPosition(dataDisplay,String.valueOf(country)));

        // Hide the keyboard when we focus on the spinner
        spinnerBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Hides the soft keyboard on touch; returning false still lets the spinner open.
                AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE),
                        v.getWindowToken());

                return false;
            }
        });

        spinnerBox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

                // The selected view can be null, and then nothing is updated.
                if (view != null) {
                    String curSelect = view.getTag().toString();

                    // find the state field and update its required marker
                    View rowView;
                    Spinner spinnerBox = null;
                    boolean hasState = false;
                    // Scans every row for the state field, whose fieldType is "5".
                    for (int i = 0; i < EditProfileActivity.this.fieldsLayout.getChildCount(); i++) {
                        rowView = (View) EditProfileActivity.this.fieldsLayout.getChildAt(i);
                        FieldViewHolder viewHolder = (EditProfileActivity.FieldViewHolder) rowView.getTag();
                        if (viewHolder.fieldType.equals("5")) {

                            // The state spinner is taken as the second child of that row's
                            // LinearLayout.
                            spinnerBox = (Spinner) ((LinearLayout) rowView).getChildAt(1);

                            // Country "1" restores the asterisk only when the state field is
                            // required ("1"); any other country clears it.
                            if (curSelect.equals("1")) {
                                // Add required asterisk back if field is marked as required type of 1
                                if (viewHolder.requiredFlag.equals("1")) {
                                    viewHolder.requiredMarker.setText("*");
                                }
                            } else {
                                // country 1 is not selected, hide the asterisk
                                viewHolder.requiredMarker.setText("");
                            }
                            hasState = true;
                        }
                    }


                    // Other countries rebuild the state list with state 0, blank and disabled;
                    // country 1 passes the state given to setupCountrySpinner, so switching back
                    // reselects the stored state.
                    if (hasState){
                        if (!curSelect.equals("1")) {
                            setupStateSpinner(0, curSelect, spinnerBox);
                        } else {
                            setupStateSpinner(state, curSelect, spinnerBox);
                        }
                    }


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Set up the state spinner
     */
    private void setupStateSpinner(int state, String countryID, Spinner spinnerBox) {

        ArrayList<HashMap<String, String>> dataDisplay = new ArrayList<>();
        HashMap<String, String> row;

        // Only country "1" gets real states; any other id gets just the blank row and a disabled
        // spinner.
        if (!countryID.equals("1")) {

            row = new HashMap<>();
            row.put("_id", "0");
            row.put("_value", "");
            dataDisplay.add(row);
            // Only country 1 has states, otherwise disable the spinner
            spinnerBox.setEnabled(false);

        }
        else {
            // Re-enables the spinner, since an earlier call for another country may have disabled
            // it.
            spinnerBox.setEnabled(true);

            // All stored states are loaded, in box order and unsorted.
            List<BBStateObject> siteStates =
                    PaptapApplication.getBoxStore().boxFor(BBStateObject.class).getAll();

            // The blank row with id "0" comes first here too, so state 0 selects it.
            row = new HashMap<>();
            row.put("_id", "0");
            row.put("_value", "");
            dataDisplay.add(row);

            for (int i = 0, c=siteStates.size(); i < c; i++) {
                row = new HashMap<>();
                row.put("_id", "" + siteStates.get(i).getStateId());
                row.put("_value", "" + siteStates.get(i).getStateName());
                dataDisplay.add(row);
            }
        }

        // A new adapter replaces any previous list, for example when the country changes.
        HashMapSpinnerAdapter spinnerAdapter = new HashMapSpinnerAdapter(this, dataDisplay,
                R.layout.custom_spinner_item_text,
                new String[]{"_value"},
                new int[]{R.id.text1}, false);

        spinnerBox.setAdapter(spinnerAdapter);
        spinnerBox.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_ATOP);

        // Selects the row whose id matches state.
        spinnerBox.setSelection(AppUtils.findSpinnerPosition(dataDisplay,String.valueOf(state)));

        // Hide the keyboard when we focus on the spinner
        spinnerBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE),
                        v.getWindowToken());

                return false;
            }
        });

    }

    public void applyAboutHeaderColor() {

        // Without a network the routine shows a toast and returns before anything is read or
        // saved.
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
            return;
        }

        // Three parallel lists: "column=value" entries for update, column names for insert and
        // value literals for insert; each field kind adds to all three so the indices line up.
        ArrayList<String> fieldAssignment = new ArrayList<>();
        ArrayList<String> fieldColums = new ArrayList<>();
        ArrayList<String> fieldValues = new ArrayList<>();
        // A new map on each save, so values from an earlier save are not carried over.
        valuesMap = new HashMap<>();

        databaseHelper = new DatabaseHelper(this);

        // Create a field collection
        String value = "";
        String notice = "";
        // Set when the country row (id "7") is reached, so the state check below depends on the
        // country row coming before the state row.
        String customerCountry = "0";
        for (int i = 0; i < fieldsLayout.getChildCount(); i++) {
            View rowView = fieldsLayout.getChildAt(i);
            // Reset for each row, so a kind that adds nothing leaves an empty value and an empty
            // notice.
            value = "";
            notice = "";
            EditProfileActivity.FieldViewHolder viewHolder = (EditProfileActivity.FieldViewHolder) rowView.getTag();
            // The label's current text goes into the error messages in place of #fname#.
            String labelText = viewHolder.labelText.getText().toString().trim();

            // Field is text box
            if (viewHolder.fieldKind.equals("textfieldname") || viewHolder.fieldKind.equals("textfieldemail") ||
                    viewHolder.fieldKind.equals("textfieldphone") ) {
                // Text values are trimmed and single quotes doubled, so it's becomes 'it''s' in
                // both the assignment and the insert value.
                value = viewHolder.inputBox.getText().toString().trim();
                // Phone kinds warn with validate_phone_number; the other kinds use menu_label_102
                // with #fname# replaced by the label.
                notice = viewHolder.fieldKind.equals("textfieldphone") ? getResources().getString(R.string.validate_phone_number) :
                        getResources().getString(R.string.menu_label_102).replace("#fname#", labelText);

                fieldAssignment.add(String.format("%s='%s'", viewHolder.fieldKey, value.replace("'", "''")));
                fieldColums.add(viewHolder.fieldKey);
                fieldValues.add(String.format("'%s'", value.replace("'", "''")));

                valuesMap.put(viewHolder.fieldKey, value);
            }
            // Radio being saved
            if (viewHolder.fieldKind.equals("radiobox")) {
                // With no button checked, the checked id is -1, no child is found and indexOfChild
                // returns -1, which becomes "".
                int radioButtonID = viewHolder.radioGroupBox.getCheckedRadioButtonId();
                View radioButton = viewHolder.radioGroupBox.findViewById(radioButtonID);
                int idx = viewHolder.radioGroupBox.indexOfChild(radioButton);
                value = Integer.toString(idx);

                if (value.equals("-1")) value = "";

                notice = getResources().getString(R.string.menu_label_103).replace("#fname#", labelText);
                // Radio indices are written unquoted in the assignment, e.g. key=1, and quoted in
                // the insert value.
                fieldAssignment.add(String.format("%s=%s", viewHolder.fieldKey, value));
                fieldColums.add(viewHolder.fieldKey);
                fieldValues.add(String.format("'%s'", value));

                valuesMap.put(viewHolder.fieldKey, value);
            }
            // Date being saved
            if (viewHolder.fieldKind.equals("date")) {
                // Date text is saved as shown, unquoted in the assignment and quoted for insert.
                value = viewHolder.dateBox.getText().toString().trim();

                 notice = getResources().getString(R.string.menu_label_102).replace("#fname#", labelText);


                fieldAssignment.add(String.format("%s=%s", viewHolder.fieldKey, value));
                fieldColums.add(viewHolder.fieldKey);
                fieldValues.add(String.format("'%s'", value));

                valuesMap.put(viewHolder.fieldKey, value);
            }
            // Combo being saved
            if ( viewHolder.fieldKind.equals("combobox")) {
                // Set the values
                value = viewHolder.spinnerBox.getSelectedView().getTag().toString();

                // The value is recorded before "0" is turned into "", so the database and server
                // receive "0" for a blank choice while validation sees "".
                fieldAssignment.add(String.format("%s=%s", viewHolder.fieldKey, value));
                fieldColums.add(viewHolder.fieldKey);
                fieldValues.add(String.format("%s", value));

                valuesMap.put(viewHolder.fieldKey, value);

                if (value.equals("0")) value = "";

                // customerCountry gets the converted value, so a blank country leaves it "".
                if (viewHolder.fieldType.equals("7")) customerCountry = value;
                if (viewHolder.fieldType.equals("5")) {
                    // With any country but "1", a required state becomes "0" and passes the
                    // required check; country 5 with no state chosen is accepted.
                    if (!customerCountry.equals("1")) value = "0";
                }
                notice = getResources().getString(R.string.menu_label_103).replace("#fname#", labelText);
            }

            // Make sure it is a valid phone number
            if (viewHolder.fieldType.equals("13") && !AppUtils.isValidPhone(value) && !value.equals("")) {
                // On an invalid number, message 25 is shown and the row's second child takes
                // focus.
                String msg = getResources().getString(R.string.menu_label_25);
                AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), msg, "error", false);
                ((LinearLayout) rowView).getChildAt(1).requestFocus();
                return;
            }

            // Make sure required values are not spaces
            if (viewHolder.requiredFlag.equals("1") && value.equals("")) {

                // A required field with an empty value shows its notice, focuses the row's second
                // child and returns before any write.
                AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), notice, "error", false);

                ((LinearLayout) rowView).getChildAt(1).requestFocus();
                return;
            }

        }

        // The progress dialog cannot be cancelled; getJSON dismisses it for request 666, and so do
        // the thread's catch blocks.
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.menu_label_27), true, false);

        // Perform the DB insert or update
        String membershipStatus;
        String customname;
        // Update mode writes the assignments, then refreshes the avatar label from the stored
        // first name.
        if (saveMode.equals("update")) {
            CustomerApi.updateSessionFields(DataManager.bizSession.getBizid(), customerId, fieldAssignment);

            if (labelView != null) {
                membershipStatus = CustomerApi.getCustomerFirstName(DataManager.bizSession.getBizid(), customerId);
                customname = String.format("%s %s", getResources().getString(R.string.menu_label_232), membershipStatus);
                labelView.setText(customname);
            }
        } else {
            // Add a value indicating we're OK to send email
            fieldColums.add("cust_send_email");
            // Insert mode adds cust_send_email with the unquoted value 1 and passes the joined
            // column and value lists to insertLocalCustomer.
            fieldValues.add("1");

            // Setup the insert
            String fields = AppUtils.joinList(fieldColums);
            String values = AppUtils.joinList(fieldValues);
            CustomerApi.insertLocalCustomer(DataManager.bizSession.getBizid(), customerId, fields, values);
        }

        // Save the new customer picture
        if (photoBitmap != null) {

            // The picture is saved as user_<customerId>.png under customers/<bizid> and cust_pic
            // is updated; a failure is logged and the upload still goes ahead.
            try {
                // Save image
                imageLoader2.saveBitmap(photoBitmap, String.format("customers/%s",
                        DataManager.bizSession.getBizid()), String.format("user_%s.png", customerId));

                // Set file name
                ArrayList<String> imageAssign = new ArrayList<>();
                imageAssign.add(String.format("cust_pic='user_%s.png'", customerId));

                // Update local
                CustomerApi.updateSessionFields(DataManager.bizSession.getBizid(), customerId, imageAssign);

            } catch (Exception e) {
                if (e.getMessage() != null)
                    Log.e("error", e.getMessage());
            }
        }

        // Send to the server in the background, except when running on Appetize
        if (!AppUtils.getPreference("isAppetize").equals("1")) {
            // The upload is skipped when the isAppetize preference is "1"; otherwise it runs on a
            // new thread.
            new Thread(new Runnable() {

                public void run() {
                    try {
                        String file_path = "";
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        // When a photo exists it is compressed to PNG and base64-encoded; without
                        // one, image stays "".
                        if (photoBitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            photoBitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
                            byte[] array = baos.toByteArray();
                            file_path = Base64.encode(array);
                        }

                        JSONObject jsonObject = new JSONObject();
                        // The image is URI-encoded and named <bizid>_<customerId>.png, which
                        // differs from the local user_<customerId>.png.
                        jsonObject.put("image", Uri.encode(file_path));
                        jsonObject.put("imageName", String.format("%s_%s.png", DataManager.bizSession.getBizid(), customerId));

                        jsonObject.put("customerID", customerId);
                        jsonObject.put("bizid", DataManager.bizSession.getBizid());

                        // Every saved column is sent; non-empty birth and wedding dates are
                        // reformatted with AppUtils.formatDate, nulls become "", and each value is
                        // URL-encoded as UTF-8.
                        for (String key : valuesMap.keySet()){
                            String finalValue = valuesMap.get(key);

                            if(key.equals("cust_birth_date") || key.equals("cust_wedding_date")){
                                if(!valuesMap.get(key).isEmpty()){
                                    finalValue = AppUtils.formatDate(valuesMap.get(key));
                                }
                            }

                            if(finalValue == null){
                                finalValue = "";
                            }
                            jsonObject.put(key, URLEncoder.encode(finalValue, "utf-8"));
                        }

                        // The JSON is posted through buildPostData for this business.
                        CustomerApi.updateCustomer(EditProfileActivity.this,
                                config.AppSettings.buildPostData(jsonObject),
                                DataManager.bizSession.getBizid());

                    } catch (JSONException exc) {
                        // A JSON or encoding failure shows a communication error and closes the
                        // progress dialog.
                        AppUtils.showToast(EditProfileActivity.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
                        dismissProgress();
                        exc.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        AppUtils.showToast(EditProfileActivity.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
                        dismissProgress();
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Forwards the picker result to setDateText.
        setDateText(view, year, monthOfYear, dayOfMonth);
    }

    public void setDateText(com.fourmob.datetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based; year 1990, month 2 and day 5 give "03/05/1990" with
        // format "1" and "05/03/1990" otherwise, matching the parsing in the click handler.
        monthOfYear = monthOfYear + 1;

        if (config.AppSettings.dateFormat.equals("1"))
            dateTarget.setText(String.format(Locale.ENGLISH,"%02d", monthOfYear) + "/" + String.format(Locale.ENGLISH,"%02d", dayOfMonth) + "/" + year);
        else
            dateTarget.setText(String.format(Locale.ENGLISH,"%02d", dayOfMonth) + "/" + String.format(Locale.ENGLISH,"%02d", monthOfYear) + "/" + year);
    }

    @SuppressLint("NewApi")
    public void loadPickedImage(int requestCode, int resultCode, Intent data){

        Uri selectedImageUri = null;

        // Codes 3 and 7 come from loadPickedImageRequest; code 4 uses uploadUri from the base
        // class.
        switch (requestCode) {
            case 3:
                // If this is a new image, need to set the value back into the field and turn off color filter
                if (resultCode == RESULT_OK) {
                    selectedImageUri = data.getData();
                }
                break;
            case 7:
                // If this is a new image, need to set the value back into the field and turn off color filter
                if (resultCode == RESULT_OK) {

                    selectedImageUri = data.getData();

                    // Takes a persistable read permission on the picked document so the URI stays
                    // readable later.
                    getContentResolver().takePersistableUriPermission(data.getData(),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                break;

            case 4:
                // If this is a new image, need to set the value back into the field and turn off color filter
                if (resultCode == RESULT_OK) {
                    selectedImageUri = uploadUri;
                }
                else if (resultCode == RESULT_CANCELED) {
                    // Both a cancel and any other non-OK result show the same toast and leave the
                    // URI null.
                    Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Image capture failed, advise user
                    Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
                break;

        }

        // Make sure we have an image to process
        if (selectedImageUri != null) {
            try{
                String selectedImagePath = "";

                    // Picked document: load it and clear the avatar's color filter
                    if (requestCode == 7){


                        // Code 7 loads the URI into the image box at 200 by 200 and then reads the
                        // bitmap back from its drawable, which must be a BitmapDrawable by then.
                        imageLoader2.loadUri(selectedImageUri, this, imageBox, true, 200, 200);
                        photoBitmap = ((BitmapDrawable)imageBox.getDrawable()).getBitmap();

                        // The tint is cleared so the photo shows in its own colours rather than
                        // the theme's.
                        imageBox.setColorFilter(null);
                        imageBox.setImageBitmap(photoBitmap);
                    }
                    else{
                        // Codes 3 and 4 resolve the URI to a file path through the MediaStore DATA
                        // column; when the query returns null, the path stays "".
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        // Get the cursor
                        ContentResolver resolver = getContentResolver();
                        Cursor cursor = resolver.query(selectedImageUri, filePathColumn, null, null, null);
                        if (cursor != null) {
                            try {
                                // Only the first row is read, and the cursor is closed in finally.
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                selectedImagePath = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }
                        }

                        // The file is loaded into the image box, and photoBitmap is taken from its
                        // drawable.
                        imageLoader2.loadPath(selectedImagePath, imageBox, true, true, 200, 200, 0);
                        photoBitmap = ((BitmapDrawable)imageBox.getDrawable()).getBitmap();
                    }

            } catch (Exception e) {
                // Any failure is logged and photoBitmap keeps its earlier value.
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Builds or refreshes the form each time the screen returns to the front.
        populateForm();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Needed for the time listener interface; nothing in this class opens a time picker.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 3, 4 and 7 all go to loadPickedImage; other codes are ignored.
        switch(requestCode) {
            case 3:
            case 4:
                // Request was photo
                loadPickedImage(requestCode, resultCode, data);
                break;

            case 7:
                // Request was photo
                loadPickedImage(requestCode, resultCode, data);
                break;
        }


    }

    @Override
    public void onClick(View v) {
        // The bundle is used only in the privacy case.
        Bundle bundle = new Bundle();
        switch (v.getId()) {

            // Closing reverses the enter transition on Lollipop and newer; older versions slide
            // the screen down.
            case R.id.closeBtn:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    transition.setReverse(true);
                    finishAfterTransition();
                } else {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                }
                break;

            case R.id.privacyPolicyBtn:

                // Opens PersonalZonePopUpActivity with its settings in a bundle under "extras".
                Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
                bundle.putString("ms_view_type", "WebBrowser");
                bundle.putString("biz_mod_mod_name", getString(R.string.privacy_policy));
                bundle.putString("imageName", "mod35.svg");
                bundle.putBoolean("privacyPolicy", true);
                bundle.putBoolean("fromPersonalZone", true);
                intent.putExtra("extras", bundle);

                // Use a scene transition where available
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Uses a scene transition on Lollipop and newer, otherwise a slide-in
                    // animation.
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(EditProfileActivity.this);
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }



                break;

        }
    }

    @Override
    public void onResult2(int status, Object objects) {

    }

    @Override
    public void getJSON(int requestID, String jsonReceived) {
        super.getJSON(requestID, jsonReceived);

        // Only request 666 is handled here; the progress dialog is closed first.
        if (requestID == 666) {
            dismissProgress();
            // Extract string and display alert
            String alertMessage = getResources().getString(R.string.menu_label_434);
            // If the JSON cannot be parsed, responseData stays "" and the customer data is left
            // unchanged.
            String responseData = "";
            try {
                JSONObject jsonObject = new JSONObject(jsonReceived);
                responseData = jsonObject.getString("responseData");
            } catch (JSONException exc) {
                exc.printStackTrace();
            }

            if(!responseData.isEmpty()){
                DataManager.customer.setCustomerData(responseData);
                // The image data is the same response with one fixed substring replaced by
                // another.
                DataManager.customer.setCustomerDataImages(responseData.replace("paptap-thumbs", "paptap"));
            }

            Toast.makeText(EditProfileActivity.this, alertMessage, Toast.LENGTH_LONG).show();

            // Finishing the screen is posted to the UI thread.
            runOnUiThread(() -> updateChatBadge());
        }
    }

    private void updateChatBadge(){
        // Result 1100 is set before finishing so the caller receives it.
        setResult(1100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transition.setReverse(true);
            finishAfterTransition();
        } else {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the same way as the close button, without saving.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transition.setReverse(true);
            finishAfterTransition();
        } else {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
        }
    }

    /**
     * Per-row metadata and cached views, stored as each row's tag by addField.
     */
    public static class FieldViewHolder {
        TextView labelText;
        TextView requiredMarker;
        public EditText inputBox;
        TextView dateBox;
        Spinner spinnerBox;
        RadioGroup radioGroupBox;
        ImageView imageBox;
        ImageView pencilIcon;
        TextView privacyLink;
        /**
         * Holds the field id from getFId, not the type; "5", "7", "13" and "1" are compared
         * against it.
         */
        String fieldType;
        String fieldKind;
        /**
         * "1" marks a required field; the state row's asterisk is restored only when this is "1".
         */
        String requiredFlag;
        /**
         * Database column name of the field, used as the key in every saved list and map.
         */
        String fieldKey;
    }
}
