/*
 * Wraps an existing Resources object so that one color can be redirected: when the app's
 * reseller_id string is not "0", adminBlueDark is parsed from the stored appManagerColor
 * preference. Every other color id, and adminBlueDark with reseller id "0", is resolved by the
 * platform as usual.
 */
package com.global;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import com.paptap.pt393041.R;

import devTools.AppUtils;

public class ColorResources extends Resources {

    public ColorResources(Resources original) {
        super(original.getAssets(), original.getDisplayMetrics(), original.getConfiguration());
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        return this.getColor(id, null);
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        switch (getResourceEntryName(id)) {
            case "adminBlueDark":
                if (!getString(R.string.reseller_id).equals("0")) {
                    return Color.parseColor(AppUtils.getPreference("appManagerColor"));
                }
                // falls through to the default color when there is no reseller
            default:

                // The two-argument getColor exists only from API 23, so older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= 23)
                    return super.getColor(id, theme);
                else
                    return super.getColor(id);
        }
    }
}
