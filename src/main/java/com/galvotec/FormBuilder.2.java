package com.galvotec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.meldeto.DiscountSpinnerAdapter;
import com.lormeDex.MyApp;
import com.lormeDex.PdfActivity;
import com.biz.dataManagement.BizConfig;
import com.biz.dataManagement.BizData;
import com.biz.dataManagement.ScheduleItem;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.PaptapApplication;
import com.global.burhanrashid52.imageeditor.EditImageActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.ImageLoader;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fills inflated form rows from ScheduleItem fields. getStartTime is the field key, getDayName the
 * label, getSubtitle the current value, and getSelected marks a required field. The static fields
 * are shared by every instance and hold whatever the most recently bound row or map left there.
 */
public class FormBuilder
        implements DatePickerDialog.OnDateSetListener,
        ApiTask.ApiCallback {
    public static ArrayList<ScheduleItem> formItems = new ArrayList<>();
    public static ArrayList<String> fieldKeys = new ArrayList<>();
    public final String formId;
    public static int screenWidth;
    public TextView titleView;
    public Activity activity;
    public static Bundle mapState;
    public static GoogleMap mapView;
    public static Marker mapMarker;
    private boolean editable;
    private Callback listener;
    private BizData bizData;
    public static Object formContainer;
    public static Object pendingTarget;
    public static Object defaultServiceView;
    public static View currentView;
    private static String countryId = "0";

    public interface Callback {
        void onResult(int code, Object data);
    }

    public View bindTextField(View form, ScheduleItem item) {
        // Each row is tagged "v_" plus the field key, and its input with the bare key. For
        // "cust_state" that gives row tag "v_cust_state" and input tag "cust_state".
        form.setTag(String.format("v_%s", item.getStartTime()));
        if (item.getSelected()) {  // check if field required
            form.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView pickedKey = (TextView) form.findViewById(R.id.textLabel);
        pickedKey.setText(item.getDayName());


        TextView value = (TextView) form.findViewById(R.id.textBox);
        value.setTag(item.getStartTime());
        value.setText(item.getSubtitle());
        return form;
    }

    public View bindBigTextField(View form, ScheduleItem item) {
        form.setTag(String.format("v_%s", item.getStartTime()));
        if (item.getSelected()) // check if field required
        {
            form.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView pickedKey = (TextView) form.findViewById(R.id.textLabel);
        pickedKey.setText(item.getDayName());


        final EditText value = (EditText) form.findViewById(R.id.textBox);
        value.setTag(item.getStartTime());
        value.setText(item.getSubtitle());

        // Sort order doubles as the maximum length. Zero or less leaves input unlimited, and 250
        // caps it at 250 characters.
        if (item.getSortOrder() > 0) {
            value.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(item.getSortOrder())
            });

        }

        ImageView bigTextEdit = (ImageView) form.findViewById(R.id.editBigTextImg);
        // The tag holds the editor at index 0 and the item at index 1, and the click handler reads
        // them back in that order.
        ArrayList objects = new ArrayList();
        objects.add(value);
        objects.add(item);
        bigTextEdit.setTag(objects);


        bigTextEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ((MyApp) activity).showProgress("");

                ArrayList objects = (ArrayList) view.getTag();
                final EditText value = (EditText) objects.get(0);
                ScheduleItem item = (ScheduleItem) objects.get(1);

                LinearLayout popupArea = (LinearLayout) activity.findViewById(R.id.popupData);
                // With attachToRoot true, inflate returns popupArea itself, so the lookups below
                // search the whole popup area.
                LinearLayout popup = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.admin_popup_big_text, popupArea, true);
                final EditText textBox = (EditText) popup.findViewById(R.id.textBox);
                textBox.setText(value.getText().toString());
                textBox.requestFocus();

                TextView label = (TextView) popup.findViewById(R.id.textLabel);
                label.setText(item.getDayName());

                // The OK button is looked up on the activity, not in the inflated popup. Its
                // listener is replaced on every open, so it writes only into the last opened
                // field. hideProgress there closes what showProgress opened above.
                ImageView okButon = (ImageView) activity.findViewById(R.id.btnOkPopUp);

                okButon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        value.setText(textBox.getText().toString());
                        ((MyApp) activity).hideProgress();
                    }
                });
            }
        });


        AppUtils.tintView(bigTextEdit, ContextCompat.getColor(activity, R.color.adminBlueDark));
        return form;
    }

    public View bindSpinnerField(View form, ScheduleItem item) {
        form.setTag(String.format("v_%s", item.getStartTime()));

        final Spinner dropDownList = (Spinner) form.findViewById(R.id.spinnerBox);


        final DiscountSpinnerAdapter[] adapterRef = new DiscountSpinnerAdapter[1];

        if (item.getStartTime().equals("biz_addr_state_id") || item.getStartTime().equals("cust_state")) {
            // Only the most recently bound state row is remembered, so with two state fields only
            // the last one follows the country spinner.
            pendingTarget = form;
            // countryId starts as "0" and this class never changes it, so a state row is bound
            // hidden until a country with token "1" is selected.
            if (countryId.equals("1")) {

                form.setVisibility(View.VISIBLE);
                dropDownList.setVisibility(View.VISIBLE);
            } else {
                form.setVisibility(View.GONE);
                dropDownList.setVisibility(View.GONE);
            }
        }
        if (item.getStartTime().equals("default_service")) {
            defaultServiceView = form;
        }
        if (item.getSelected()) // check if field required
        {
            form.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView pickedKey = (TextView) form.findViewById(R.id.textLabel);
        pickedKey.setText(item.getDayName());

        dropDownList.setTag(item.getStartTime());

        final LinearLayout border = (LinearLayout) form.findViewById(R.id.border);

        // Being focusable in touch mode, the first tap would only take focus. The touch listener
        // clicks on release when the spinner lacks focus, so one tap both focuses it and opens the
        // list. Returning false lets the spinner still handle the touch itself.
        dropDownList.setFocusableInTouchMode(true);
        dropDownList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !touchedView.hasFocus()) {
                    touchedView.performClick();
                }
                return false;
            }
        });

        dropDownList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable layers = (LayerDrawable) border.getBackground();
                    GradientDrawable shape = (GradientDrawable) layers.findDrawableByLayerId(R.id.itemBorder);
                    // The stroke is 4 px wide. The "appManagerColor" setting must be a string
                    // Color.parseColor accepts, or this throws IllegalArgumentException.
                    shape.setStroke(4, Color.parseColor(AppUtils.getSetting("appManagerColor")));

                } else {
                    // A border tagged "1" keeps its blue look after focus leaves. Anything else,
                    // including no tag, is reset to "0" and gray.
                    boolean isSelected = border.getTag() != null && border.getTag().equals("1");

                    if (!isSelected) {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }

            }
        });

        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(dropDownList);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
