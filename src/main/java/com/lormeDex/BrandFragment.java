package com.lormeDex;

import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "BrandFragment": the brand form (app name, copyright, icon, logo and splash images).
 */
public class BrandFragment extends FormScreenFragment {

    public BrandFragment() {
        super("brand", "setBrand", true, R.string.admin_brand, null);
    }
}
