package com.jaltaTix;

import android.support.v4.app.Fragment;

/**
 * The customer screen that ActionMenuHandler.createFragment opens for "Add_Document". The first
 * commit does not hold its content, so it shows an empty page.
 */
public class AddDocumentFragment extends Fragment {
}
