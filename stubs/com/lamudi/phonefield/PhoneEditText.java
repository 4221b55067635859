/*
 * Stand-in for lamudi phone-field's PhoneEditText: a row of a country picker (child 0, a Spinner
 * of Country) and the number field (child 1, an EditText).
 */
package com.lamudi.phonefield;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class PhoneEditText extends LinearLayout {
    private final Spinner spinner;

    public PhoneEditText(Context context) {
        this(context, null);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        spinner = new Spinner(context);
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, Country.ALL);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        EditText number = new EditText(context);
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(number, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Selects the country with this ISO code (such as "il"), if the picker has it. */
    public void setDefaultCountry(String isoCode) {
        for (int i = 0; i < Country.ALL.size(); i++) {
            if (Country.ALL.get(i).getCode().equalsIgnoreCase(isoCode)) {
                spinner.setSelection(i);
                return;
            }
        }
    }
}
