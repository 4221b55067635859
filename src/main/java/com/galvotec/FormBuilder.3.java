package com.galvotec;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.meldeto.DiscountSpinnerAdapter;
import com.lormeDex.MyApp;
import com.biz.dataManagement.BizConfig;
import com.biz.dataManagement.BizData;
import com.biz.dataManagement.ScheduleItem;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.rarepebble.colorpicker.ColorPickerView;
import devTools.ApiTask;
import devTools.AppUtils;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Binds form row layouts to ScheduleItem data and wires their listeners. It also receives the date
 * chosen in the picker. The static fields are shared by every instance.
 */
public class FormBuilder implements DatePickerDialog.OnDateSetListener, ApiTask.ApiCallback{

    private Callback listener;
    private boolean editable;
    public TextView titleView;
    public Activity activity;
    private BizData bizData;
    public static View currentView;
    public static Object pendingTarget;
    /**
     * This must be a ViewGroup before any radio listener fires, because the listeners cast it and
     * search it by tag.
     */
    public static Object formContainer;
    public static com.google.android.gms.maps.c_2 mapView;
    public static com.google.android.gms.maps.model.c_2 mapMarker;
    public static ArrayList<ScheduleItem> formItems = new ArrayList<>();
    private static String defaultFlag = "0";
    /**
     * Appended to during binding. The same key is added again if a row is bound twice.
     */
    public static ArrayList <String> fieldKeys = new ArrayList<String>();
    public final String formId;
    public interface Callback {
        void onResult(int position, Object result);
    }

