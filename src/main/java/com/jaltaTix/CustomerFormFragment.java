/*
 * Builds a customer profile form from a list of registration fields, fills it from the stored
 * customer in update mode, then saves the answers locally and posts them to the server.
 * onCreateView and onResume both call loadForm, which themes the submit button, picks insert or
 * update mode and, when the container is empty, adds one row per field through addField. Each row
 * carries a FieldHolder tag, which submitForm and the country spinner listener later read back to
 * find, check and collect values. Images picked through openImagePicker come back in
 * onActivityResult and are kept in photo for the next submit. The server result arrives in
 * getJSON, which hands control back to the host activity when the status is 666.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.HashMapSpinnerAdapter;
import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBCountryObjectInfo;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.BBStateObjectEntityInfo;
import com.biz.dataManagement.BizRegistrationFieldsData;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener;
import com.galvotec.CustomerApi;
import com.global.PaptapApplication;
import com.global.ResultCallback;
import com.paptap.pt393041.R;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import config.AppSettings;
import devTools.AppUtils;
import devTools.Base64;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFormFragment extends BaseFragment implements OnClickListener, CustomerApi.ResultListener,
        OnDateSetListener, ResultCallback, TimePickerDialog.OnTimeSetListener {

    /**
     * Parent of the generated field rows. loadForm checks its child count to decide whether to
     * build rows, and submitForm and the country listener walk its children in order.
     */
    LinearLayout fieldsContainer;

    /**
     * Starts as "insert" and becomes "update" in loadForm when a stored customer object exists for
     * the business. addField uses it to decide whether to prefill rows, and submitForm uses it to
     * choose between updating and inserting the local record.
     */
    String mode = "insert";

    /**
     * Rebuilt on every submit. It maps each field's database name to its raw value, and the upload
     * thread reads it to build the JSON body, so it is filled before that thread starts.
     */
    HashMap<String, String> answers;

    /**
     * Set by handleImageResult from the picture shown in the image box. When it is not null at
     * submit, it is saved to local storage and also sent base64-encoded in the upload.
     */
    public Bitmap photo = null;

    /**
     * The date box tapped most recently. updateDateText writes the picked date into it, so the
     * click handler sets it before the picker dialog is shown.
     */
    public TextView dateView = null;

    /**
     * Set only while building the cust_phone1 row. setPhoneValid dereferences both, so it is only
     * called from that branch.
     */
    private TextView verifyButton, validText;

    /**
     * Icon next to the phone number that shows its verification state. setPhoneValid loads a done
     * or error SVG into it.
     */
    private ImageView doneView;

    public final String datePickerTag = "datepicker";

    /**
     * Created in onCreateView. It holds the fragment only weakly (see OwnerHandler).
     */
    private OwnerHandler handler;

    /**
     * Per-row bundle of views and field metadata, stored as the row's tag. Each view is whatever
     * findViewById returned for the inflated layout, so a view is null when that layout lacks its
     * id. fieldType holds the field id that later checks compare with "1", "5", "7" and "13".
     * fieldKind holds the layout type, requiredFlag is "1" for a required field, and fieldKey is
     * the database column name.
     */
    public static class FieldHolder {
        public EditText textBox;

        TextView labelView, reqView, dateBox, privacyView;

        ImageView imageView, pencilView;

        Spinner spinnerBox;

        RadioGroup radioGroupBox;

        String fieldType, fieldKind, requiredFlag, fieldKey;
    }

    /**
     * Inflates the screen, sets up the activity, inflater, image loader and handler used by later
     * methods, then builds the form. The arguments bundle is read directly. cust_id is optional,
     * and when it is absent loadForm falls back to AppSettings.customerId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        super.onCreateView(inflater, container, state);
        View rootView = inflater.inflate(R.layout.customers, container, false);
        this.rootView = rootView;

        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;
        imageLoader = new ImageLoader(hostActivity);
        handler = new OwnerHandler(this);

        initScreen();
        Bundle args = this.getArguments();

        if (args.getString("cust_id") != null) {
            customerId = args.getString("cust_id");
        }

        setLoading(false);
        loadForm();
        return rootView;
    }

    /**
     * Runs from onCreateView, from onResume and again from onResult after the container is
     * cleared. It themes the submit button, decides the mode from the stored customer object,
     * wires the submit click, and adds field rows only when none exist yet. It ends by dismissing
     * the activity's progress dialog.
     */
    public void loadForm() {
        setTopBarHeight(this.topBarHeight);
        // Falls back to the app-wide customer id when the fragment arguments gave none.
        if (customerId == null) {
            customerId = AppSettings.customerId;
        }

        TextView submitButton = rootView.findViewById(R.id.btn_ok);
        // The button background has to be a GradientDrawable for this cast to work. Theme color 5
        // fills it, and theme color 1, after normalizeColor, colors the text.
        GradientDrawable drawable = (GradientDrawable) submitButton.getBackground();
        drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
        submitButton.setTextColor(Color.parseColor(AppUtils.normalizeColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));

        LinearLayout saveLayout = rootView.findViewById(R.id.saveLayout);
        saveLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

        databaseHelper = new DatabaseHelper(getActivity());
        // A stored customer object for the current business switches to update mode and changes
        // the button label. Without one, mode stays "insert" and the insert label is used.
        if (CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid())) {
            mode = "update";
            submitButton.setText(getResources().getString(R.string.menu_label_177));
        } else {
            submitButton.setText(getResources().getString(R.string.menu_label_10));
        }

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        fieldsContainer = rootView.findViewById(R.id.listBtnFields);

        // onResume calls loadForm again, and this guard stops every field from being appended a
        // second time. onResult empties the container first when the form has to be rebuilt.
        if (fieldsContainer.getChildCount() == 0) {
            ArrayList<BizRegistrationFieldsData> regList = DataManager.accountInfo.getRegistrationFields();
            int count = regList.size();

            for (int i = 0; i < count; i++) {
                addField(regList.get(i));
            }
        }

        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    /**
     * Inflates one row for a registration field and fills a FieldHolder for it. The layout is
     * looked up by name from the field type, so type "date" uses layout customer_date. The method
     * then themes the row, prefills it in update mode and wires its listeners by kind: image, the
     * text kinds, date, radiobox and combobox. Finally it tags the row with the holder and adds it
     * to fieldsContainer.
     */
    private void addField(BizRegistrationFieldsData object) {

        String type = "";

        // If reading the type throws, the error is logged and type stays empty, so the layout
        // lookup uses the bare prefix "customer_".
        try {
            type = object.getFType().trim();
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }

        View row;

        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier(String.format("customer_%s", type), "layout",
                getActivity().getPackageName());

        row = layoutInflater.inflate(resourceId, fieldsContainer, false);
        FieldHolder holder = new FieldHolder();

        // findViewById returns null for ids that are not in this layout, so only the views this
        // field type provides end up set.
        holder.textBox = (EditText) row.findViewById(R.id.textBox);
        holder.labelView = (TextView) row.findViewById(R.id.textLabel);
        holder.reqView = (TextView) row.findViewById(R.id.textReq);

        holder.dateBox = (TextView) row.findViewById(R.id.dateBox);
        holder.spinnerBox = (Spinner) row.findViewById(R.id.spinnerBox);
        holder.radioGroupBox = (RadioGroup) row.findViewById(R.id.radioGroupBox);
        holder.imageView = (ImageView) row.findViewById(R.id.imgBox);
        holder.pencilView = (ImageView) row.findViewById(R.id.pencil);

        try {
            holder.privacyView = (TextView) row.findViewById(R.id.privacyPolicyBtn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // fieldType takes the field id, not the field type, and fieldKind takes the type. Checks
        // later in this class compare fieldType with ids such as "5", "7" and "13".
        try {
            holder.fieldType = object.getFId().trim();
            holder.fieldKind = object.getFType().trim();
            holder.requiredFlag = object.getFReq().trim();
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }

        }

        databaseHelper = new DatabaseHelper(getActivity());
        // Required fields get a star in theme color 3. Combobox and country logic may clear it
        // later.
        if (holder.reqView != null && (object.getFReq().equals("1"))) {
            holder.reqView.setText("*");
            holder.reqView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        }

        // fieldKey is set only here, so it stays null for a layout that has no label view.
        if (holder.labelView != null) {
            holder.labelView.setText(object.getFLabel());
            holder.fieldKey = object.getFDbName();
            holder.labelView.setTextColor(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }

        // Image row. In update mode with a stored picture value, "paptap-thumbs" in that value is
        // replaced by "paptap". The URL is built as themeUrl/bizid/value, and the image is loaded
        // at 200x200 into a customers/<bizid> cache folder, with the avatar drawable as
        // placeholder.
        if (holder.fieldKind.equals("image")) {
            if (mode.equals("update")) {
                if (AppUtils.isEmpty(DataManager.customer.getPropertyValue(holder.fieldKey)) == false) {
                    try {
                        String imgUrl = AppUtils.buildImageUrl(
                                String.format("%s/%s/%s", AppUtils.getPreference("themeUrl", getActivity()), DataManager.bizSession.getBizid(),
                                        DataManager.customer.getPropertyValue(holder.fieldKey).replace("paptap-thumbs", "paptap")),
                                DataManager.customer.getPropertyValue(holder.fieldKey).replace("paptap-thumbs", "paptap"));
                        imageLoader.loadImage(imgUrl, getActivity(), holder.imageView,
                                String.format("customers/%s", DataManager.bizSession.getBizid()), 200, 200, R.drawable.avatar);
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e("error", e.getMessage());
                        }
                    }
                }
            }
            ((BizBaseActivity) getActivity()).imageBox = holder.imageView;
            ((BizBaseActivity) getActivity()).labelView = holder.labelView;
            RelativeLayout floatingWrapper = (RelativeLayout) row.findViewById(R.id.floatingWrapper);

            RelativeLayout imgCustLayout = (RelativeLayout) row.findViewById(R.id.imgCustLayout);
            imgCustLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

            // The label on this row becomes a greeting rather than the field label. Members see
            // their first name and other customers see "Guest".
            if (holder.labelView != null) {
                String txtHi = String.format("%s %s", getResources().getString(R.string.menu_label_232),
                        DataManager.customer.getCustStatus().equals("member") ? DataManager.customer.getPropertyValue("cust_first_name") : "Guest");
                holder.labelView.setText(txtHi);
                holder.labelView.setTextColor(Color.parseColor(AppUtils.normalizeColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
            }

            String templateName = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName();

            // The pencil background, when present, is a GradientDrawable tinted with theme color
            // 3.
            LinearLayout pencilColor = (LinearLayout) row.findViewById(R.id.pencilColor);
            if (pencilColor != null) {
                GradientDrawable drawableGradient = (GradientDrawable) pencilColor.getBackground();
                drawableGradient.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
            }

            // Fetches the pencil icon from the current theme template folder and tints it with
            // theme color 1. The cache folder is named after the template.
            imageLoader.loadSvg(
                    String.format("%s/templates/%s/pencil.svg", AppUtils.getPreference("themeUrl", hostActivity), templateName),
                    "pencil.svg", holder.pencilView, String.format("theme/%s", templateName), AppUtils.normalizeColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 55, 70);

            // Tapping the image wrapper or the pencil opens the image picker. The result comes
            // back through onActivityResult.
            RelativeLayout imgWrapper = (RelativeLayout) row.findViewById(R.id.imgWrapper);
            if (imgWrapper != null) {
                imgWrapper.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openImagePicker();
                    }
                });
            }
            holder.pencilView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImagePicker();
                }
            });
        } else if (holder.fieldKind.equals("textfieldname") || holder.fieldKind.equals("textfieldemail")
                || holder.fieldKind.equals("textfieldphone")) {
            if (mode.equals("update")) {
                holder.textBox.setText(DataManager.customer.getPropertyValue(holder.fieldKey));
            }
            holder.textBox.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            holder.textBox.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()),
                    PorterDuff.Mode.SRC_IN);

            // The cust_phone1 row cannot be edited. Members see their stored phone, and others see
            // the number saved in the validPhoneNumber preference. The row also shows the privacy
            // link and the verification area, and its button opens the activity's credentials
            // dialog.
            if (holder.fieldKey.equals("cust_phone1")) {
                boolean isMemeber = DataManager.customer.getPropertyValue("cust_status").equals("member");
                holder.textBox.setEnabled(false);
                holder.textBox.setTextColor(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                holder.textBox.setText(isMemeber ? DataManager.customer.getPropertyValue(holder.fieldKey) : AppUtils.getPreference("validPhoneNumber", getActivity()));
                // privacyView is dereferenced here, so the phone layout has to include
                // privacyPolicyBtn.
                holder.privacyView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                holder.privacyView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

                holder.privacyView.setOnClickListener(this);

                validText = row.findViewById(R.id.validText);
                View validatePhoneWrapper = row.findViewById(R.id.validatePhoneWrapper);
                validatePhoneWrapper.setVisibility(View.VISIBLE);

                verifyButton = row.findViewById(R.id.verifyPhoneButton);
                verifyButton.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

                doneView = row.findViewById(R.id.validIcon);
                GradientDrawable drawableGradient = (GradientDrawable) verifyButton.getBackground();
                drawableGradient.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

                verifyButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BizBaseActivity) getActivity()).showCredentialsDialog(true, true);
                    }
                });

                // The row is shown as not yet verified when the customer is not a member and has
                // no saved validated number, or when the stored phone is null. For example, a
                // guest with an empty preference gets the error state, while a member with a
                // stored phone gets the done state.
                if ((AppUtils.getPreference("validPhoneNumber", getActivity()).equals("") && (isMemeber == false))
                        || DataManager.customer.getPropertyValue(holder.fieldKey) == null) {

                    setPhoneValid(false);
                } else {
                    setPhoneValid(true);
                }

            } else if (holder.fieldKind.equals("textfieldphone")) {
                holder.privacyView.setVisibility(View.GONE);
            }

        } else if (holder.fieldKind.equals("date")) {
            if (mode.equals("update")) {
                holder.dateBox.setText(DataManager.customer.getPropertyValue(holder.fieldKey));
            }
            holder.dateBox.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            holder.dateBox.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()),
                    PorterDuff.Mode.SRC_IN);

            // When the finger lifts on a box that does not have focus, this calls performClick, so
            // the first tap opens the picker instead of only moving focus. Returning false leaves
            // normal touch handling in place.
            holder.dateBox.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (!view.hasFocus()) {
                            view.performClick();
                            return false;
                        }
                    }
                    return false;
                }
            });

            // Kept in a local variable because inside the anonymous click listener `this` would
            // refer to the listener, not the fragment.
            final OnDateSetListener listener = this;

            holder.dateBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dateView = (TextView) view;

                    String currentDate = "";
                    String[] formParts;

                    // Text without a "/" is not treated as a date, and today's date is used
                    // instead. formatDate receives seconds, so the millisecond clock is divided by
                    // 1000.
                    if (dateView.getText().toString().contains("/")) {
                        currentDate = dateView.getText().toString();
                    } else
                        currentDate = AppUtils.formatDate((System.currentTimeMillis() / 1000L));

                    Calendar calendar = Calendar.getInstance();

                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    // Splits the date on "/". With dateFormat "1" the order is month/day/year,
                    // otherwise day/month/year. For example, "03/14/1990" under "1" gives year
                    // 1990, month 2 and day 14. One is subtracted because Calendar months start at
                    // 0.
                    if (AppUtils.isEmpty(currentDate) == false) {
                        formParts = currentDate.split("/");
                        if (AppSettings.dateFormat.equals("1")) {
                            year = Integer.parseInt(formParts[2]);
                            month = Integer.parseInt(formParts[0]) - 1;
                            day = Integer.parseInt(formParts[1]);
                        } else {
                            year = Integer.parseInt(formParts[2]);
                            month = Integer.parseInt(formParts[1]) - 1;
                            day = Integer.parseInt(formParts[0]);
                        }
                    }

                    // The picked date comes back through onDateSet to updateDateText, which writes
                    // it into dateView using the same ordering this parser reads.
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(listener, year, month, day, true);

                    datePickerDialog.setVibrate(true);
                    datePickerDialog.setYearRange(1930, 2028);

                    datePickerDialog.show(getActivity().getSupportFragmentManager(), datePickerTag);
                }
            });

        } else if (holder.fieldKind.equals("radiobox")) {
            if (object.getFId().equals("1")) {
                RadioButton radioMale = ((RadioButton) holder.radioGroupBox.getChildAt(0));
                radioMale.setText(getResources().getString(R.string.menu_label_104));
                radioMale.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    radioMale.setButtonTintList(
                            ColorStateList.valueOf(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3())));
                }

                RadioButton radioFemale = ((RadioButton) holder.radioGroupBox.getChildAt(1));
                radioFemale.setText(getResources().getString(R.string.menu_label_105));
                radioFemale.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    radioFemale.setButtonTintList(
                            ColorStateList.valueOf(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3())));
                }

            }

            // The stored value is the position of the checked button, the same number submitForm
            // saves. For example, "1" checks the second child.
            if (mode.equals("update")) {
                String fieldValue = DataManager.customer.getPropertyValue(holder.fieldKey);
                int userPose;
                if (!AppUtils.isEmpty(fieldValue)) {
                    userPose = Integer.parseInt(fieldValue);
                    RadioButton selectedRadio = ((RadioButton) holder.radioGroupBox.getChildAt(userPose));
                    selectedRadio.setChecked(true);
                }
            }

        }

        // Combobox rows. In update mode, cust_country and cust_state are parsed as integers for
        // the starting selection. In insert mode both stay 0, which matches no list item, so the
        // blank first entry is selected. Field id "7" gets the country list and id "5" the state
        // list.
        if (holder.fieldKind.equals("combobox")) {
            int stateId = 0;
            int conutryId = 0;
            if (mode.equals("update")) {
                conutryId = Integer.valueOf(DataManager.customer.getPropertyValue("cust_country"));
                stateId = Integer.valueOf(DataManager.customer.getPropertyValue("cust_state"));
            }

            if (object.getFId().equals("7")) {
                loadCountrySpinner(stateId, conutryId, holder.spinnerBox);
            }

            if (object.getFId().equals("5")) {
                if (holder.reqView != null) {
                    // The state field keeps its required star only when the country id is 1.
                    if (conutryId != 1) {
                        holder.reqView.setText("");
                    }
                }
                loadStateSpinner(stateId, String.valueOf(conutryId), holder.spinnerBox);
            }
        }

        // The holder tag is how submitForm and the country listener find this row's views and
        // metadata later.
        row.setTag(holder);
        fieldsContainer.addView(row);
    }

    /**
     * Switches the phone row between the verified and unverified look: status text, text color,
     * button label and an SVG from the theme folder tinted to match. It uses validText,
     * verifyButton and doneView, which are assigned only while the cust_phone1 row is built.
     */
    private void setPhoneValid(boolean valid) {
        if (valid) {
            validText.setText(getResources().getString(R.string.menu_label_419));
            validText.setTextColor(Color.parseColor("#4cc600"));
            verifyButton.setText(getResources().getString(R.string.menu_label_265));
            imageLoader.loadSvg(
                    String.format("%s/templates/%s/done.svg", AppUtils.getPreference("themeUrl", hostActivity),
                            ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()),
                    "done.svg", doneView,
                    String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), "#4cc600", 36, 36);
        } else {
            validText.setText(getResources().getString(R.string.menu_label_418));
            validText.setTextColor(Color.parseColor("#ffe100"));
            verifyButton.setText(getResources().getString(R.string.menu_label_410));
            imageLoader.loadSvg(String.format("%s/templates/%s/error.svg", AppUtils.getPreference("themeUrl", hostActivity),
                    ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), "error.svg", doneView,
                    String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), "#ffe100", 36, 36);
        }
    }

    /**
     * Before KitKat it opens a chooser for ACTION_GET_CONTENT with request code 3. From KitKat on
     * it uses ACTION_OPEN_DOCUMENT with code 7. onActivityResult sends codes 3, 4 and 7 to
     * handleImageResult, and only code 7 takes a persistable read permission there.
     */
    private void openImagePicker() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(); // take from gallery
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            startActivityForResult(Intent.createChooser(intent, "Select File"), 3);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            startActivityForResult(intent, 7);
        }
    }

    /**
     * Fills the country spinner from all stored countries sorted by name, with a blank entry of id
     * "0" first, so each country's position is its list index plus 1. For example, when countryId
     * matches the third country (index 2) the selection is 3, and with no match it stays 0, the
     * blank entry. Changing the selection rebuilds the state spinner.
     */
    private void loadCountrySpinner(final int stateId, final int countryId, Spinner spinnerCountries) {
        databaseHelper = new DatabaseHelper(getActivity());

        List<BBCountryObject> countryList = PaptapApplication.getBoxStore()
                .boxFor(BBCountryObject.class).query().order(BBCountryObjectInfo.nameProperty).build().find();

        ArrayList<HashMap<String, String>> countryHash = new ArrayList<HashMap<String, String>>();

        int posititon = 0;
        HashMap<String, String> fieldMap = new HashMap<String, String>();
        fieldMap.put("_id", "0");
        fieldMap.put("_value", "");
        countryHash.add(fieldMap);

        int length = countryList.size();
        for (int i = 0; i < length; i++) {
            fieldMap = new HashMap<String, String>();
            fieldMap.put("_id", "" + countryList.get(i).getCountryId());
            fieldMap.put("_value", "" + countryList.get(i).getName());
            countryHash.add(fieldMap);

            if (countryList.get(i).getCountryId() == countryId) {
                posititon = i + 1;
            }
        }

        HashMapSpinnerAdapter adapter = new HashMapSpinnerAdapter(getActivity(), countryHash,
                R.layout.custom_spinner_item_text, new String[]{"_value"}, new int[]{R.id.text1}, false);

        spinnerCountries.setAdapter(adapter);

        spinnerCountries.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()),
                PorterDuff.Mode.SRC_ATOP);
        spinnerCountries.setSelection(posititon);

        // Hides the soft keyboard on touch and returns false, so the spinner still opens its list.
        spinnerCountries.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                AppUtils.hideKeyboard(getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE), view.getWindowToken());
                return false;
            }
        });

        // The selected id is read from the selected row view's tag, the same source submitForm
        // uses. The listener finds the state row (field id "5"), updates its star so that only
        // country "1" keeps a required mark, and reloads its list.
        spinnerCountries.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg1 != null) {
                    String id = arg1.getTag().toString();
                    Spinner spinner = null;
                    int childNum = fieldsContainer.getChildCount();
                    boolean hasStates = false;

                    for (int i = 0; i < childNum; i++) {
                        View row = fieldsContainer.getChildAt(i);
                        FieldHolder holder = (FieldHolder) row.getTag();

                        if (holder.fieldType.equals("5")) {
                            // The state spinner is taken as the second child of the row, so the
                            // state layout has to place the spinner at index 1 of a LinearLayout.
                            spinner = (Spinner) ((LinearLayout) row).getChildAt(1);
                            if (!id.equals("1")) {
                                holder.reqView.setText("");
                            } else {
                                if (holder.requiredFlag.equals("1")) {
                                    holder.reqView.setText("*");
                                }
                            }
                            hasStates = true;
                        }
                    }

                    // Nothing is reloaded when the form has no state row. For a country other than
                    // "1" the state list resets to blank. For country "1" the state originally
                    // passed in is selected again.
                    if (hasStates) {
                        if (!id.equals("1")) {
                            loadStateSpinner(0, id, spinner);
                        } else {
                            loadStateSpinner(stateId, id, spinner);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Fills the state spinner with a blank entry of id "0" first. For countries other than "1"
     * only that entry is added and the spinner is disabled. For country "1" every stored state is
     * listed by name and the spinner is enabled, with the matching stateId selected at its index
     * plus 1, or the blank entry when none matches.
     */
    private void loadStateSpinner(int stateId, String countryId, Spinner state) {
        databaseHelper = new DatabaseHelper(getActivity());

        List<BBStateObject> stateList = PaptapApplication.getBoxStore().boxFor(BBStateObject.class)
                .query().order(BBStateObjectEntityInfo.stateName).build().find();

        int stateLength = stateList.size();
        int selectedPosition = 0;

        ArrayList<HashMap<String, String>> stateHash = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> stateMap = new HashMap<String, String>();

        stateMap.put("_id", "0");
        stateMap.put("_value", "");
        stateHash.add(stateMap);

        if (!countryId.equals("1")) {
            state.setEnabled(false);
        } else {
            for (int i = 0; i < stateLength; i++) {
                stateMap = new HashMap<String, String>();
                stateMap.put("_id", "" + stateList.get(i).getStateId());
                stateMap.put("_value", "" + stateList.get(i).getStateName());
                stateHash.add(stateMap);

                if (stateList.get(i).getStateId() == stateId) {
                    selectedPosition = i + 1;
                }
            }
            state.setEnabled(true);
        }

        HashMapSpinnerAdapter adapterStates = new HashMapSpinnerAdapter(getActivity(), stateHash, R.layout.custom_spinner_item_text,
                new String[]{"_value"}, new int[]{R.id.text1}, false);

        state.setAdapter(adapterStates);
        state.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()),
                PorterDuff.Mode.SRC_ATOP);
        state.setSelection(selectedPosition);

        state.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                AppUtils.hideKeyboard(getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE), view.getWindowToken());
                return false;
            }
        });
    }

    /**
     * Stops with a toast when there is no network. Otherwise it walks the rows in order and
     * collects each value into three parallel lists and answers. The first field that fails
     * validation gets a toast and focus, and the method returns before anything is saved. After
     * that it writes the local record, stores the photo, starts the server upload on a background
     * thread and shows a toast.
     */
    public void submitForm() {
        String text;

        if (!AppUtils.isNetworkAvailable((Context) getActivity())) {
            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                    getResources().getString(R.string.no_internet), "error");
            return;
        }

        // setParts holds "key=value" items for updating the local record, while keyParts and
        // valueParts hold the column names and values for inserting it. All three get one entry
        // per collected field, in row order.
        ArrayList<String> setParts = new ArrayList<String>();
        ArrayList<String> keyParts = new ArrayList<String>();
        ArrayList<String> valueParts = new ArrayList<String>();

        // Replaced on each submit, so only the current answers reach the upload thread.
        answers = new HashMap<String, String>();

        databaseHelper = new DatabaseHelper(getActivity());
        View row;

        int childNum = fieldsContainer.getChildCount();
        String alertTxt;
        String idValue = "0";
        for (int i = 0; i < childNum; i++) {
            String content = "";
            alertTxt = "";

            row = fieldsContainer.getChildAt(i);
            FieldHolder holder = (FieldHolder) row.getTag();
            String fieldLabel = holder.labelView.getText().toString().trim();

            if (holder.fieldKind.equals("textfieldname") || holder.fieldKind.equals("textfieldemail")
                    || holder.fieldKind.equals("textfieldphone")) {
                content = ((EditText) holder.textBox).getText().toString().trim();

                if (holder.fieldKind.equals("textfieldphone")) {
                    alertTxt = getResources().getString(R.string.validate_phone_number);
                } else {
                    alertTxt = getResources().getString(R.string.menu_label_102).replace("#fname#", fieldLabel);
                }

                // Text values have each single quote doubled, so O'Neil becomes 'O''Neil' in
                // valueParts. answers keeps the raw text.
                setParts.add(String.format("%s=%s", holder.fieldKey, content.replace("\'", "''")));
                keyParts.add(holder.fieldKey);
                valueParts.add(String.format("'%s'", content.replace("\'", "''")));
                answers.put(holder.fieldKey, content);
            }

            if (holder.fieldKind.equals("radiobox")) {
                RadioGroup radioGroup = holder.radioGroupBox;
                // When no button is checked, this expression produces -1, which becomes an empty
                // string so the required check below catches it. Otherwise the saved value is the
                // position of the checked child.
                text = Integer.toString(radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())));
                if (text.equals("-1")) {
                    text = "";
                }

                content = text;
                alertTxt = getResources().getString(R.string.menu_label_103).replace("#fname#", fieldLabel);

                setParts.add(String.format("%s=%s", holder.fieldKey, content));
                keyParts.add(holder.fieldKey);
                valueParts.add(String.format("'%s'", content));
                answers.put(holder.fieldKey, content);
            }

            if (holder.fieldKind.equals("date")) {
                content = ((TextView) holder.dateBox).getText().toString().trim();
                alertTxt = getResources().getString(R.string.menu_label_102).replace("#fname#", fieldLabel);

                setParts.add(String.format("%s=%s", holder.fieldKey, content));
                keyParts.add(holder.fieldKey);
                valueParts.add(String.format("'%s'", content));
                answers.put(holder.fieldKey, content);
            }

            // The selected id comes from the selected view's tag and is saved without quotes. The
            // blank entry has id "0", which is still saved but counts as empty for the required
            // check.
            if (holder.fieldKind.equals("combobox")) {

                String selectedId = ((Spinner) holder.spinnerBox).getSelectedView().getTag().toString();

                setParts.add(String.format("%s=%s", holder.fieldKey, selectedId));
                keyParts.add(holder.fieldKey);
                valueParts.add(String.format("%s", selectedId));
                answers.put(holder.fieldKey, selectedId);

                if (selectedId.equals("0")) {
                    content = "";
                } else {
                    content = selectedId;
                }

                // remember the selected country for the state field that follows
                if (holder.fieldType.equals("7")) {
                    idValue = content;
                }

                // A state row gets content "0" when the collected country is not "1". That value
                // is not empty, so a required state field passes when the country has no states.
                // idValue is set only when the country row comes before the state row, and
                // otherwise stays "0".
                if (holder.fieldType.equals("5")) {
                    if (!idValue.equals("1")) {
                        content = "0";
                    }
                }

                alertTxt = getResources().getString(R.string.menu_label_103).replace("#fname#", fieldLabel);
            }

            // A field with id "13" has to be numeric when filled. For example, "12a" fails here,
            // while an empty value is left to the required check.
            if (holder.fieldType.equals("13") && !(AppUtils.isNumeric(content)) && !content.equals("")) {
                alertTxt = getResources().getString(R.string.menu_label_25);

                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                        alertTxt, "error", false);

                LinearLayout layout = (LinearLayout) row;

                (layout.getChildAt(1)).requestFocus();
                return;
            }

            // A required field with empty content shows the message prepared for its kind, puts
            // focus on the row's second child and stops the submit.
            if (holder.requiredFlag.equals("1")) {
                if (content.equals("")) {
                    AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                            alertTxt, "error", false);

                    LinearLayout layout = (LinearLayout) row;

                    (layout.getChildAt(1)).requestFocus();
                    return;
                }
            }
        }

        ((BizBaseActivity) getActivity()).progressDialog = ProgressDialog.show(getActivity(), "",
                getResources().getString(R.string.menu_label_27), true, false);

        // Update mode writes the collected pairs to the local record, then rewrites the greeting
        // label that the image row published, using the first name now stored. Insert mode adds
        // cust_send_email = 1 and inserts a new local record from the joined column and value
        // lists.
        if (mode.equals("update")) {
            CustomerApi.updateSessionFields(DataManager.bizSession.getBizid(), customerId, setParts);

            // reload Hi TextView
            if (((BizBaseActivity) getActivity()).labelView != null) {
                String customerName = CustomerApi.getCustomerFirstName(DataManager.bizSession.getBizid(), customerId);
                String txtHi = String.format("%s %s", getResources().getString(R.string.menu_label_232), customerName);
                ((BizBaseActivity) getActivity()).labelView.setText(txtHi);
            }
        } else {
            keyParts.add("cust_send_email");
            valueParts.add("1");

            String fieldsList = AppUtils.joinList(keyParts);
            String valuesList = AppUtils.joinList(valueParts);

            CustomerApi.insertLocalCustomer(DataManager.bizSession.getBizid(), customerId, fieldsList, valuesList);
        }

        // A picked photo is saved as user_<customerId>.png under customers/<bizid>, and cust_pic
        // is pointed at that file. A failure here is logged and does not stop the submit.
        if (photo != null) {
            try {
                imageLoader.saveBitmap(photo, String.format("customers/%s", DataManager.bizSession.getBizid()), String.format("user_%s.png", customerId));

                ArrayList<String> picParts = new ArrayList<String>();
                picParts.add(String.format("cust_pic='user_%s.png'", customerId));
                CustomerApi.updateSessionFields(DataManager.bizSession.getBizid(), customerId, picParts);

            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e("error", e.getMessage());
                }
            }
        }

        // When the isAppetize preference is "1" the server upload is skipped and only the local
        // save happens.
        if (!AppUtils.getPreference("isAppetize", hostActivity).equals("1")) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String encodedImage = "";
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;

                        if (photo != null) {
                            // Bitmap.compress ignores the quality value for PNG, which is
                            // lossless. The bytes are base64-encoded and then Uri-encoded before
                            // going into the JSON.
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.PNG, 90, baos);
                            byte[] arrCustPhoto = baos.toByteArray();
                            encodedImage = Base64.encode(arrCustPhoto);
                        }

                        JSONObject jsonCustomer = new JSONObject();
                        jsonCustomer.put("image", Uri.encode(encodedImage));
                        // The uploaded image is named <bizid>_<customerId>.png, while the local
                        // copy is named user_<customerId>.png.
                        jsonCustomer.put("imageName", String.format("%s_%s.png", DataManager.bizSession.getBizid(), customerId));

                        jsonCustomer.put("customerID", customerId);
                        jsonCustomer.put("bizid", DataManager.bizSession.getBizid());

                        // Every answer is added under its field key, URL-encoded as UTF-8, and a
                        // null value becomes an empty string.
                        for (String key : answers.keySet()) {
                            String value = answers.get(key);
                            if (value == null) {
                                value = "";
                            }
                            jsonCustomer.put(key, URLEncoder.encode(value, "utf-8"));
                        }

                        String jsonData = AppSettings.buildPostData(jsonCustomer);

                        // The server result is delivered to this fragment through getJSON.
                        CustomerApi.updateCustomer(CustomerFormFragment.this, jsonData, DataManager.bizSession.getBizid());

                    } catch (JSONException e) {
                        AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                                getString(R.string.comunication_error), "error");
                        hideLoading();
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                                getString(R.string.comunication_error), "error");
                        hideLoading();
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // This toast is shown as soon as the upload thread starts, without waiting for the server
        // to answer.
        text = getResources().getString(R.string.menu_label_434);
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Adds 1 to the zero-based month and pads day and month to two digits. Locale.ENGLISH keeps
     * the digits ASCII, so the click handler can parse them back. For example, year 1990, month 2
     * and day 5 become "03/05/1990" with dateFormat "1" and "05/03/1990" otherwise.
     */
    public void updateDateText(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        monthOfYear = monthOfYear + 1;

        if (AppSettings.dateFormat.equals("1")) {
            dateView.setText(String.format(Locale.ENGLISH, "%02d", monthOfYear) + "/"
                    + String.format(Locale.ENGLISH, "%02d", dayOfMonth) + "/" + year);
        } else {
            dateView.setText(String.format(Locale.ENGLISH, "%02d", dayOfMonth) + "/"
                    + String.format(Locale.ENGLISH, "%02d", monthOfYear) + "/" + year);
        }
    }

    /**
     * Result code 83 with a non-null payload clears every row and builds the form again, so
     * loadForm's empty-container guard lets the rows be recreated with fresh values.
     */
    @Override
    public void onResult(int pResultCode, Object o) {
        if (pResultCode == 83) {
            if (o != null) {
                fieldsContainer.removeAllViews();
                loadForm();
            }
        }
    }

    /**
     * Finds the picked image URI by request code. Code 3 uses the returned content URI. Code 7
     * uses the document URI and keeps a persistable read permission for it. Code 4 takes the
     * activity's uploadUri on success and otherwise shows a toast. Any other result leaves the URI
     * null, and nothing changes.
     */
    @SuppressLint("NewApi")
    public void handleImageResult(int requestCode, int resultCode, Intent intent) {
        Uri uri = null;
        switch (requestCode) {
            case 3:
                if (resultCode == getActivity().RESULT_OK) {
                    uri = intent.getData();
                }
                break;

            case 7: // Android 4.4 image picker
                if (resultCode == getActivity().RESULT_OK) {
                    uri = intent.getData();
                    getActivity().getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);

                }
                break;
            case 4:
                if (resultCode == getActivity().RESULT_OK) {
                    uri = ((BizBaseActivity) getActivity()).uploadUri;
                } else if (resultCode == getActivity().RESULT_CANCELED) {
                    Toast.makeText(getActivity(), "Picture was not taken", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

        // For code 7 the URI is loaded into the image box, and photo is read back from its
        // BitmapDrawable and set again. For other codes the file path is looked up in the
        // MediaStore DATA column, with the cursor closed in finally, and loaded from disk. Any
        // exception is logged, and photo keeps its earlier value when it fails before being
        // assigned.
        if (uri != null) {
            try {
                if (requestCode == 7) {
                    imageLoader.loadUri(uri, getActivity(), ((BizBaseActivity) getActivity()).imageBox, true, 200, 200);
                    photo = ((BitmapDrawable) (((BizBaseActivity) getActivity()).imageBox).getDrawable()).getBitmap();
                    ((BizBaseActivity) getActivity()).imageBox.setImageBitmap(photo);
                } else {
                    String[] fileColumn = {MediaStore.Images.Media.DATA};
                    String picturePath = "";

                    Cursor cursor = getActivity().getContentResolver().query(uri, fileColumn, null, null, null);
                    if (cursor != null) {
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(fileColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                    }

                    imageLoader.loadPath(picturePath, ((BizBaseActivity) getActivity()).imageBox, true, true, 200, 200, 0);
                    photo = ((BitmapDrawable) (((BizBaseActivity) getActivity()).imageBox).getDrawable()).getBitmap();
                }
            } catch (Exception e) {
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
        }

    }

    /**
     * Puts the top bar back to its open height and leaves the inner screen before detaching.
     */
    @Override
    public void onDetach() {
        setTopBarHeight(Math.round(getResources().getDimension(R.dimen.topbar_height_open)));
        exitInnerScreen();
        super.onDetach();
    }

    /**
     * Rebuilding on resume is cheap when rows already exist, because loadForm adds fields only to
     * an empty container.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadForm();
        refreshScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        updateDateText(datePickerDialog, year, month, day);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

    }

    /**
     * Sends the three image request codes (3 and 7 from the picker, 4 from the activity's camera
     * flow) to handleImageResult and ignores all others.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 3:
            case 4:
            case 7:
                handleImageResult(requestCode, resultCode, intent);
                break;
            default:
                break;
        }
    }

    /**
     * Only the privacy link is handled here. It opens a WebBrowser screen flagged as the privacy
     * policy from registration, with an instance id of -1 and empty row, parent and module ids,
     * sliding in from the right.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();

        if (v.getId() == R.id.privacyPolicyBtn) {
            // Load WebBrowser Module (Privacy Policy)
            bundle.putBoolean("fromReg", true);
            bundle.putBoolean("privacyPolicy", true);
            bundle.putString("biz_id", this.bizId);
            bundle.putString("biz_mod_mod_name", getString(R.string.privacy_policy));
            bundle.putString("ms_view_type", "WebBrowser");

            bundle.putString("row_id", "");
            bundle.putInt("instance_id", -1);
            bundle.putString("fromMenu", "1");
            bundle.putString("md_parent", "");

            bundle.putString("modID", "");

            ((BizBaseActivity) hostActivity).openScreen(bundle, R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Status 666 hides loading, sets activity result 123 and asks the host to go back.
     * runOnUiThread makes the navigation run on the main thread whichever thread delivers the
     * callback.
     */
    @Override
    public void getJSON(int status, String message) {
        if (status == 666) {
            hideLoading();

            getActivity().setResult(123, null);
            hostActivity.runOnUiThread(() -> refreshHost());
        }
    }

    @Override
    public void onResult2(int pResultCode, Object pData) {

    }

    /**
     * Sends the host activity back one screen, with false passed to handleBack.
     */
    private void refreshHost() {
        ((BizBaseActivity) hostActivity).handleBack(false);
    }

    /**
     * Processes messages while holding the fragment only through a WeakReference, so queued
     * messages do not keep it alive. Messages that arrive after it is collected are dropped. Every
     * handled message dismisses the progress dialog. what 0 shows the fragment's errorMessage, and
     * what 16 sets result 123 and goes back on the UI thread.
     */
    private static class OwnerHandler extends Handler {
        private final WeakReference<CustomerFormFragment> owner;

        public OwnerHandler(CustomerFormFragment theOwner) {
            owner = new WeakReference<>(theOwner);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomerFormFragment theOwner = owner.get();

            if (theOwner == null) {
                return;
            }

            ((BizBaseActivity) theOwner.getActivity()).dismissProgress();

            if (msg.what == 0) {
                AppUtils.showToast(theOwner.getActivity(), (ViewGroup) theOwner.rootView.findViewById(R.id.custom_toast_layout_id),
                        theOwner.errorMessage, "error");
            }

            if (msg.what == 16) {
                theOwner.getActivity().setResult(123, null);
                theOwner.hostActivity.runOnUiThread(() -> refreshOwner(theOwner));
            }

            super.handleMessage(msg);
        }

        private static void refreshOwner(CustomerFormFragment owner) {
            ((BizBaseActivity) owner.hostActivity).handleBack(false);
        }
    }

}
