package com.elroZo;

import android.support.v4.app.Fragment;

/**
 * The market screen that ActionMenuHandler.createFragment opens for "Profile". The first commit
 * does not hold its content, so it shows an empty page.
 */
public class ProfileFragment extends Fragment {
}
