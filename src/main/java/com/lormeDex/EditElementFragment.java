package com.lormeDex;

import android.support.v4.app.Fragment;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "EditElementFragment". The
 * first commit does not hold its content, so it shows an empty page.
 */
public class EditElementFragment extends Fragment {
}
