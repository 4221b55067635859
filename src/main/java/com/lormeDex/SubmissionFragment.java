package com.lormeDex;

import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "SubmissionFragment": the store listing the app is published with (name, icon, splash, description, keywords and links), loaded from the server.
 */
public class SubmissionFragment extends FormScreenFragment {

    public SubmissionFragment() {
        super("storeListing", "setStoreListing", false, R.string.admin_store_listing, null);
    }
}