    public View bindSwitch(View convertView,ScheduleItem list) {

        // Row views are tagged "v_" plus the start time. Other rows use that key with
        // findViewWithTag on formContainer to show or hide this row.
        convertView.setTag(String.format("v_%s",list.getStartTime()));

        TextView textView = (TextView) convertView.findViewById(R.id.textLabel);
        textView.setText(list.getDayName());
        // The label carries the item so that a listener on a sibling view can reach it.
        textView.setTag(list);

        final SwitchCompat switchCompat = (SwitchCompat) convertView.findViewById(R.id.isActive);
        switchCompat.setTag(list.getStartTime());
        // The checked state is set before the listeners below are attached, so binding does not
        // fire a change event.
        switchCompat.setChecked(list.getSubtitle().equals("1")?true:false);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ViewGroup viewGroup = (ViewGroup)compoundButton.getParent();
                TextView textView = (TextView) viewGroup.findViewById(R.id.textLabel);
                ScheduleItem item = (ScheduleItem) textView.getTag();

                if(item.getCells()!=null && item.getCells().size()>0){
                    BizConfig bizConfig = (BizConfig) item.getCells().get(0);
                    if(!bizConfig.getNickname().isEmpty()){
                        View view = ((ViewGroup)formContainer).findViewWithTag(String.format("v_%s",bizConfig.getNickname()));
                        if(view!=null){
                            if(b){
                                view.setVisibility(View.VISIBLE);
                                View view1  = view.findViewWithTag(bizConfig.getNickname());
                                if(view1!=null){
                                    view1.setVisibility(View.VISIBLE);
                                }
                                AppUtils.slide(0, Integer.parseInt(bizConfig.getAccount()), 400, view);

                            }else{
                                View view1  = view.findViewWithTag(bizConfig.getNickname());
                                if(view1!=null){
                                    view1.setVisibility(View.GONE);
                                }
                                AppUtils.slide(Integer.parseInt(bizConfig.getAccount()), 0, 400, view);

                            }
                        }
                    }
                }
            }
        });
        // Paints the initial colors. Checked uses the appManagerColor setting, with the thumb
        // darkened by 0.1. Unchecked uses fixed greys. The setting must parse as a color, or
        // Color.parseColor throws.
        if(list.getSubtitle().equals("1")){

            switchCompat.getThumbDrawable().setColorFilter(AppUtils.darken(Color.parseColor(AppUtils.getSetting("appManagerColor")), 0.1f), PorterDuff.Mode.MULTIPLY);
            switchCompat.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getSetting("appManagerColor")), PorterDuff.Mode.MULTIPLY);


        }else{
            switchCompat.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
            switchCompat.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
        }
        // Repaints thumb and track on every toggle, so the colors follow the checked state with
        // the same rule as the initial paint.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                 if(b){

                     switchCompat.getThumbDrawable().setColorFilter(AppUtils.darken(Color.parseColor(AppUtils.getSetting("appManagerColor")), 0.1f), PorterDuff.Mode.MULTIPLY);
                     switchCompat.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getSetting("appManagerColor")), PorterDuff.Mode.MULTIPLY);


                }else{
                     switchCompat.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
                     switchCompat.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
                }
            }
        });
        // Sort order 1 marks a locked switch: it is disabled and drawn at 30% opacity.
        if (list.getSortOrder()==1){
            switchCompat.setEnabled(false);
            switchCompat.setAlpha(0.3f);
        }
        return convertView;
    }



    public View bindDatePicker(final View convertView,final ScheduleItem list) {

        convertView.setTag(String.format("v_%s", list.getStartTime()));

        if (list.getSelected()){
            convertView.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textLabel);
        textView.setText(list.getDayName());

        String subtitle = "";
        TextView textBox = (TextView) convertView.findViewById(R.id.textBox);
        textBox.setTag(list.getStartTime());
        if (!list.getSubtitle().isEmpty()) {
            // The subtitle is expected as "yyyy-MM-dd", optionally followed by a space and a time.
            // It is shown as "MM/dd/yyyy" when dateFormat is "1", otherwise as "dd/MM/yyyy". A
            // date part without two dashes throws.
            String[] subArr = list.getSubtitle().split(" ");
            String dt = subArr[0];
            subArr = dt.split("-");
            if (AppSettings.Config.dateFormat.equals("1")) {
                String month = subArr[1];
                String day = subArr[2];
                String year = subArr[0];
                subtitle = String.format("%s/%s/%s", month, day, year);
            } else {
                String month = subArr[1];
                String day = subArr[2];
                String year = subArr[0];
                subtitle = String.format("%s/%s/%s", day, month, year);
            }

        }
        textBox.setText(subtitle);

        final LinearLayout border = (LinearLayout) convertView.findViewById(R.id.border);

        textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    GradientDrawable shape = (GradientDrawable) ((LayerDrawable) border.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getSetting("appManagerColor")));
                } else {
                    // A border tagged "1" keeps its highlighted background after focus leaves.
                    boolean isSelected = border.getTag() != null && border.getTag().equals("1") ? true : false;
                    if (!isSelected) {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });
        // On the first tap the box only gains focus. Clicking it here opens the picker in that
        // same tap. Returning false leaves the normal touch handling in place.
        textBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus()) {
                        view.performClick();
                    }
                }
                return false;
            }
        });

        textBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Remembers which box opened the picker, so the date chosen in onDateSet can be
                // written back to it.
                titleView = (TextView) view;
                String date = titleView.getText().toString().contains("/") ?
                        titleView.getText().toString() :
                        AppUtils.formatTimestamp((System.currentTimeMillis() / 1000));

                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                int month = now.get(Calendar.MONTH);
                int day = now.get(Calendar.DAY_OF_MONTH);
                if (!AppUtils.isValidDate(date)) {
                    String[] arrD = date.split("/");

                    if (AppSettings.Config.dateFormat.equals("1")) {
                        year = Integer.parseInt(arrD[2]);
                        // Calendar and the picker count months from 0, hence the minus one. Field
                        // order follows the same dateFormat rule as the display.
                        month = Integer.parseInt(arrD[0]) - 1;
                        day = Integer.parseInt(arrD[1]);
                    } else {
                        year = Integer.parseInt(arrD[2]);
                        month = Integer.parseInt(arrD[1]) - 1;
                        day = Integer.parseInt(arrD[0]);
                    }
                }
                // FormBuilder.this receives the chosen date through onDateSet.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(FormBuilder.this, year, month, day, true);
                datePickerDialog.setVibrate(true);
                // Years outside 1930 to 2028 cannot be picked.
                datePickerDialog.setYearRange(1930, 2028);
                // The cast throws unless activity is a FragmentActivity.
                datePickerDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "datepicker");
            }
        });

        return convertView;
    }

    public View bindSpinners(final View convertView,ScheduleItem list) {

        convertView.setTag(String.format("v_%s",list.getStartTime()));

        // The subtitle must be "days:hours:minutes" with three parts, or indexing subAr throws.
        // Each part is matched as a string against the option tokens. A value like "05", or a
        // minute value that is not a multiple of 5, falls back to the first option.
        String[] subAr = list.getSubtitle().split(":");
        ArrayList<BizConfig> itemsDay = new ArrayList<BizConfig>();

        // Days run from 0 to 7 inclusive, giving eight options.
        for(int i=0;i<=7;i++){

            BizConfig bizConfig = new BizConfig();
            bizConfig.setToken(String.valueOf(i));
            bizConfig.setAccount(String.valueOf(i));
            itemsDay.add(bizConfig);
        }

        ArrayList<BizConfig> itemsHours = new ArrayList<BizConfig>();

        for(int i=0;i<=23;i++){

            BizConfig bizConfig = new BizConfig();
            bizConfig.setToken(String.valueOf(i));
            bizConfig.setAccount(String.valueOf(i));
            itemsHours.add(bizConfig);
        }
        ArrayList<BizConfig> itemsMinutes = new ArrayList<BizConfig>();

        // Minutes step by 5: 0, 5, …, 55, giving twelve options.
        for(int i=0;i<=55;i+=5){

            BizConfig bizConfig = new BizConfig();
            bizConfig.setToken(String.valueOf(i));
            bizConfig.setAccount(String.valueOf(i));
            itemsMinutes.add(bizConfig);
        }

        Spinner spinner = (Spinner) convertView.findViewById(R.id.spinnerBox);
        if (list.getSelected()){
            convertView.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textLabel);
        textView.setText(list.getDayName());
        spinner.setTag(list.getStartTime());

        final LinearLayout border = (LinearLayout)convertView.findViewById(R.id.border);
        // Lets the spinner take focus on touch, so the focus listener can show the border
        // highlight.
        spinner.setFocusableInTouchMode(true);
        spinner.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus()) {
                        view.performClick();
                    }

                }
                return false;
            }
        });
        spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b){
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    GradientDrawable shape =  (GradientDrawable) ((LayerDrawable) border.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getSetting("appManagerColor")));

                }else{
                    border.setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }

        });

        try {

            // Reads the Spinner's private mPopup field to cap the dropdown at 800 px. If the field
            // is absent or is not a ListPopupWindow, the spinner keeps its default popup height.
            Field mPopup = Spinner.class.getDeclaredField("mPopup");

            mPopup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) mPopup.get(spinner);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        spinner.getBackground().setColorFilter(Color.parseColor(AppUtils.getSetting("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        // One drawable instance serves as the popup background for all three spinners, so its
        // white filter is shared.
        Drawable customBackground = ContextCompat.getDrawable(PaptapApplication.getAppContext(),R.drawable.spinner_background);
        customBackground.setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.white), PorterDuff.Mode.SRC_ATOP);
        spinner.setPopupBackgroundDrawable(customBackground);
        int currentElement = 0;
        for(int element=0;element<itemsDay.size();element++){
            if (itemsDay.get(element).getToken().equals(subAr[0])){
                currentElement = element;
                break;
            }
        }
        spinner.setAdapter(new DiscountSpinnerAdapter(activity, itemsDay,currentElement));
        spinner.setSelection(currentElement);
        ///////////////Hours
        Spinner spinner1 = (Spinner) convertView.findViewById(R.id.spinnerBox1);
        // The "_1" and "_2" suffixes tell the hours and minutes spinners apart from the days
        // spinner, which carries the bare start time.
        spinner1.setTag(String.format("%s_1",list.getStartTime()));

        final LinearLayout border1 = (LinearLayout)convertView.findViewById(R.id.border1);
        spinner1.setFocusableInTouchMode(true);
        spinner1.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus()) {
                        view.performClick();
                    }

                }
                return false;
            }
        });
        spinner1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b){
                    border1.setBackgroundResource(R.drawable.rounded_blue_background);
                    GradientDrawable shape =  (GradientDrawable) ((LayerDrawable) border1.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getSetting("appManagerColor")));

                }else{
                    border1.setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }

        });

        try {

            Field mPopup = Spinner.class.getDeclaredField("mPopup");

            mPopup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) mPopup.get(spinner1);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        spinner1.getBackground().setColorFilter(Color.parseColor(AppUtils.getSetting("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        spinner1.setPopupBackgroundDrawable(customBackground);
        currentElement = 0;
        for(int element=0;element<itemsHours.size();element++){
            if (itemsHours.get(element).getToken().equals(subAr[1])){
                currentElement = element;
                break;
            }
        }
        spinner1.setAdapter(new DiscountSpinnerAdapter(activity, itemsHours,currentElement));
        spinner1.setSelection(currentElement);
        ////////////Minutes
        Spinner spinner2 = (Spinner) convertView.findViewById(R.id.spinnerBox2);
        spinner2.setTag(String.format("%s_2",list.getStartTime()));

        final LinearLayout border2 = (LinearLayout)convertView.findViewById(R.id.border2);
        spinner2.setFocusableInTouchMode(true);
        spinner2.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus()) {
                        view.performClick();
                    }

                }
                return false;
            }
        });
        spinner2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b){
                    border2.setBackgroundResource(R.drawable.rounded_blue_background);
                    GradientDrawable shape =  (GradientDrawable) ((LayerDrawable) border2.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getSetting("appManagerColor")));

                }else{
                    border2.setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }

        });

        try {

            Field mPopup = Spinner.class.getDeclaredField("mPopup");

            mPopup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) mPopup.get(spinner2);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        spinner2.getBackground().setColorFilter(Color.parseColor(AppUtils.getSetting("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        spinner2.setPopupBackgroundDrawable(customBackground);
        currentElement = 0;
        for(int element=0;element<itemsMinutes.size();element++){
            if (itemsMinutes.get(element).getToken().equals(subAr[2])){
                currentElement = element;
                break;
            }
        }
        spinner2.setAdapter(new DiscountSpinnerAdapter(activity, itemsMinutes,currentElement));
        spinner2.setSelection(currentElement);

        return convertView;
    }

    public View bindColorPicker(View convertView,final ScheduleItem list) {

        convertView.setTag(String.format("v_%s", list.getStartTime()));


        TextView textView = (TextView) convertView.findViewById(R.id.textLabel);
        textView.setText(list.getDayName());

        final LinearLayout color = (LinearLayout) convertView.findViewById(R.id.color);
        color.setTag(list.getStartTime());

        // The subtitle must be a color string that Color.parseColor accepts, such as "#RRGGBB", or
        // this throws.
        color.setBackgroundColor(Color.parseColor(list.getSubtitle()));
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyApp) activity).showProgress("");
                LinearLayout linear = (LinearLayout) activity.findViewById(R.id.popupData);

                LayoutInflater inflater =  LayoutInflater.from(activity);

                // With attachToRoot true, inflate returns popupData itself, so the picker is
                // looked up inside that container.
                LinearLayout inflatedLayout= (LinearLayout) inflater.inflate(R.layout.admin_popup_color, linear, true);
                final ColorPickerView colorPickerView = (ColorPickerView) inflatedLayout.findViewById(R.id.colorPicker);
                colorPickerView.setColor(Color.parseColor(list.getSubtitle()));

                ImageView buttonOk = (ImageView)activity.findViewById(R.id.btnOkPopUp);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        color.setBackgroundColor(colorPickerView.getColor());

                        // The alpha is masked off: 0xFF3366CC becomes "#3366CC".
                        String colorHex = String.format("#%06X", (0xFFFFFF & colorPickerView.getColor()));

                        // The pick is stored through setDayActive. The subtitle, which seeds the
                        // picker, is left unchanged.
                        list.setDayActive(colorHex);

                        ((MyApp) activity).hideProgress();
                    }
                });

            }
        });


        return convertView;
    }

    /**
     * Binds a two-option radio row. Cells 0 and 1 back the buttons. For each cell, account is the
     * label and token "1" checks the button. Nickname names the views hidden when that option is
     * chosen, and remark names the views shown. A checked option with a nickname is registered in
     * fieldKeys.
     */
    public View bindRadioGroup(View convertView,ScheduleItem list) {

        convertView.setTag(String.format("v_%s", list.getStartTime()));

        TextView textView = (TextView) convertView.findViewById(R.id.textLabel);
        textView.setText(list.getDayName());

        final RadioGroup radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroupBox);
        radioGroup.setTag(list.getStartTime());

        RadioButton radioButton = (RadioButton)radioGroup.getChildAt(0);
        radioButton.setTag(list.getCells().get(0));
        radioButton.setText(((BizConfig) list.getCells().get(0)).getAccount());
        radioButton.setChecked(((BizConfig) list.getCells().get(0)).getToken().equals("1")?true:false);
        if (!((BizConfig) list.getCells().get(0)).getNickname().isEmpty()) {
            if(((BizConfig) list.getCells().get(0)).getToken().equals("1"))
                 fieldKeys.add(((BizConfig) list.getCells().get(0)).getNickname());
        }
        // Button tinting is only available from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getSetting("appManagerColor"))));
        }
        radioButton = (RadioButton)radioGroup.getChildAt(1);
        radioButton.setTag(list.getCells().get(1));
        radioButton.setText(((BizConfig) list.getCells().get(1)).getAccount());
        radioButton.setChecked(((BizConfig) list.getCells().get(1)).getToken().equals("1")?true:false);
        if (!((BizConfig) list.getCells().get(1)).getNickname().isEmpty()) {
            if(((BizConfig) list.getCells().get(1)).getToken().equals("1"))
                fieldKeys.add(((BizConfig) list.getCells().get(1)).getNickname());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getSetting("appManagerColor"))));
        }


        // Attached after the initial checks, so binding itself hides or shows nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener () {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton RB = (RadioButton) radioGroup.findViewById(checkedId);
                if (RB.isChecked()){
                    BizConfig bizConfig = (BizConfig) RB.getTag();
                    if(!bizConfig.getNickname().isEmpty()){
                        // Hides both the row tagged "v_<nickname>" and any view tagged with the
                        // bare nickname, then shows the matching pair named by remark. Missing
                        // tags are skipped.
                        View view = ((ViewGroup)formContainer).findViewWithTag(String.format("v_%s",bizConfig.getNickname()));
                        if(view!=null){
                            view.setVisibility(View.GONE);
                        }
                        View view1  = ((ViewGroup)formContainer).findViewWithTag(String.format("%s",bizConfig.getNickname()));
                        if(view1!=null){
                            view1.setVisibility(View.GONE);
                        }
                        View view2 = ((ViewGroup)formContainer).findViewWithTag(String.format("v_%s",bizConfig.getRemark()));
                        if(view2!=null){
                            view2.setVisibility(View.VISIBLE);
                        }
                        View view3  = ((ViewGroup)formContainer).findViewWithTag(String.format("%s",bizConfig.getRemark()));
                        if(view3!=null){
                            view3.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        return convertView;

    }
    /**
     * Binds the discount/adjust pair. The cells must hold at least six BizConfig entries. Cells 0
     * and 1 back the two radio buttons, and cells 3 and 4 give the initial discount and adjust
     * text. An account of "0" in cell 5 registers the row's start time in fieldKeys.
     */
    public View bindDiscountRadio(View convertView,ScheduleItem list) {

        convertView.setTag(String.format("v_%s", list.getStartTime()));

        if (((BizConfig) list.getCells().get(5)).getAccount().equals("0")){
            fieldKeys.add(list.getStartTime());
        }

    final EditText discount = (EditText) convertView.findViewById(R.id.textDiscount);
    final   EditText adjust = (EditText) convertView.findViewById(R.id.textAdjust);
    final   RadioGroup radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroupDiscount);
        discount.setText(((BizConfig) list.getCells().get(3)).getAccount());
        adjust.setText(((BizConfig) list.getCells().get(4)).getAccount());
        radioGroup.setTag(list.getStartTime());

        RadioButton radioButton = (RadioButton)radioGroup.getChildAt(0);
        radioButton.setTag(list.getCells().get(0));
        radioButton.setText(((BizConfig) list.getCells().get(0)).getAccount());
        radioButton.setChecked(((BizConfig) list.getCells().get(0)).getToken().equals("1")?true:false);

        // This applies the same editable/disabled pairing as the change listener, once, for the
        // option checked at bind time.
        if(((BizConfig) list.getCells().get(0)).getToken().equals("1")){
            adjust.setEnabled(false);
            discount.setEnabled(true);
            adjust.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminFormBorder));
            discount.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminBlack));

        }

        radioButton = (RadioButton)radioGroup.getChildAt(1);
        radioButton.setTag(list.getCells().get(1));
        radioButton.setText(((BizConfig) list.getCells().get(1)).getAccount());
        radioButton.setChecked(((BizConfig) list.getCells().get(1)).getToken().equals("1")?true:false);
        if(((BizConfig) list.getCells().get(1)).getToken().equals("1")){
            adjust.setEnabled(true);
            discount.setEnabled(false);
            discount.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminFormBorder));
            adjust.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminBlack));

        }


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener () {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton RB = (RadioButton) radioGroup.findViewById(checkedId);
                if (RB.isChecked()){

                    BizConfig bizConfig = (BizConfig) RB.getTag();
                    // The checked option's nickname decides which box is editable. "adjust"
                    // enables discount and greys out adjust, and "discount" does the reverse. Any
                    // other nickname leaves both boxes as they are.
                    if(bizConfig.getNickname().equals("adjust")){

                        adjust.setEnabled(false);
                        discount.setEnabled(true);
                        adjust.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminFormBorder));
                        discount.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminBlack));
                    }
                    if(bizConfig.getNickname().equals("discount")){
                        adjust.setEnabled(true);
                        discount.setEnabled(false);
                        discount.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminFormBorder));
                        adjust.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminBlack));

                    }

                }
            }
        });

        // The watchers are attached after the initial setText calls, so filling the boxes from
        // cells 3 and 4 does not trigger a recalculation.
        discount.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recalculation runs only while the first button is checked, so the mode passed
                // here is always "percent". Typing into this box in the other mode does nothing.
                if (((RadioButton)radioGroup.getChildAt(0)).isChecked())
                    recalcDiscount(discount,adjust, ((RadioButton)radioGroup.getChildAt(0)).isChecked()? "percent" : "amount");

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        adjust.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recalculation runs only while the second button is checked, so the first button
                // is unchecked and the mode passed here is always "amount".
                if (((RadioButton)radioGroup.getChildAt(1)).isChecked())
                    recalcDiscount(discount,adjust, ((RadioButton)radioGroup.getChildAt(0)).isChecked()? "percent" : "amount");

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        return convertView;

    }

}
