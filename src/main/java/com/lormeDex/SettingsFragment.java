package com.lormeDex;

import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "SettingsFragment": the business's settings form (category, time zone, owner's details), loaded from the server.
 */
public class SettingsFragment extends FormScreenFragment {

    public SettingsFragment() {
        super("getSettings", "setSettings", false, R.string.menu_label_5, null);
    }
}