// Just use the default height and ignore custom height.
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {

        }

        dropDownList.getBackground().setColorFilter(Color.parseColor(AppUtils.getSetting("appManagerColor")), PorterDuff.Mode.SRC_ATOP);


        final Drawable drawable = ContextCompat.getDrawable(PaptapApplication.getAppContext(), R.drawable.spinner_background);
        drawable.setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);

        dropDownList.setPopupBackgroundDrawable(drawable);

        int selectedPosition = 0;

        // Selection falls back to position 0 when the subtitle is null or no cell token matches.
        // Every cell must be a BizConfig.
        if (item.getSubtitle() != null) {
            for (int m = 0; m < item.getCells().size(); m++) {
                if (((BizConfig) item.getCells().get(m)).getToken().equals(item.getSubtitle())) {
                    selectedPosition = m;
                    break;
                }
            }
        }


        DiscountSpinnerAdapter dataAdapter;
        // Only the "employees" field uses the four-argument adapter constructor.
        if (item.getStartTime().equals("employees")) {
            dataAdapter = new DiscountSpinnerAdapter(activity, item.getCells(), selectedPosition, true);
        } else {
            dataAdapter = new DiscountSpinnerAdapter(activity, item.getCells(), selectedPosition);
        }

        dropDownList.setAdapter(dataAdapter);

        dropDownList.setSelection(selectedPosition);
        adapterRef[0] = dataAdapter;

        dropDownList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int pos, long id) {

                // The adapter's selectedPosition is kept in step with the pick. The one-slot array
                // lets this listener reach the adapter local.
                adapterRef[0].selectedPosition = pos;

                // Country keys "biz_addr_country_id" and "cust_country" toggle the state row saved
                // in pendingTarget. Token "1" shows both the row and its spinner, and any other
                // token hides them. pendingTarget must already hold a bound state row, or casting
                // null throws here.
                if (parent.getTag().equals("biz_addr_country_id") || parent.getTag().equals("cust_country")) {
                    String code = ((BizConfig) parent.getItemAtPosition(pos)).getToken();

                    if (code.equals("1")) {
                        ((View) pendingTarget).setVisibility(View.VISIBLE);
                        View statesSpinner = ((View) pendingTarget).findViewById(R.id.spinnerBox);
                        statesSpinner.setVisibility(View.VISIBLE);
                    } else {
                        ((View) pendingTarget).setVisibility(View.GONE);
                        View statesSpinner = ((View) pendingTarget).findViewById(R.id.spinnerBox);
                        statesSpinner.setVisibility(View.GONE);
                    }

                }

                // The editable flag swallows exactly one selection event and then clears itself.
                // It is shared by every spinner this builder binds, so whichever spinner fires
                // first consumes it. Only when the flag is false does picking an employee start
                // the services request.
                if (!editable) {
                    if (parent.getTag().equals("employees")) {
                        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
                            ((MyApp) activity).showLoading("");
                            ApiTask task = new ApiTask(309, FormBuilder.this, activity);

                            // The request carries the biz id from the activity's bizData and the
                            // selected employee's token as employeeid.
                            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&employeeid=%s", AppUtils.getSettingFromContext("paptapUrl", PaptapApplication.getAppContext()), "getEmployeeServices", ((MyApp) activity).bizData.getBizId(), ((BizConfig) parent.getItemAtPosition(pos)).getToken());

                            task.execute(url, null);
                        } else {
                            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
                        }
                    }
                } else {
                    editable = false;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        return form;
    }

    public View bindImageField(View form, final ScheduleItem item) {

        form.setTag(String.format("v_%s", item.getStartTime()));
        if (item.getSelected()) // check if field required
        {
            form.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView pickedKey = (TextView) form.findViewById(R.id.textLabel);
        pickedKey.setText(item.getDayName());


        ImageView image = (ImageView) form.findViewById(R.id.imageBox);
        image.getLayoutParams().width = (int) (screenWidth * item.getPositionX()) ;
        // Height is derived from the truncated width, so positionY acts as a height-to-width
        // ratio. With screenWidth 1080 and positionX 0.5 the width is 540, and positionY 0.75 then
        // gives a height of 405. screenWidth must be set before binding, or both sizes are 0.
        image.getLayoutParams().height = (int) ((int) (screenWidth * item.getPositionX()) * item.getPositionY());
        image.setTag(item.getStartTime());

        // Subtitle must not be null here. An empty one leaves the view with no loaded image.
        if (!item.getSubtitle().isEmpty()) {

            Picasso.with(PaptapApplication.getAppContext()).load(item.getSubtitle()).into(image);
        }


        ImageView editImage = (ImageView) form.findViewById(R.id.editImage);

        editImage.setTag(image);

        editImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent imageEditorIntent = new Intent(activity, EditImageActivity.class);
                // The activity is cast to PdfActivity, so this button works only in that activity,
                // and any other host throws ClassCastException on tap.
                if (((PdfActivity) activity).hasLocationUri) {
                    imageEditorIntent.putExtra("locationUri", ((PdfActivity) activity).locationUri);
                }
                imageEditorIntent.putExtra("location", item.getSubtitle());
                int field1;
                int field2;

                // The "md_pic" image sends -1 for both extras. Every other image sends its row and
                // column indexes under the "width" and "height" keys.
                if (!item.getEndTime().equals("md_pic")) {
                    field1 = item.getRowIndex();
                    field2 = item.getColumnIndex();
                } else {
                    field1 = -1;
                    field2 = -1;
                }
                imageEditorIntent.putExtra("width", field1);
                imageEditorIntent.putExtra("height", field2);

                // The item is marked blocked before the editor opens. The result for request code
                // 60 goes to the activity, which finds the view through targetImageView.
                item.setBlocked(true);

                ImageView target = (ImageView) view.getTag();
                ((PdfActivity) activity).targetImageView = target;
                activity.startActivityForResult(imageEditorIntent, 60);
            }
        });


        ImageView changeImage = (ImageView) form.findViewById(R.id.changeImage);

        ArrayList objects = new ArrayList();
        objects.add(image);
        objects.add(item);

        changeImage.setTag(objects);

        changeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                item.setBlocked(true);

                ImageLoader loader = new ImageLoader(activity);
                Uri.parse(String.format("%s/temp.png", new File(loader.cacheDir, "aviary")));

                // The tag carries the same image and item captured when the row was bound: index 0
                // is the view and index 1 is the item.
                ArrayList objects = (ArrayList) view.getTag();
                final ImageView image = (ImageView) objects.get(0);
                final ScheduleItem item = (ScheduleItem) objects.get(1);

                ((PdfActivity) activity).targetImageView = image;
                ((PdfActivity) activity).targetColumn = item.getColumnIndex();
                ((PdfActivity) activity).targetRow = item.getRowIndex();
                // View, column and row are stored on the activity first, since the result for
                // request code 200 is delivered to the activity, not to this builder.
                activity.startActivityForResult(createImageChooserIntent(), 200);
            }
        });

        AppUtils.tintView(editImage, ContextCompat.getColor(activity, R.color.adminBlueDark));
        AppUtils.tintView(changeImage, ContextCompat.getColor(activity, R.color.adminBlueDark));

        return form;

    }

    /**
     * Same layout and sizing as bindImageField with both buttons hidden, so no activity cast takes
     * place.
     */
    public View bindReadOnlyImageField(View form, ScheduleItem item) {
        form.setTag(String.format("v_%s", item.getStartTime()));
        if (item.getSelected()) // check if field required
        {
            form.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView pickedKey = (TextView) form.findViewById(R.id.textLabel);
        pickedKey.setText(item.getDayName());


        ImageView image = (ImageView) form.findViewById(R.id.imageBox);
        image.getLayoutParams().width = (int) (screenWidth * item.getPositionX()) ;
        image.getLayoutParams().height = (int) ((int) (screenWidth * item.getPositionX()) * item.getPositionY());
        image.setTag(item.getStartTime());

        if (!item.getSubtitle().isEmpty()) {
            Picasso.with(PaptapApplication.getAppContext()).load(item.getSubtitle()).into(image);
        }


        ImageView editImage = (ImageView) form.findViewById(R.id.editImage);

        editImage.setVisibility(View.GONE);


        ImageView changeImage = (ImageView) form.findViewById(R.id.changeImage);
        changeImage.setVisibility(View.GONE);


        return form;
    }

    public View bindMapField(View form, final ScheduleItem item) {
        form.setTag(String.format("v_%s", item.getStartTime()));
        LinearLayout frameLayout = (LinearLayout) form.findViewById(R.id.mapWrapper);


        GoogleMapOptions options = new GoogleMapOptions();
        options.c(true);

        final MapView mapFragment = new MapView(PaptapApplication.getAppContext(), options);


        mapFragment.a(mapState);


        frameLayout.addView(mapFragment);

        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {

                // mapView and mapMarker are static, so they always point at the map of whichever
                // map field became ready last.
                mapView = googleMap;
                googleMap.b().a(true);

                // The call below runs only when both fine and coarse location permissions are
                // granted.
                if (ContextCompat.checkSelfPermission(PaptapApplication.getAppContext(),
                        "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(PaptapApplication.getAppContext(),
                        "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    googleMap.a(true);
                }

                try {
                    MapsInitializer.initialize(PaptapApplication.getAppContext());
                } catch (Exception e) {
                    e.printStackTrace();

                }


                Geocoder coder = new Geocoder(PaptapApplication.getAppContext(), Locale.getDefault());
                List<Address> address;
                double lat = 0;
                double lon = 0;

                // The subtitle is geocoded as an address and only the first match is kept. No
                // match leaves both coordinates at 0.
                try {
                    // May throw an IOException
                    address = coder.getFromLocationName(item.getSubtitle(), 1);
                    if (address.size() > 0) {
                        lat = address.get(0).getLatitude();
                        lon = address.get(0).getLongitude();
                    }
                } catch (Exception e) {

                    // Log.e throws on a null message, so a failure without a message is simply not
                    // logged.
                    if (e.getMessage() != null) {

                        Log.e("error", e.getMessage());
                    }

                    lon = 0;
                }

                LatLng p1 = new LatLng(lat, lon);

                mapMarker = googleMap.addMarker(new MarkerOptions().position(p1).a(item.getDayName()).b(item.getSubtitle()));

                // The camera centers on the geocoded point at zoom level 14.
                googleMap.a(CameraUpdateFactory.newLatLngZoom(p1, 14));
                mapFragment.a();

            }
        });

        TextView refreshButton = (TextView) form.findViewById(R.id.refreshMap);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLocationOnMap();

            }
        });
        return form;
    }

    /**
     * Binds two spinners over the same cells list plus an active switch, all seeded from
     * item.getDay().
     */
    public View bindSpinnerPairField(View form, ScheduleItem item) {
        form.setTag(String.format("v_%s", item.getStartTime()));

        final Spinner dropDownList = (Spinner) form.findViewById(R.id.spinnerBox);
        if (item.getSelected()) // check if field required
        {
            form.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView pickedKey = (TextView) form.findViewById(R.id.textLabel);
        pickedKey.setText(item.getDayName());

        dropDownList.setTag(item.getStartTime());

        final LinearLayout border = (LinearLayout) form.findViewById(R.id.border);

        dropDownList.setFocusableInTouchMode(true);
        dropDownList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !touchedView.hasFocus()) {
                    touchedView.performClick();
                }
                return false;
            }
        });

        dropDownList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable layers = (LayerDrawable) border.getBackground();
                    GradientDrawable shape = (GradientDrawable) layers.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getSetting("appManagerColor")));

                } else {
                    // Unlike the single spinner, losing focus always returns this border to gray.
                    border.setBackgroundResource(R.drawable.rounded_gray_background);
                }

            }
        });

        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(dropDownList);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
