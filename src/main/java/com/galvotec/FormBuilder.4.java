package com.galvotec;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.meldeto.DiscountSpinnerAdapter;
import com.lormeDex.PdfActivity;
import com.biz.dataManagement.BizConfig;
import com.biz.dataManagement.ScheduleItem;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.PaptapApplication;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.paptap.pt393041.R;
import devTools.ApiTask;
import devTools.AppUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Binds form rows built from ScheduleItem entries, using getStartTime() as each field's key. The
 * static fields are shared by every instance, so the most recent bind or assignment wins.
 */
public class FormBuilder implements DatePickerDialog.OnDateSetListener, ApiTask.ApiCallback {
    public static Object formContainer;
    public static GoogleMap mapView; // google map
    public static com.google.android.gms.maps.model.c_2 mapMarker; // map marker
    public static ArrayList<ScheduleItem> formItems = new ArrayList<>();
    public static ArrayList<String> fieldKeys = new ArrayList<String>();
    public static Object pendingTarget;
    public static View currentView;
    public TextView titleView;
    public Activity activity;
    private Callback listener;
    private boolean editable;

    public interface Callback {
        void onResult(int type, Object object);
    }

    /**
     * Delegates to collectFormJson with an empty third argument and -1.
     */
    public static String findChildByTag(View parent, String tag) {
        return collectFormJson(parent, tag, "", -1);
    }

