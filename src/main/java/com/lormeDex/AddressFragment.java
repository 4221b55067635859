package com.lormeDex;

import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "AddressFragment": the business's address form with its map.
 */
public class AddressFragment extends FormScreenFragment {

    public AddressFragment() {
        super("address", "setAddress", true, R.string.menu_label_86, null);
    }
}