// Just use the default height and ignore custom height.
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {

        }

        dropDownList.getBackground().setColorFilter(Color.parseColor(AppUtils.getSetting("appManagerColor")), PorterDuff.Mode.SRC_ATOP);

        Drawable drawable = ContextCompat.getDrawable(PaptapApplication.getAppContext(), R.drawable.spinner_background);
        drawable.setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        dropDownList.setPopupBackgroundDrawable(drawable);

        int selectedPosition = 0;

        if (item.getDay().getFirstValue() != null) {
            for (int m = 0; m < item.getCells().size(); m++) {
                BizConfig customerAttr = (BizConfig) item.getCells().get(m);
                // Pair spinners match on account, not on token as the single spinner does. A null
                // value or no match selects position 0.
                if (customerAttr.getAccount().equals(item.getDay().getFirstValue())) {
                    selectedPosition = m;
                    break;
                }
            }
        }


        DiscountSpinnerAdapter dataAdapter = new DiscountSpinnerAdapter(activity, item.getCells(), selectedPosition);

        dropDownList.setAdapter(dataAdapter);

        dropDownList.setSelection(selectedPosition);


        // second spinner

        final Spinner dropDownList1 = (Spinner) form.findViewById(R.id.spinnerBox1);

        // Tags are the field key, the key plus "_1" and the key plus "_isActive_1", so all three
        // parts of one row can be found from the key.
        dropDownList1.setTag(String.format("%s_1", item.getStartTime()));

        final LinearLayout border1 = (LinearLayout) form.findViewById(R.id.border1);

        dropDownList1.setFocusableInTouchMode(true);
        dropDownList1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !touchedView.hasFocus()) {
                    touchedView.performClick();
                }
                return false;
            }
        });

        dropDownList1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
                    border1.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable layers = (LayerDrawable) border1.getBackground();
                    GradientDrawable shape = (GradientDrawable) layers.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getSetting("appManagerColor")));
                } else {

                    border1.setBackgroundResource(R.drawable.rounded_gray_background);

                }

            }
        });

        try {
            Field popup1 = Spinner.class.getDeclaredField("mPopup");
            popup1.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup1.get(dropDownList1);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
// Just use the default height and ignore custom height.
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {

        }
        dropDownList1.getBackground().setColorFilter(Color.parseColor(AppUtils.getSetting("appManagerColor")), PorterDuff.Mode.SRC_ATOP);

        // Both popups share one drawable instance, so any change to it shows in both.
        dropDownList1.setPopupBackgroundDrawable(drawable);

        int selectedPosition1 = 0;

        if (item.getDay().getSecondValue() != null) {
            for (int m = 0; m < item.getCells().size(); m++) {
                BizConfig customerAttr = (BizConfig) item.getCells().get(m);
                if (customerAttr.getAccount().equals(item.getDay().getSecondValue())) {
                    selectedPosition1 = m;
                    break;
                }
            }
        }


        DiscountSpinnerAdapter dataAdapter1 = new DiscountSpinnerAdapter(activity, item.getCells(), selectedPosition1);

        dropDownList1.setAdapter(dataAdapter1);

        dropDownList1.setSelection(selectedPosition1);


        // active switch

        final SwitchCompat switchWidget = (SwitchCompat) form.findViewById(R.id.isActive);

        switchWidget.setTag(String.format("%s_isActive_1", item.getStartTime()));
        // The switch starts on only when isActive() is exactly "1". Any other value starts it off.
        switchWidget.setChecked(item.getDay().isActive().equals("1"));

        if (item.getDay().isActive().equals("1")) {


            // Active colors tint the thumb 0.1 lighter than the manager color. MULTIPLY blends the
            // tint with the stock thumb and track, and inactive uses fixed grays.
            switchWidget.getThumbDrawable().setColorFilter(AppUtils.lighten(Color.parseColor(AppUtils.getSetting("appManagerColor")), (float) 0.1), PorterDuff.Mode.MULTIPLY);
            switchWidget.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getSetting("appManagerColor")), PorterDuff.Mode.MULTIPLY);

        } else {
            switchWidget.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
            switchWidget.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
        }


        // The listener only recolors, using the same colors as at bind time so toggling and
        // binding look alike.
        switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (isChecked) {
                    switchWidget.getThumbDrawable().setColorFilter(AppUtils.lighten(Color.parseColor(AppUtils.getSetting("appManagerColor")), (float) 0.1), PorterDuff.Mode.MULTIPLY);
                    switchWidget.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getSetting("appManagerColor")), PorterDuff.Mode.MULTIPLY);


                } else {

                    switchWidget.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
                    switchWidget.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);



                }

            }
        });
        return form;
    }



}