    public static void showLocationOnMap() {
        String locationName = buildAddressString();
        Geocoder geo = new Geocoder(PaptapApplication.getAppContext(), Locale.getDefault());
        List<Address> addresses;
        // If the lookup throws or finds no match, the coordinates stay 0, 0, and the marker and
        // camera still move there.
        double latitude = 0, longitude = 0;
        try {
            addresses = geo.getFromLocationName(locationName, 1);
            if (addresses.size() > 0) {
                latitude = addresses.get(0).getLatitude();
                longitude = addresses.get(0).getLongitude();
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("error", e.getMessage());
        }

        LatLng latlng = new LatLng(latitude, longitude);
        mapMarker.a(latlng);
        // Zoom level 14 is applied together with the move, so the camera centres on the marker in
        // one update.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latlng, 14);
        mapView.a(center);

    }

    private static String buildAddressString() {
        ArrayList<String> tempList = new ArrayList<>();
        ArrayList<String> addressList = new ArrayList<>();


        String countryId = "";
        // The loop runs in formItems order, so the country entry must come before the state entry.
        // Otherwise countryId is still empty when the state is checked, and the state is never
        // added.
        for (ScheduleItem item : formItems) {
            // Wrapper rows carry "v_" plus the key, and sub-fields carry "1_" or "2_" plus the
            // key. Only the input itself carries the bare key, so this lookup finds the Spinner or
            // EditText that the cast below expects.
            View v = ((ViewGroup) formContainer).findViewWithTag(item.getStartTime());
            switch (item.getStartTime()) {
                case "biz_addr_country_id":
                    Spinner mySpinner = (Spinner) v;
                    addressList.add(((BizConfig) mySpinner.getSelectedItem()).getAccount());
                    countryId = ((BizConfig) mySpinner.getSelectedItem()).getToken();
                    break;
                case "biz_addr_state_id":
                    Spinner mySpinner2 = (Spinner) v;
                    String val = ((BizConfig) mySpinner2.getSelectedItem()).getAccount();
                    // The state name is included only when it is non-empty and the selected
                    // country's token is "1". For any other country the state is left out of the
                    // geocoding query.
                    if (!val.equals("") && countryId.equals("1")) addressList.add(val);
                    break;
                case "biz_addr_town":
                case "biz_addr_street":
                case "biz_addr_no":
                case "biz_postal_code":
                case "md_country":
                case "md_info1":
                case "md_info2":
                case "md_info3":
                case "md_info4":
                case "md_info5":
                    EditText editText = (EditText) v;
                    if (!editText.getText().toString().equals(""))
                        addressList.add(editText.getText().toString());
                    break;
                default:
                    break;
            }
        }
        // Non-empty parts are joined in loop order with ", ". For example, three filled fields
        // "a", "b" and "c" give "a, b, c". If nothing is filled, the result is "".
        return TextUtils.join(", ", addressList);
    }

    public View bindDiscountView(final View layout, final ScheduleItem item) {
        layout.setTag(item.getStartTime());

        final RadioButton rb = (RadioButton) layout.findViewById(R.id.radio0);
        final RadioButton rb1 = (RadioButton) layout.findViewById(R.id.radio1);
        rb1.setTag("1_" + item.getStartTime());
        final RadioButton rb2 = (RadioButton) layout.findViewById(R.id.radio2);


        // setButtonTintList exists only from Lollipop on. Older devices keep the default radio
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rb.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getSetting("appManagerColor"))));
            rb1.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getSetting("appManagerColor"))));
            rb2.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getSetting("appManagerColor"))));
        }

        // Cells 0 to 2 flag which mode starts active. Each matching call rewrites the shared
        // fields, so when several are "1" the last one decides their contents.
        if (item.getCells().get(0).getToken().equals("1")) {
            applyDiscountMode(rb, 1, layout, item.getCells());
        }
        if (item.getCells().get(1).getToken().equals("1")) {
            applyDiscountMode(rb1, 2, layout, item.getCells());
        }
        if (item.getCells().get(2).getToken().equals("1")) {
            applyDiscountMode(rb2, 3, layout, item.getCells());
        }

        // The type list always has two entries. Index 0 is "%" with token "116", and index 1 is
        // the item's own type taken from cells 7 and 8.
        ArrayList<BizConfig> types = new ArrayList<>();
        BizConfig allType = new BizConfig();
        allType.setToken("116");
        allType.setAccount("%");
        types.add(allType);
        BizConfig itemType = new BizConfig();
        itemType.setToken(item.getCells().get(7).getAccount());
        itemType.setAccount(item.getCells().get(8).getAccount());
        types.add(itemType);
        // Cell 6 holds the current type token. "116" selects the "%" entry at index 0, and any
        // other value selects index 1.
        int selection = item.getCells().get(6).getAccount().equals("116") ? 0 : 1;
        DiscountSpinnerAdapter typeAdapter = new DiscountSpinnerAdapter(
                activity, types, selection);
        Spinner typeSpinner = (Spinner) layout.findViewById(R.id.discountType);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setSelection(selection);


        // All three buttons are cleared before the clicked one is applied, so exactly one stays
        // checked.
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb.setChecked(false);
                rb1.setChecked(false);
                rb2.setChecked(false);
                applyDiscountMode(rb, 1, layout, item.getCells());
            }
        });
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb.setChecked(false);
                rb1.setChecked(false);
                rb2.setChecked(false);
                applyDiscountMode(rb1, 2, layout, item.getCells());
            }
        });
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb.setChecked(false);
                rb1.setChecked(false);
                rb2.setChecked(false);
                applyDiscountMode(rb2, 3, layout, item.getCells());
            }
        });
        return layout;
    }

    public View bindDateView(View layout, final ScheduleItem item) {
        layout.setTag(item.getStartTime());

        final TextView textBox = (TextView) layout.findViewById(R.id.textBox);
        TextView textBox2 = (TextView) layout.findViewById(R.id.textBox2);
        textBox.setText(item.getCells().get(0).getAccount());
        textBox.setTag("1_" + item.getStartTime());
        textBox2.setText(item.getCells().get(1).getAccount());
        textBox2.setTag("2_" + item.getStartTime());

        final LinearLayout border = (LinearLayout) layout.findViewById(R.id.border);
        textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    // The cast relies on rounded_blue_background being a layer list that contains
                    // an itemBorder layer. Its stroke is recoloured to 4 px in appManagerColor.
                    LayerDrawable bgDrawable = (LayerDrawable) border.getBackground();
                    final GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getSetting("appManagerColor"))); //wide and Solid color
                } else {
                    // A border tagged "1" keeps its current background when focus leaves. Any
                    // other state is reset to tag "0" with the gray background.
                    if (border.getTag() != null && border.getTag().equals("1")) {

                    } else {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });

        textBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release, an unfocused box is clicked programmatically. Returning false lets
                // normal touch handling continue, so the box still takes focus.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) v.performClick();
                }
                return false;
            }
        });

        textBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // titleView records which of the two boxes opened the picker.
                titleView = (TextView) view;
                String dob = "";
                // Text containing "/" is treated as a previously chosen date. Otherwise today's
                // date is formatted from epoch seconds, hence the division by 1000.
                if (titleView.getText().toString().contains("/"))
                    dob = titleView.getText().toString();
                else
                    dob = AppUtils.formatDate(System.currentTimeMillis() / 1000L);

                Calendar joinDate = Calendar.getInstance();
                int y = joinDate.get(Calendar.YEAR);
                int m = joinDate.get(Calendar.MONTH);
                int d = joinDate.get(Calendar.DATE);


                // With dateFormat "1" the parts are read as month/day/year, otherwise as
                // day/month/year. The year is always the third part. One is subtracted from the
                // month because Calendar months start at 0.
                if (!AppUtils.isNullOrEmpty(dob)) {
                    String born[] = dob.split("/");
                    if (RequestBuilder.AppSettings.dateFormat.equals("1")) {
                        y = Integer.parseInt(born[2]);
                        m = Integer.parseInt(born[0]) - 1;
                        d = Integer.parseInt(born[1]);
                    } else {
                        y = Integer.parseInt(born[2]);
                        m = Integer.parseInt(born[1]) - 1;
                        d = Integer.parseInt(born[0]);
                    }
                }

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(FormBuilder.this, y, m, d, true);
                datePickerDialog.a(true);
                // The picker only offers years 1930 through 2028.
                datePickerDialog.setYearRange(1930, 2028);
                datePickerDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "datepicker");
            }
        });

        final LinearLayout border2 = (LinearLayout) layout.findViewById(R.id.border2);
        textBox2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    border2.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable bgDrawable = (LayerDrawable) border2.getBackground();
                    final GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getSetting("appManagerColor"))); //wide and Solid color
                } else {
                    if (border2.getTag() != null && border2.getTag().equals("1")) {

                    } else {
                        border2.setTag("0");
                        border2.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });

        textBox2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) v.performClick();
                }
                return false;
            }
        });
        textBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView = (TextView) view;
                String dob = "";
                if (titleView.getText().toString().contains("/"))
                    dob = titleView.getText().toString();
                else
                    dob = AppUtils.formatDate(System.currentTimeMillis() / 1000L);

                Calendar joinDate = Calendar.getInstance();
                int y = joinDate.get(Calendar.YEAR);
                int m = joinDate.get(Calendar.MONTH);
                int d = joinDate.get(Calendar.DATE);


                if (!AppUtils.isNullOrEmpty(dob)) {
                    String born[] = dob.split("/");
                    if (RequestBuilder.AppSettings.dateFormat.equals("1")) {
                        y = Integer.parseInt(born[2]);
                        m = Integer.parseInt(born[0]) - 1;
                        d = Integer.parseInt(born[1]);
                    } else {
                        y = Integer.parseInt(born[2]);
                        m = Integer.parseInt(born[1]) - 1;
                        d = Integer.parseInt(born[0]);
                    }
                }

                // This repeats the first box's picker logic, but titleView now points at the
                // second box.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(FormBuilder.this, y, m, d, true);
                datePickerDialog.a(true);
                datePickerDialog.setYearRange(1930, 2028);
                datePickerDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "datepicker");
            }
        });
        return layout;
    }


    public View bindTextFields(View layout, ScheduleItem item) {
        layout.setTag(item.getStartTime());

        EditText textBox = (EditText) layout.findViewById(R.id.textBox);
        EditText textBox2 = (EditText) layout.findViewById(R.id.textBox2);
        textBox.setText(item.getCells().get(0).getAccount());
        textBox.setTag("1_" + item.getStartTime());
        textBox2.setText(item.getCells().get(1).getAccount());
        textBox2.setTag("2_" + item.getStartTime());

        final LinearLayout border = (LinearLayout) layout.findViewById(R.id.border);
        textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);

                    LayerDrawable bgDrawable = (LayerDrawable) border.getBackground();
                    final GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getSetting("appManagerColor"))); //wide and Solid color
                } else {
                    if (border.getTag() != null && border.getTag().equals("1")) {

                    } else {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });
        textBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) v.performClick();
                }
                return false;
            }
        });


        final LinearLayout border2 = (LinearLayout) layout.findViewById(R.id.border2);
        textBox2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    border2.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable bgDrawable = (LayerDrawable) border2.getBackground();
                    final GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getSetting("appManagerColor"))); //wide and Solid color
                } else {
                    if (border2.getTag() != null && border2.getTag().equals("1")) {

                    } else {
                        border2.setTag("0");
                        border2.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });

        textBox2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) v.performClick();
                }
                return false;
            }
        });
        return layout;
    }

    public View bindTextView2(View layout, ScheduleItem item) {
        // The wrapper gets the "v_" prefix so that the EditText below is the only view tagged with
        // the bare key.
        layout.setTag("v_" + item.getStartTime());

        // Keys whose cell 0 is "0" or empty are appended to the shared static list. Nothing here
        // removes entries, so binding the same item twice adds its key twice.
        if (item.getCells().get(0).getAccount().equals("0") || item.getCells().get(0).getAccount().equals("")) {
            fieldKeys.add(item.getStartTime());
        }


        TextView textLabel = (TextView) layout.findViewById(R.id.textLabel);
        textLabel.setText(item.getDayName());
        // The label carries the whole item as its tag, not a string key.
        textLabel.setTag(item);

        EditText editText = (EditText) layout.findViewById(R.id.textBox);
        editText.setTag(item.getStartTime());
        editText.setText(item.getSubtitle());

        return layout;
    }

    public View bindPdfView(View view, final ScheduleItem item) {
        view.setTag("v_" + item.getStartTime());

        // Selected items show the textReq marker.
        if (item.getSelected())
            view.findViewById(R.id.textReq).setVisibility(View.VISIBLE);

        TextView textLabel = (TextView) view.findViewById(R.id.textLabel);
        textLabel.setText(item.getDayName());

        ImageView addImageView = (ImageView) view.findViewById(R.id.addImage);
        AppUtils.setImageColor(addImageView, ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.adminBlueDark));

        LinearLayout addPdfLayout = (LinearLayout) view.findViewById(R.id.pdfWrapper);
        // The PDF wrapper is tagged with the bare key and handed to the activity as its pdfHolder.
        // The activity must therefore be a PdfActivity.
        addPdfLayout.setTag(item.getStartTime());

        ((PdfActivity) activity).pdfHolder = addPdfLayout; // pdf holder view

        TextView pdfFileName = (TextView) addPdfLayout.findViewById(R.id.pdfFileName);

        // An empty subtitle means no file is attached, so only the add-file label shows. Otherwise
        // cell 0 supplies the file name shown, and the subtitle is kept as that name view's tag.
        if (item.getSubtitle().isEmpty()) {
            addPdfLayout.findViewById(R.id.addNewLayout).setVisibility(View.VISIBLE); // add file label
            addPdfLayout.findViewById(R.id.fileLayout).setVisibility(View.GONE);
        } else {
            addPdfLayout.findViewById(R.id.addNewLayout).setVisibility(View.GONE);
            addPdfLayout.findViewById(R.id.fileLayout).setVisibility(View.VISIBLE);
            pdfFileName.setText(item.getCells().get(0).getAccount());
            pdfFileName.setTag(item.getSubtitle());
        }

        ((LinearLayout) view.findViewById(R.id.addNewInnerLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is marked blocked before the picker opens.
                item.setBlocked(true);
                openFilePicker();
            }
        });


        ((TextView) view.findViewById(R.id.changePdf)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setBlocked(true);
                openFilePicker();
            }
        });

        return view;
    }

    public View bindEmptyView(View v, ScheduleItem item) {
        v.setTag("v_" + item.getStartTime());
        return v;
    }

    public View bindSpinnerView(View v, ScheduleItem item) {
        v.setTag("v_" + item.getStartTime());

        View spinnerView = v.findViewById(R.id.spinnerBox);
        // Spinner sub-views are tagged with the subtitle rather than getStartTime, using the
        // "button_spinner_", "button_req_" and "button_icon_" prefixes.
        spinnerView.setTag("button_spinner_" + item.getSubtitle());

        View errorView = v.findViewById(R.id.textReq);
        errorView.setTag("button_req_" + item.getSubtitle());

        View imageView = v.findViewById(R.id.buttonImage);
        imageView.setTag("button_icon_" + item.getSubtitle());
        return v;
    }


    private void openFilePicker() {
        // The picker opens only if READ_EXTERNAL_STORAGE is already granted. This method never
        // requests the permission and only shows a toast when it is missing.
        int permissionCheckStorage = ContextCompat.checkSelfPermission(PaptapApplication.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheckStorage == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("application/pdf");

            String text = PaptapApplication.getAppContext().getResources().getString(R.string.choose_file);
            Intent i2 = Intent.createChooser(i, text);
            // The result returns to the activity under request code 61, limited to openable PDF
            // content.
            activity.startActivityForResult(i2, 61);
        } else {
            Toast.makeText(PaptapApplication.getAppContext(), PaptapApplication.getAppContext().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Buy, get and the type spinner are reset before each mode fills its own fields, so values
     * from the previous mode never remain. Mode 1 reads cells 3 and 4, mode 2 reads cell 5, and
     * mode 3 hides the value inputs entirely.
     */
    private void applyDiscountMode(RadioButton rb, int mode, View v, ArrayList<BizConfig> config) {
        rb.setChecked(true);
        ((TextView) v.findViewById(R.id.textBuy)).setText("");
        ((TextView) v.findViewById(R.id.textGet)).setText("");
        ((Spinner) v.findViewById(R.id.discountType)).setSelection(0);
        switch (mode) {
            case 1: //buy get
                ((TextView) v.findViewById(R.id.label1)).setText(activity.getResources().getString(R.string.buy));
                ((TextView) v.findViewById(R.id.label2)).setText(activity.getResources().getString(R.string.get));
                ((TextView) v.findViewById(R.id.textBuy)).setText(config.get(3).getAccount());
                ((TextView) v.findViewById(R.id.textGet)).setText(config.get(4).getAccount());
                v.findViewById(R.id.getWrapper).setVisibility(View.VISIBLE);
                v.findViewById(R.id.spinnerWrapper).setVisibility(View.GONE);
                v.findViewById(R.id.discountValuesWrapper).setVisibility(View.VISIBLE);
                break;
            case 2: //amount
                ((TextView) v.findViewById(R.id.label1)).setText(activity.getResources().getString(R.string.value));
                ((TextView) v.findViewById(R.id.label2)).setText("");
                ((TextView) v.findViewById(R.id.textBuy)).setText(config.get(5).getAccount());
                v.findViewById(R.id.getWrapper).setVisibility(View.GONE);
                v.findViewById(R.id.spinnerWrapper).setVisibility(View.VISIBLE);
                v.findViewById(R.id.discountValuesWrapper).setVisibility(View.VISIBLE);
                break;
            case 3:
                v.findViewById(R.id.discountValuesWrapper).setVisibility(View.GONE);
                break;
        }
    }

    private void recalcDiscount(EditText discountAmount, EditText discountValue, String t) {
        // The saved "md_original_price" string must parse as a float. Both branches use it as the
        // reference price.
        float currentPrice = Float.valueOf(AppUtils.getSavedString("md_original_price", PaptapApplication.getAppContext()));
        if (t.equals("percent")) {
            String discount = discountAmount.getText().toString();
            // An empty field counts as 0 discount.
            float discountInt = Float.parseFloat(discount.isEmpty() ? "0" : discount);
            // The percent is clamped to 0..100, and the clamped value is written back into the
            // field so the user sees the limit.
            if (discountInt < 0) {
                discountAmount.setText(String.format(Locale.ENGLISH, "%.0f", 0f));
                discountInt = 0;
            }
            if (discountInt > 100) {
                discountAmount.setText(String.format(Locale.ENGLISH, "%.0f", 100f));
                discountInt = 100;
            }
            // The discounted price is derived from the percent, e.g. 80 - (25 / 100) * 80 = 60,
            // which is shown as "60.00".
            float percentValue = currentPrice - ((discountInt / 100) * currentPrice);
            discountValue.setText(String.format(Locale.ENGLISH, "%.2f", percentValue));
        }
        if (t.equals("amount")) {
            String discount = discountValue.getText().toString();
            float discountFloat = Float.parseFloat(discount.isEmpty() ? "0" : discount);
            if (discountFloat < 0) {
                discountValue.setText(String.format(Locale.ENGLISH, "%.2f", 0f));
                discountFloat = 0;
            }
            // The value is clamped to 0..currentPrice, and the clamped value is written back with
            // two decimals.
            if (discountFloat > currentPrice) {
                discountValue.setText(String.format(Locale.ENGLISH, "%.2f", currentPrice));
                discountFloat = currentPrice;
            }
            // This is the inverse of the percent branch. A price of 80 with a value of 60 gives
            // 100 - 75 = 25. A zero price gives 0 instead of dividing by zero.
            float percentValue = currentPrice != 0f ? 100 - (discountFloat / currentPrice) * 100 : 0f;
            // The whole-number ends 0 and 100 are written without decimals ("0", "100"). Anything
            // in between gets two decimals, e.g. "25.00".
            if (percentValue != 0f && percentValue != 100f)
                discountAmount.setText(String.format(Locale.ENGLISH, "%.2f", percentValue));
            else
                discountAmount.setText(String.format(Locale.ENGLISH, "%.0f", percentValue));
        }

    }
}
